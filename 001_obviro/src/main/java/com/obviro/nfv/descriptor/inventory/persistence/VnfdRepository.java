/*
 * Reads VNFD beans by uuid list, by name, or by name and version through inherited criteria
 * helpers. It also resolves which network service descriptors list a given VNFD, using an HQL
 * query on the current session.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Query;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * The VNFD Repository to persist VNFD Data
 * @see IVnfdRepository
 */
public class VnfdRepository extends NvfManoBaseRepository<VnfdBean> implements IVnfdRepository {

	@Override
	public List<VnfdBean> findByIds(List<String> idList) {
		if (CollectionUtils.isEmpty(idList)) {
			return Collections.emptyList();
		}
		return findAll(new Criterion[]{Restrictions.in("uuid", idList)});
	}

	@Override
	public List<VnfdBean> findByName(String name) {
		// The name must not be null because isEmpty is called on it directly. An empty name
		// returns an empty list without a query.
		return name.isEmpty() ? Collections.emptyList() : findAll(new Criterion[]{Restrictions.eq("name", name)});
	}

	@Override
	public VnfdBean findByNameAndVersion(String name, String version) {
		// Both name and version must match. The inherited find result is cast to VnfdBean.
		return (VnfdBean) find(new Criterion[]{Restrictions.and(Restrictions.eq("name", name), Restrictions.eq("version", version))});
	}

	@Override
	public List<String> findNetworkServiceDescriptors(String oid) {
		// Loads the VNFD entity by oid first, so that the query can compare the elements of each
		// descriptor's vnfdList against that entity.
		VnfdBean vnfd = (VnfdBean) get(oid);
		// The IN join walks each nfv_nsd's vnfdList collection and selects the id of every
		// descriptor whose list contains the loaded VNFD.
		String hql = "SELECT s.id FROM nfv_nsd s, IN ( s.vnfdList) AS vnfd WHERE vnfd = :theVnfd";
        
        Query query = this.getSession().createQuery(hql);
        query.setParameter("theVnfd",vnfd);
        return query.list();
	}
}
