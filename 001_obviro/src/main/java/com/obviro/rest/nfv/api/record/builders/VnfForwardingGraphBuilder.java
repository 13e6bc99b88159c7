/*
 * Fills in a VnfForwardingGraph through chained setters that write onto the VnfForwardingGraphImpl
 * in target and return self(). The reference sets, the forwarding paths and the data values are
 * each replaced whole, never merged. build() returns that same target object.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfForwardingGraphStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VnfForwardingGraphImpl;

import java.util.Set;

/**
 * Builds or edits a VnfForwardingGraph. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VnfForwardingGraphBuilder<B extends VnfForwardingGraphBuilder<B>> extends BasicNFVEntityBuilder<B, VnfForwardingGraphImpl>
{
	public VnfForwardingGraphBuilder()
	{
		// Begins with a new graph that no one else holds.
		super(new VnfForwardingGraphImpl());
	}

	public VnfForwardingGraphBuilder(VnfForwardingGraphImpl target)
	{
		super(target);
	}

	public B parent(String parent)
	{
		target.setParent(parent);
		return self();
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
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

	public B connectionPoints(Set<String> connectionPoints)
	{
		// The three reference sets are handed to the graph as given, with no copy made by the
		// builder.
		target.setConnectionPoints(connectionPoints);
		return self();
	}

	public B virtualLinkReferences(Set<String> virtualLinkReferences)
	{
		target.setVirtualLinkReferences(virtualLinkReferences);
		return self();
	}

	public B vnfReferences(Set<String> vnfReferences)
	{
		target.setVnfReferences(vnfReferences);
		return self();
	}

	public B numberOfEndpoints(int numberOfEndpoints)
	{
		// The counts are stored only as the numbers passed in; nothing here derives them from the
		// reference sets. Passing three VNF references leaves numberOfVnfs as it was until
		// numberOfVnfs(3) is called.
		target.setNumberOfEndpoints(numberOfEndpoints);
		return self();
	}

	public B numberOfLinks(int numberOfLinks)
	{
		target.setNumberOfLinks(numberOfLinks);
		return self();
	}

	public B numberOfVnfs(int numberOfVnfs)
	{
		target.setNumberOfVnfs(numberOfVnfs);
		return self();
	}

	public B networkForwardingPaths(Set<NetworkForwardingPath> networkForwardingPaths)
	{
		target.setNetworkForwardingPaths(networkForwardingPaths);
		return self();
	}

	public B dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return self();
	}

	public B status(VnfForwardingGraphStatus status)
	{
		target.setStatus(status);
		return self();
	}

	public VnfForwardingGraph build()
	{
		// Returns target itself, so later setter calls still change the graph already built.
		return target;
	}
}
