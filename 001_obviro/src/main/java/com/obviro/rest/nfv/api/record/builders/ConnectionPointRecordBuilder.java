/*
 * Fills a ConnectionPointRecordImpl through chained calls: each setter writes straight into the
 * target held by the base builder and returns self(), so a subclass typed by B keeps its own type
 * through the chain. No field is checked or required, and build() hands back that same target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.ConnectionPointRecordImpl;

/**
 * Builds or edits a ConnectionPointRecord. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class ConnectionPointRecordBuilder<B extends ConnectionPointRecordBuilder<B>> extends BasicNFVEntityBuilder<B, ConnectionPointRecordImpl>
{
	/**
	 * Starts from an empty record; any field never set keeps whatever default
	 * ConnectionPointRecordImpl gives it.
	 */
	public ConnectionPointRecordBuilder()
	{
		super(new ConnectionPointRecordImpl());
	}

	/**
	 * Wraps an existing record, so every setter below changes that record in place.
	 */
	public ConnectionPointRecordBuilder(ConnectionPointRecordImpl target)
	{
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	public B parentId(String parentId)
	{
		target.setParentId(parentId);
		return self();
	}

	public B parentType(ObjectType parentType)
	{
		target.setParentType(parentType);
		return self();
	}

	public B equipmentOid(String equipmentOid)
	{
		target.setEquipmentOid(equipmentOid);
		return self();
	}

	public B virtualLinkId(String virtualLinkId)
	{
		target.setVirtualLinkId(virtualLinkId);
		return self();
	}

	/**
	 * Stores the VnfLinkRecord object itself, apart from virtualLinkId, which sets only an id;
	 * nothing here keeps the two in step.
	 */
	public B virtualLink(VnfLinkRecord vnfVirtualLink)
	{
		target.setVnfVirtualLink(vnfVirtualLink);
		return self();
	}

	public B type(String type)
	{
		target.setType(type);
		return self();
	}

	public B networkId(String networkId)
	{
		target.setNetworkId(networkId);
		return self();
	}

	public B subnet(String subnet)
	{
		target.setSubnet(subnet);
		return self();
	}

	public B serviceOid(String serviceOid)
	{
		target.setServiceOid(serviceOid);
		return self();
	}

	public B ipAddress(String ipAddress)
	{
		target.setIpAddress(ipAddress);
		return self();
	}

	public B macAddress(String macAddress)
	{
		target.setMacAddress(macAddress);
		return self();
	}

	public B status(ConnectionPointStatus status)
	{
		target.setStatus(status);
		return self();
	}

	/**
	 * Returns the target, not a copy, so calling build() twice gives the same object and later
	 * setter calls change a record already built.
	 */
	public ConnectionPointRecord build()
	{
		return target;
	}
}
