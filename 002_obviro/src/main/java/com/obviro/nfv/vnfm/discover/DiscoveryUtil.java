/*
 * Matches virtual machines discovered on a VIM against VNF descriptors and builds VNF records from
 * them. The main path is create. Each VM not yet bound to a VNF, whose VDU id matches the
 * descriptor, becomes a VDU record. The set of VDU records then selects a deployment flavor.
 * Finally the new VNF record's VMs, VNFC instances, virtual links and connection points get VIM,
 * network and subnet data. Helper methods score how well a VM fits a VDU, group VMs by shared
 * network, and give duplicate VNF names numbered, namespaced suffixes, reusing the suffix of the
 * VNF that shares the most networks.
 */
package com.obviro.nfv.vnfm.discover;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfComponent;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.api.nfvi.VirtualMachine;
import com.obviro.rest.nfv.api.nfvi.builders.VirtualMachineBuilder;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.record.builders.ConnectionPointRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfLinkRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfcConnectionPointRecBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfcInstanceBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * NFVI Discovery utility methods.
 */
public class DiscoveryUtil {

	private static Logger log4j = Logger.getLogger(DiscoveryUtil.class);

	/**
	 * VIM whose oid and name are copied into every VDU, link and connection point record built
	 * here.
	 */
	private VIM vim;
	/**
	 * Job id passed to Jobs.warn when no deployment flavor fits.
	 */
	private String jobId;
	private IVimVnfManager vimVnfManager;

	public DiscoveryUtil(VIM vim, String jobId) {
		this.jobId = jobId;
		this.vim = vim;
		// The VNF manager is bound to this VIM and job, and is used later by create to resolve VM
		// resources for each VDU record.
		this.vimVnfManager = Factory.getInstance(IVimVnfManager.class, vim, jobId);
	}

