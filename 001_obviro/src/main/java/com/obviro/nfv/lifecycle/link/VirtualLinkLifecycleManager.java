/*
 * Deploys and removes the VIM networks behind a network service's virtual links, and records the
 * outcome on the link, its connection points and the VNF links behind them. The service-level
 * deployConnectivity sorts the links and deploys only OFFLINE ones, stopping at the first failure.
 * Each link goes through determineConnectivtyStrategy, which groups its connection points by VIM
 * and namespace, and then createVIMNetwork, which finds a provided network or allocates a subnet
 * and creates a network for each VIM before saving the link. Removal clears network data and puts
 * links back to OFFLINE and connection points to STAGED. Each link's work is bracketed by an
 * initiated and a complete notification, and VNF records looked up while locating VIMs are cached
 * for the life of the instance.
 */
package com.obviro.nfv.lifecycle.link;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.Tuples;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.utility.OWIPUtility;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.domain.model.record.IVlRepository;
import com.obviro.nfv.domain.model.record.IVnfLinkRepository;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.engine.VirtualLinkLifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.IVirtualLinkLifecycleManager;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.vim.interfaces.IVimNetworkManager;
import com.obviro.pool.interfaces.ISubnetService;
import com.obviro.pool.interfaces.model.SubnetDTO;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.rest.nfv.api.descriptor.LinkManagementMethod;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VirtualLinkLifecycleManager implements IVirtualLinkLifecycleManager {
	private static Logger log4j = Logger.getLogger(VirtualLinkLifecycleManager.class);
	/**
	 * VNF records keyed by id, filled by getVnfRecord and never cleared. A null lookup result is
	 * stored, but get then returns null, so that id is fetched again on the next call.
	 */
	private Map<String, VnfRecord> vnfMap = null;
	private IVnfRecordManager vnfMgr = null;
	/**
	 * Returned by findVimLocation for network service and PNF parents. Such points add no VIM
	 * entry and turn on floating IP assignment instead.
	 */
	private String VIM_NA = "NA";
	/**
	 * Returned when a VNF has no VIM or the parent type is not handled;
	 * determineConnectivtyStrategy then returns null and the link fails.
	 */
	private String VIM_UNKNOWN = "UNKOWN";

	public VirtualLinkLifecycleManager(){
		vnfMgr = Factory.getInstance(IVnfRecordManager.class);
		vnfMap =  new HashMap<String, VnfRecord>();
	}
	@Override
	public boolean deployConnectivity(NetworkServiceLifecycleEvent event, String jobId) {
		String childJobId = Jobs.createChild(jobId,  OWMSGQuery.fetchMessage("com.obviro.nfv.message", 1001L));
		NetworkServiceRecord networkService = event.getNetworkServiceRecord();
		IDescriptorCache cache = Factory.getInstance(IDescriptorCache.class);
		boolean deployednetwork = false;
		boolean success = true;
		List<? extends VirtualLinkRecord> vlrs = networkService.getVirtualLinks();
		if (vlrs != null){
			// Sorts the service's own list in place by the records' natural order, so links deploy
			// in that order; the list must be mutable.
			Collections.sort(vlrs);
			for(VirtualLinkRecord vlr : vlrs){
				// Links already up or in any other state are skipped and do not count towards
				// deployednetwork.
				if(vlr.getStatus()!=LinkStatus.OFFLINE){
					continue;
				}
				VirtualLinkDescriptor vld = (VirtualLinkDescriptor) cache.get(vlr.getDescriptorId());
				// When the descriptor allows a provided network and the link names none yet, the
				// network name is read from the event data under the link's attribute label.
				if( StringUtils.isEmpty(vlr.getNetworkId()) && (vld.getLinkManagementMethod()==LinkManagementMethod.PROVIDED || vld.getLinkManagementMethod()== LinkManagementMethod.PROVIDED_OPTIONALLY)){
					IInvObject54 eventData = event.getEventData();
					String networkName = (String)eventData.readProperty(VirtualLinkLifecycleEventEngine.getNetworkAttributeLabel(vlr));
					vlr.toBuilder().networkId(networkName).build();
				}
				// Each link runs under its own child of childJobId. The first failure ends the
				// loop, so later links stay undeployed and the service job closes as failed.
				success = deployConnectivity(vlr, networkService.getCustomerOid(), childJobId);
				if(!success){
					break;
				}
				deployednetwork = true;
			}
			// Reached with nothing deployed and no failure when the list is empty or every link
			// was already past OFFLINE.
			if(!deployednetwork && success){
				Jobs.info(childJobId, "com.obviro.nfv.message", 1003);
			}
			Jobs.close(childJobId, success);
			return success;
		}
		return true;
	}
	@Override
	public boolean deployConnectivity(VirtualLinkRecord virtualLink, String customerOid, String jobId) {

		String childJobId = Jobs.createChild(jobId, OWMSGQuery.fetchMessageByNumberWithSubstitution(1002L, "com.obviro.nfv.message", virtualLink.getName()));
		boolean success = true;
		Jobs.info(childJobId, "com.obviro.nfv.message", 1004);
		publishInitiatedEvent(virtualLink, true, childJobId);
		// e0 maps VIM ids to namespaces, e1 maps connection point oids to VIM ids, and e2 says
		// whether floating IPs are needed. A null result means some point's VIM could not be
		// determined.
		Tuples.T3<Map<String, Set<String>>,Map<String,String>, Boolean> connectivity = determineConnectivtyStrategy(virtualLink, childJobId);
		if(connectivity==null){
			success = false;
			Jobs.error(childJobId,"com.obviro.nfv.message", 1006);
		} else {
			Map<String, Set<String>> vimIdsToNamespaceIds =  connectivity.e0;
			Map<String,String> cprIdsToVimIds = connectivity.e1;
			Boolean assignFloatingIps = connectivity.e2;
			success = createVIMNetwork(virtualLink, vimIdsToNamespaceIds, cprIdsToVimIds, assignFloatingIps, customerOid, childJobId);
		}

		// The complete notification is sent on both success and failure, before the child job is
		// closed.
		publishCompleteEvent(virtualLink, true, success, childJobId);
		Jobs.close(childJobId, success);
		return success;
	}

	/**
	 * Each VIM key is handled on its own, with its own persistence context and commit. VIMs
	 * finished before a failure therefore stay committed, while the link record is saved only
	 * after every VIM succeeds. An empty map returns true and saves nothing, for example when
	 * every point belongs to a PNF or the network service.
	 */
	@SuppressWarnings("unchecked")
	private boolean createVIMNetwork(VirtualLinkRecord virtualLink,
			Map<String, Set<String>> vimIdsToNamespaceIds, Map<String,String> cprIdsToVimIds, boolean assignFloatingIps, String customerOid, String jobId) {

		if(MapUtils.isNotEmpty(vimIdsToNamespaceIds)){
			List<String> networkIds = Lists.newArrayList();
			List<String> vimIds = Lists.newArrayList();
			List<SubnetDTO> subnets = Lists.newArrayList();
			Set<ConnectivityStrategy> strategies = Sets.newHashSet();
			// Holds the last VIM's strategy after the loop, unless the VIMs ended with different
			// strategies.
			ConnectivityStrategy strat = ConnectivityStrategy.UNKNOWN;
			for(String vimId : vimIdsToNamespaceIds.keySet()){
				if(vimId.equals(VIM_NA)){
					continue;
				}
				VirtualLinkUtils linkUtils = new VirtualLinkUtils();
				IVimInstanceManager vimMgr = Factory.getInstance(IVimInstanceManager.class);
				VIM vim = null;
				// A failed VIM lookup fails the whole link, not just this VIM.
				try {
					vim = vimMgr.getById(vimId);
				} catch (Exception e) {
					log4j.error("Failed to get the VIM record - ", e);
					return false;
				}
				IVimNetworkManager vimNetworks = Factory.getInstance(IVimNetworkManager.class, vim);
				vimNetworks.setJobId(jobId);
				Set<String> nameSpaces = vimIdsToNamespaceIds.get(vimId);
				// A VIM with no namespaces contributes no network, subnet or strategy to the final
				// link record.
				if(CollectionUtils.isEmpty(nameSpaces)){
					log4j.warn("Did not find a namespace");
					continue;
				}
				IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
				try {

					String networkId =  null;
					SubnetDTO subnetDTO = null;
					String namespace = null;
					String namespaceId = null;
					// Set only when every point on this VIM shares one namespace. With several
					// namespaces both stay null, which selects the provider strategies and a
					// network created without a namespace.
					if (nameSpaces.size() == 1){
						namespace = nameSpaces.iterator().next();
						namespaceId = vimMgr.getNamespaceId(vim, namespace);
					}
					IDescriptorCache cache = Factory.getInstance(IDescriptorCache.class);
					VirtualLinkDescriptor vld = (VirtualLinkDescriptor) cache.get(virtualLink.getDescriptorId());
					// Reset for each VIM, so one VIM's PROVIDED result does not carry over to the
					// next.
					strat = ConnectivityStrategy.UNKNOWN;
					// A named network found in the VIM gives PROVIDED, and no subnet is allocated.
					// If it is not found, the link fails when it named a network or the method is
					// PROVIDED. With PROVIDED_OPTIONALLY and no name, strat stays UNKNOWN and a
					// network is allocated below.
					if (virtualLink.getStatus().equals(LinkStatus.OFFLINE)&& (vld.getLinkManagementMethod()==LinkManagementMethod.PROVIDED || vld.getLinkManagementMethod()== LinkManagementMethod.PROVIDED_OPTIONALLY)){ //may be provisioned
						if(StringUtils.isNotEmpty(virtualLink.getNetworkId())){
							networkId = vimNetworks.findNetwork(vim, namespace, virtualLink.getNetworkId());
						}

						if (StringUtils.isNotEmpty(networkId)){
							strat =ConnectivityStrategy.PROVIDED;
						} else if (StringUtils.isNotEmpty(virtualLink.getNetworkId())||  vld.getLinkManagementMethod()==LinkManagementMethod.PROVIDED){
							Jobs.error(jobId, "com.obviro.nfv.message", 1011,
									new Object[] {StringUtils.isEmpty(virtualLink.getNetworkId())?"<unspecified>":virtualLink.getNetworkId()});
							virtualLink.toBuilder().networkId(null).build();
							return false;
						}
					}

					if(strat==ConnectivityStrategy.UNKNOWN) {
						if(vimIdsToNamespaceIds.keySet().size()<=0 && !assignFloatingIps){
							// A known namespace selects the INTERNAL variants, which draw from the
							// VIM's private address space; otherwise the PROVIDER variants draw
							// from its shared space.
							strat = namespace==null?ConnectivityStrategy.PROVIDER:ConnectivityStrategy.INTERNAL;
						} else {
							strat = namespace==null?ConnectivityStrategy.PROVIDER_ROUTED:ConnectivityStrategy.INTERNAL_ROUTED;
						}

						// Only a VIM error whose message contains "overlaps with cidr" is retried,
						// with a freshly allocated subnet each time. retryCount-- > 0 holds for 3,
						// 2 and 1, giving at most four create attempts. Any other error, or an
						// overlap on the fourth attempt, logs error 1010 and fails.
						int retryCount = 3;
						boolean needToallocatedNetwork = true;
						while(needToallocatedNetwork){
							subnetDTO = allocateSubnet(vim, namespaceId, strat, virtualLink.getNumberOfEndpoints(), customerOid, virtualLink.getOid(), jobId);
							if(subnetDTO==null){
								Jobs.error(jobId, "com.obviro.nfv.message", 1010, new String[] {vim.getName(), StringUtils.isEmpty(namespace)?"admin":namespace, "<unknown subnet>"}, null);
								return false;
							}
							try {
								networkId = vimNetworks.createNetwork(vim, namespace, subnetDTO.getName(), nameSpaces.size()>0||assignFloatingIps);
								Jobs.info(jobId, "com.obviro.nfv.message", 1005, new Object[]{vim.getName(), StringUtils.isEmpty(namespace)?"admin":namespace, subnetDTO.getName(), networkId});
								needToallocatedNetwork = false;
							} catch (Exception e){
								if(log4j.isDebugEnabled()){
									log4j.debug("Exception attemtping to create network -", e);
								}
								if(e.getMessage().contains("overlaps with cidr") && retryCount-- > 0){
									continue;
								}
								Jobs.error(jobId, "com.obviro.nfv.message", 1010, new String[] {vim.getName(), StringUtils.isEmpty(namespace)?"admin":namespace, subnetDTO.getName()}, e.getMessage());
								return false;
							}
						}
					}

					log4j.info("Saving network information ...");
					IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
					IVnfLinkRepository vnfLinkRepo = Factory.getInstance(IVnfLinkRepository.class);
					// Null for a provided network, so the records keep no subnet name.
					String subnetName = subnetDTO==null?null:subnetDTO.getName();
					for(ConnectionPointRecord vlCpr: virtualLink.getConnectionReferences()){
						String cprVimId = cprIdsToVimIds.get(vlCpr.getOid());
						// Only points mapped to this VIM are touched; points on other VIMs are
						// handled in their own pass. For each match, the VNF link behind it is
						// saved as UP with this VIM's network, subnet and strategy, and all its
						// VNFC points are set to ALLOCATED.
						if(StringUtils.isNotEmpty(cprVimId) && cprVimId.equals(vimId)){
							vlCpr = vlCpr.toBuilder().networkId(networkId).subnet(subnetName).status(ConnectionPointStatus.ALLOCATED).build();
							if(StringUtils.isNotEmpty(vlCpr.getVirtualLinkId())){
								VnfLinkRecord vnfLink = linkUtils.getVnfLinkRecord(vlCpr.getVirtualLinkId());
								List<VnfcConnectionPointRec> updatedVnfcCps = Lists.newArrayList();
								if(CollectionUtils.isNotEmpty(vnfLink.getConnectionReferences())){
									for (VnfcConnectionPointRec vnfLinkVnfccp:vnfLink.getConnectionReferences()){

										vnfLinkVnfccp = vnfLinkVnfccp.toBuilder().networkId(networkId).subnet(subnetName).vimId(vimId).status(ConnectionPointStatus.ALLOCATED).build();
										updatedVnfcCps.add(vnfLinkVnfccp);

									}
								}
								vnfLink = (VnfLinkRecord) vnfLink.toBuilder().networkId(networkId).subnet(subnetName).vimId(vimId).connections(updatedVnfcCps).status(LinkStatus.UP).connectivityStrategy(strat).build();
								vnfLinkRepo.save(vnfLink);
							}
						}
					}

					// Per-VIM results are collected for the final link record, then this VIM's VNF
					// link changes are committed.
					vimIds.add(vimId);
					networkIds.add(networkId);
					if(subnetDTO!=null){
						subnets.add(subnetDTO);
					}
					strategies.add(strat);
					uow.commit();

				} catch (Exception e) {
					// Any exception for this VIM abandons the remaining VIMs; commits already made
					// for earlier VIMs remain.
					log4j.error("Unable to establish network connectivity", e);
					//stop deploying this link
					return false;
				} finally {
					context.close();
				}
			}
			// For example, one VIM with PROVIDED and another with INTERNAL_ROUTED gives MULTIPLE.
			if(strategies.size()>1){
				strat = ConnectivityStrategy.MULTIPLE;
			}
			IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
			try {
				IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
				IVlRepository linkRepo = Factory.getInstance(IVlRepository.class);
				// Network, subnet and VIM fields take the single value only when exactly one VIM
				// succeeded. For zero or several, they get placeholder message text instead; the
				// subnet oid keeps every VIM's subnet, comma-separated, so that each can be freed.
				virtualLink = (VirtualLinkRecord) virtualLink.toBuilder().connectivityStrategy(strat).networkId(networkIds.size()==1?networkIds.get(0):OWMSGQuery.fetchMessage("com.obviro.nfv.message", 1007L)).subnet(subnets.size()==1?subnets.get(0).getName():OWMSGQuery.fetchMessage("com.obviro.nfv.message", 1008L)).subnetOid(subnets.isEmpty()?OWMSGQuery.fetchMessage("com.obviro.nfv.message", 1008L):subnets.stream().map(SubnetDTO::getOid).collect(Collectors.joining(","))).vimId(vimIds.size()==1?vimIds.get(0):OWMSGQuery.fetchMessage("com.obviro.nfv.message", 1009L)).status(LinkStatus.UP).build();
				// The link is saved as UP in its own unit of work, after all per-VIM commits.
				linkRepo.save(virtualLink);
				uow.commit();
				return true;
			} catch (Exception e) {
				log4j.error("Unable to establish network connectivity", e);
				return false;
			} finally {
				context.close();
			}
		}
		return true;
	}

	/**
	 * Example: two points on VNFs in VIM A, one in namespace n1 and one in n2, plus one PNF point.
	 * This yields {A: {n1, n2}}, both VNF point oids mapped to A, and floating IPs on.
	 * createVIMNetwork then sees two namespaces for A and uses a provider strategy.
	 */
	private Tuples.T3<Map<String, Set<String>>, Map<String,String>, Boolean> determineConnectivtyStrategy(VirtualLinkRecord virtualLink, String jobId) {
		Map<String,Set<String>> vimIdsToNamespaces = Maps.newHashMap();
		Map<String, String> cprIdsToVimIds = Maps.newHashMap();
		Set<String> namespaceIds = Sets.newHashSet();
		String vimId = "";
		String namespaceId = "";
		boolean foundValidVim = false;
		boolean assignFloatingIps = false;
		// Casts the connection references to a list of ConnectionPointRecord.
		List<ConnectionPointRecord> cprs = (List<ConnectionPointRecord>) virtualLink.getConnectionReferences();
		for ( ConnectionPointRecord cpr : cprs){
			Tuples.T3<String,String, Boolean> location = findVimLocation(cpr, jobId);
			// The first point with an undeterminable VIM aborts the whole link, even if other
			// points were already mapped.
			if (location.e0.equals(VIM_UNKNOWN)){
				return null;
			}
			if(location.e2){
				vimId = location.e0;
				cprIdsToVimIds.put(cpr.getOid(), vimId);
				namespaceIds = vimIdsToNamespaces.get(vimId);
				if(namespaceIds == null){
					namespaceIds = Sets.newHashSet();
					vimIdsToNamespaces.put(vimId, namespaceIds);
				}
				namespaceId = location.e1;
				namespaceIds.add(location.e1);
			} else {
				assignFloatingIps = true;
			}
		}

		return Tuples.t(vimIdsToNamespaces, cprIdsToVimIds, assignFloatingIps);
	}


	/**
	 * A VNF parent with a VIM yields the VIM oid, the VNF's namespace and true. Network service
	 * and PNF parents yield VIM_NA and false. A VNF without a VIM, reported with warning 222, or
	 * any other parent type yields VIM_UNKNOWN.
	 */
	private Tuples.T3<String, String,Boolean> findVimLocation(ConnectionPointRecord cpr, String jobId) {
		Tuples.T3<String,String,Boolean> retVal = Tuples.t(VIM_NA,VIM_NA,false);
		switch (cpr.getParentType()) {
		case NETWORK_SERVICE:
			break;
		case PNF:
			break;
		case VNF:
			VnfRecord vnf = getVnfRecord(cpr.getParentId());
			VIM vim = vnfMgr.getVim(vnf);
			if (vim != null) {
				retVal = Tuples.t(vim.getOid(),vnf.getNamespace(), true );
			} else {
				Jobs.warn(jobId, "com.obviro.nfv.message", 222, new Object[]{vnf.getName()});
				retVal = Tuples.t(VIM_UNKNOWN,VIM_UNKNOWN,false);
			}
			break;
		default:
			retVal = Tuples.t(VIM_UNKNOWN,VIM_UNKNOWN,false);
			break;
		}
		return retVal;
	}

	/**
	 * Finds or creates the root subnet for the strategy, keyed by the VIM oid for provider
	 * strategies or the namespace id for internal ones, then allocates a child subnet sized for
	 * the endpoints. Returns null when no root subnet could be found or created.
	 */
	private SubnetDTO allocateSubnet(VIM vim, String namespaceId, ConnectivityStrategy strat, int size, String customerOid, String consumerOid, String jobId){
		ISubnetService subnetSvc = Factory.getInstance(ISubnetService.class);
		String addressSpace = null;
		String cidrAddress = null;
		String subnetType = null;
		switch (strat){
		case PROVIDER:
		case PROVIDER_ROUTED:
			addressSpace = vim.getOid();
			cidrAddress = vim.getSharedNetworkSpace();
			subnetType = "NFVI Shared Address Space";
			break;
		case INTERNAL:
		case INTERNAL_ROUTED:
			addressSpace = namespaceId;
			cidrAddress = vim.getPrivateNetworkSpace();
			subnetType = "NFVI Private Address Space";
			break;
		default:
			break;
		}

		SubnetDTO rootSubnet = subnetSvc.findSubnetByKey(addressSpace, cidrAddress, subnetType);
		if(rootSubnet == null){
			rootSubnet = subnetSvc.createSubnet(addressSpace, cidrAddress, subnetType, null, null, jobId);
		}
		if(rootSubnet != null){
			// Starts at /30 with 4 addresses and, while addresses fall short of size, doubles them
			// and shortens the prefix by one. For size 10: 4 becomes 8 at /29, then 16 at /28, so
			// a /28 is allocated. Size 4 stays at /30, and size 0 takes /28.
			int subnetSize = 30;
			int numIps = 4;
			int rootSize = OWIPUtility.getCidrMaskAsNumber(cidrAddress);
			if (size==0){
				subnetSize = 28;
			}else {
				while(numIps < size){
					numIps = numIps * 2;
					if(--subnetSize <= rootSize){
					}
				}
			}
			// The link oid is recorded as the consumer, alongside the customer oid.
			return subnetSvc.createAndAllocateSubnet(addressSpace, subnetSize, subnetType, customerOid, consumerOid, jobId);
		}
		return null;
	}

	/**
	 * Releases one subnet allocation by its oid.
	 */
	private void freeSubnet(String subnetAllocationOid, String jobId) {
		ISubnetService subnetSvc = Factory.getInstance(ISubnetService.class);
		subnetSvc.releaseAndRecoverSubnet(subnetAllocationOid, jobId);
	}

	/**
	 * Serves repeated lookups of the same VNF, common when several points share a parent, from
	 * vnfMap.
	 */
	private VnfRecord getVnfRecord(String vnfId) {
		VnfRecord retVal = vnfMap.get(vnfId);
		if (retVal == null){
			retVal = vnfMgr.getVnfRecord(vnfId);
			vnfMap.put(vnfId, retVal);
		}
		return retVal;
	}

	@Override
	public boolean undeployConnectivity(NetworkServiceRecord networkService, String jobId) {
		List<? extends VirtualLinkRecord> vlrs = networkService.getVirtualLinks();
		for(VirtualLinkRecord vlr : vlrs){
			undeployConnectivity(vlr, jobId);
		}
		return true;
	}

	@Override
	public void undeployConnectivity(VirtualLinkRecord virtualLink, String jobId) {
		removeVIMNetwork(virtualLink, jobId);

	}

	private void removeVIMNetwork(VirtualLinkRecord virtualLink, String jobId) {
		try {
			VirtualLinkUtils linkUtils = new VirtualLinkUtils();
			IVimInstanceManager vimMgr = Factory.getInstance(IVimInstanceManager.class);
			// Keyed by VIM, so only one network id is kept per VIM, taken from the VNF links
			// behind the points.
			Map<String, String> vimIdsToNetworkIds = Maps.newHashMap();
			publishInitiatedEvent(virtualLink, false, jobId);
			for(ConnectionPointRecord cpr :virtualLink.getConnectionReferences()){
				VnfLinkRecord vnfVirtualLink = cpr.getVnfVirtualLink();
				if (vnfVirtualLink != null){
					vimIdsToNetworkIds.put(vnfVirtualLink.getVimId(), vnfVirtualLink.getNetworkId());
				}
			}

			ConnectivityStrategy targetStrategy = ConnectivityStrategy.PROVIDED;
			// Provided networks are left in the VIM and the link keeps PROVIDED. Otherwise each
			// VIM's network is removed, and the link's subnets are freed once, at the first VIM.
			if (virtualLink.getConnectivityStrategy() != ConnectivityStrategy.PROVIDED){
				for (String vimId : vimIdsToNetworkIds.keySet()){
					// A VIM that cannot be found is skipped and its network is not removed.
					VIM vim = vimMgr.getById(vimId);
					if (vim != null){
						IVimNetworkManager vimNetworks = Factory.getInstance(IVimNetworkManager.class, vim);
						vimNetworks.setJobId(jobId);
						vimNetworks.removeNetwork(vim, vimIdsToNetworkIds.get(vimId));
						// The subnet oid holds the comma-separated allocations written by
						// createVIMNetwork; defaultString turns a null value into an empty string,
						// so a null oid frees nothing.
						for (String allocationOid : StringUtils.split(StringUtils.defaultString(virtualLink.getSubnetOid()), ',')){
							freeSubnet(allocationOid, jobId);
						}
						virtualLink.toBuilder().subnetOid(null);
					}
				}
				targetStrategy = ConnectivityStrategy.UNKNOWN;
			}

			// The link goes back to OFFLINE with its network, subnet and VIM cleared, and is saved
			// before its connection points.
			virtualLink = virtualLink.toBuilder().connectivityStrategy(targetStrategy).networkId(null).subnet(null).vimId(null).status(LinkStatus.OFFLINE).build();
			linkUtils.saveVirtualLink(virtualLink);

			// Each point is reset to STAGED. Its VNF link loses network, subnet, VIM, IP addresses
			// and equipment on every VNFC point and becomes OFFLINE with an UNKNOWN strategy, even
			// when the link kept PROVIDED.
			for(ConnectionPointRecord vlCpr : virtualLink.getConnectionReferences()){
				vlCpr = vlCpr.toBuilder().networkId(null).subnet(null).status(ConnectionPointStatus.STAGED).build();
				if(StringUtils.isNotEmpty(vlCpr.getVirtualLinkId())){
					VnfLinkRecord vnfLink = linkUtils.getVnfLinkRecord(vlCpr.getVirtualLinkId());
					List<VnfcConnectionPointRec> updatedVnfcCps =  Lists.newArrayList();
					if(CollectionUtils.isNotEmpty(vnfLink.getConnectionReferences())){
						for (VnfcConnectionPointRec vnfLinkVnfccp: vnfLink.getConnectionReferences()){
							vnfLinkVnfccp = vnfLinkVnfccp.toBuilder().networkId(null).subnet(null).vimId(null).ipAddress(null).secondaryIpAddress(null).equipmentOid(null).status(ConnectionPointStatus.STAGED).build();
							updatedVnfcCps.add(vnfLinkVnfccp);

						}
					}
					vnfLink = (VnfLinkRecord) vnfLink.toBuilder().networkId(null).subnet(null).vimId(null).connections(updatedVnfcCps).status(LinkStatus.OFFLINE).connectivityStrategy(ConnectivityStrategy.UNKNOWN).build();
					linkUtils.saveVnfVirtualLink(vnfLink);
				}
				linkUtils.saveConnectionPoint(vlCpr);
			}
			publishCompleteEvent(virtualLink, false, true, jobId);
		} catch (Exception e){
			// An exception stops the removal part-way; records already saved stay saved, and a
			// failure notification is published.
			log4j.error("Unable to remove network connectivity", e);
			publishCompleteEvent(virtualLink, false, false, jobId);
		}
	}


	private void publishInitiatedEvent(VirtualLinkRecord record, boolean deploy, String jobId)  {
		// Passes an explicit null bind array to the varargs overload.
		publishInitiatedEvent(record, deploy, jobId,  (VarBindData [])null);
	}

	private void publishInitiatedEvent(VirtualLinkRecord record, boolean deploy, String jobId, VarBindData... varBindData)  {
		INotificationProvider notificationProvider = Factory.getInstance(INotificationProvider.class);
		// The deploy flag chooses between the two initiated-notification identifiers.
		notificationProvider.createAndPublishNotification(deploy?"1.3.6.1.4.1.3477.36.14.2":"1.3.6.1.4.1.3477.36.14.5", jobId, record, varBindData) ;
	}

	private void publishCompleteEvent(VirtualLinkRecord record, boolean deploy, boolean success, String jobId)  {
		publishCompleteEvent(record, deploy, success, jobId,  (VarBindData [])null);
	}

	private void publishCompleteEvent(VirtualLinkRecord record, boolean deploy, boolean success, String jobId, VarBindData... varBindData)  {
		INotificationProvider notificationProvider = Factory.getInstance(INotificationProvider.class);
		// Deploy and success together select one of four completion identifiers.
		if (deploy){
			notificationProvider.createAndPublishNotification(success?"1.3.6.1.4.1.3477.36.14.3":"1.3.6.1.4.1.3477.36.14.4", jobId, record, varBindData);
		} else {
			notificationProvider.createAndPublishNotification(success?"1.3.6.1.4.1.3477.36.14.6":"1.3.6.1.4.1.3477.36.14.7", jobId, record, varBindData);

		}
	}
}
