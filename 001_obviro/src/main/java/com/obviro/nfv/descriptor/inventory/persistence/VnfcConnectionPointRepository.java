/*
 * Finds VNFC connection point beans by uuid. It reuses the inherited findAll with one IN
 * restriction and answers at once when there are no ids.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;
import com.obviro.nfv.domain.model.descriptor.IVnfcConnectionPointRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class VnfcConnectionPointRepository extends NvfManoBaseRepository<VnfcConnectionPointBean>
		implements IVnfcConnectionPointRepository {

	@Override
	public List<VnfcConnectionPointBean> findByIds(List<String> idList) {
		// CollectionUtils.isEmpty treats null like an empty list, so both cases return the shared
		// immutable empty list and skip the query.
		if (CollectionUtils.isEmpty(idList)){
			return Collections.emptyList();
		}
		return findAll(new Criterion[]{Restrictions.in("uuid", idList)});
	}
}