	/**
	 * Returns null when no VM yields a VDU record for this descriptor or when no deployment flavor
	 * fits the resulting VDU records.
	 */
	public VnfRecord create(VnfDescriptor vnfd, Set<VirtualMachine> vms) {
		Map<String, VirtualMachine> serverMap = Maps.newHashMap();

		List<VduRecord> vdus = Lists.newArrayList();
		int index = 0;
		for (VirtualMachine vm : vms) {
			// VMs that already carry a VNF oid were claimed by an earlier record and are skipped.
			if (vm.getVnfOid() != null)
				continue;

			// find VDU descriptor & create record
			serverMap.put(vm.getServerId(), vm);
			// createVdu returns null when the VM's VDU id names no VDU in this descriptor.
			VduRecord vdu = createVdu(vnfd, vm);

			// ensure VDUs belong to same VNF
			if (vnfd.getOid().equals(vm.getVnfdId()) && vdu != null) {
				// Index is zero-based and ordinal one-based, counted only over accepted VMs, so
				// three accepted VMs get index 0, 1, 2 and ordinal 1, 2, 3.
				vdus.add(vdu.toBuilder().index(index).ordinal(index + 1).build());
				index++;
			}

		}
		// Every VM was skipped or rejected, so there is nothing to build.
		if (vdus.isEmpty()) // no VDU records available
			return null;

		// create VNF record
		VnfDeploymentFlavor flavor = getFlavor(vnfd, vdus);
		if (flavor == null) {
			// clear VDU assignments and return null
			log4j.warn("====> No deployment flavor found for vnf: " + vnfd.getName());
			for (VduRecord vdu : vdus) {
				log4j.warn(String.format("VDU: %s Image: %s", vdu.getName(), vdu.getImage()));
			}
			Jobs.warn(jobId, "com.obviro.nfv.vnfm", 21, vnfd.getName());

			// serverMap holds every unassigned VM seen above, including those whose VDU was
			// rejected, and the VNF, VDU and VNFD ids are set to null on all of them.
			for (VirtualMachine vm : serverMap.values()) {
				vm.toBuilder().vnfOid(null).vduId(null).vnfdId(null);
			}
			return null;
		}

		IRecordFactory<VnfRecord> recFactory = Factory.getInstance(IRecordFactory.class, VnfRecord.class);
		VnfRecord vnfRecord = recFactory.fromDescriptor(vnfd);

		// update VM records
		List<VnfcConnectionPointRec> vnfccps = Lists.newArrayList();
		for (VduRecord vdu : vdus) {
			String serverId = vdu.getVirtualMachineId();

			// set VDU resources field
			try {
				// The false argument is passed through as given; a failure is only logged, and the
				// VDU is still included in the record.
				vimVnfManager.resolveVMResources(vim, vdu, false);
			} catch (Exception e) {
				log4j.error("Failed to resolve VM resources:", e);
			}

			// serverMap is keyed by server id, the same value createVdu stored as the VDU's
			// virtual machine id, so this lookup finds the VM that produced this VDU.
			VirtualMachine vm = serverMap.get(serverId);
			vm.toBuilder().vnfOid(vnfRecord.getOid()).vduId(vdu.getDescriptorId()).vnfdId(vnfd.getOid());
			for (VnfcInstance vnfc : vdu.getVnfcInstances()) {
				vnfc.toBuilder().vnfId(vnfRecord.getOid()).build();
				// Connection points from all VNFC instances of all VDUs are pooled here so that
				// each virtual link can pick out its own below.
				vnfccps.addAll(vnfc.getConnectionPoints());
			}

		}

		// update VNF links
		List<? extends VnfLinkRecord> vnfLinks = vnfRecord.getVirtualLinks();
		Map<String, String> linkNetworkMap = Maps.newHashMap();
		Map<String, String> linkSubnetMap = Maps.newHashMap();
		for (VnfLinkRecord link : vnfLinks) {
			String descriptorId = link.getDescriptorId();
			String linkOid = link.getOid();

			List<VnfcConnectionPointRec> cpList = Lists.newArrayList();
			for (VnfcConnectionPointRec cp : vnfccps) {
				// A connection point belongs to a link when its virtual link descriptor id equals
				// the link's descriptor id.
				if (cp.getVirtualLinkDescriptorId().equals(descriptorId)) {
					cpList.add(cp);
					cp.toBuilder().vimId(vim.getOid()).virtualLinkReference(link.getOid());
					String networkId = cp.getNetworkId();
					// If several connection points match, the last one's network and subnet win
					// for the link; a link with no match gets null network and subnet.
					linkNetworkMap.put(linkOid, networkId);
					linkSubnetMap.put(linkOid, cp.getSubnet());
				}
			}

			String networkId = linkNetworkMap.get(linkOid);
			String subnet = linkSubnetMap.get(linkOid);
			link.toBuilder().vimId(vim.getOid()).networkId(networkId).subnet(subnet).connections(cpList)
					.status(LinkStatus.UP);

		}

		// update connection point records
		List<? extends ConnectionPointRecord> connectionPoints = vnfRecord.getConnectionPoints();
		for (ConnectionPointRecord cp : connectionPoints) {
			String linkId = cp.getVirtualLinkId();
			// Connection point records are looked up by virtual link id, which is expected to
			// equal the link oid used as the map key above.
			String networkId = linkNetworkMap.get(linkId);
			String subnet = linkSubnetMap.get(linkId);
			cp.toBuilder().networkId(networkId).subnet(subnet).status(ConnectionPointStatus.CONFIGURED);
		}

		vnfRecord.toBuilder().deploymentFlavorId(flavor.getOid()).vdus(vdus);
		return vnfRecord;
	}

	private VduRecord createVdu(VnfDescriptor vnfd, VirtualMachine vm) {
		VDU descriptor = getVduDescriptor(vnfd, vm);
		if (descriptor != null) {
			IRecordFactory<VduRecord> recFactory = Factory.getInstance(IRecordFactory.class, VduRecord.class);
			VduRecord vduRecord = recFactory.fromDescriptor(descriptor);

			// VMs without a reported status default to NORMAL.
			VduStatus status = (vm.getStatus() != null) ? vm.getStatus() : VduStatus.NORMAL;

			// cloudId takes the VIM's name while vimId takes its oid.
			vduRecord.toBuilder().cpu(vm.getCpu()).memory(vm.getRam()).disk(vm.getDisk()).cloudId(vim.getName())
					.vimId(vim.getOid()).virtualMachineId(vm.getServerId()).hostname(vm.getHypervisorHostName())
					.imageId(vm.getImageId()).name(vm.getName()).status(status).build();
			return vduRecord;
		}
		return null;
	}

