/*
 * Gathers in one place the static factories for the record builders and for the builders of values
 * that records hold, drawn from the record, lifecycle, descriptor and SDN builder packages. Every
 * method returns a new builder with nothing set, and callers chain setters on it and call build()
 * themselves. Generic builders come back as a wildcard type such as VnfRecordBuilder<?>, with the
 * diamond inferring the type argument. The lifecycle reference, SDN controller, constraint and
 * data value builders are not generic.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.descriptor.builders.ConstraintBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.DataValueBuilder;
import com.obviro.rest.nfv.api.lifecycle.builders.PnfInstanceBuilder;
import com.obviro.rest.nfv.api.lifecycle.builders.VnfInstanceBuilder;
import com.obviro.rest.nfv.api.record.builders.ConnectionPointRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.NetworkForwardingPathBuilder;
import com.obviro.rest.nfv.api.record.builders.NetworkForwardingPathConnectionBuilder;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceBuilder;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.OssInstanceBuilder;
import com.obviro.rest.nfv.api.record.builders.PnfRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VimBuilder;
import com.obviro.rest.nfv.api.record.builders.VimControllerBuilder;
import com.obviro.rest.nfv.api.record.builders.VirtualLinkRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfForwardingGraphBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfLinkRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfcConnectionPointRecBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfcInstanceBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfmInstanceBuilder;
import com.obviro.rest.nfv.api.sdn.builders.SdnControllerBuilder;

/**
 * Entry points of the record builders, and of the builders of the values records carry; each call
 * starts a new, empty object.
 */
public final class Builders
{
	/**
	 * Private and empty, so the class cannot be instantiated from outside and is used only through
	 * its static methods.
	 */
	private Builders()
	{
	}

	/**
	 * Builds the full network service record. For the lighter reference a VNF record keeps, use
	 * networkServiceReference instead.
	 */
	public static NetworkServiceRecordBuilder<?> networkService()
	{
		return new NetworkServiceRecordBuilder<>();
	}

	/**
	 * The reference a VNF record keeps to a network service it belongs to.
	 */
	public static NetworkServiceBuilder<?> networkServiceReference()
	{
		return new NetworkServiceBuilder<>();
	}

	public static VnfRecordBuilder<?> vnf()
	{
		return new VnfRecordBuilder<>();
	}

	public static PnfRecordBuilder<?> pnf()
	{
		return new PnfRecordBuilder<>();
	}

	/**
	 * A reference to an existing VNF record, by OID.
	 */
	public static VnfInstanceBuilder vnfReference()
	{
		// Comes from the lifecycle builders rather than the record builders, and unlike vnf() it
		// is not generic.
		return new VnfInstanceBuilder();
	}

	/**
	 * A reference to an existing PNF record, by OID.
	 */
	public static PnfInstanceBuilder pnfReference()
	{
		return new PnfInstanceBuilder();
	}

	public static VduRecordBuilder<?> vdu()
	{
		return new VduRecordBuilder<>();
	}

	public static VnfcInstanceBuilder<?> vnfc()
	{
		return new VnfcInstanceBuilder<>();
	}

	public static VnfcConnectionPointRecBuilder<?> vnfcConnectionPointRec()
	{
		return new VnfcConnectionPointRecBuilder<>();
	}

	public static ConnectionPointRecordBuilder<?> connectionPointRecord()
	{
		return new ConnectionPointRecordBuilder<>();
	}

	/**
	 * A virtual link of a network service record.
	 */
	public static VirtualLinkRecordBuilder<?> link()
	{
		return new VirtualLinkRecordBuilder<>();
	}

	/**
	 * A virtual link inside a VNF record.
	 */
	public static VnfLinkRecordBuilder<?> internalVirtualLink()
	{
		return new VnfLinkRecordBuilder<>();
	}

	public static VnfForwardingGraphBuilder<?> vnffg()
	{
		return new VnfForwardingGraphBuilder<>();
	}

	public static NetworkForwardingPathBuilder<?> networkForwardingPath()
	{
		return new NetworkForwardingPathBuilder<>();
	}

	public static NetworkForwardingPathConnectionBuilder<?> networkForwardingPathConnection()
	{
		return new NetworkForwardingPathConnectionBuilder<>();
	}

	public static VimBuilder<?> vim()
	{
		return new VimBuilder<>();
	}

	/**
	 * Builds a VIM controller, distinct from sdnController() further down, which returns an
	 * SdnControllerBuilder.
	 */
	public static VimControllerBuilder<?> controller()
	{
		return new VimControllerBuilder<>();
	}

	public static VnfmInstanceBuilder<?> vnfm()
	{
		return new VnfmInstanceBuilder<>();
	}

	public static OssInstanceBuilder<?> oss()
	{
		return new OssInstanceBuilder<>();
	}

	/**
	 * The SDN controller, constraint and data value builders come from other packages and are not
	 * generic, so no wildcard appears in these return types.
	 */
	public static SdnControllerBuilder sdnController()
	{
		return new SdnControllerBuilder();
	}

	public static ConstraintBuilder constraint()
	{
		return new ConstraintBuilder();
	}

	public static DataValueBuilder dataValue()
	{
		return new DataValueBuilder();
	}
}
