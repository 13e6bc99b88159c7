/*
 * Serves monitoring attribute descriptors. Reads go through IMonitorAttributeRepository, and each
 * bean is converted to a MonitorAttribute pojo with DescriptorBeanFunctions. Create, update and
 * delete work on inventory objects of type "NFV-MonitoringAttributeDescriptor" through
 * DSInvDataMgr, and create and update re-read their result with get. Import adds the bean through
 * the repository and commits a unit of work inside a root job, which is marked complete with
 * success or failure. Collaborators are fetched from Factory on every call.
 */
package com.obviro.nfv.descriptor.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.IMonitorAttributeManager;
import com.obviro.nfv.descriptor.inventory.MonitorAttributeBean;
import com.obviro.nfv.descriptor.inventory.MonitorAttributeInvObject;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.descriptor.IMonitorAttributeRepository;
import com.obviro.redcell.inventory.base.DSInvDataMgr;
import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class MonitorAttributeManager.
 */
public class MonitorAttributeManager implements IMonitorAttributeManager {
	
	/** The Constant log4j. */
	private static final Logger log4j = Logger.getLogger(MonitorAttributeManager.class);
	private String jobId;
	

	@Override
	public List<MonitorAttribute> getAll() throws Exception {
		IMonitorAttributeRepository repository = Factory.getInstance(IMonitorAttributeRepository.class);
		List<MonitorAttributeBean> results = 
				repository.find();
		List<MonitorAttribute> maList = Lists.newArrayList();
		for (MonitorAttributeBean bean : results) {
			MonitorAttribute monAttr = DescriptorBeanFunctions.monitorAttributeToPojo.apply(bean);
			maList.add(monAttr);
		}
		// Sorted by MonitorAttribute's natural ordering, so callers get a stable order rather than
		// repository order; the same applies in getByOwner.
		Collections.sort(maList);
		return maList;
	}
	
	@Override
	public List<MonitorAttribute> getByOwner(String owner) throws Exception {
		IMonitorAttributeRepository repository = Factory.getInstance(IMonitorAttributeRepository.class);
		List<MonitorAttributeBean> results = 
				repository.findByOwner(owner);
		List<MonitorAttribute> maList = Lists.newArrayList();
		for (MonitorAttributeBean bean : results) {
			MonitorAttribute monAttr = DescriptorBeanFunctions.monitorAttributeToPojo.apply(bean);
			maList.add(monAttr);
		}
		Collections.sort(maList);
		return maList;
	}

	@Override
	public MonitorAttribute get(String oid) throws Exception {
		IMonitorAttributeRepository repository = Factory.getInstance(IMonitorAttributeRepository.class);
		// Accepts either a uuid or an id, and a match by uuid takes precedence.
		MonitorAttributeBean bean = (MonitorAttributeBean)repository.findByUuid(oid);
		// fall back to lookup by id when no uuid matches
		if (bean == null)
			bean = (MonitorAttributeBean)repository.findById(oid);
		if (bean != null) {
			MonitorAttribute monAttr = DescriptorBeanFunctions.monitorAttributeToPojo.apply(bean);
			return monAttr;
		}
		return null;
	}
	
	@Override
	public MonitorAttribute getById(String id) throws Exception {
		IMonitorAttributeRepository repository = Factory.getInstance(IMonitorAttributeRepository.class);
		// Unlike get, this matches only the id.
		MonitorAttributeBean bean = (MonitorAttributeBean)repository.findById(id);
		if (bean != null) {
			MonitorAttribute monAttr = DescriptorBeanFunctions.monitorAttributeToPojo.apply(bean);
			return monAttr;
		}
		return null;
	} 	

