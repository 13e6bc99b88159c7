/*
 * Looks up VNF manager beans by a list of uuids or by vendor. A null or empty argument returns an
 * empty list instead of running a query.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.nfv.domain.model.record.IVnfmRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.nfv.record.inventory.VnfmBean;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class VnfmRepository extends NvfManoBaseRepository<VnfmBean> implements IVnfmRepository {

	@Override
	public List<VnfmBean> findByIds(List<String> idList) {
		return CollectionUtils.isEmpty(idList) ? Collections.emptyList() : findAll(Restrictions.in("uuid", idList));
	}

	/**
	 * A null or empty vendor gives an empty list. Otherwise the match is an exact equality on
	 * "vendor".
	 */
	@Override
	public List<VnfmBean> findByVendor(String vendor) {
		return (vendor == null || vendor.isEmpty()) ? Collections.emptyList() : findAll(Restrictions.eq("vendor", vendor));
	}

}
