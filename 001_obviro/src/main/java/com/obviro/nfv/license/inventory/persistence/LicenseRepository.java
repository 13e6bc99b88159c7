/*
 * Looks up and stores license record beans with Hibernate criteria. Each single-key finder returns
 * an empty list without querying when its key is null or empty. save copies every field of a
 * LicenseRecord onto an existing or new bean, then hands the bean to add.
 */
package com.obviro.nfv.license.inventory.persistence;

import com.obviro.nfv.domain.model.license.ILicenseRecordRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.license.LicenseStatus;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class LicenseRepository extends NvfManoEntityBaseRepository<LicenseRecordBean, LicenseRecord> implements ILicenseRecordRepository {

	@Override
	public List<LicenseRecordBean> findByName(String name) {
		// A null or empty name short-circuits to an immutable empty list, so no query without a
		// restriction is run.
		return (name != null && !name.isEmpty()) ? findAll(Restrictions.eq("name", name)) : Collections.emptyList();
	}
	@Override
	public List<LicenseRecordBean> findByVendor(String vendor) {
		return (vendor != null && !vendor.isEmpty()) ? findAll(Restrictions.eq("vendor", vendor)) : Collections.emptyList();
	}
	@Override
	public List<LicenseRecordBean> findByDescriptorId(String descriptorId) {
		return (descriptorId != null && !descriptorId.isEmpty()) ? findAll(Restrictions.eq("descriptorId", descriptorId)) : Collections.emptyList();
	}
	@Override
	public List<LicenseRecordBean> findByOids(List<String> oidList) {
		// Restrictions.in matches on the id property, and an empty or null list never reaches the
		// query.
		return CollectionUtils.isEmpty(oidList) ? Collections.emptyList() : findAll(Restrictions.in("id", oidList));
	}
	@Override
	public List<LicenseRecordBean> findExpiredLicenses() {
		// The current time is read once, so all rows are compared against the same instant. An
		// ACTIVE row that expired one second earlier is returned. A row with another status, or
		// one whose expirationDate is exactly now, is not returned.
		Date current = Calendar.getInstance().getTime();
		return findAll(Restrictions.and(Restrictions.lt("expirationDate", current), Restrictions.eq("status", LicenseStatus.ACTIVE)));
	}

	@Override
	public LicenseRecordBean save(LicenseRecord pojo) {
		LicenseRecordBean bean = null;
		// Only a non-null oid triggers a lookup. When nothing matches, a new bean is used, so save
		// updates in place or creates keyed on oid.
		if(pojo.getOid() != null) {
			bean = findById(pojo.getOid());
		}
		if(bean == null) {
			bean = new LicenseRecordBean();
		}
		bean = updateBeanFromPojo(bean, pojo);
		return bean;
	}

	@Override
	protected LicenseRecordBean updateBeanFromPojo(LicenseRecordBean bean, LicenseRecord pojo) {
		// This covers callers that pass a null bean: it repeats the lookup using get, then falls
		// back to a new bean.
		if(bean == null && pojo.getOid() != null) {
			bean = get(pojo.getOid());
		}
		if(bean == null) {
			bean = new LicenseRecordBean();
		}
		// Oid and uuid are overwritten from the pojo even on an existing bean. A null uuid is then
		// filled by assignUuid below.
		bean.setOid(pojo.getOid());
		bean.setUuid(pojo.getUuid());

		bean.setName(pojo.getName());
		bean.setDescription(pojo.getDescription());
		bean.setConsumer(pojo.getConsumer());
		bean.setActivationDate(pojo.getActivationDate());
		bean.setDescriptorId(pojo.getDescriptorId());
		bean.setExpirationDate(pojo.getExpirationDate());
		bean.setIssueDate(pojo.getIssueDate());
		bean.setLicenseKey(pojo.getLicenseKey());
		bean.setVendor(pojo.getVendor());
		bean.setCustomerOid(pojo.getCustomerId());
		bean.setReleaseDate(pojo.getReleaseDate());
		bean.setStatus(pojo.getStatus());
		if(bean.getUuid() == null) {
			bean.assignUuid();
		}
		// Both new and existing beans reach add before being returned.
		add(bean);
		return bean;
	}

}
