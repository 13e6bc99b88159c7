/*
 * Gathers one static factory for each descriptor builder, so callers write Builders.vnfd() instead
 * of naming the builder classes. Each method only calls the builder's no-argument constructor, so
 * calls share nothing and no two calls return the same builder. SampleObjectBuilders chains these
 * factories to assemble whole descriptors: it builds the leaf objects first and passes them into
 * their parents.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.rest.nfv.api.descriptor.builders.ConnectionPointBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.ConstraintBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.DataValueBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.DependencyBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.MonitorAttributeBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.NetForwardingPathConnectionDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.NetForwardingPathDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.NetworkServiceDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.PnfDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.ServiceDeploymentFlavorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.ServiceVnfFlavorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VduBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VduFlavorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VirtualLinkDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfComponentBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDeploymentFlavorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfForwardingGraphDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfLinkDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfcConnectionPointBuilder;

/**
 * Entry points of the descriptor builders; each call starts a new, empty object.
 */
public final class Builders
{
	/**
	 * Private, so the class, which holds only static factories, is never instantiated.
	 */
	private Builders()
	{
	}

	public static ConstraintBuilder constraint()
	{
		return new ConstraintBuilder();
	}

	public static DataValueBuilder dataValue()
	{
		return new DataValueBuilder();
	}

	public static DependencyBuilder dependency()
	{
		return new DependencyBuilder();
	}

	/**
	 * Returns the network service builder; SampleObjectBuilders.nsd starts from it and returns it
	 * without building it.
	 */
	public static NetworkServiceDescriptorBuilder nsd()
	{
		return new NetworkServiceDescriptorBuilder();
	}

	/**
	 * Builds the network service flavor, which lists the ServiceVnfFlavor entries that
	 * serviceVnfFlavor makes.
	 */
	public static ServiceDeploymentFlavorBuilder nsdFlavor()
	{
		return new ServiceDeploymentFlavorBuilder();
	}

	public static ServiceVnfFlavorBuilder serviceVnfFlavor()
	{
		return new ServiceVnfFlavorBuilder();
	}

	public static ConnectionPointBuilder connectionPoint()
	{
		return new ConnectionPointBuilder();
	}

	/**
	 * Despite its name, returns the builder for VnfcConnectionPoint, the connection point of a VNF
	 * component, not for a ConnectionPoint.
	 */
	public static VnfcConnectionPointBuilder vnfConnectionPoint()
	{
		return new VnfcConnectionPointBuilder();
	}

	public static VnfComponentBuilder vnfc()
	{
		return new VnfComponentBuilder();
	}

	public static VduBuilder vdu()
	{
		return new VduBuilder();
	}

	public static VduFlavorBuilder vduFlavor()
	{
		return new VduFlavorBuilder();
	}

	/**
	 * Builds a VNF flavor, whose VDU entries come from vduFlavor.
	 */
	public static VnfDeploymentFlavorBuilder deploymentFlavor()
	{
		return new VnfDeploymentFlavorBuilder();
	}

	public static PnfDescriptorBuilder pnfd()
	{
		return new PnfDescriptorBuilder();
	}

	public static VirtualLinkDescriptorBuilder vld()
	{
		return new VirtualLinkDescriptorBuilder();
	}

	/**
	 * Returns the VnfLinkDescriptor builder, for links inside a VNF; vld builds the service-level
	 * VirtualLinkDescriptor instead.
	 */
	public static VnfLinkDescriptorBuilder internalVirtualLink()
	{
		return new VnfLinkDescriptorBuilder();
	}

	public static VnfDescriptorBuilder vnfd()
	{
		return new VnfDescriptorBuilder();
	}

	public static NetForwardingPathConnectionDescriptorBuilder forwardingConnection()
	{
		return new NetForwardingPathConnectionDescriptorBuilder();
	}

	public static NetForwardingPathDescriptorBuilder forwardingPath()
	{
		return new NetForwardingPathDescriptorBuilder();
	}

	/**
	 * A forwarding graph groups paths made by forwardingPath, and each path lists hops made by
	 * forwardingConnection.
	 */
	public static VnfForwardingGraphDescriptorBuilder vnffgd()
	{
		return new VnfForwardingGraphDescriptorBuilder();
	}

	/**
	 * Starts an empty monitor attribute; SampleObjectBuilders.monitorAttribute pre-fills one,
	 * including a fresh uuid.
	 */
	public static MonitorAttributeBuilder monitorAttribute()
	{
		return new MonitorAttributeBuilder();
	}
}
