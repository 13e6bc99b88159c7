/*
 * Declares lookups over network service records. One method finds the VNF that owns a connection
 * point, and most others answer questions inside that VNF about the connection point or a MAC
 * address, giving VMs, VDUs, ports or networks. The last gathers the VIMs used by the VNFs that a
 * forwarding graph references.
 */
package com.obviro.nfv.forwardinggraph.api;

import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;

public interface IVnfDataUtility {

	VnfRecord getVnfRecordFromConnectionPoint(NetworkServiceRecord aService, String aCpOid);
	List<String> getMacAddressesFromConnectionPoint(VnfRecord vnfRecord, String aCpOid);
	List<String>  getVmIdsFromConnectionPoint(VnfRecord vnfRecord, String aCpOid);
	List<String> getVmServiceOidsForConnectionPoint(VnfRecord vnfRecord, String aCpOid);
	List<VduRecord>  getVdusForConnectionPoint(VnfRecord vnfRecord, String aCpOid);
	String getPortNameForMacAddress(VnfRecord vnfRecord, String aMac);
	String getNetworkForConnectionPoint(VnfRecord vnfRecord, String aCpOid);
	List<VIM> getVimList(NetworkServiceRecord ns, VnfForwardingGraph fg);
	VduRecord getVmForMacAddress(VnfRecord vnfRecord, String aMac);
	
	
}
