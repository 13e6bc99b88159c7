/*
 * Manages stored PNF descriptors. Reads load PnfdBean objects from the repository and convert them
 * to PnfDescriptor objects through DescriptorBeanFunctions. Writes convert the other way,
 * validate, add the bean and commit through a unit of work. Each mutating method opens a root job
 * with createJob and marks it complete with success or failure before returning or rethrowing.
 * Create, delete, enable and disable also log an audit entry under the bean's oid, and create does
 * so only on an application server. Lookups accept a uuid or a provider id: findByUuid is tried
 * first and findById is the fallback.
 */
package com.obviro.nfv.descriptor.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.IPnfdManager;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.descriptor.IPnfdRepository;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

public class PnfdManager implements IPnfdManager
{
	private static Logger log4j = Logger.getLogger(PnfdManager.class);

	@Override
	public List<PnfDescriptor> getAll() throws Exception 
	{
		IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
		List<PnfdBean> results = repository.find();
		List<PnfDescriptor> pnfdList = Lists.newArrayList();
		for (PnfdBean bean : results)
		{
			PnfDescriptor pnfd = DescriptorBeanFunctions.pnfdToPojo.apply(bean);
			pnfdList.add(pnfd);
		}
		// Collections.sort uses the natural ordering of PnfDescriptor, so the list order comes
		// from its compareTo rather than from the repository.
		Collections.sort(pnfdList);
		return pnfdList;
	}

	/**
	 * Returns null when neither the uuid lookup nor the provider-id lookup finds a bean.
	 */
	@Override
	public PnfDescriptor get(String uuid) throws Exception 
	{
		IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
		PnfdBean bean = repository.findByUuid(uuid);
		if (bean == null)
		{
			bean = repository.findById(uuid);  // Try to find by provider id
		}
		if (bean != null)
		{
			PnfDescriptor pnfd = DescriptorBeanFunctions.pnfdToPojo.apply(bean);
			return pnfd;
		}
		return null;
	}

	/**
	 * Matches on provider id only, with no uuid fallback, unlike get.
	 */
	@Override
	public PnfDescriptor getById(String id) throws Exception 
	{
		IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
		PnfdBean bean = repository.findById(id);
		if (bean != null)
		{
			PnfDescriptor pnfd = DescriptorBeanFunctions.pnfdToPojo.apply(bean);
			return pnfd;
		}
		return null;
	}