	@Override
	public MonitorAttribute create(MonitorAttribute monAttr) throws Exception {
		try {
			DSInvDataMgr dsi = Factory.getInstance(DSInvDataMgr.class);
			// A new inventory object is filled from the pojo and saved, then re-read through get
			// by its OID. The returned pojo therefore reflects the stored state rather than the
			// caller's input.
			MonitorAttributeInvObject monAttrObject = (MonitorAttributeInvObject) dsi
					.createInvObject("NFV-MonitoringAttributeDescriptor");
			monAttrObject.applyPojo(monAttr);
			dsi.saveInvObject(monAttrObject);
			return get(monAttrObject.getOID());
		} catch (Exception e) {
			// The exception is logged and rethrown unchanged, so callers still see the original
			// failure.
			log4j.error("Error createing monitor atribute object", e);
			throw e;
		}
	}
	
	@Override
	public MonitorAttribute update(MonitorAttribute monAttr) throws Exception {
		try {
			DSInvDataMgr dsi = Factory.getInstance(DSInvDataMgr.class);
			MonitorAttributeInvObject monAttrObject =  (MonitorAttributeInvObject) dsi.getInvObject("NFV-MonitoringAttributeDescriptor", monAttr.getOid());
			// An unknown oid returns null without saving anything.
			if (monAttrObject == null)
				return null;
			monAttrObject.applyPojo(monAttr);
			dsi.saveInvObject(monAttrObject);
			return get(monAttrObject.getOID());
		} catch (Exception e) {
			log4j.error("Error createing monitor atribute object", e);
			throw e;
		}
	}
	
	@Override
	public boolean delete(String id) throws Exception {
		try {
			DSInvDataMgr dsi = Factory.getInstance(DSInvDataMgr.class);
			dsi.deleteInvObject("NFV-MonitoringAttributeDescriptor", id);
			// Returns true whenever deleteInvObject does not throw.
			return true;
		} catch (Exception e) {
			log4j.error("Error createing monitor atribute object", e);
			throw e;
		}
	}
	
	@Override
	public MonitorAttribute importDescriptor(MonitorAttribute monAttr) throws Exception {
		// The job is created before the try block so that any failure below can mark it as failed.
		// Message number 651 serves both for the job description and for the audit entry.
		String jobId = createJob(651);
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IMonitorAttributeRepository repository = Factory.getInstance(IMonitorAttributeRepository.class);
			MonitorAttributeBean bean = DescriptorBeanFunctions.monitorAttributeToBean.apply(monAttr);
			try {
				// The audit is written only when running on an application server; an audit
				// failure stops the import before the bean is added.
				if (OWAppServerUtility.isApplicationServer()) {
					RCJobUtil.logAudit(651, new OWOID(bean.getOid()), jobId, "NFV");

				}
			} catch (Exception e) {
				log4j.warn("Error validating monitor attribute object: ", e);
				RCJobUtil.JobComplete(jobId, false);
				throw e;
			}
			// The job is marked successful only after the commit, and the pojo is built from the
			// committed bean.
			repository.add(bean);
			uow.commit();
			MonitorAttribute completeMonitorAttribute = DescriptorBeanFunctions.monitorAttributeToPojo.apply(bean);
			RCJobUtil.JobComplete(jobId, true);
			return completeMonitorAttribute;
		} catch (Exception e) {
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
	}

	@Override
	public MonitorAttribute exportDescriptor(String uuid) throws Exception {
		// Export uses the same lookup as get: by uuid first, then by id.
		return get(uuid);
	}

	/**
	 * Creates the job.
	 *
	 * @param messageNumber
	 *            the message number
	 * @return the string
	 */
	private String createJob(int messageNumber) {
		try {
			// The description is fetched from the "NFV_AUDIT" message set by number. Any failure
			// makes this return null instead of throwing, and the import then proceeds with a null
			// job id.
			String description = OWMSGQuery.fetchMessage("NFV_AUDIT", messageNumber);
			String jobId = RCJobUtil.createRootJob("NFV-MonitoringAttributeDescriptor", description, null);
			return jobId;
		} catch (Exception e) {
			return null;
		}
	}



}
