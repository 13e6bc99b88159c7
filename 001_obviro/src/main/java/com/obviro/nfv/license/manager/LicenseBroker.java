/*
 * Reserves, activates, releases and tallies licenses for the VDUs of a VNF record. allocate asks
 * getLicenseInfo for the license descriptors of each VDU descriptor. It counts how many new
 * licenses each descriptor needs for VDUs in NEW or OFFLINE status and checks availability with
 * each provider. Only if every provider has enough does it run LicenseAllocationWork, which
 * allocates RESERVED records and commits them in one unit of work. activate turns reserved or
 * unassigned records of running VDUs ACTIVE, release applies each descriptor's release policy to a
 * VDU's records, and updateLicenseStats refreshes stats for every descriptor in use; the stored
 * job id tags every Jobs message these calls send.
 */
package com.obviro.nfv.license.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.domain.model.license.ILicenseRecordRepository;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.nfv.license.interfaces.ILicenseProvider;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.record.interfaces.ILicenseRecordManager;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.license.LicenseStatus;
import com.obviro.rest.nfv.api.license.ReleasePolicy;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class LicenseBroker implements ILicenseBroker {
	private static Logger log4j = org.apache.log4j.Logger
			.getLogger(LicenseBroker.class);

	/**
	 * Passed to every Jobs.info and Jobs.error call and handed to LicenseAllocationWork; null
	 * until setJobId runs.
	 */
	private String jobId;

	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void allocate(VnfRecord vnf) throws Exception {
		// Get the list of associated license names for each VDU from the VDU
		String descriptorId = vnf.getDescriptorId();
		String flavorId = vnf.getDeploymentFlavorId();
		// Holds only the descriptor ids of VDUs in NEW or OFFLINE status, so getLicenseInfo never
		// looks up requirements for VDUs that are already running.
		Set<String> vduIds = Sets.newHashSet();

		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for (VduRecord vdu : vduList) {
			VduStatus vduStatus = vdu.getStatus();
			boolean needsLicensing = VduStatus.NEW.equals(vduStatus)
					|| VduStatus.OFFLINE.equals(vduStatus);

			if (needsLicensing) {
				vduIds.add(vdu.getDescriptorId());
			}
		}

		Map<String, List<LicenseDescriptor>> descriptorMap = getLicenseInfo(
				descriptorId, flavorId, vduIds);
		// getLicenseInfo returns an empty map both when no selected VDU declares license
		// requirements and when its lookup threw, so in either case nothing is checked or
		// allocated.
		if (descriptorMap.isEmpty()) {
			return;
		}

		log4j.info("-----------------------------------------------------");
		log4j.info(" Allocating licenses for vnf: " + vnf.getName());
		log4j.info("-----------------------------------------------------");

		// Figure out how many licenses of each type is required.
		Map<LicenseDescriptor, Integer> requirementsMap = Maps.newHashMap();
		// Builds the per-descriptor count: for each VDU needing licenses, each descriptor listed
		// for its VDU descriptor adds one unless the VDU already holds a record of that
		// descriptor. Example: two NEW VDUs of the same descriptor requiring A, one of which
		// already holds A, give A a count of 1.
		for (VduRecord vdu : vduList) {
			VduStatus vduStatus = vdu.getStatus();
			boolean needsLicensing = VduStatus.NEW.equals(vduStatus)
					|| VduStatus.OFFLINE.equals(vduStatus);

			if (!needsLicensing) {
				continue;
			}

			Set<String> existingDefs = Sets.newHashSet();

			Set<? extends LicenseRecord> licenses = vdu.getLicenses();
			if (!CollectionUtils.isEmpty(licenses)) {
				for (LicenseRecord rec : licenses) {
					existingDefs.add(rec.getDescriptorId());
				}
			}

			List<LicenseDescriptor> licenseTypes = descriptorMap.get(vdu
					.getDescriptorId());
			if (licenseTypes == null) {
				continue;
			}

			for (LicenseDescriptor type : licenseTypes) {
				// The entry is created before the existing-record check, so a descriptor every VDU
				// already holds still appears with count 0 and its provider is asked about 0
				// licenses.
				if (!requirementsMap.containsKey(type)) {
					requirementsMap.put(type, 0);
				}

				if (existingDefs.contains(type.getOid())) {
					continue;
				}

				int count = requirementsMap.get(type) + 1;
				requirementsMap.put(type, count);
			}
		}

		// Check that each provider has enough licenses available
		boolean allGood = true;
		// Each failing descriptor gets its own Jobs.error entry, but only the last failing one's
		// name and count reach the exception thrown below.
		String descriptorName = null;
		int licenseCount = 0;
		for (Map.Entry<LicenseDescriptor, Integer> entry : requirementsMap
				.entrySet()) {
			LicenseDescriptor descriptor = entry.getKey();
			int count = entry.getValue();

			ILicenseProvider provider = Factory.getInstance(
					ILicenseProvider.class, descriptor);
			// A descriptor with no registered provider is left out of the availability check.
			if (provider != null) {
				boolean isAvailable = provider.checkAvailability(descriptor,
						count);

				if (!isAvailable) {
					log4j.warn("Not enough licenses available for "
							+ descriptor.getName());

					allGood = false;
					descriptorName = descriptor.getName();
					licenseCount = count;

					Jobs.error(jobId, "com.obviro.nfv.message", 380,
							new Object[] { descriptor.getName(),
									Integer.valueOf(count) });
				}
			}
		}

		// The throw comes before any allocation, so a shortfall in one descriptor leaves every VDU
		// without new licenses.
		if (!allGood) {
			throw new OWUserException(380, "com.obviro.nfv.message",
					new String[] { descriptorName,
							String.valueOf(licenseCount) });
		}

		LicenseAllocationWork work = new LicenseAllocationWork(vnf,
				descriptorMap, jobId);
		// The work runs on its own one-thread pool while the loop below busy-waits on isDone, so
		// allocate returns only after call has committed or ended; the future's result is never
		// fetched, so an exception thrown in call is not rethrown here.
		ExecutorService threadPool = Executors.newFixedThreadPool(1);
		Future future = threadPool.submit(work);

		while (!future.isDone())
			;

		// Lets the pool's single thread end once the finished task is gone.
		threadPool.shutdown();
	}

	@Override
	public void activate(VnfRecord vnf) throws Exception {
		List<? extends VduRecord> vduList = vnf.getVduRecords();
		List<String> descriptorIds = Lists.newArrayList();

		ILicenseRecordManager licenseMgr = Factory
				.getInstance(ILicenseRecordManager.class);
		// One timestamp is shared by every record activated in this call.
		Date activationDate = Calendar.getInstance().getTime();
		for (VduRecord vdu : vduList) {
			Set<? extends LicenseRecord> licenseRecords = vdu.getLicenses();
			VduStatus vduStatus = vdu.getStatus();

			// Since && binds tighter than ||, a VDU is skipped when it is neither INSTANTIATING
			// nor NORMAL, or when its license set is null.
			if (!VduStatus.INSTANTIATING.equals(vduStatus)
					&& !VduStatus.NORMAL.equals(vduStatus) || licenseRecords == null) {
				continue;
			}

			for (LicenseRecord rec : licenseRecords) {
				LicenseStatus status = rec.getStatus();
				// Records with a null, RESERVED or UNASSIGNED status are activated; any other
				// status, such as ACTIVE or CONSUMED, is left as it is.
				if (status != null && !LicenseStatus.RESERVED.equals(status)
						&& !LicenseStatus.UNASSIGNED.equals(status)) {
					continue;
				}

				rec.toBuilder().status(LicenseStatus.ACTIVE)
						.activated(activationDate);

				String params = String.format("%s|%s",
						new Object[] { rec.getName(), vdu.getName() });
				Jobs.info(jobId, "com.obviro.nfv.message", 382,
						new Object[] { params });

				// Queues the record in the unit of work; nothing in this method commits it.
				licenseMgr.addToUOW(rec);

				String descriptorId = rec.getDescriptorId();
				if (!descriptorIds.contains(descriptorId)) {
					descriptorIds.add(descriptorId);
				}
			}
		}
	}

	@Override
	public void release(VduRecord vdu) {
		ILicenseDescriptorManager descriptorMgr = Factory
				.getInstance(ILicenseDescriptorManager.class);
		ILicenseRecordManager licenseMgr = Factory
				.getInstance(ILicenseRecordManager.class);

		Date releaseDate = Calendar.getInstance().getTime();
		Set<LicenseDescriptor> descriptorList = Sets.newHashSet();

		// Records are matched by oid and reloaded below as repository beans, so the changes are
		// made on those beans rather than on the objects held by vdu.
		Set<LicenseRecord> licenses = (Set<LicenseRecord>) vdu.getLicenses();
		if (licenses != null) {
			List<String> oidList = Lists.newArrayList();
			for (LicenseRecord rec : licenses) {
				oidList.add(rec.getOid());
			}

			ILicenseRecordRepository repository = Factory
					.getInstance(ILicenseRecordRepository.class);
			List<LicenseRecordBean> beans = repository.findByOids(oidList);

			Iterator<LicenseRecordBean> iter = beans.iterator();
			while (iter.hasNext()) {
				LicenseRecordBean record = iter.next();

				String descriptorId = record.getDescriptorId();
				LicenseDescriptor descriptor = descriptorMgr
						.get((String) descriptorId);

				// Every released record is detached from its VDU and consumer, whatever its
				// policy.
				record.setVduRecord(null);
				record.setConsumer(null);

				if (!descriptorList.contains(descriptor)) {
					descriptorList.add(descriptor);
				}

				// A descriptor without a release policy is treated as DELETE.
				ReleasePolicy policy = descriptor.getReleasePolicy();
				if (policy == null) {
					policy = ReleasePolicy.DELETE;
				}

				String params = String.format("%s|%s", new Object[] {
						record.getName(), vdu.getName() });
				Jobs.info(jobId, "com.obviro.nfv.message", 383,
						new Object[] { params });

				// DELETE removes the record from the repository and from beans; REUSE keeps it in
				// beans as UNASSIGNED; RETAIN stamps the release date, marks it CONSUMED and drops
				// it from beans, so addAll below does not receive it.
				switch (policy) {
				case DELETE:
					repository.remove(record);
					iter.remove();
					break;
				case REUSE:
					record.setStatus(LicenseStatus.UNASSIGNED);
					break;
				case RETAIN:
					record.setReleaseDate(releaseDate);
					record.setStatus(LicenseStatus.CONSUMED);
					iter.remove();
					break;
				}
			}

			// Only REUSE records are still in beans at this point.
			if (!CollectionUtils.isEmpty(beans)) {
				repository.addAll(beans);
			}
		}
	}

	/**
	 * Builds a map from VDU descriptor id to required license descriptors, taking requirements
	 * both from the flavor's VDU entries and from the VDU definitions for ids in vduIds.
	 * Duplicates are kept, so a descriptor listed in both places appears twice in that VDU's list.
	 * licenseMap is filled only in the final loop, so an exception caught below leaves it empty.
	 */
	private Map<String, List<LicenseDescriptor>> getLicenseInfo(
			String descriptorId, String flavorId, Set<String> vduIds) {
		Map<String, List<LicenseDescriptor>> licenseMap = Maps.newHashMap();

		Map<String, List<LicenseInfo>> vduLicenses = Maps.newHashMap();

		IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
		try {
			// Collect the license requirements from the flavor and each VDU
			VnfDescriptor vnfd = vnfdManager.get(descriptorId);
			VnfDeploymentFlavor flavor = VnfUtils.getFlavor(vnfd, flavorId);

			for (VduFlavor vduFlavor : flavor.getVDURequirements()) {
				String id = vduFlavor.getVduId();
				if (!vduIds.contains(id)) {
					continue;
				}

				List<LicenseInfo> licenseInfo = (List<LicenseInfo>) vduFlavor
						.getLicenseRequirements();
				if (!CollectionUtils.isEmpty(licenseInfo)) {
					List<LicenseInfo> list = vduLicenses.get(id);
					if (list == null) {
						list = Lists.newArrayList();
						vduLicenses.put(id, list);
					}

					list.addAll(licenseInfo);
				}
			}

			for (VDU vdu : vnfd.getVdus()) {
				String id = vdu.getOid();
				if (!vduIds.contains(id)) {
					continue;
				}

				List<LicenseInfo> licenseInfo = (List<LicenseInfo>) vdu
						.getLicenseRequirements();
				if (!CollectionUtils.isEmpty(licenseInfo)) {
					List<LicenseInfo> list = vduLicenses.get(id);
					if (list == null) {
						list = Lists.newArrayList();
						vduLicenses.put(id, list);
					}

					list.addAll(licenseInfo);
				}
			}

			// Distinct oids, so the descriptor manager is queried once for all descriptors.
			List<String> oids = Lists.newArrayList();
			for (List<LicenseInfo> list : vduLicenses.values()) {
				for (LicenseInfo item : list) {
					if (!oids.contains(item.getOid())) {
						oids.add(item.getOid());
					}
				}
			}

			ILicenseDescriptorManager licenseTypeMgr = Factory
					.getInstance(ILicenseDescriptorManager.class);
			List<LicenseDescriptor> descriptors = licenseTypeMgr.get(oids);

			Map<String, LicenseDescriptor> oidMap = Maps.newHashMap();
			for (LicenseDescriptor d : descriptors) {
				oidMap.put(d.getOid(), d);
			}

			for (Map.Entry<String, List<LicenseInfo>> entry : vduLicenses
					.entrySet()) {
				List<LicenseInfo> infoList = entry.getValue();
				List<LicenseDescriptor> list = Lists.newArrayList();

				for (LicenseInfo info : infoList) {
					// An oid the descriptor manager did not return puts a null into the list.
					list.add(oidMap.get(info.getOid()));
				}

				licenseMap.put(entry.getKey(), list);
			}
		} catch (Exception e) {
		}

		return licenseMap;
	}

	@Override
	public void updateLicenseStats(VnfRecord vnf) {
		// Collects distinct descriptor ids across every VDU, whatever its status.
		List<String> descriptorIds = Lists.newArrayList();

		List<? extends VduRecord> vduList = vnf.getVduRecords();
		for (VduRecord vdu : vduList) {
			Set<? extends LicenseRecord> licenseRecords = vdu.getLicenses();
			if (licenseRecords == null) {
				continue;
			}

			for (LicenseRecord rec : licenseRecords) {
				String descriptorId = rec.getDescriptorId();

				if (!descriptorIds.contains(descriptorId)) {
					descriptorIds.add(descriptorId);
				}
			}
		}

		// Any failure while updating stats is caught and ignored, so the caller gets no error.
		try {
			ILicenseDescriptorManager licenseMgr = Factory
					.getInstance(ILicenseDescriptorManager.class);
			licenseMgr.updateStats(descriptorIds);
		} catch (Exception e) {
		}
	}

	/**
	 * Callable that repeats allocate's choice of VDUs and missing descriptors, allocates each
	 * license from its provider and commits all of them together.
	 */
	private static class LicenseAllocationWork implements Callable {
		private final VnfRecord vnf;
		private final String jobId;
		private final Map<String, List<LicenseDescriptor>> descriptorMap;

		public LicenseAllocationWork(VnfRecord vnf,
				Map<String, List<LicenseDescriptor>> descriptorMap, String jobId) {
			this.vnf = vnf;
			this.jobId = jobId;
			this.descriptorMap = descriptorMap;
		}

		public Boolean call() {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			ILicenseRecordManager licenseMgr = Factory
					.getInstance(ILicenseRecordManager.class);

			List<VduRecord> vduList = (List<VduRecord>) this.vnf
					.getVduRecords();
			for (VduRecord vdu : vduList) {
				VduStatus vduStatus = vdu.getStatus();
				boolean needsLicensing = VduStatus.NEW.equals(vduStatus)
						|| VduStatus.OFFLINE.equals(vduStatus);
				if (!needsLicensing) {
					continue;
				}

				Set<String> existingDefs = Sets.newHashSet();

				Set<LicenseRecord> licenses = (Set<LicenseRecord>) vdu
						.getLicenses();
				// A missing set is replaced by a new one so the allocated records can be gathered
				// and set back on the VDU through its builder.
				if (licenses == null) {
					licenses = Sets.newHashSet();
				}
				for (LicenseRecord rec : licenses) {
					existingDefs.add(rec.getDescriptorId());
				}

				List<LicenseDescriptor> licenseTypes = this.descriptorMap
						.get(vdu.getDescriptorId());
				if (licenseTypes == null) {
					continue;
				}
				for (LicenseDescriptor type : licenseTypes) {
					// existingDefs is not updated as records are added, so a descriptor listed
					// twice for a VDU yields two records.
					if (existingDefs.contains(type.getOid())) {
						continue;
					}

					ILicenseProvider provider = Factory.getInstance(
							ILicenseProvider.class, type);
					// The new record is tagged with the VNF as consumer and its customer and
					// marked RESERVED, the status activate later turns ACTIVE.
					LicenseRecord license = provider.allocate(type);
					license.toBuilder().consumer(this.vnf.getOid())
							.customerId(this.vnf.getCustomerOid())
							.status(LicenseStatus.RESERVED);

					LicenseBroker.log4j.info("Vdu Record  : " + vdu.getName());
					LicenseBroker.log4j.info("License Type: " + type.getName());
					// The key is kept out of the log but still passed to Jobs.info as a message
					// parameter below.
					LicenseBroker.log4j.info("Key Value   : <hidden>");
					LicenseBroker.log4j.info("\n");

					// The record returned by addToUOW replaces license, so the name, key and set
					// entry below come from the queued record.
					license = (LicenseRecord) licenseMgr.addToUOW(license);

					String params = String.format("%s|%s",
							new Object[] { license.getName(), vdu.getName() });
					Jobs.info(this.jobId, "com.obviro.nfv.message", 381,
							new Object[] { params, license.getLicenseKey() });

					licenses.add(license);
				}

				((VduRecordBuilder) vdu.toBuilder()).licenses(licenses);
			}

			// One commit after every VDU is processed, so all records allocated in this call are
			// written together.
			uow.commit();

			return Boolean.valueOf(true);
		}
	}
}
