/*
 * Assembles filled builders for a VIM, a VNF manager and an SDN controller by chaining calls on
 * Builders, giving each a region constraint and the VIM one controller. The builders are returned
 * without build(), so callers can change any field before building.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.VimController;
import com.obviro.rest.nfv.api.sdn.builders.SdnControllerBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * Builders pre-filled with complete sample registrations, as the sample-json calls of the REST API
 * show them. Each call makes new objects.
 */
public final class SampleObjectBuilders
{
	/**
	 * Private, so the class serves only as a holder of static factories.
	 */
	private SampleObjectBuilders()
	{
	}

	/**
	 * A VIM of the project's simulated cloud provider, with its address spaces, one placement
	 * constraint and one controller.
	 */
	public static VimBuilder<?> vim()
	{
		// A fresh set per call, so samples from separate calls never share one set.
		Set<Constraint> constraints = new HashSet<Constraint>();
		// Operator EQ, weight 0; the same constraint shape appears in all three samples.
		constraints.add(Builders.constraint()
				.name("region")
				.description("Region the VIM serves")
				.value("east")
				.operator(Operator.EQ)
				.weight(0)
				.build());

		Set<VimController> controllers = new HashSet<VimController>();
		// The controller is built at once and stored in the set, while the VIM itself is left
		// unbuilt.
		controllers.add(Builders.controller()
				.name("sample-controller")
				.description("Network controller of the sample VIM")
				.url("http://127.0.0.1:8181/controller")
				.user("admin")
				.password("admin")
				.priority(1)
				.build());

		// Priority 1, as for the controller; the network spaces are CIDR-style strings stored as
		// text without parsing.
		return Builders.vim()
				.name("sample-vim")
				.description("Sample VIM of the simulated cloud provider")
				.cloudProvider("test-cloud-provider")
				.url("http://127.0.0.1:5000/v3")
				.user("admin")
				.password("admin")
				.privateNetworkSpace("10.10.0.0/16")
				.sharedNetworkSpace("192.168.100.0/24")
				.priority(1)
				.constraints(constraints)
				.controllers(controllers);
	}

	/**
	 * A VNF manager of a sample vendor, with one placement constraint.
	 */
	public static VnfmInstanceBuilder<?> vnfm()
	{
		Set<Constraint> constraints = new HashSet<Constraint>();
		constraints.add(Builders.constraint()
				.name("region")
				.description("Region the VNF manager serves")
				.value("east")
				.operator(Operator.EQ)
				.weight(0)
				.build());

		// Returns the builder, not a VnfmInstance; calling build() on it gives the filled impl.
		return Builders.vnfm()
				.name("sample-vnfm")
				.description("Sample VNF manager")
				.vendor("sample-vendor")
				.url("http://127.0.0.1:8280/vnfm")
				.user("admin")
				.password("admin")
				.priority(1)
				.constraints(constraints);
	}

	/**
	 * An SDN controller with one placement constraint.
	 */
	public static SdnControllerBuilder sdn()
	{
		Set<Constraint> constraints = new HashSet<Constraint>();
		constraints.add(Builders.constraint()
				.name("region")
				.description("Region the SDN controller serves")
				.value("east")
				.operator(Operator.EQ)
				.weight(0)
				.build());

		// Returns SdnControllerBuilder with no type argument, unlike the other two, which return
		// wildcard-typed builders.
		return Builders.sdnController()
				.name("sample-sdn")
				.description("Sample SDN controller")
				.provider("sample-sdn-provider")
				.url("http://127.0.0.1:8181/sdn")
				.user("admin")
				.password("admin")
				.priority(1)
				.constraints(constraints);
	}
}