	/**
	 * Returns the first VDU whose oid equals the VM's recorded VDU id, or null when none does.
	 */
	private VDU getVduDescriptor(VnfDescriptor vnfd, VirtualMachine vm) {
		List<? extends VDU> vduList = vnfd.getVdus();

		for (VDU vdu : vduList) {
			if (vdu.getOid().equals(vm.getVduId())) {
				return vdu;
			}
		}

		return null;
	}

	/**
	 * Picks the highest-scoring VDU; because the test is >=, ties go to the later VDU in the list,
	 * and if every score is 0 the last VDU is returned. The VM's VDU and VNFD ids change only when
	 * the new score beats the VM's current confidence.
	 */
	protected VDU assignVduDescriptor(VnfDescriptor vnfd, VirtualMachine vm) {
		List<? extends VDU> vduList = vnfd.getVdus();
		VDU temp = null;
		int confidence = 0;

		for (VDU vdu : vduList) {
			int vduConfidence = getConfidence(vdu, vm);
			if (vduConfidence >= confidence) {
				confidence = vduConfidence;
				temp = vdu;
			}
		}

		if (vm.getConfidence() < confidence) {
			vm.toBuilder().confidence(confidence).vduId(temp.getOid()).vnfdId(temp.getVnfId());
		}

		return temp;
	}

	/**
	 * Scores 0 unless CPU, RAM, disk and image all match and the VDU's connection point names
	 * equal the VM's ports. A match then scores 25 plus 85 for an identical name (110), 75 if the
	 * VM name contains the VDU name (100), or 50 otherwise (75).
	 */
	protected int getConfidence(VDU vdu, VirtualMachine vm) {
		int confidence = 0;

		if (vm.getCpu() == vdu.getCpuRequired() && vm.getRam() == vdu.getMemoryRequired()
				&& vm.getDisk() == vdu.getDiskRequired() && vm.getImage().equals(vdu.getImage())) {

			Set<String> connectionPoints = getConnectionPoints(vdu);

			if (connectionPoints.equals(vm.getPorts())) {
				confidence += 25;

				if (vm.getName().equals(vdu.getName())) {
					confidence += 85;
				} else if (vm.getName().contains(vdu.getName())) {
					confidence += 75;
				} else {
					confidence += 50;
				}
			}
		}

		return confidence;
	}

	/**
	 * Builds one group per network id, holding every VM attached to it. A VM on two networks
	 * appears in both groups. Groups are returned largest first; the order of equal-sized groups
	 * follows hash iteration.
	 */
	protected final List<Set<VirtualMachine>> networkSort(Collection<VirtualMachine> vmList) {
		Map<String, Set<VirtualMachine>> networkMap = Maps.newHashMap();
		for (VirtualMachine vm : vmList) {
			Set<String> networks = vm.getNetworkIds();

			for (String networkId : networks) {
				Set<VirtualMachine> vmNetworkSet = networkMap.get(networkId);
				if (vmNetworkSet == null)
					vmNetworkSet = Sets.newHashSet();
				vmNetworkSet.add(vm);
				networkMap.put(networkId, vmNetworkSet);
			}
		}

		List<MachineGroup> list = Lists.newArrayList();

		for (Map.Entry<String, Set<VirtualMachine>> entry : networkMap.entrySet()) {
			MachineGroup item = new MachineGroup(entry.getValue());
			list.add(item);
		}
		Collections.sort(list);
		// MachineGroup sorts ascending by size, so reversing yields descending order.
		Collections.reverse(list);

		List<Set<VirtualMachine>> vmGroups = Lists.newArrayList();
		for (MachineGroup mg : list) {
			vmGroups.add(mg.machines);
		}
		return vmGroups;
	}

