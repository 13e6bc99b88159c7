/*
 * Discovers virtual machines on one VIM and turns them into VNF and VDU records. The constructor
 * loads the VIM, resyncs its resources, and collects the enabled VNF descriptors sorted by the VDU
 * comparator. If no tenants were given, it also collects every tenant of the VIM; run then does
 * the discovery. For each tenant, run separates servers already backed by a VDU record from new
 * ones, groups the new ones by network, matches each group against the descriptors and builds VNF
 * records through DiscoveryUtil. Afterwards it saves the new VNFs, reports orphan servers,
 * refreshes known VDUs from their live machines and marks vanished VDUs OFFLINE with lifecycle
 * notifications.
 */
package com.obviro.nfv.vnfm.discover;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.Tuples;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleNotificationManager;
import com.obviro.nfv.record.interfaces.IVduRecordManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.nfv.vnfm.interfaces.IVnfDiscoveryBroker;
import com.obviro.nfv.vnfm.interfaces.IVnfmLifecycleManager;
import com.obviro.nfv.vnfm.lifecycle.VnfmLifecycleManager;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.nfvi.VirtualMachine;
import com.obviro.rest.nfv.api.nfvi.builders.VirtualMachineBuilder;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.VnfChangeNotification;
import com.obviro.rest.nfv.api.notification.builders.NotificationBuilders;
import com.obviro.rest.nfv.api.notification.builders.VduChangeNotificationBuilder;
import com.obviro.rest.nfv.api.notification.builders.VnfChangeNotificationBuilder;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfRecordBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class DiscoveryBroker {

	private static Logger log4j = Logger.getLogger(DiscoveryBroker.class);
	
	/**
	 * VIM looked up by the oid passed to the constructor; its oid scopes the VDU query in run and
	 * is stamped on each new VNF record.
	 */
	private VIM vim;
	/**
	 * Tenants (namespaces) scanned by run, in the given order or, when none are given, the VIM's
	 * tenants sorted by name. It also decides which degraded VNFs may be marked OFFLINE.
	 */
	private List<String> tenantList;
	/**
	 * Enabled descriptors only, sorted so that the first descriptor matching a server group in run
	 * is the one used.
	 */
	private List<VnfDescriptor> vnfdList;
	/**
	 * Every descriptor keyed by oid, disabled ones included, because entries are added before
	 * disabled ones leave vnfdList; the single-server pass in run looks descriptors up here.
	 */
	private Map<String,VnfDescriptor> vnfdMap = Maps.newHashMap();
	private Map<String,VduRecord> vduRecordMap = Maps.newHashMap();
	
	private String jobId;
		
	/**
	 * An empty or null tenant list means all tenants of the VIM. Any exception during setup is
	 * logged as a warning and not rethrown.
	 */
	public DiscoveryBroker(String vimOid,List<String> tenantList,String jobId) {
		try {
			this.jobId = jobId;
			this.tenantList = tenantList;
			
			IVimInstanceManager vimMgr = Factory.getInstance(IVimInstanceManager.class);
			vim = vimMgr.get(vimOid);
			IVimResourceManager vimResourceMgr = Factory.getInstance(IVimResourceManager.class,vim);
			vimResourceMgr.setJobId(jobId);
			vimResourceMgr.resync(vim);
			
			IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
			vnfdList = vnfdManager.getAll();
			// Iterator removal lets disabled descriptors be dropped from the list while it is
			// walked, after each has already been put in the map.
			Iterator<VnfDescriptor> iter = vnfdList.iterator();
			while(iter.hasNext()) {
				VnfDescriptor vnfd = iter.next();
				vnfdMap.put(vnfd.getOid(),vnfd);
				if(!vnfd.isEnabled()) {
					iter.remove();
				}
			}
			
			// -- Sort descriptors with the vdu comparator
			Collections.sort(vnfdList,DiscoveryUtil.getVduComparator());
			
			// -- Get all tenants for a vim
			if(CollectionUtils.isEmpty(tenantList)) {
				this.tenantList = Lists.newArrayList(DiscoveryUtil.getTenantList(vim));
				Collections.<String>sort(this.tenantList);
			}
		}
		catch(Exception ex) {
			log4j.warn("Failed to initialize discovery broker...",ex);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<? extends BasicRecord> run() throws Exception {
		// Counters reported at the end: created VNFs, their VDUs, and newly found servers that no
		// VNF claimed.
		int vnfCount = 0;
		int vduCount = 0;
		int orphanServerCount = 0;
		
		List<VnfRecord> vnfList = Lists.newArrayList();
		Map<String,VduRecord> vduMap = Maps.newHashMap();
		
		IVduRecordManager vduManager = Factory.getInstance(IVduRecordManager.class);
		// Known VDUs are indexed by virtual machine id, the same key as a discovered machine's
		// server id.
		List<VduRecord> vduRecords = vduManager.getVduRecordsByVim(vim.getOid());
		if(vduRecords!=null) {
			for(VduRecord vdu : vduRecords) {
				vduMap.put(vdu.getVirtualMachineId(),vdu);
			}
		}
		
		// Starts as every known VM id; each id seen in a scan is removed, so what is left after
		// all tenants are VDUs whose machines were not found.
		Set<String> existingVdus = Sets.newHashSet(vduMap.keySet());
		// Tenants whose scan threw; their VNFs are left out of OFFLINE marking.
		Set<String> failedTenants = Sets.newHashSet();
		// Pairs of known VDU record and the live machine behind it, refreshed later by
		// resyncVduRecords.
		List<Tuples.T2<VduRecord,VirtualMachine>> updateList = Lists.newArrayList();
		// New machines from every tenant, kept so orphans can be reported once all matching is
		// done.
		List<VirtualMachine> completeVmList = Lists.newArrayList();
		DiscoveryUtil util = new DiscoveryUtil(vim,jobId);
		
		// -- Discover vnfs by tenant
		IVimVnfManager vimVnfManager = Factory.getInstance(IVimVnfManager.class,vim,jobId);
		for(String namespace : tenantList) {
			Map<String,VirtualMachine> serverMap = Maps.newHashMap();
			try {
				List<VirtualMachine> virtualMachines = vimVnfManager.discover(vim,namespace);
				log4j.info(String.format("Found %d virtual machines for %s\n",virtualMachines.size(),namespace));
				
				// -- Eliminate machines already discovered
				for(VirtualMachine vm : virtualMachines) {
					String serverId = vm.getServerId();
					// A known server goes to the update list instead of discovery, so it never
					// becomes part of a new VNF.
					if(existingVdus.contains(serverId)) {
						existingVdus.remove(serverId);
						Jobs.info(jobId,"com.obviro.nfv.vnfm",23,vm.getName(),serverId);
						updateList.add(new Tuples.T2<VduRecord,VirtualMachine>(vduMap.get(serverId),vm));
						log4j.info(String.format("Discarding known virtual machine %s (%s) in namespace %s\n",vm.getName(),vm.getServerId(),namespace));
					}
					else {
						serverMap.put(serverId,vm);
					}
				}
			}
			catch(Exception ex) {
				// A failed tenant scan skips that tenant entirely. None of its known servers are
				// removed from existingVdus, so the tenant is recorded and left out of OFFLINE marking.
				log4j.warn(String.format("Failed to discover virtual machines for %s",namespace),ex);
				failedTenants.add(namespace);
				continue;
			}
			
			// Only servers without an existing VDU record take part in matching; a tenant with
			// none is skipped.
			List<VirtualMachine> discoverList = Lists.newArrayList(serverMap.values());
			if(discoverList.isEmpty()) 
				continue;

			// -- Match vnfs to vms by vdu
			log4j.info("----------------------------------------");
			log4j.info(String.format(" Vnf Discovery: %s",namespace));
			log4j.info("----------------------------------------");
			// Every descriptor is tried against every machine first, so each machine carries its
			// best VDU assignment, vnfd id and confidence before groups are judged.
			for(VnfDescriptor vnfd : vnfdList) {
				for(VirtualMachine vm : discoverList) {
					util.assignVduDescriptor(vnfd, vm);
				}
			}
			
			// -- Add list for vm sanity checking
			completeVmList.addAll(discoverList);
			
			// Machines are split into groups by network; each group is a candidate for one
			// multi-VDU VNF.
			List<Set<VirtualMachine>> networkSort = util.networkSort(discoverList);
			for(Set<VirtualMachine> group : networkSort) {
				
				// -- Remove vms already assigned to a vnf or without a vdu
				Iterator<VirtualMachine> iter = group.iterator();
				// Machines already placed in a VNF or matching no VDU at all are removed so they
				// cannot block a group match.
				while(iter.hasNext()) {
					VirtualMachine vm = iter.next();
					if(vm.getVnfOid()!=null) {
						iter.remove();
					}
					else if(vm.getVduId()==null) {
						iter.remove();
					}
				}
				if(group.isEmpty()) 
					continue;
	
				// Descriptors are tried in sorted order and the loop stops at the first one that
				// fits the whole group.
				for(VnfDescriptor vnfd : vnfdList) {
					// -- The entire group must match a single vnfd
					boolean match = true;
					
					for(VirtualMachine vm : group) {
						VDU vdu = util.assignVduDescriptor(vnfd, vm);
						if(vdu!=null) {
							// A machine whose best match is another descriptor still fits unless
							// its stored confidence is higher than this descriptor's. Example:
							// stored 5 for descriptor B against 3 for descriptor A makes A fail
							// for the group; equal values let A match.
							if(!vnfd.getOid().equals(vm.getVnfdId())) {
								int confidence = util.getConfidence(vdu,vm);
								if(vm.getConfidence()>confidence) {
									match=false; break;
								}
							}
							match &= (vdu!=null);
						}
						else {
							log4j.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
							log4j.info("VM      : " + vm.getName());
							log4j.info("No Match: " + vnfd.getName());
							log4j.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
							match=false; break;
						}
					}
					
					// The group matches only if every machine got a VDU from this descriptor
					// without a higher-confidence claim elsewhere.
					if(match) {
						log4j.info("----> Server Group Matches VNFD: " + vnfd.getName());
						Set<VirtualMachine> machines = Sets.newHashSet();
						for(VirtualMachine vm : group) {
							if(vm.getVnfOid()==null) {
								// Machines whose stored assignment points at another descriptor
								// have vdu id, vnfd id and confidence cleared through the builder
								// and are assigned again against this descriptor.
								if(!vnfd.getOid().equals(vm.getVnfdId())) {
									log4j.info("---> MACHINE mismatch... reassigning vdu-id: " + vm.getName());
									VirtualMachineBuilder<?> vmb = vm.toBuilder();
									vmb.vduId(null).vnfdId(null).confidence(0);
									util.assignVduDescriptor(vnfd, vm);
								}
								machines.add(vm);
							}
						}

						// create receives the whole filtered group; a null result adds nothing,
						// but the break below still ends the descriptor search for this group.
						VnfRecord vnf = util.create(vnfd,group);
						if(vnf!=null) {
							VnfRecordBuilder<?> vnfb = vnf.toBuilder();
							vnfb.vimId(vim.getOid()).namespace(namespace);
							vnfList.add(vnf);
						}
						break;
					}
				}
			}
			
			// -- Check for single server VNFS
			for(VirtualMachine vm : discoverList) {
				// Servers left unplaced by group matching but carrying a descriptor id each become
				// a one-machine VNF, with the descriptor taken from vnfdMap.
				if(vm.getVnfOid()==null && (vm.getVnfdId()!=null)) {
					VnfDescriptor vnfd = vnfdMap.get(vm.getVnfdId());
					Set<VirtualMachine> group = Sets.newHashSet(vm);
					VnfRecord vnf = util.create(vnfd,group);
					if(vnf!=null) {
						VnfRecordBuilder<?> vnfb = vnf.toBuilder();
						vnfb.vimId(vim.getOid()).namespace(namespace);
						vnfList.add(vnf);
					}
				}
			}
		}

		// -- Add additional vnf details for vendor
		for(VnfRecord vnf : vnfList) {
			// -- Add additional discovery data
			IVnfDiscoveryBroker broker = Factory.getInstance(IVnfDiscoveryBroker.class,vnf.getVendor());
			
			// The lifecycle manager and discovery broker are resolved per vendor; either may be
			// absent, in which case its step is skipped.
			IVnfmLifecycleManager manager = Factory.getInstance(IVnfmLifecycleManager.class,vnf.getVendor());
			String vnfmId = (manager!=null) ? manager.getVnfmId() : null;
			if(broker!=null) {
				vnf = broker.discover(vim,vnf);
			}		
			
			// The vnfm id is written only when the vendor manager reports one that differs from
			// the default lifecycle manager's id.
			String defaultVnfmId = (new VnfmLifecycleManager()).getVnfmId();
			if(vnfmId!=null && !vnfmId.contentEquals(defaultVnfmId)) {
				vnf.toBuilder().vnfmId(vnfmId).build();
			}
		}
		
		// Group split vnfs
		util.groupVnfs(vnfList);
		
		// -- Create Vnfs
		for(VnfRecord vnf : vnfList) {
			// A VNF is saved and counted only if it has VDU records; otherwise a job warning is
			// raised and it is not persisted.
			List<? extends VduRecord> vduList = vnf.getVduRecords();
			if(!CollectionUtils.isEmpty(vduList)) {
				vnfCount++;
				vduCount+=vnf.getVduRecords().size();
				IVnfRecordManager vnfManager = Factory.getInstance(IVnfRecordManager.class);
				Jobs.info(jobId, "com.obviro.nfv.vnfm", 24, vnf.getName(),vim.getUrl(),vnf.getNamespace(),vnf.getVduRecords().size());
				RCJobUtil.logAudit(810, new OWOID(vnf.getOid()), jobId, "NFV");
				vnf = vnfManager.saveVnf(vnf);
			}
			else {
				log4j.warn("No vdus found for vnf, skipping vnf creation...");
				Jobs.warn(jobId, "com.obviro.nfv.vnfm",20);
			}
		}
		
		Jobs.info(jobId, "com.obviro.nfv.vnfm", 25,vnfCount,vduCount);
		
		// -- Check for orphan machines
		for(VirtualMachine vm : completeVmList) {
			// A new machine still without a VNF oid after grouping and saving is counted as an
			// orphan and reported with its image and sizing details.
			if(vm.getVnfOid()==null) {
				orphanServerCount++;
				log4j.info(String.format("Could not find home for machine: %s\n",vm.getName()));
				Jobs.warn(jobId, "com.obviro.nfv.vnfm",22,vm.getName(),vm.getServerId(),vm.getNamespace(),
										vm.getImage(),vm.getCpu(),vm.getRam(),vm.getDisk());
			}
		}
		
		// -- Output
		if(orphanServerCount>0)
			Jobs.info(jobId, "com.obviro.nfv.vnfm",26,orphanServerCount);
		
		// -- Re-sync vdu records
		List<? extends BasicRecord> vduUpdates = resyncVduRecords(updateList);
		
		// -- Mark known vdus that were not found as offline
		if(existingVdus.size()>0) {
			// Runs only when some known VDU was not seen in any scan of this run.
			ILifecycleNotificationManager notificationMgr = Factory.getInstance(ILifecycleNotificationManager.class);
			List<VduRecord> leftovers = Lists.newArrayList();
			List<String> vnfOids = Lists.newArrayList();
			// Collects the unseen VDU records and the distinct oids of the VNFs that own them.
			for(VduRecord vdu : vduRecords) {
				if(existingVdus.contains(vdu.getVirtualMachineId())) {
					leftovers.add(vdu);
					if(!vnfOids.contains(vdu.getVnfId()))
						vnfOids.add(vdu.getVnfId());
				}
			}
			IVnfRecordManager vnfMgr = Factory.getInstance(IVnfRecordManager.class);
			List<VnfRecord> degradedVnfs = vnfMgr.getVnfRecords(vnfOids);
			// Each owning VNF is loaded so all of its VDUs can be checked and a single
			// notification can carry all of its changes.
			for( VnfRecord vnf : degradedVnfs) {
				String namespace = vnf.getNamespace();
				// VNFs in tenants not scanned, or whose scan failed, in this run are left alone even
				// if their servers were not seen.
				if(!tenantList.contains(namespace) || failedTenants.contains(namespace)) continue;
				
				List<VduChangeNotification> vduNotifications = Lists.newArrayList();
				for(VduRecord vdu : vnf.getVduRecords()) {
					if(existingVdus.contains(vdu.getVirtualMachineId())) {
						// VDUs already OFFLINE produce no new notification, so repeated runs do
						// not announce the same loss again.
						if(!VduStatus.OFFLINE.equals(vdu.getStatus())) {
							
							VduRecordBuilder<?> vrb = vdu.toBuilder();
							vrb.status(VduStatus.OFFLINE);
							String params = String.format("%s|%s|%s",vnf.getName(),vdu.getName(),vdu.getVirtualMachineId());
							Jobs.warn("com.obviro.nfv.vnfm", 32,params);
							
							String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.vnfm", 27L,vdu.getName(),vdu.getVirtualMachineId());
							VduChangeNotification vduNotification = NotificationBuilders.vdu().virtualMachineId(vdu.getVirtualMachineId()).status(VduStatus.OFFLINE).message(message).build();
							vduNotifications.add(vduNotification);
						}
					}
				}
	
				// The VNF notification is sent only when at least one VDU changed; its status
				// comes from determineVnfStatus, and a send failure is logged without stopping the
				// loop.
				if(!vduNotifications.isEmpty()) {
					// -- Notify of the vnf status change
					VnfStatus status = vnfMgr.determineVnfStatus(vnf);
					String message = OWMSGQuery.fetchMessage("com.obviro.nfv.vnfm", 31L);
					VnfChangeNotification notification = NotificationBuilders.vnf().foreignId(vnf.getForeignId()).oid(vnf.getOid()).uuid(vnf.getUuid()).name(vnf.getName()).vnfmId(vnf.getVnfmId()).status(status).vduChanges(vduNotifications).message(message).build();				
					try {
						notificationMgr.vnfChanged(notification);
					}
					catch(Exception ex) {
						log4j.error("Failed to send vnf notification:",ex);
					}
				}
			}
		}

		// The result lists the new VNF records first, then the VDU records changed by
		// resyncVduRecords.
		List<BasicRecord> recordList = Lists.newArrayList(vnfList);
		recordList.addAll(vduUpdates);
		return recordList;
	}
	
	/**
	 * Takes pairs of known VDU record and live machine. Sizing or host drift is written to the VDU
	 * and saved in one batch; status drift becomes VDU notifications grouped per VNF. Returns the
	 * changed VDU records.
	 */
	private List<? extends BasicRecord> resyncVduRecords(List<Tuples.T2<VduRecord,VirtualMachine>> updateList) {
		List<VduRecord> vduUpdates = Lists.newArrayList();
		
		if(!CollectionUtils.isEmpty(updateList)) {
			
			// -- Fix up vdu records with data from the virtual machine
			Map<String, List<VduChangeNotification>> changeMap = Maps.newHashMap();
			Map<String, VduChangeNotification> notificationMap = Maps.newHashMap();

			for(Tuples.T2<VduRecord,VirtualMachine> pair : updateList) {
				VduRecord vdu = pair.e0;
				VirtualMachine vm = pair.e1;

				// Any difference in cpu, disk, memory or hypervisor host opens a child job that
				// logs each differing attribute. Example: a VDU requiring 2 cpus on a machine
				// reporting 4 logs one cpu line with 2 and 4, then the record takes the machine's
				// values.
				if(vdu.getCpuRequired()!=vm.getCpu() || 
				   vdu.getDiskRequired()!=vm.getDisk() || 
				   vdu.getMemoryRequired()!=vm.getRam() || 
				   !vdu.getHostname().equals(vm.getHypervisorHostName())) {
					
					String description = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 8490L,vdu.getName(),vdu.getVirtualMachineId());
					String childJob = Jobs.createChild(jobId,description);
					RCJobUtil.logAudit(818, new OWOID(vdu.getVnfId()), childJob, "NFV");
					RCJobUtil.logAudit(849, new OWOID(vdu.getOid()), childJob, "NFV");
					
					if(vdu.getCpuRequired()!=vm.getCpu()) {
						Jobs.info(childJob, "com.obviro.nfv.message", 849,vdu.getName(),"cpu",vdu.getCpuRequired(),vm.getCpu());
					}
					if(vdu.getDiskRequired()!=vm.getDisk()) {
						Jobs.info(childJob, "com.obviro.nfv.message", 849,vdu.getName(),"disk",vdu.getDiskRequired(),vm.getDisk());
					}
					if(vdu.getMemoryRequired()!=vm.getRam()) {
						Jobs.info(childJob, "com.obviro.nfv.message", 849,vdu.getName(),"ram",vdu.getMemoryRequired(),vm.getRam());
					}
					if(!vdu.getHostname().equals(vm.getHypervisorHostName())) {
						Jobs.info(childJob, "com.obviro.nfv.message", 849,vdu.getName(),"host",vdu.getHostname(),vm.getHypervisorHostName());
					}
					
					VduRecordBuilder<?> vrb = vdu.toBuilder();
					vrb.cpu(vm.getCpu()).disk(vm.getDisk()).memory(vm.getRam()).hostname(vm.getHypervisorHostName()).build();
					vduUpdates.add(vdu);
					
					Jobs.close(childJob, true);
				}
				
				// A null machine status is ignored; otherwise a differing status is queued under
				// the owning VNF's oid and indexed by VDU oid for the pass below.
				if(vm.getStatus()!=null && !vm.getStatus().equals(vdu.getStatus())) {
					
					String vnfOid = vdu.getVnfId();
					List<VduChangeNotification> vduNotifications = changeMap.get(vnfOid);
					if(vduNotifications==null) {
						vduNotifications = Lists.newArrayList();
						changeMap.put(vnfOid,vduNotifications);
					}
					
					String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.vnfm", 28L,vdu.getName(),vdu.getVirtualMachineId(),String.valueOf(vm.getStatus()));
					// NORMAL is logged at level 2, any other status at level 3.
					int msgLevel = (vm.getStatus().equals(VduStatus.NORMAL)) ? 2 : 3;
					String params = String.format("%s|%s|%s",vm.getName(),vm.getServerId(),String.valueOf(vm.getStatus()));
					Jobs.log(jobId,msgLevel,"com.obviro.nfv.vnfm",28,params,null);
					
					VduChangeNotification vduNotification = NotificationBuilders.vdu().virtualMachineId(vdu.getVirtualMachineId())
																					  .vimId(vim.getOid())
																					  .vnfId(vdu.getVnfId())
																					  .oid(vdu.getOid())
																					  .name(vdu.getName())
																					  .status(vm.getStatus())
																					  .message(message)
																					  .build();
					vduNotifications.add(vduNotification);
					notificationMap.put(vdu.getOid(), vduNotification);
				}
			}
			
			// Sizing updates are saved together in one call before any notification is sent.
			if(!CollectionUtils.isEmpty(vduUpdates)) {
				IVduRecordManager vduRecordManager = Factory.getInstance(IVduRecordManager.class);
				vduRecordManager.save(vduUpdates);
			}
			
			if(!changeMap.isEmpty()) {
				try {
					ILifecycleNotificationManager notificationMgr = Factory.getInstance(ILifecycleNotificationManager.class);
					List<String> vnfOids = Lists.newArrayList(changeMap.keySet());
					IVnfRecordManager vnfMgr = Factory.getInstance(IVnfRecordManager.class);
					List<VnfRecord> vnfUpdates = vnfMgr.getVnfRecords(vnfOids);
					// Each affected VNF is reloaded; its VDUs with a queued notification take the
					// new status and are added to the returned list, then one notification per VNF
					// carries all of its VDU changes.
					for(VnfRecord vnf : vnfUpdates) {
						List<? extends VduRecord> vduList = vnf.getVduRecords();
						for(VduRecord vdu : vduList) {
							VduChangeNotification notification =	notificationMap.get(vdu.getOid());
							if(notification!=null) {
								VduRecordBuilder<?> vrb = vdu.toBuilder();
								vrb.status(notification.getStatus());
								vduUpdates.add(vdu);
							}
						}
						
						VnfStatus vnfStatus = vnfMgr.determineVnfStatus(vnf);
						VnfChangeNotification vnfChange = NotificationBuilders.vnf().oid(vnf.getOid()).name(vnf.getName()).status(vnfStatus).vduChanges(changeMap.get(vnf.getOid())).build();
						notificationMgr.vnfChanged(vnfChange);
					}
				}
				catch(Exception ex) {
					// -- Notification failures are ignored
				}
			}
		}
		return vduUpdates;
	}
}
