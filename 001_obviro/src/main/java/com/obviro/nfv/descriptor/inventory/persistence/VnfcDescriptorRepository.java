/*
 * Loads VNFC beans whose uuid matches any id in a list by handing an IN restriction to the
 * inherited findAll.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VnfcBean;
import com.obviro.nfv.domain.model.descriptor.IVnfcDescriptorRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class VnfcDescriptorRepository extends NvfManoBaseRepository<VnfcBean>
		implements IVnfcDescriptorRepository {

	@Override
	public List<VnfcBean> findByIds(List<String> idList) {
		// No query runs for null or empty input. Callers get an immutable empty list, so they must
		// not add to the result.
		if (CollectionUtils.isEmpty(idList)){
			return Collections.emptyList();
		}
		return findAll(new Criterion[]{Restrictions.in("uuid", idList)});
	}

}