	/**
	 * Renames records whose names collide into the form namespace-base-number. Each record's
	 * suffix is stored by oid so that records sharing networks can reuse it.
	 */
	protected final void groupVnfs(List<VnfRecord> vnfList) {

		// collect common names
		Set<String> commonNames = Sets.newHashSet();
		for (VnfRecord vnf : vnfList) {
			if (!commonNames.contains(vnf.getName())) {
				commonNames.add(vnf.getName());
			}
		}

		Map<String, Integer> suffixMap = Maps.newHashMap();
		vnfLoop: for (VnfRecord vnf : vnfList) {
			String name = vnf.getName();
			String baseName = vnf.getName();

			// Every original name went into the set above and the set only grows, so this branch
			// runs for each record.
			if (commonNames.contains(name)) {
				// collect related nodes by affinity
				Map<Integer, List<VnfRecord>> affinityMap = findRelatedVnfs(vnf, vnfList);
				if (!affinityMap.isEmpty()) {
					List<Integer> keys = Lists.newArrayList(affinityMap.keySet());
					Collections.sort(keys);
					// Starting the iterator at the end and walking backwards visits the highest
					// shared-network counts first.
					ListIterator<Integer> iter = keys.listIterator(keys.size());

					// traverse key list in reverse
					while (iter.hasPrevious()) {
						Integer key = iter.previous();
						List<VnfRecord> relatedVnfs = affinityMap.get(key);

						// assign suffix of max affinity
						for (VnfRecord related : relatedVnfs) {
							if (suffixMap.containsKey(related.getOid())) {
								int index = suffixMap.get(related.getOid());
								// A related record with suffix 1 makes record "db" in namespace
								// "t1" try "t1-db-1"; if that name is taken, the next related
								// record is tried.
								name = String.format("%s-%s-%d", vnf.getNamespace(), baseName, index);
								if (!commonNames.contains(name)) {
									vnf.toBuilder().name(name);
									suffixMap.put(vnf.getOid(), index);
									commonNames.add(name);
									continue vnfLoop;
								}
							}
						}
					}
				}

				// Fallback counts from 1 upward, so two "fw" records in namespace "t1" with no
				// reusable suffix become "t1-fw-1" and then "t1-fw-2".
				int count = 0;
				while (commonNames.contains(name)) {
					name = String.format("%s-%s-%d", vnf.getNamespace(), baseName, ++count);
				}
				suffixMap.put(vnf.getOid(), count);
			}

			vnf.toBuilder().name(name);
			commonNames.add(name);
		}
	}

	/**
	 * Groups every other record, excluded by oid, under the number of network ids it shares with
	 * vnf. A record on {a,b} against vnf on {a,b,c} lands under key 2; records sharing none are
	 * left out.
	 */
	protected final Map<Integer, List<VnfRecord>> findRelatedVnfs(VnfRecord vnf, List<VnfRecord> vnfList) {

		// weight all common networks
		Map<Integer, List<VnfRecord>> weightedVnfs = Maps.newHashMap();
		Set<String> networkIds = getNetworkIds(vnf);

		for (VnfRecord temp : vnfList) {
			if (vnf.getOid().equals(temp.getOid()))
				continue;

			Set<String> tempNetworkIds = getNetworkIds(temp);
			int common = 0;
			for (String networkId : networkIds) {
				common += (tempNetworkIds.contains(networkId)) ? 1 : 0;
			}
			if (common > 0) {
				List<VnfRecord> commonVnfs = weightedVnfs.get(common);
				if (commonVnfs == null)
					commonVnfs = Lists.newArrayList();
				commonVnfs.add(temp);

				weightedVnfs.put(common, commonVnfs);
			}
		}

		return weightedVnfs;
	}

	/**
	 * A flavor fits only when the VDU records use exactly its VDU ids with exactly the required
	 * instance counts. For example, a requirement of {X:2, Y:1} against records X, X, Y counts
	 * down to all zeros and matches.
	 */
	private VnfDeploymentFlavor getFlavor(VnfDescriptor vnfd, List<VduRecord> vduList) {
		List<? extends VnfDeploymentFlavor> vnfFlavors = vnfd.getDeploymentFlavors();

		try {
			Map<String, Integer> requirementMap = Maps.newHashMap();

			flavorLoop: for (VnfDeploymentFlavor f : vnfFlavors) {
				requirementMap.clear();
				List<? extends VduFlavor> vduReqs = f.getVDURequirements();
				for (VduFlavor vf : vduReqs) {
					String vduId = vf.getVduId();
					int count = vf.getInstancesRequired();
					requirementMap.put(vduId, count);
				}

				for (VduRecord vdu : vduList) {
					String vduDescriptorId = vdu.getDescriptorId();
					if (requirementMap.containsKey(vduDescriptorId)) {
						int count = requirementMap.get(vduDescriptorId);
						count--;
						requirementMap.put(vduDescriptorId, count);
					} else {
						// A VDU record whose descriptor is not in this flavor's requirements rules
						// the flavor out.
						continue flavorLoop; // no match for flavor, try next
					}
				}

				// check requirementMap to verify full match
				for (Integer c : requirementMap.values()) {
					// Counts above zero mean too few instances; counts below zero mean too many.
					if (c != 0) {
						continue flavorLoop; // no match for flavor, try next
					}
				}

				return f;
			}

		} catch (Exception e) {
			log4j.info("Could not obtain descriptor/flavor for vnf record...", e);
		}

		// With a single flavor it is returned even when the counts did not match; with several
		// flavors and no match, the result is null.
		if (vnfFlavors.size() == 1) {
			return vnfFlavors.get(0);
		}

		return null;
	}

