/*
 * Jackson reads it from JSON as NetForwardingPathConnectionDescriptorImpl, and a path keeps these
 * in a List. The hop refers to its connection point by a string, not by a ConnectionPoint object,
 * so reaching the point means matching that string.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.NetForwardingPathConnectionDescriptorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.NetForwardingPathConnectionDescriptorImpl;

/**
 * One hop of a network forwarding path: a connection point at a position (ordinal) in the path.
 */
@JsonDeserialize(as = NetForwardingPathConnectionDescriptorImpl.class)
public interface NetForwardingPathConnectionDescriptor extends BasicNFVEntity, Buildable<NetForwardingPathConnectionDescriptorBuilder>, Comparable<NetForwardingPathConnectionDescriptor>
{
	public int getOrdinal();

	public String getConnectionPoint();
}
