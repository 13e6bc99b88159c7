/*
 * Fills in a VnfLinkRecord through chained setters, each writing one property onto the
 * VnfLinkRecordImpl in target and returning self(). Bandwidths, connectivity type and test access
 * are kept as plain text with no parsing here. build() returns the same target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VnfLinkRecordImpl;

import java.util.List;
import java.util.Set;

/**
 * Builds or edits a VnfLinkRecord. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VnfLinkRecordBuilder<B extends VnfLinkRecordBuilder<B>> extends BasicNFVEntityBuilder<B, VnfLinkRecordImpl>
{
	public VnfLinkRecordBuilder()
	{
		// Begins with a new link record that no one else holds.
		super(new VnfLinkRecordImpl());
	}

	public VnfLinkRecordBuilder(VnfLinkRecordImpl target)
	{
		// The record passed in is edited in place; nothing is copied.
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	public B vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return self();
	}

	public B connectivityType(String connectivityType)
	{
		target.setConnectivityType(connectivityType);
		return self();
	}

	public B leafBandwidth(String leafBandwidth)
	{
		// The bandwidth is a string and is stored without any unit or format check.
		target.setLeafBandwidth(leafBandwidth);
		return self();
	}

	public B rootBandwidth(String rootBandwidth)
	{
		target.setRootBandwidth(rootBandwidth);
		return self();
	}

	public B qosOptions(Set<String> qosOptions)
	{
		target.setQosOptions(qosOptions);
		return self();
	}

	public B testAccess(String testAccess)
	{
		target.setTestAccess(testAccess);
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

	public B vimId(String vimId)
	{
		target.setVimId(vimId);
		return self();
	}

	public B connectivityStrategy(ConnectivityStrategy connectivityStrategy)
	{
		target.setConnectivityStrategy(connectivityStrategy);
		return self();
	}

	public B connections(List<VnfcConnectionPointRec> connectionReferences)
	{
		// Named connections, but it sets the connection references; the list of
		// VnfcConnectionPointRec goes on as given, without a copy.
		target.setConnectionReferences(connectionReferences);
		return self();
	}

	public B status(LinkStatus status)
	{
		// No null check is made; a null status reaches the record.
		target.setStatus(status);
		return self();
	}

	public VnfLinkRecord build()
	{
		// Same object as target, so build() may be called more than once.
		return target;
	}
}
