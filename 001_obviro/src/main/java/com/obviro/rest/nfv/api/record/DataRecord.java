/*
 * Gives records a mutable set of data values through a getter and setter pair. Network service,
 * PNF and VDU records, and the network service reference, implement it.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;

import java.util.Set;

/**
 * A record that carries user data values, which lifecycle tasks read and write.
 */
public interface DataRecord
{
	public Set<NfvDataValue> getDataValues();

	public void setDataValues(Set<NfvDataValue> dataValues);
}
