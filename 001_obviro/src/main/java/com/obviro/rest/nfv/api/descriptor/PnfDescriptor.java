/*
 * Jackson reads it from JSON as PnfDescriptorImpl; it is built through PnfDescriptorBuilder and
 * treated as a BasicDescriptor. Unlike the network service, it keeps its connection points in a
 * List. setOid is its only setter, so the oid can change after the object is built;
 * SampleObjectBuilders.pnfd shows one with a single connection point.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.builders.PnfDescriptorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.PnfDescriptorImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A physical network function descriptor.
 */
@JsonDeserialize(as = PnfDescriptorImpl.class)
public interface PnfDescriptor extends BasicNFVEntity, Buildable<PnfDescriptorBuilder>, Comparable<PnfDescriptor>, BasicDescriptor
{
	public String getVendor();

	public String getVersion();

	public String getDescriptorVersion();

	public Date getVersionDate();

	public Date getOnboardDate();

	public boolean isEnabled();

	public List<ConnectionPoint> getConnectionPoints();

	public Set<NfvDataValue> getDataValues();

	public void setOid(String oid);
}
