/*
 * Read-only view of a PNF record with its addressing, vendor details and connection points.
 * DataRecord adds settable data values, and Buildable ties it to PnfRecordBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.PnfRecordBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.List;

/**
 * A physical network function taking part in a network service record.
 */
public interface PnfRecord extends BasicRecord, DataRecord, Buildable<PnfRecordBuilder<?>>
{
	public String getDescriptorId();

	public String getIpAddress();

	public String getNetworkServiceId();

	public String getOamReference();

	public String getVendor();

	public String getVersion();

	public List<ConnectionPointRecord> getConnectionPoints();
}
