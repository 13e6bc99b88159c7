/*
 * Reads and writes license records through ILicenseRecordRepository, converting beans with
 * licenseRecordToPojo. The write paths stage changes in a unit of work and commit them. The
 * set-based remove, save and importLicenses open a closable persistence context and close it in
 * finally. addToUOW only stages a save, so save and importLicenses own the commit. Failures are
 * logged as warnings and not thrown, so callers receive null, partial results or nothing. After an
 * import on an application server, descriptor stats are refreshed for each distinct descriptor the
 * imported records reference.
 */
package com.obviro.nfv.license.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.domain.model.license.ILicenseRecordRepository;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.license.inventory.persistence.LicenseBeanFunctions;
import com.obviro.nfv.record.interfaces.ILicenseRecordManager;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LicenseRecordManager implements ILicenseRecordManager {
	private static Logger log4j = Logger.getLogger(LicenseRecordManager.class);
	private boolean isRefreshMode = false;
	
	@Override
	public void setRefreshMode(boolean refresh) {
		this.isRefreshMode = refresh;
	}
	
	@Override
	public List<LicenseRecord> getAll() {
		List<LicenseRecord> records = Lists.newArrayList();
		ILicenseRecordRepository repository = Factory.getInstance(ILicenseRecordRepository.class);
		List<LicenseRecordBean> beans = repository.find();
		for (LicenseRecordBean bean : beans) {
			LicenseRecord license = LicenseBeanFunctions.licenseRecordToPojo.apply(bean);
			records.add(license);
		}
		return records;
	}
	
	@Override
	public List<LicenseRecord> get(List<String> oids) {
		List<LicenseRecord> records = Lists.newArrayList();
		ILicenseRecordRepository repository = Factory.getInstance(ILicenseRecordRepository.class);
		List<LicenseRecordBean> beans = repository.findByOids(oids);
		for (LicenseRecordBean bean : beans) {
			LicenseRecord license = LicenseBeanFunctions.licenseRecordToPojo.apply(bean);
			records.add(license);
		}
		return records;
	}
	
	@Override
	public LicenseRecord get(String oid) {
		ILicenseRecordRepository repository = Factory.getInstance(ILicenseRecordRepository.class);
		// The argument is tried as an oid first, then as a UUID; null is returned when neither
		// matches.
		LicenseRecordBean bean = repository.get(oid);
		if(bean == null) {
			bean = repository.findByUuid(oid);
		}
		if(bean != null) {
			return LicenseBeanFunctions.licenseRecordToPojo.apply(bean);
		}
		return null;
	}
	
	@Override
	public List<LicenseRecord> getByDescriptorId(String descriptorId) {
		List<LicenseRecord> records = Lists.newArrayList();
		ILicenseRecordRepository repository = Factory.getInstance(ILicenseRecordRepository.class);
		List<LicenseRecordBean> beans = repository.findByDescriptorId(descriptorId);
		for (LicenseRecordBean bean : beans) {
			LicenseRecord license = LicenseBeanFunctions.licenseRecordToPojo.apply(bean);
			records.add(license);
		}
		return records;
	}
	
	@Override
	public void remove(String oid) {
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			ILicenseRecordRepository repository = Factory.getInstance(ILicenseRecordRepository.class);
			// The associations keyed by the bean's id are deleted before the bean itself, and both
			// changes go out in one commit. Errors are only logged, so the caller cannot tell
			// whether anything was removed.
			LicenseRecordBean bean = repository.get(oid);
			if(bean == null) {
				bean =repository.findByUuid(oid);
			}
			if(bean != null) {
				Associations helper = Factory.getInstance(Associations.class);
				helper.delete(bean.id());
				repository.remove(bean);
				uow.commit();
			}
		} catch (Exception e) {
			log4j.warn("Failed to remove license record: ", e);
		}
	}
	
	@Override
	public void remove(Set<String> oids) {
		// The context is closed in finally, so it is released on both success and failure.
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			ILicenseRecordRepository repository = Factory.getInstance(ILicenseRecordRepository.class);
			// Records are removed by the oids that were found, but associations are deleted for
			// every oid given, including oids with no matching record.
			List<LicenseRecordBean> records = repository.findByOids(Lists.newArrayList(oids));
			repository.remove(records);
			Associations helper = Factory.getInstance(Associations.class);
			for(String oid : oids) {
				helper.delete(oid);
			}
			
			uow.commit();
		} catch (Exception e) {
			log4j.warn("Failed to remove License Records from database:", e);
			
		} finally {
			context.close();
		}
	}
	
	@Override
	public LicenseRecord save(LicenseRecord license) {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		// Stays null if staging or the commit fails; the failure is only logged.
		LicenseRecord retVal = null;
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			retVal = addToUOW(license);
			log4j.info("Saving license record...");
			uow.commit();
		} catch (Exception e) {
			log4j.warn("Failed to update License Record in database:", e);
		} finally {
			context.close();
		}
		return retVal;
	}
	
	@Override
	public LicenseRecord addToUOW(LicenseRecord license) {
		// Does not commit; the caller's unit of work must commit. Returns null when the repository
		// save fails.
		LicenseRecord retVal = null;
		try {
			log4j.info("Adding license record to UOW...");
			ILicenseRecordRepository repository = Factory.getInstance(ILicenseRecordRepository.class);
			LicenseRecordBean bean = repository.save(license);
			retVal = LicenseBeanFunctions.licenseRecordToPojo.apply(bean);
		} catch (Exception e) {
			log4j.warn("Failed to update License Record in database:", e);
		}
		return retVal;
	}
	
	@Override
	public List<LicenseRecord> importLicenses(List<LicenseRecord> records) {
		IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
		List<LicenseRecord> list = Lists.newArrayList();
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			// Collects each descriptor id once. Example: records with descriptor ids A, A, B give
			// [A, B], so each descriptor is refreshed only once.
			List<String> descriptorIds = Lists.newArrayList();
			for (LicenseRecord rec : records) {
				if(!descriptorIds.contains(rec.getDescriptorId())) {
					descriptorIds.add(rec.getDescriptorId());
				}
				
				// A record that fails to stage adds a null entry, so the returned list stays the
				// same length as the input.
				LicenseRecord item = addToUOW(rec);
				list.add(item);
			}
			uow.commit();
			
			// The stats refresh runs only after the commit. If the refresh throws, the records are
			// already committed and the list is still returned.
			if(OWAppServerUtility.isApplicationServer()) {
				ILicenseDescriptorManager descriptorMgr = Factory.getInstance(ILicenseDescriptorManager.class);
				descriptorMgr.updateStats(descriptorIds);
			}
			
		} catch (Exception e) {
			log4j.warn("Failed to update License Records in database:", e);
		} finally {
			context.close();
		}
		return list;
	}
}
