/*
 * Walks a network service's records to answer connection-point and MAC questions. A connection
 * point names a virtual link, the link lists connection references carrying MAC, network and VNFC
 * ids, and the VNFC ids tie back to VDUs. getVdusForConnectionPoint is the shared base for the VM
 * id and service oid lookups. The VIM lookup is the only method that leaves the records, fetching
 * an instance manager from the Factory.
 */
package com.obviro.nfv.forwardinggraph.internal;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.forwardinggraph.api.IVnfDataUtility;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VnfDataUtility implements IVnfDataUtility {
	private static Logger log4j = Logger.getLogger(VnfDataUtility.class);

	/**
	 * Returns the first VNF whose connection points include aCpOid, or null when none does or the
	 * service has no VNF set.
	 */
	public VnfRecord getVnfRecordFromConnectionPoint(NetworkServiceRecord aService, String aCpOid) {
		Set<? extends VnfRecord> vnfs = aService.getVnfRecords();
		VnfRecord vnf;
		List<? extends ConnectionPointRecord> connectionPoints;
		
		if(vnfs != null) { 
			for(VnfRecord record : vnfs) { 
				vnf = record;
				connectionPoints = vnf.getConnectionPoints();
				for(ConnectionPointRecord cp : connectionPoints) {
					if(cp.getOid().equals(aCpOid)) {
						return vnf;
					}
				}
			}
		}						
		//Could not find VNF for connection point
		return null;
	}
	
	
	
	
	
	/**
	 * Gives one VM id per VDU returned by getVdusForConnectionPoint, so an unmatched connection
	 * point gives an empty list.
	 */
	public List<String> getVmIdsFromConnectionPoint(VnfRecord vnfRecord, String aCpOid) {
		List<String> vmIds = Lists.newArrayList();
		List<VduRecord> vduRecords = getVdusForConnectionPoint(vnfRecord, aCpOid);
		
		for(VduRecord vdu : vduRecords){
			vmIds.add(vdu.getVirtualMachineId());
		}
		
		return vmIds;
		
		
	}
	
	/**
	 * Follows the path from the connection point to its link id, then to the link with that oid,
	 * then to each reference's MAC. A null VNF gives null, while no match gives an empty list. For
	 * example, if "cp1" points at "vl1" and its references hold MACs "aa" and "", the result is
	 * ["aa"].
	 */
	public List<String> getMacAddressesFromConnectionPoint(VnfRecord vnfRecord, String aCpOid) {
		if(vnfRecord == null) {
			log4j.warn("getMacAddressesFromConnectionPoint method called with no vnfRecord - cannot lookup MAC addresses.");
			return null;
		}
		
		List<? extends ConnectionPointRecord> connectionPoints = vnfRecord.getConnectionPoints();
		String vnfLinkOid;
		List<? extends VnfLinkRecord> vnfLinks;
		List<? extends VnfcConnectionPointRec> ports;
		List<String> macList = Lists.newArrayList();		
		
		if(connectionPoints != null) {
			for(ConnectionPointRecord cp : connectionPoints) {
				if(cp.getOid().equals(aCpOid)) {
					vnfLinkOid = cp.getVirtualLinkId();
					vnfLinks = vnfRecord.getVirtualLinks();
					if(vnfLinks != null) {
						for(VnfLinkRecord vlink : vnfLinks) {
							if(vlink.getOid().equals(vnfLinkOid)) {
								ports = vlink.getConnectionReferences();
								if(ports != null) {
									for(VnfcConnectionPointRec vnfccp : ports) {
										// isEmpty drops both null and empty MACs.
										if(!StringUtils.isEmpty(vnfccp.getMacAddress())) {
											macList.add(vnfccp.getMacAddress());
										}
									}
								}
							}
						}
					}
				}
			}
		}						
		return macList;
	}
		
	
	/**
	 * Scans the references of every virtual link, not only one tied to a connection point, and
	 * returns the name of the first one whose MAC equals aMac.
	 */
	public String getPortNameForMacAddress(VnfRecord vnfRecord, String aMac) {
		if(aMac == null) return null;
		List<? extends VnfLinkRecord> vnfLinks = vnfRecord.getVirtualLinks();
		
		for(VnfLinkRecord vlink : vnfLinks) {
			List<? extends VnfcConnectionPointRec> ports = vlink.getConnectionReferences();
			if(ports != null) {
				for(VnfcConnectionPointRec vnfccp : ports) {
					// Calling equals on aMac, which is known to be non-null, means references with
					// a null MAC are skipped instead of throwing.
					if(aMac.equals(vnfccp.getMacAddress())) {
						return vnfccp.getName();
					}
				}
			}
		}
		
		return null;
	}


	/**
	 * Searches the connection points of the VNFC instances rather than the link references, and
	 * returns the VDU that owns the first instance carrying aMac.
	 */
	public VduRecord getVmForMacAddress(VnfRecord vnfRecord, String aMac) {
		if(aMac == null) return null;
		
		List<? extends VduRecord> vdus = vnfRecord.getVduRecords();
		
		for(VduRecord vdu : vdus) {
			List<? extends VnfcInstance> vnfcInstances = vdu.getVnfcInstances();
			for(VnfcInstance vnfc : vnfcInstances) {
				List<? extends VnfcConnectionPointRec> ports = vnfc.getConnectionPoints();
				if(ports != null) {
					for(VnfcConnectionPointRec vnfccp : ports) {
						if(aMac.equals(vnfccp.getMacAddress())) {
							return vdu;
						}
					}
				}
			}
		}
		
		return null;
	}





	/**
	 * Maps each VDU from getVdusForConnectionPoint to its service oid, in the same order.
	 */
	public List<String> getVmServiceOidsForConnectionPoint(VnfRecord vnfRecord, String aCpOid) {
		List<String> oidList = Lists.newArrayList();
		List<VduRecord> vduRecords = getVdusForConnectionPoint(vnfRecord, aCpOid);
		for(VduRecord vdu : vduRecords){
			oidList.add(vdu.getServiceOid());
		}


		return oidList;
	}


	/**
	 * Resolves the connection point's link in the same way as the MAC lookup, but stops at the
	 * first reference found.
	 */
	public String getNetworkForConnectionPoint(VnfRecord vnfRecord, String aCpOid) {
		List<? extends ConnectionPointRecord> connectionPoints = vnfRecord.getConnectionPoints();
		String networkId;
		String vnfLinkOid;
		List<? extends VnfLinkRecord> vnfLinks;
		List<? extends VnfcConnectionPointRec> ports;


		if(connectionPoints != null) {
			for(ConnectionPointRecord cp : connectionPoints) {
				if(cp.getOid().equals(aCpOid)) {
					vnfLinkOid = cp.getVirtualLinkId();
					vnfLinks = vnfRecord.getVirtualLinks();
					if(vnfLinks != null) {
						for(VnfLinkRecord vlink : vnfLinks) {
							if(vlink.getOid().equals(vnfLinkOid)) {
								ports = vlink.getConnectionReferences();
								if(ports != null) {
									for(VnfcConnectionPointRec vnfccp : ports) {
										// The return sits inside the loop, so only the first
										// reference's network id is read, and a null id there is
										// returned as it is.
										networkId = vnfccp.getNetworkId();
										return networkId;
									}							
								}
							}
						}
					}
				}
			}
		}																	
		return null;
	}


	/**
	 * Works in two passes. It first collects the VNFC ids that the connection point's link
	 * references, then keeps each VDU that has at least one instance with one of those ids.
	 */
	public List<VduRecord> getVdusForConnectionPoint(VnfRecord vnfRecord, String aCpOid) {
		List<? extends ConnectionPointRecord> connectionPoints = vnfRecord.getConnectionPoints();
		String vnfLinkOid;
		List<? extends VnfLinkRecord> vnfLinks;
		List<? extends VnfcConnectionPointRec> ports;
		List<VduRecord> vdus = Lists.newArrayList();		

		if(connectionPoints != null) {
			for(ConnectionPointRecord cp : connectionPoints) {
				if(cp.getOid().equals(aCpOid)) {
					vnfLinkOid = cp.getVirtualLinkId();
					vnfLinks = vnfRecord.getVirtualLinks();
					if(vnfLinks != null) {
						// A cp is associated to a link which references vnfc oids. Collect those

						List<String> vnfcIds = Lists.newArrayList();

						for(VnfLinkRecord vlink : vnfLinks) {
							if(vlink.getOid().equals(vnfLinkOid)) {
								ports = vlink.getConnectionReferences();
								if(ports != null) {
									for(VnfcConnectionPointRec vnfccp : ports) {
										vnfcIds.add(vnfccp.getVnfcId());
									}							
								}
							}
						}

						// the virtual link is connected to at least one VDU. Search them for the vnfc instances
						// referenced in the virtual link, and collect such vdus with at least one vnfc occurrence

						List<? extends VduRecord> vduList = vnfRecord.getVduRecords();
						for(VduRecord vdu : vduList) {
							List<? extends VnfcInstance> vnfcInstances = vdu.getVnfcInstances();
							if(vnfcInstances != null) {
								// Breaking out after the first hit adds a VDU once even when
								// several of its instances are referenced. For example, with
								// referenced ids {a, b}, a VDU holding instances a and b is added
								// once, and a VDU holding only c is skipped.
								inner: for(VnfcInstance vnfc : vnfcInstances) {
									if(vnfcIds.contains(vnfc.getOid())) {
										vdus.add(vdu);
										break inner;
									}
								}							
							}
						}
					}
				}
			}
		}																	
		return vdus;
	}
	
	@Override
	public List<VIM> getVimList(NetworkServiceRecord ns, VnfForwardingGraph fg) {
		// Collects the VIM oids of the service's VNFs that the graph references, keeping the order
		// of first appearance.
		Set<String> oids = fg.getVnfReferences();
		Set<? extends VnfRecord> vnfRecords = ns.getVnfRecords();
		List<String> vimOids = Lists.newArrayList();
		
		if(vnfRecords != null) {
			for(VnfRecord rec : vnfRecords) {
				if(oids.contains(rec.getOid())) {
					String vimOid = rec.getVimId();
					// The contains check keeps each VIM oid once when several VNFs share a VIM.
					if(!vimOids.contains(vimOid)) {
						vimOids.add(vimOid);
					}
				}
			}
		}
		
		// The manager is asked only when at least one oid was found. An exception while obtaining
		// it or querying it ends in the empty list below.
		if(!vimOids.isEmpty()) {
			try {
				IVimInstanceManager vimMgr = Factory.getInstance(IVimInstanceManager.class);
				return vimMgr.get(vimOids);
			}
			catch(Exception e) {				
			}
		}
		
		return Lists.newArrayList();
	}

}
