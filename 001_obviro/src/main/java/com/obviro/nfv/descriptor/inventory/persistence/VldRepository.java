/*
 * Fetches VLD beans whose uuid is in a given list, passing a single IN restriction to the
 * inherited findAll.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.domain.model.descriptor.IVldRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class VldRepository extends NvfManoBaseRepository<VldBean> implements IVldRepository {

	@Override
	public List<VldBean> findByIds(List<String> idList) {
		// A null or empty list returns an immutable empty list without building a query that has
		// an IN clause with no values.
		if (CollectionUtils.isEmpty(idList)){
			return Collections.emptyList();
		}
		return findAll(new Criterion[]{Restrictions.in("uuid", idList)});
	}

}
