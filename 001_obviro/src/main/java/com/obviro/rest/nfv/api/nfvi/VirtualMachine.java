/*
 * Read side of one discovered virtual machine. Jackson reads JSON bound to this interface into
 * VirtualMachineImpl, and, unlike the other NFVI types, it extends only Buildable, with its
 * builder type left as a wildcard.
 */
package com.obviro.rest.nfv.api.nfvi;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.nfvi.builders.VirtualMachineBuilder;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.nfvi.VirtualMachineImpl;

import java.util.Set;

/**
 * A virtual machine found on a VIM by discovery, with the VNF and VDU it has been matched to and
 * how well it matches.
 */
@JsonDeserialize(as = VirtualMachineImpl.class)
public interface VirtualMachine extends Buildable<VirtualMachineBuilder<?>>
{
	/**
	 * The server ID as the VIM reports it, separate from the name.
	 */
	public String getServerId();

	public String getName();

	public String getNamespace();

	public String getImage();

	public String getImageId();

	public int getCpu();

	public int getRam();

	public int getDisk();

	public VduStatus getStatus();

	public String getHypervisorHostName();

	/**
	 * The VNF OID, VDU ID and VNFD ID are the matching results, each set apart from the figures
	 * discovery reads.
	 */
	public String getVnfOid();

	public String getVduId();

	public String getVnfdId();

	/**
	 * How well the machine matches that VNF and VDU, held as an int.
	 */
	public int getConfidence();

	/**
	 * Ports and network IDs are Sets, so each value is kept once and order is not kept.
	 */
	public Set<String> getPorts();

	public Set<String> getNetworkIds();
}
