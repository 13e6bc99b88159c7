/*
 * Queries VNF link descriptor beans either by a list of uuids (an IN restriction) or by the owning
 * vnfId (an equality restriction). Both methods go through the inherited findAll and skip the
 * query on empty input.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean;
import com.obviro.nfv.domain.model.descriptor.IVnfdLinkRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class VnfdLinkRepository extends NvfManoBaseRepository<VnfLinkDescriptorBean>
		implements IVnfdLinkRepository {

	@Override
	public List<VnfLinkDescriptorBean> findByIds(List<String> idList) {
		if (CollectionUtils.isEmpty(idList)){
			return Collections.emptyList();
		}
		return findAll(new Criterion[]{Restrictions.in("uuid", idList)});
	}

	@Override
	public List<VnfLinkDescriptorBean> findByVnfId(String vnfId) {
		// A null or empty vnfId matches nothing here and yields an immutable empty list instead of
		// a query on vnfId.
		if(vnfId == null || vnfId.isEmpty()){
			return Collections.emptyList();
		}
		return findAll(new Criterion[]{Restrictions.eq("vnfId", vnfId)});
	}
}
