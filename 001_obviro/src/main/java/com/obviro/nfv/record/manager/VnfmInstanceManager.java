/*
 * Reads and writes VNFM registrations through the factory-provided repository, converting between
 * stored VnfmBean rows and VnfmInstance API objects with BeanFunctions. Each method gets a
 * persistence context from Factory and closes it when done. The write methods also fetch a unit of
 * work and commit it after changing the repository. Reads report a missing record or a failure as
 * null. Create and update rethrow instead: validation errors and duplicate rows become
 * BadRequestException, and a missing update target becomes a 404.
 */
package com.obviro.nfv.record.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.descriptor.IConstraintRepository;
import com.obviro.nfv.domain.model.record.IVnfmRepository;
import com.obviro.nfv.record.interfaces.IVnfmInstanceManager;
import com.obviro.nfv.record.inventory.VnfmBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VnfmInstance;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

public class VnfmInstanceManager implements IVnfmInstanceManager {
	private static Logger log4j = Logger.getLogger(VnfmInstanceManager.class);

	@Override
	public List<VnfmInstance> getAll() throws Exception {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			IVnfmRepository repository = Factory.getInstance(IVnfmRepository.class);
			List<VnfmBean> beans = repository.find();
			List<VnfmInstance> vnfmList = Lists.newArrayList();
			if (beans == null) {
				return null;
			}

			for (VnfmBean bean : beans) {
				VnfmInstance vnfm = BeanFunctions.vnfmToPojo.apply(bean);
				vnfmList.add(vnfm);
			}
			return vnfmList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			context.close();
		}

		return null;
	}

	@Override
	public VnfmInstance get(String uuid) throws Exception {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			IVnfmRepository repository = Factory.getInstance(IVnfmRepository.class);
			VnfmBean bean = repository.get(uuid);
			if (bean == null) {
				return null;
			}

			VnfmInstance vnfm = BeanFunctions.vnfmToPojo.apply(bean);
			return vnfm;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			context.close();
		}

		return null;
	}

	@Override
	public VnfmInstance create(VnfmInstance vnfm) throws Exception {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

			IVnfmRepository repository = Factory.getInstance(IVnfmRepository.class);

			// jobId stays null here, so the validator is always built with a null job id.
			String jobId = null;
			VnfmBean bean = BeanFunctions.vnfmToBean.apply(vnfm);
			// The uuid must exist before the loop below, because each constraint records it as its
			// parent id.
			if (bean.getUuid() == null) {
				bean.assignUuid();
			}
			for (ConstraintBean c : bean.getConstraints())
				c.setParentId(bean.getUuid());

			try {
				IBeanValidator<VnfmBean> validator = Factory.getInstance(IBeanValidator.class,
						new Object[] { VnfmBean.class, jobId });
				// When the factory supplies no validator the bean is stored without validation;
				// any validator failure is rethrown as a 400 BadRequestException.
				if (validator != null) {
					validator.validateNew(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new BadRequestException(e);
			}

			// The returned object is converted before add and commit, so it reflects the bean as
			// validated, including any uuid assigned above.
			VnfmInstance completedVim = BeanFunctions.vnfmToPojo.apply(bean);

			repository.add(bean);
			uow.commit();

			return completedVim;
		} catch (ConstraintViolationException e) {
			throw new BadRequestException(
					"Duplicate object error! Already have VNFM registered at url " + vnfm.getUrl());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			context.close();
		}
	}

	@Override
	public VnfmInstance update(String id, VnfmInstance vnfm) throws Exception {
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IVnfmRepository repository = Factory.getInstance(IVnfmRepository.class);
			VnfmBean bean = repository.findByUuid(id);
			if (bean == null) {
				bean = repository.findById(id);
			}
			if (bean == null) {
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			}
			bean.setVendor(vnfm.getVendor());
			bean.setDescription(vnfm.getDescription());
			bean.setUrl(vnfm.getUrl());
			bean.setUser(vnfm.getUser());
			bean.setPassword(vnfm.getPassword());
			bean.setName(vnfm.getName());
			bean.setPriority(vnfm.getPriority());
			Set<ConstraintBean> constraintBeans = bean.getConstraints();
			if (constraintBeans == null) {
				constraintBeans = Sets.newHashSet();
				bean.setConstraints(constraintBeans);
			} else {
				constraintBeans.clear();
			}
			Set<Constraint> constraints = (Set<Constraint>) vnfm.getConstraints();
			if (constraints != null) {
				for (Constraint c : constraints) {
					ConstraintBean cb = BeanFunctions.constraintToBean.apply(c);
					cb.setParentId(bean.getUuid());
					constraintBeans.add(cb);
				}
			}

			repository.add(bean);
			uow.commit();
			return BeanFunctions.vnfmToPojo.apply(bean);
		} catch (WebApplicationException e) {
			throw e;
		} catch (Exception e) {
			log4j.warn("Failed to update vnfm:", e);
			throw e;
		} finally {
			// The context is fetched only here, so it is closed after the commit or after a
			// failure.
			IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
			context.close();
		}
	}

	@Override
	public boolean delete(String uuid) throws Exception {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		IVnfmRepository repository = Factory.getInstance(IVnfmRepository.class);

		VnfmBean bean = repository.findByUuid(uuid);
		if (bean != null) { // Need to remove the inner tables
			IConstraintRepository constraintRepository = Factory.getInstance(IConstraintRepository.class);
			constraintRepository.removeByParentId(uuid);
			repository.remove(bean);
			uow.commit();
		}
		context.close();

		return (bean != null);
	}

	@Override
	public List<VnfmInstance> findByVendor(String vendor) {
		try {
			IVnfmRepository repository = Factory.getInstance(IVnfmRepository.class);
			List<VnfmBean> beans = repository.findByVendor(vendor);
			List<VnfmInstance> vnfmList = Lists.newArrayList();
			if (beans == null) {
				return null;
			}

			for (VnfmBean bean : beans) {
				VnfmInstance vnfm = BeanFunctions.vnfmToPojo.apply(bean);
				vnfmList.add(vnfm);
			}
			return vnfmList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
			context.close();
		}
		return null;
	}

}
