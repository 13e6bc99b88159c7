/*
 * Discovers network services among existing VNF records. For each service descriptor it gathers
 * the VNF records of its VNF descriptors, groups them by the networks their connection points
 * join, and keeps a network for a virtual link only when all its VNFs connect through that link's
 * connection points. VNF sets that share a member are merged, and each merged group becomes a new
 * service record: a matching deployment flavor is chosen, the links are filled in, a unique name
 * is given, an audit entry is written and the record is saved. run drives this path and returns
 * the saved records.
 */
package com.obviro.nfv.task.service;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWOID;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.nfv.record.interfaces.IVnfQueryUtil;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceRecordBuilder;
import com.obviro.rest.util.ObjectMapperSingleton;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class NetworkServiceDiscoveryBroker {

	private static Logger log4j = Logger.getLogger(NetworkServiceDiscoveryBroker.class);

	/**
	 * Record manager from the factory, used by generateService to save each new service.
	 */
	INetworkServiceRecordManager nsrm = null;
	private String jobId;
	
	/**
	 * Names given out by this broker instance, so later services skip them as well as names
	 * already in the repository.
	 */
	Set<String> serviceNames = Sets.newHashSet();
	
	/**
	 * The job ID is kept for the audit entry written for each generated service.
	 */
	public NetworkServiceDiscoveryBroker(String jobId) {
		nsrm = Factory.getInstance(INetworkServiceRecordManager.class);
		this.jobId = jobId;
	}
	
	/**
	 * Returns only records that were saved; a descriptor with no eligible VNFs or no qualifying
	 * network adds nothing, and one failed group does not stop the others because generateService
	 * returns null instead of throwing.
	 */
	public List<NetworkServiceRecord> run() throws Exception {
		List<NetworkServiceRecord> records = Lists.newArrayList();
		
		INsdManager nsdManager = Factory.getInstance(INsdManager.class);
		List<NetworkServiceDescriptor> nsdList = nsdManager.getAll();
		
		IVnfQueryUtil queryUtil = Factory.getInstance(IVnfQueryUtil.class);
		
		for( NetworkServiceDescriptor nsd : nsdList ) {
			List<VnfRecord> vnfList = Lists.newArrayList();
			// Maps OID to record so that the OID groups built below can be turned back into
			// records.
			Map<String, VnfRecord> vnfMap = Maps.newHashMap();
			Set<? extends VnfDescriptor> vnfdList = nsd.getVnfds();
			for( VnfDescriptor vnfd : vnfdList ) {
				List<VnfRecord> vnfs = queryUtil.findByDescriptorId(vnfd.getOid());
				loop2:
				for( VnfRecord vnf : vnfs ) {
					// skip VNFs that already belong to a service of this descriptor
					Set<? extends NetworkService> services = vnf.getNetworkServices();
					if( !CollectionUtils.isEmpty(services) ) {
						for( NetworkService service : services ) {
							if( service.getDescriptorId().equals(nsd.getOid()) ) {
								continue loop2;
							}
						}						
					}
					vnfList.add(vnf);
					vnfMap.put(vnf.getOid(),vnf);
				}
			}
			
			// A VNF with connection points on several networks appears in the list of each of
			// them.
			Map<String, List<VnfRecord>> networkMap = groupByNetwork(vnfList);
			
			List<Set<String>> serviceGroups = Lists.newArrayList();
			
			List<? extends VirtualLinkDescriptor> virtualLinks = nsd.getVirtualLinks();
			// Every network is checked against each virtual link, so one network can feed groups
			// for several links.
			for( VirtualLinkDescriptor link : virtualLinks ) {
				List<? extends ConnectionPoint> connectionPoints = link.getConnectionReferences();
				Set<String> cpOids = Sets.newHashSet();
				for( ConnectionPoint cp : connectionPoints ) {
					cpOids.add(cp.getOid());
				}
				loop:
				for( Map.Entry<String, List<VnfRecord>> entry : networkMap.entrySet() ) {
					String networkId = entry.getKey();
					List<VnfRecord> vnfNetwork = entry.getValue();
					Set<String> oids = Sets.newHashSet();
					for( VnfRecord vnf : vnfNetwork ) {
						String connectorId = getConnectorId(vnf, networkId);
						// One VNF without a connection point on this network, or whose connector
						// is not one of the link's points, drops the whole network for this link,
						// not only that VNF.
						if( connectorId == null || !cpOids.contains(connectorId) ) {
							continue loop;
						} else {
							oids.add(vnf.getOid());
						}
					}
					// merge into an existing group sharing any VNF, otherwise start a new group
					boolean found = false;
					// The first overlapping group absorbs these OIDs and every other group that
					// also overlaps them.
					Set<String> target = null;
					// Example: groups {A,B} and {C} with new OIDs {B,C}: {A,B} holds B, becomes
					// the target and grows to {A,B,C}; {C} holds C, so it is added to the target
					// and removed, leaving one group {A,B,C}. Removal goes through the iterator so
					// the list can change during iteration without a
					// ConcurrentModificationException.
					Iterator<Set<String>> groupIter = serviceGroups.iterator();
					while( groupIter.hasNext() ) {
						Set<String> service = groupIter.next();
						for( String oid : oids ) {
							if( service.contains(oid) ) {
								if( target == null ) {
									target = service;
									service.addAll(oids);
								} else {
									target.addAll(service);
									groupIter.remove();
								}
								found = true;
								break;
							}
						}
					}
					// With no overlap the OID set starts a new group, and that same set object is
					// grown in place by later merges.
					if( !found ) {
						serviceGroups.add(oids);
					}
				}
			}
			
			// Each group becomes one candidate service holding the records of its OIDs.
			for( Set<String> service : serviceGroups ) {
				Set<VnfRecord> vnfReferences = Sets.newHashSet();
				for( String oid : service ) {
					vnfReferences.add(vnfMap.get(oid));
				}
				NetworkServiceRecord record = generateService( nsd, vnfReferences );
				if( record != null ) {
					records.add(record);
				}
			}
		}
		
		return records;
	}
	
	/**
	 * Builds a map from network ID to member VNFs in input order; a VNF with no connection point
	 * on any network appears in no list.
	 */
	private Map<String, List<VnfRecord>> groupByNetwork( List<VnfRecord> vnfList ) {
		Map<String, List<VnfRecord>> networkMap = Maps.newHashMap();
		for( VnfRecord vnf : vnfList ) {
			Set<String> networks = getNetworkIds(vnf);
			for( String networkId : networks ) {
				List<VnfRecord> networkMembers = networkMap.get(networkId);
				if( networkMembers == null ) {
					networkMembers = Lists.newArrayList();
				}
				networkMembers.add(vnf);
				networkMap.put(networkId, networkMembers);
			}
		}
		return networkMap;
	}
	
	/**
	 * Connection points without a network ID are ignored, and the set drops repeats when a VNF has
	 * several points on one network.
	 */
	private Set<String> getNetworkIds( VnfRecord vnf ) {
		List<? extends ConnectionPointRecord> connectionPoints = vnf.getConnectionPoints();
		Set<String> networkIds = Sets.newHashSet();
		for( ConnectionPointRecord cpr : connectionPoints ) {
			String networkId = cpr.getNetworkId();
			if( networkId != null ) {
				networkIds.add(networkId);
			}
		}
		return networkIds;
	}
	
	/**
	 * Returns the descriptor ID of the first connection point on the given network, or null when
	 * the VNF has no point there.
	 */
	private String getConnectorId( VnfRecord vnf, String networkId ) {
		List<? extends ConnectionPointRecord> connectionPoints = vnf.getConnectionPoints();
		for( ConnectionPointRecord cpr : connectionPoints ) {
			String netId = cpr.getNetworkId();
			if( networkId.equals(netId) ) {
				return cpr.getDescriptorId();
			}
		}
		return null;
	}
	
	/**
	 * Any exception in building, naming or saving is logged and turned into null, which run skips.
	 */
	private NetworkServiceRecord generateService(NetworkServiceDescriptor nsd, Set<VnfRecord> vnfRecords) {
		try {
			// getFlavor returns null when no flavor fits and the descriptor has more than one;
			// that null is passed on to the record factory.
			ServiceDeploymentFlavor flavor = getFlavor(nsd, vnfRecords);
			Set<BasicRecord> references = Sets.newHashSet(vnfRecords);
			IRecordFactory<NetworkServiceRecord> rf = Factory.getInstance(IRecordFactory.class, new Object[] { NetworkServiceRecord.class });

			NetworkServiceRecord service = rf.fromDescriptor(flavor, references);
			
			// Network, subnet and VIM details go onto the links before the record is named and
			// saved.
			fixLinks(service);
			
			INetworkServiceRepository repo = Factory.getInstance(INetworkServiceRepository.class);
			// find a name not used in this run nor in the repository
			int count = 1;
			// Example: with base name svc and svc-1 already given in this run, the first loop
			// yields svc-2; if the repository holds svc-2, the second loop yields svc-3. Counting
			// starts at 1, so every generated name carries a numeric suffix.
			String name = String.format("%s-%d", service.getName(), count);
			while( serviceNames.contains(name) ) {
				name = String.format("%s-%d", service.getName(), ++count);
			}
			while( repo.nameExists(name) ) {
				name = String.format("%s-%d", service.getName(), ++count);
			}
			// The name is recorded before the save, so it stays reserved for this broker even if
			// saving then fails.
			serviceNames.add(name);
			((NetworkServiceRecordBuilder) service.toBuilder()).name(name);
			
			RCJobUtil.logAudit(910,new OWOID(service.getOid()),jobId,"NFV");

			service = nsrm.saveService(service,false);
			return service;
		} catch( Exception e ) {
			log4j.warn("Failed to generate network service: ", e);
			return null;
		}
	}
	
	/**
	 * A flavor matches when each VNF's deployment flavor ID is one it lists and every listed
	 * instance count, counted down once per VNF, ends at exactly zero. Example: a flavor requiring
	 * fa:2 and fb:1 matches VNFs with fa, fa, fb; with only fa, fb it leaves fa at 1 and is passed
	 * over. The first match in the set's iteration order wins.
	 */
	private ServiceDeploymentFlavor getFlavor( NetworkServiceDescriptor nsd, Set<VnfRecord> vnfList ) {
		Set<? extends ServiceDeploymentFlavor> flavors = nsd.getDeploymentFlavors();
		try {
			Map<String, Integer> requirementMap = Maps.newHashMap();
		
			// pick the flavor whose required instance counts match the VNFs exactly
			loop1:
			for( ServiceDeploymentFlavor f : flavors ) {
				// The map is reused for every flavor, so it is cleared before each one is filled.
				requirementMap.clear();
				List<ServiceVnfFlavor> vnfFlavors = f.getVnfFlavors();
				for( ServiceVnfFlavor vf : vnfFlavors ) {
					String flavorId = vf.getVnfFlavorId();
					int count = vf.getInstancesRequired();
					requirementMap.put(flavorId, count);
				}
				
				for( VnfRecord vnf : vnfList ) {
					String vnfFlavorId = vnf.getDeploymentFlavorId();
					if( !requirementMap.containsKey(vnfFlavorId) ) continue loop1;
					
					int count = requirementMap.get(vnfFlavorId).intValue() - 1;
					requirementMap.put(vnfFlavorId, count);
				}
				
				// A count below zero, meaning more VNFs than required, also rejects the flavor.
				for( Integer c : requirementMap.values() ) {
					if( c.intValue() != 0 ) continue loop1;
				}
				
				return f;
			}
		} catch (Exception e) {
			log4j.info("Could not obtain descriptor/flavor for service record...", e);
		}
		// Reached after an exception or when no flavor matched: the only flavor is used if the
		// descriptor has exactly one, otherwise null.
		if (flavors.size() == 1) return flavors.iterator().next();
		return null;
	}
	
	/**
	 * Takes the VIM ID from the service's first VNF record and, for each virtual link, a network
	 * ID and subnet from its connection references, then sets them with an internal routed
	 * strategy and status UP. An exception, such as from a service with no VNF records, ends the
	 * pass without being rethrown.
	 */
	private void fixLinks(NetworkServiceRecord service) {
		try {
			List<? extends VirtualLinkRecord> links = service.getVirtualLinks();
			String vimId = service.getVnfRecords().iterator().next().getVimId();
			for( VirtualLinkRecord link : links ) {
				List<? extends ConnectionPointRecord> connectionRefs = link.getConnectionReferences();
				String networkId = null;
				String subnet = null;
				// Each non-null value replaces the one before it, and the scan stops once both are
				// known; either stays null if no reference carries it.
				for( ConnectionPointRecord cp : connectionRefs ) {
					if( cp.getNetworkId() != null ) {
						networkId = cp.getNetworkId();
					}
					if( cp.getSubnet() != null ) {
						subnet = cp.getSubnet();
					}
					if( networkId != null && subnet != null ) {
						break;
					}
				}
				link.toBuilder()
					.networkId(networkId)
					.subnet(subnet)
					.vimId(vimId)
					.connectivityStrategy(ConnectivityStrategy.INTERNAL_ROUTED)
					.status(LinkStatus.UP);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Serializes any object to JSON with the shared mapper's writer, returning null if
	 * serialization fails.
	 */
	static String getJson(Object pojo) {
		try {
			String json = ObjectMapperSingleton.getInstanceMapper().writer().writeValueAsString(pojo);

			return json;
		} catch (Exception e) {
			return null;
		}
	}
}