	@Override
	public PnfDescriptor create(PnfDescriptor pnfd) throws Exception {
		String jobId = createJob(551);
		try
		{
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
			PnfdBean bean = DescriptorBeanFunctions.pnfdToBean.apply(pnfd);
			// The onboard date is always reset to the current time, whatever the input carried.
			bean.setOnboardDate(Calendar.getInstance().getTime());
			// When the caller gave no version date, it takes the onboard date.
			if (bean.getVersionDate() == null)
				bean.setVersionDate(bean.getOnboardDate());
			try
			{
				if (OWAppServerUtility.isApplicationServer())
					RCJobUtil.logAudit(551, new OWOID(bean.getOid()), jobId, "NFV");
				// The validator is chosen by the bean's runtime class.
				IBeanValidator<PnfdBean> validator = Factory.getInstance(IBeanValidator.class, new Object[] { bean.getClass() } );
				validator.validateNew(bean);
			}
			catch (Exception e)
			{
				log4j.warn("Error validating pnfd object: ", e);
				RCJobUtil.JobComplete(jobId, false);
				throw e;
			}
			repository.add(bean);
			uow.commit();
			// Return complete object based on saved bean
			PnfDescriptor completePnfd = DescriptorBeanFunctions.pnfdToPojo.apply(bean);
			RCJobUtil.JobComplete(jobId, true);
			return completePnfd;
		}
		catch (Exception e)
		{
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
	}

	/**
	 * Throws NOT_FOUND when neither lookup matches. The oid and uuid are copied from the stored
	 * bean, so the caller cannot change the record's identity. The onboard date is not restamped
	 * here.
	 */
	@Override
	public PnfDescriptor update(String id, PnfDescriptor pnfd) throws Exception 
	{
		String jobId = createJob(551);
		try
		{
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
			// Load existing object
			PnfdBean old = repository.findByUuid(id);
			if (old == null)
			{
				// Try to find by provider id
				old = repository.findById(id);  
			}
			if (old == null)
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			// Update POJO with necessary fields
			pnfd.setOid(old.getOid());
			pnfd.setUuid(old.getUuid());
			PnfdBean bean = DescriptorBeanFunctions.pnfdToBean.apply(pnfd);
			// Validate the new object
			IBeanValidator<PnfdBean> validator = Factory.getInstance(IBeanValidator.class, new Object[] { bean.getClass() } );
			validator.validateUpdate(bean);
			repository.add(bean);
			uow.commit();
			// Return complete object based on saved bean
			PnfDescriptor completedPnfd = DescriptorBeanFunctions.pnfdToPojo.apply(bean);
			RCJobUtil.JobComplete(jobId, true);
			return completedPnfd;
		}
		catch (Exception e)
		{
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
	}

	/**
	 * Returns true only after remove and commit succeed. A failure in those steps is caught and
	 * reported as false instead of being thrown. An unknown id also returns false. Exceptions from
	 * the lookups are not caught and propagate to the caller.
	 */
	@Override
	public boolean delete(String uuid) throws Exception 
	{
		String jobId = createJob(553);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
		PnfdBean bean = repository.findByUuid(uuid);
		if (bean == null)
			bean = repository.findById(uuid);
		if (bean != null)
		{
			try
			{
				RCJobUtil.logAudit(553, new OWOID(bean.getOid()), jobId, "NFV");
				repository.remove(bean);
				uow.commit();
				RCJobUtil.JobComplete(jobId, true);
				return true;
			}
			catch (Exception e)
			{
				RCJobUtil.JobComplete(jobId, false);
				return false;
			}
		}
		RCJobUtil.JobComplete(jobId, true);	// Why complete "true" for not-found object?
		return false;
	}

	/**
	 * Returns false without writing when the descriptor is already enabled, and true after
	 * switching it on. An unknown id throws NOT_FOUND.
	 */
	@Override
	public boolean enable(String uuid) throws Exception 
	{
		String jobId = createJob(554);
		try
		{
			IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
			PnfdBean bean = repository.findByUuid(uuid);
			if (bean == null)
				bean = repository.findById(uuid);
			if (bean == null)
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			RCJobUtil.logAudit(554, new OWOID(bean.getOid()), jobId, "NFV");
			if (bean.isEnabled())
			{
				RCJobUtil.JobComplete(jobId, true);
				return false;
			}
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			bean.setEnabled(true);
			repository.add(bean);
			uow.commit();
			RCJobUtil.JobComplete(jobId, true);
		}
		catch (Exception e)
		{
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
		RCJobUtil.JobComplete(jobId, true);
		return true;
	}

	/**
	 * Mirrors enable: returns false without writing when the descriptor is already disabled, and
	 * true after switching it off.
	 */
	@Override
	public boolean disable(String uuid) throws Exception 
	{
		String jobId = createJob(555);
		try
		{
			IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
			PnfdBean bean = repository.findByUuid(uuid);
			if (bean == null)
				bean = repository.findById(uuid);
			if (bean == null)
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			RCJobUtil.logAudit(555, new OWOID(bean.getOid()), jobId, "NFV");
			if (!bean.isEnabled())
			{
				RCJobUtil.JobComplete(jobId, true);
				return false;
			}
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			bean.setEnabled(false);
			repository.add(bean);
			uow.commit();
			RCJobUtil.JobComplete(jobId, true);
		}
		catch (Exception e)
		{
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
		RCJobUtil.JobComplete(jobId, true);
		return true;
	}

	/**
	 * Looks up the description for the message number in the NFV_AUDIT catalog and creates a root
	 * job with it. Any exception is swallowed and null is returned, so callers then carry on with
	 * a null job id.
	 */
	private String createJob(int messageNumber)
	{
		try
		{
			String description = OWMSGQuery.fetchMessage("NFV_AUDIT", messageNumber);
			String jobId = RCJobUtil.createRootJob("NFV-PnfDescriptor", description, null);
			return jobId;
		}
		catch (Exception e) {}
		return null;
	}
}