	/**
	 * Collects connection point names over all VNF components, skipping components with no port
	 * list, for comparison with a VM's ports.
	 */
	private Set<String> getConnectionPoints(VDU vdu) {
		Set<String> connectionPoints = Sets.newHashSet();

		List<? extends VnfComponent> vnfcList = vdu.getVnfComponents();
		for (VnfComponent vnfc : vnfcList) {
			List<? extends VnfcConnectionPoint> ports = vnfc.getConnectionPoints();
			if (ports != null) {
				for (VnfcConnectionPoint vnfccp : ports) {
					connectionPoints.add(vnfccp.getName());
				}
			}
		}

		return connectionPoints;
	}

	/**
	 * Gathers the distinct network ids across all VNFC connection points of the record's VDUs,
	 * skipping null port lists and null network ids.
	 */
	public static Set<String> getNetworkIds(VnfRecord vnf) {
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		Set<String> networkIds = Sets.newHashSet();
		for (VduRecord vdu : vduList) {

			List<? extends VnfcInstance> vnfcInstances = vdu.getVnfcInstances();
			for (VnfcInstance vnfc : vnfcInstances) {
				List<? extends VnfcConnectionPointRec> ports = vnfc.getConnectionPoints();

				if (ports != null) {
					for (VnfcConnectionPointRec vnfccp : ports) {
						String networkId = vnfccp.getNetworkId();
						if (networkId != null) {
							networkIds.add(networkId);
						}
					}
				}
			}
		}
		return networkIds;
	}

	/**
	 * Any failure while reaching the VIM yields an empty set rather than an exception.
	 */
	public static Set<String> getTenantList(VIM vim) {
		try {
			IVimResourceManager vimMgr = Factory.getInstance(IVimResourceManager.class, vim);
			Set<String> namespaces = Sets.newHashSet(vimMgr.getNamespaces(vim));
			return namespaces;
		} catch (Exception e) {
			return Sets.newHashSet();
		}
	}

	static VduComparator getVduComparator() {
		return new VduComparator();
	}

	/**
	 * Orders descriptors by VDU count, largest first.
	 */
	static class VduComparator implements Comparator<VnfDescriptor> {
		@Override
		public int compare(VnfDescriptor arg0, VnfDescriptor arg1) {
			return Integer.valueOf(arg1.getVdus().size()).compareTo(Integer.valueOf(arg0.getVdus().size()));
		}
	}

	/**
	 * Orders VMs by confidence, highest first.
	 */
	static class ConfidenceComparator implements Comparator<VirtualMachine> {
		@Override
		public int compare(VirtualMachine arg0, VirtualMachine arg1) {
			return Integer.valueOf(arg1.getConfidence()).compareTo(Integer.valueOf(arg0.getConfidence()));
		}
	}

	/**
	 * Wraps one network's VM set so groups can be sorted by size, smallest first.
	 */
	private class MachineGroup implements Comparable<MachineGroup> {
		Set<VirtualMachine> machines;

		MachineGroup(Set<VirtualMachine> machines) {
			this.machines = machines;
		}

		@Override
		public int compareTo(MachineGroup other) {
			return Integer.valueOf(machines.size()).compareTo(other.machines.size());
		}

		public Set<VirtualMachine> getMachines() {
			return machines;
		}
	}

}
