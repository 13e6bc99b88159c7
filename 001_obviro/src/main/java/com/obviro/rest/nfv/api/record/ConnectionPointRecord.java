/*
 * Read-only view of a connection point, with its addressing and status. It exposes both the id of
 * its VNF virtual link and the linked VnfLinkRecord itself. Buildable ties it to
 * ConnectionPointRecordBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.record.builders.ConnectionPointRecordBuilder;
import com.obviro.rest.nfv.common.Buildable;

/**
 * A connection point of a network service, VNF or PNF record, and the VNF virtual link it joins.
 */
public interface ConnectionPointRecord extends BasicRecord, Buildable<ConnectionPointRecordBuilder<?>>
{
	public String getDescriptorId();

	public String getParentId();

	/**
	 * Read with getParentId: the type says which kind of record the parent id refers to.
	 */
	public ObjectType getParentType();

	public String getEquipmentOid();

	public String getVirtualLinkId();

	public VnfLinkRecord getVnfVirtualLink();

	public String getType();

	public String getNetworkId();

	public String getSubnet();

	public String getServiceOid();

	public String getIpAddress();

	public String getMacAddress();

	public ConnectionPointStatus getStatus();
}
