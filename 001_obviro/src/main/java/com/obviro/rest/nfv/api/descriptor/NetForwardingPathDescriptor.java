/*
 * Jackson reads it from JSON as NetForwardingPathDescriptorImpl. Connections come as a List, which
 * keeps the hop order, while data values come as a Set; the policy is a free string. It is built
 * through NetForwardingPathDescriptorBuilder, with hops from Builders.forwardingConnection.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.builders.NetForwardingPathDescriptorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.NetForwardingPathDescriptorImpl;

import java.util.List;
import java.util.Set;

/**
 * A network forwarding path of a VNF forwarding graph: its policy and ordered connections.
 */
@JsonDeserialize(as = NetForwardingPathDescriptorImpl.class)
public interface NetForwardingPathDescriptor extends BasicNFVEntity, Buildable<NetForwardingPathDescriptorBuilder>
{
	public String getPolicy();

	public Set<NfvDataValue> getDataValues();

	public List<NetForwardingPathConnectionDescriptor> getConnections();
}
