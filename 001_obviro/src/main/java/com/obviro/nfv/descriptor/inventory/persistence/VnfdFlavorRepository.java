/*
 * Retrieves VNF deployment flavor beans for a list of uuids through the inherited findAll, using a
 * single IN restriction on the uuid property.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.domain.model.descriptor.IVnfdFlavorRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class VnfdFlavorRepository extends NvfManoBaseRepository<VnfDeploymentFlavorBean>
		implements IVnfdFlavorRepository {

	@Override
	public List<VnfDeploymentFlavorBean> findByIds(List<String> idList) {
		// Returns an immutable empty list for a null or empty id list, so no query with an empty
		// IN clause is sent.
		if (CollectionUtils.isEmpty(idList)){
			return Collections.emptyList();
		}
		return findAll(new Criterion[]{Restrictions.in("uuid", idList)});
	}

}
