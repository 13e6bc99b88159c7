/*
 * Manages license descriptors. The read methods get beans from a repository supplied by Factory,
 * convert each one with descriptorToPojo and sort the lists. The write methods (create, update,
 * remove, enable, disable) first open a root job through createJob, then change beans inside a
 * unit of work, commit, and close the job as succeeded or failed. On an application server, update
 * compares free count against low threshold before and after the change and publishes a
 * notification when that state flips. updateStats asks a license provider to refresh a descriptor
 * and then runs it through update, so every refresh is its own job and can raise those
 * notifications.
 */
package com.obviro.nfv.license.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.license.interfaces.ILicenseProvider;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.nfv.license.inventory.persistence.LicenseBeanFunctions;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class LicenseDescriptorManager implements ILicenseDescriptorManager {
	private static Logger log4j = Logger.getLogger(LicenseDescriptorManager.class);
	private String jobId;
	
	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	@Override
	public List<LicenseDescriptor> getAll() {
		// Returns every stored descriptor, sorted by LicenseDescriptor's natural ordering rather
		// than in repository order.
		ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);
		List<LicenseDescriptorBean> results = repository.find();
		List<LicenseDescriptor> list = Lists.newArrayList();
		for (LicenseDescriptorBean bean : results) {
			LicenseDescriptor descriptor = LicenseBeanFunctions.descriptorToPojo.apply(bean);
			list.add(descriptor);
		}
		Collections.sort(list);
		return list;
	}
	
	@Override
	public LicenseDescriptor get(String id) {
		// The id is tried as a repository key first, then as a UUID, so either form resolves; null
		// is returned only when neither matches.
		ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);
		LicenseDescriptorBean bean = repository.get(id);
		if(bean == null) {
			bean = repository.findByUuid(id);
		}
		if (bean != null) {
			LicenseDescriptor descriptor = LicenseBeanFunctions.descriptorToPojo.apply(bean);
			return descriptor;
		}
		return null;
	}
	
	@Override
	public List<LicenseDescriptor> get(List<String> oids) {
		ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);
		// Batch lookup by oids; the result is sorted, so it does not follow the order of the input
		// list.
		List<LicenseDescriptorBean> results = repository.findByOids(oids);
		List<LicenseDescriptor> list = Lists.newArrayList();
		for (LicenseDescriptorBean bean : results) {
			LicenseDescriptor descriptor = LicenseBeanFunctions.descriptorToPojo.apply(bean);
			list.add(descriptor);
		}
		Collections.sort(list);
		return list;
	}
	
	@Override
	public List<LicenseDescriptor> getByVendor(String vendor) {
		ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);
		List<LicenseDescriptorBean> results = repository.findByVendor(vendor);
		List<LicenseDescriptor> list = Lists.newArrayList();
		for (LicenseDescriptorBean bean : results) {
			LicenseDescriptor descriptor = LicenseBeanFunctions.descriptorToPojo.apply(bean);
			list.add(descriptor);
		}
		Collections.sort(list);
		return list;
	}
	
	@Override
	public LicenseDescriptor create(LicenseDescriptor descriptor) throws Exception {
		// The job is opened before any work so the catch can mark it failed; the exception is
		// rethrown after that, so callers still see it. createJob may return null, and that id is
		// passed on as is.
		String jobId = createJob(1300);
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);

			// save builds the bean from the pojo, add registers it with the unit of work, and
			// commit writes it out; the returned pojo is built from the bean after the commit.
			LicenseDescriptorBean bean = repository.save(descriptor);

			if(OWAppServerUtility.isApplicationServer()) {
			}
			repository.add(bean);

			uow.commit();

			LicenseDescriptor completedDescriptor = LicenseBeanFunctions.descriptorToPojo.apply(bean);
			RCJobUtil.JobComplete(jobId, true);
			return completedDescriptor;
		} catch (Exception e) {
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
	}
	
	@Override
	public LicenseDescriptor update(LicenseDescriptor descriptor) throws Exception {
		String jobId = createJob(1302);
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);

			// The lookup order is UUID first, then oid, the reverse of get(String). A missing
			// descriptor throws NOT_FOUND inside the try, so the job is still closed as failed.
			LicenseDescriptorBean old = repository.findByUuid(descriptor.getUuid());
			if(old == null) {
				old = repository.get(descriptor.getOid());
			}
			if(old == null) {
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			}
			if(OWAppServerUtility.isApplicationServer()) {
				int free = old.getFree();
				int threshold = old.getLowThreshold();
				// A count equal to the threshold counts as under. Example: stored free 5 and
				// threshold 3 is not under; incoming free 2 and threshold 3 is under, so the first
				// notification is published. Stored 2/3 against incoming 10/3 publishes the
				// second. When the state does not change, nothing is sent.
				boolean isUnder = free <= threshold;
				boolean isCurrentUnder = descriptor.getFree() <= descriptor.getLowThreshold();
				if(isCurrentUnder && !isUnder) {
					INotificationProvider np = Factory.getInstance(INotificationProvider.class);
					np.createAndPublishNotification("1.3.6.1.4.1.3477.36.20.2", jobId, descriptor);
				}
				else if(isUnder && !isCurrentUnder){
					INotificationProvider np = Factory.getInstance(INotificationProvider.class);
					np.createAndPublishNotification("1.3.6.1.4.1.3477.36.20.3", jobId, descriptor);
				}
			}

			// The stored record's oid and uuid are copied onto the incoming descriptor, so the
			// saved bean carries both even when the caller matched on only one of them.
			descriptor.setOid(old.getOid());
			descriptor.setUuid(old.getUuid());
			
			LicenseDescriptorBean bean = repository.save(descriptor);
			repository.add(bean);

			uow.commit();

			LicenseDescriptor completedDescriptor = LicenseBeanFunctions.descriptorToPojo.apply(bean);
			Jobs.close(jobId, true);
			return completedDescriptor;
		} catch (Exception e) {
			Jobs.close(jobId, false);
			throw e;
		}
	}

	@Override
	public boolean remove(String uuid) throws Exception {
		// Returns true only after a commit that succeeds. A failure while removing or committing
		// is swallowed and returns false with the job marked failed. An unknown id also returns
		// false, but the job is marked succeeded.
		String jobId = createJob(1301);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);
		LicenseDescriptorBean bean = repository.findByUuid(uuid);
		if(bean == null) {
			bean = repository.get(uuid);
		}
		if(bean != null) {
			try {
				repository.remove(bean);
				
				uow.commit();
				RCJobUtil.JobComplete(jobId, true);
				return true;
			} catch (Exception e) {
				RCJobUtil.JobComplete(jobId, false);
				return false;
			}
		}
		RCJobUtil.JobComplete(jobId, true);
		return false;
	}
	
	@Override
	public LicenseDescriptor importDescriptor(LicenseDescriptor descriptor) throws Exception {
		return create(descriptor);
	}
	
	@Override
	public boolean enable(String uuid) throws Exception{
		String jobId = createJob(1303);
		try {
			ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);
			LicenseDescriptorBean bean = repository.findByUuid(uuid);
			if(bean == null) {
				bean = repository.get(uuid);
			}
			if(bean == null) {
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			}
			
			// The audit entry is written before the enabled check, so a call on an already enabled
			// descriptor is audited too and returns false. true means the flag was actually
			// changed.
			RCJobUtil.logAudit(1303, new OWOID(bean.getOid()), jobId, "NFV");
			if(bean.isEnabled()) {
				RCJobUtil.JobComplete(jobId, true);
				return false;
			}
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			bean.setEnabled(true);
			repository.add(bean);
			uow.commit();
			RCJobUtil.JobComplete(jobId, true);
		} catch (Exception e) {
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
		RCJobUtil.JobComplete(jobId, true);
		return true;
	}
	
	@Override
	public boolean disable(String uuid) throws Exception {
		String jobId =  createJob(1304);
		try {
			ILicenseDescriptorRepository repository = Factory.getInstance(ILicenseDescriptorRepository.class);
			LicenseDescriptorBean bean = repository.findByUuid(uuid);
			if(bean == null) {
				bean = repository.get(uuid);
			}
			if(bean == null) {
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			}

			// Mirrors enable: audited first, returns false when the descriptor is already disabled
			// and true when the flag was cleared.
			RCJobUtil.logAudit(1304, new OWOID(bean.getOid()), jobId, "NFV");
			if(!bean.isEnabled()) {
				RCJobUtil.JobComplete(jobId, true);
				return false;
			}
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			bean.setEnabled(false);
			repository.add(bean);
			uow.commit();
			RCJobUtil.JobComplete(jobId, true);
			
		} catch (Exception e) {
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
		RCJobUtil.JobComplete(jobId, true);
		return true;
	}
	
	/**
	 * Looks up the job description by message number in the NFV_AUDIT catalog and creates a root
	 * job with it. Any failure returns null instead of throwing, so the calling operation still
	 * goes ahead.
	 */
	private String createJob(int messageNumber) {
		try {
			String description = OWMSGQuery.fetchMessage("NFV_AUDIT", messageNumber);
			String jobId = RCJobUtil.createRootJob("NFV-LicenseDescriptor", description, null);
			return jobId;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public List<LicenseDescriptor> updateStats(List<String> descriptorIds) throws Exception {
		// A null or empty id list gives a new empty list. Otherwise each descriptor is refreshed
		// on its own, and a failure for one is skipped so the rest are still processed.
		if (!CollectionUtils.isEmpty(descriptorIds)) {
			// Get descriptors and update stats.
			List<LicenseDescriptor> descriptors = get(descriptorIds);
			for (LicenseDescriptor d : descriptors) {
				try {
					d = updateStats(d);
				}
				catch(Exception e) {
					continue;
				}
			}
			return descriptors;
		}
		return Lists.newArrayList();		
	}

	@Override
	public LicenseDescriptor updateStats(LicenseDescriptor descriptor) throws Exception {
		try {
			// Factory picks the provider using the descriptor itself. refresh fills in current
			// stats, and update then persists them, with its job and threshold notifications.
			ILicenseProvider provider = Factory.getInstance(ILicenseProvider.class, descriptor);
			provider.refresh(descriptor);
			return update(descriptor);
		} catch(Exception e) {
			throw e;
		}
	}
}
