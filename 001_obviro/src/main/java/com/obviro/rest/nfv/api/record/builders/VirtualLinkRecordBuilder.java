/*
 * Fills in a VirtualLinkRecord one property at a time. Each setter writes straight onto the
 * VirtualLinkRecordImpl in target and returns self(), so calls chain in any order and a second
 * call for the same property replaces the first. No setter validates or converts its argument.
 * build() returns the same target, so the builder and the record it produces are one object.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VirtualLinkRecordImpl;

import java.util.List;
import java.util.Set;

/**
 * Builds or edits a VirtualLinkRecord. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VirtualLinkRecordBuilder<B extends VirtualLinkRecordBuilder<B>> extends BasicNFVEntityBuilder<B, VirtualLinkRecordImpl>
{
	public VirtualLinkRecordBuilder()
	{
		// The fresh object is not shared with any existing record.
		super(new VirtualLinkRecordImpl());
	}

	public VirtualLinkRecordBuilder(VirtualLinkRecordImpl target)
	{
		// No copy is taken here; the record passed in is the one every later setter writes to.
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	public B ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return self();
	}

	public B networkServiceId(String networkServiceId)
	{
		target.setNetworkServiceId(networkServiceId);
		return self();
	}

	public B connectivityType(String connectivityType)
	{
		target.setConnectivityType(connectivityType);
		return self();
	}

	public B testAccess(String testAccess)
	{
		target.setTestAccess(testAccess);
		return self();
	}

	public B vendor(String vendor)
	{
		target.setVendor(vendor);
		return self();
	}

	public B version(String version)
	{
		target.setVersion(version);
		return self();
	}

	public B leafBandwidth(String leafBandwidth)
	{
		target.setLeafBandwidth(leafBandwidth);
		return self();
	}

	public B rootBandwidth(String rootBandwidth)
	{
		target.setRootBandwidth(rootBandwidth);
		return self();
	}

	/**
	 * The set goes to the record as given; the builder itself makes no copy of it.
	 */
	public B qosOptions(Set<String> qosOptions)
	{
		target.setQosOptions(qosOptions);
		return self();
	}

	/**
	 * Named connections, but it writes the record's connection references.
	 */
	public B connections(List<ConnectionPointRecord> connectionReferences)
	{
		target.setConnectionReferences(connectionReferences);
		return self();
	}

	public B leafAddresses(List<String> leafAddresses)
	{
		target.setLeafAddresses(leafAddresses);
		return self();
	}

	/**
	 * Lists, like sets, go to the record as given; nothing here checks for null, empty lists or
	 * duplicate entries.
	 */
	public B ipAddresses(List<String> ipAddresses)
	{
		target.setIpAddresses(ipAddresses);
		return self();
	}

	public B roles(List<ConnectionPointRole> roles)
	{
		target.setRoles(roles);
		return self();
	}

	public B connectionStatus(List<ConnectionPointStatus> connectionStatus)
	{
		target.setConnectionStatus(connectionStatus);
		return self();
	}

	public B equipmentOids(List<String> equipmentOids)
	{
		target.setEquipmentOids(equipmentOids);
		return self();
	}

	public B targetOids(List<String> targetOids)
	{
		target.setTargetOids(targetOids);
		return self();
	}

	public B leafTargetOids(List<String> leafTargetOids)
	{
		target.setLeafTargetOids(leafTargetOids);
		return self();
	}

	public B rootIpAddress(String rootIpAddress)
	{
		target.setRootIpAddress(rootIpAddress);
		return self();
	}

	public B rootTargetOid(String rootTargetOid)
	{
		target.setRootTargetOid(rootTargetOid);
		return self();
	}

	/**
	 * Replaces the whole data-value set in one call; no setter here adds a single value.
	 */
	public B dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return self();
	}

	public B connectivityStrategy(ConnectivityStrategy connectivityStrategy)
	{
		target.setConnectivityStrategy(connectivityStrategy);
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

	public B subnetOid(String subnetOid)
	{
		target.setSubnetOid(subnetOid);
		return self();
	}

	public B vimId(String vimId)
	{
		target.setVimId(vimId);
		return self();
	}

	public B status(LinkStatus status)
	{
		// A null status is passed through; the builder checks no argument.
		target.setStatus(status);
		return self();
	}

	public VirtualLinkRecord build()
	{
		// Typed as the VirtualLinkRecord interface, but it is target itself. Calling build() twice
		// returns the same object, and setters used afterwards still change it.
		return target;
	}
}
