/*
 * Reads, saves and removes license accounts through the account repository obtained from Factory.
 * Beans are converted with LicenseBeanFunctions.accountToPojo. Single-id reads and removal accept
 * either an oid or a uuid. Writes go through a unit of work: save wraps addToUOW and a commit
 * inside a persistence context that it closes afterwards. remove clears associations and
 * descriptor links before deleting and committing.
 */
package com.obviro.nfv.license.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.license.ILicenseAccountRepository;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.license.inventory.LicenseAccountBean;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.nfv.license.inventory.persistence.LicenseBeanFunctions;
import com.obviro.nfv.record.interfaces.ILicenseAccountManager;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LicenseAccountManager implements ILicenseAccountManager {
	private static Logger log4j = Logger.getLogger(LicenseAccountManager.class);
	private boolean isRefreshMode = false;

	@Override
	public void setRefreshMode(boolean refresh) { isRefreshMode = refresh; }


	@Override
	public List<LicenseAccount> getAll() {
		List<LicenseAccount> accounts = Lists.newArrayList();
		ILicenseAccountRepository repository = (ILicenseAccountRepository) Factory.getInstance(ILicenseAccountRepository.class);
		List<LicenseAccountBean> beans = repository.find();
		for(LicenseAccountBean bean: beans) {
			LicenseAccount license = LicenseBeanFunctions.accountToPojo.apply(bean);
			accounts.add(license);
		}
		return accounts;
	}

	@Override
	public List<LicenseAccount> get(List<String> oids) {
		List<LicenseAccount> accounts = Lists.newArrayList();
		ILicenseAccountRepository repository = (ILicenseAccountRepository) Factory.getInstance(ILicenseAccountRepository.class);
		// Ids with no matching bean are simply absent from the returned list.
		List<LicenseAccountBean> beans = repository.findByOids(oids);
		for(LicenseAccountBean bean: beans) {
			LicenseAccount license = LicenseBeanFunctions.accountToPojo.apply(bean);
			accounts.add(license);
		}
		return accounts;
	}

	@Override
	public LicenseAccount get(String oid) {

		ILicenseAccountRepository repository = (ILicenseAccountRepository) Factory.getInstance(ILicenseAccountRepository.class);
		LicenseAccountBean bean = repository.get(oid);
		// Falling back to a uuid lookup lets callers pass either identifier. The result is null
		// when neither matches.
		if(bean == null) {
			bean = repository.findByUuid(oid);
		}
		if(bean != null) {
			return LicenseBeanFunctions.accountToPojo.apply(bean);
		} else {
			return null;
		}
	}

	@Override
	public boolean remove(String oid) throws Exception {
		try {
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			ILicenseAccountRepository repository = (ILicenseAccountRepository) Factory.getInstance(ILicenseAccountRepository.class);
			LicenseAccountBean bean = repository.get(oid);
			if(bean == null) {
				bean = repository.findByUuid(oid);
			}
			if(bean == null) {
				return false;
			}
			// Associations are deleted first, keyed by the bean's id.
			final Associations helper = (Associations) Factory.getInstance(Associations.class) ;
			helper.delete(bean.id());
			Set<LicenseDescriptorBean> descriptors = bean.getLicenseDescriptors();
			if(descriptors != null) {
				ILicenseDescriptorRepository descriptorRepo = (ILicenseDescriptorRepository) Factory.getInstance(ILicenseDescriptorRepository.class);
				for(LicenseDescriptorBean d: descriptors) {
					// Each descriptor's account link is cleared and the descriptors are re-saved
					// before the account bean is removed. As a result, no descriptor still points
					// at the deleted account when the commit runs.
					d.setAccount(null);
				}
				descriptorRepo.addAll(descriptors);
			}
			repository.remove(bean);
			uow.commit();
		} catch(Exception e) {
			log4j.error("Failed to delete license account: ", e);
			// The exception is logged and rethrown, so callers see the original error. false is
			// returned only when no bean matches either identifier.
			throw e;
		}
		return true;
	}

	@Override
	public void remove(Set<String> oids) throws Exception {

	}

	@Override
	public LicenseAccount save(LicenseAccount license) {
		final IClosablePersistenceContext context = (IClosablePersistenceContext) Factory.getInstance(IClosablePersistenceContext.class);
		LicenseAccount retVal = null;
		try {
			final IUnitOfWork uow = (IUnitOfWork)Factory.getInstance(IUnitOfWork.class);
			// retVal is set before the commit. If the commit throws, the exception is only logged
			// and the converted account is still returned. If addToUOW fails, it yields null and
			// the commit still runs. The persistence context is closed on every path.
			retVal = addToUOW(license);
			log4j.info("Saving license account record...");
			uow.commit();
		} catch (Exception e) {
			log4j.warn("Failed to update License Account Record in database:", e);
		} finally {
			// release the persistence context
			context.close();
		}
		return retVal;
	}

	@Override
	public LicenseAccount addToUOW(LicenseAccount license) {
		LicenseAccount retVal = null;
		try {
			log4j.info("Adding license account record to UOW...");
			ILicenseAccountRepository repository = (ILicenseAccountRepository) Factory.getInstance(ILicenseAccountRepository.class);
			// Exceptions here are logged and swallowed and the method returns null, so callers
			// must test for null rather than catch.
			LicenseAccountBean bean = repository.save(license);
			retVal = LicenseBeanFunctions.accountToPojo.apply(bean);
		} catch (Exception e) {
			log4j.warn("Failed to update License Account Record in database:", e);
		}
		return retVal;
	}

}
