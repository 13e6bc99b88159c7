/*
 * Persists connection point records. It looks up beans by uuid or parent id with Hibernate
 * criteria, and save copies a ConnectionPointRecord into a new or existing
 * ConnectionPointRecordBean before adding it. The copying lives in updateBeanFromPojo, which the
 * static updateBean reaches through a fresh repository instance so callers can convert without
 * holding a repository.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class ConnectionPointRepository
		extends NvfManoEntityBaseRepository<ConnectionPointRecordBean, ConnectionPointRecord>
		implements IConnectionPointRecordRepository {
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ConnectionPointRecordBean> findByIds(List<String> idList) {
		// A null or empty id list returns an empty list at once, so no IN restriction with zero
		// values is ever built.
		if (CollectionUtils.isEmpty(idList))
			return Collections.emptyList();
		else
			return (List<ConnectionPointRecordBean>) findAll(
					Restrictions.in("uuid", idList));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ConnectionPointRecordBean> findByParentId(String id) {
		// A null or empty parent id gives an empty list instead of a query.
		if (id == null || id.isEmpty())
			return Collections.emptyList();
		else
			return (List<ConnectionPointRecordBean>) findAll(Restrictions.eq("parentId", id));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ConnectionPointRecordBean> findByParentIds(List<String> idList) {
		if (CollectionUtils.isEmpty(idList))
			return Collections.emptyList();
		else
			return (List<ConnectionPointRecordBean>) findAll(
					Restrictions.in("parentId", idList));
	}
	
	@Override
	public ConnectionPointRecordBean save(ConnectionPointRecord pojo) {
		ConnectionPointRecordBean bean = null;
		// A record without an oid is always treated as new, and a record whose oid is not found
		// also gets a new bean.
		if (pojo.getOid() != null) {
			bean = (ConnectionPointRecordBean) findById(pojo.getOid());
		}
		if (bean == null) {
			bean = new ConnectionPointRecordBean();			
		}
		// Goes through the static updateBean, so the result is the same as calling
		// updateBeanFromPojo on this instance.
		bean = updateBean(bean, pojo);
		add(bean);
		return bean;
	}
	
	@Override
	public ConnectionPointRecordBean updateBeanFromPojo(
			ConnectionPointRecordBean bean, ConnectionPointRecord pojo) {
		if (bean == null) {
			bean = new ConnectionPointRecordBean();		
		}
		updateCommonBeanAttributesFromPojo(bean, pojo);
		bean.setDescriptorId(pojo.getDescriptorId());
		bean.setType(pojo.getType());
		bean.setParentType(pojo.getParentType());
		bean.setParentId(pojo.getParentId());
		bean.setEquipmentOid(pojo.getEquipmentOid());
		// The pojo's virtual link id is stored as the bean's internal virtual link.
		bean.setInternalVirtualLink(pojo.getVirtualLinkId());
		bean.setNetworkId(pojo.getNetworkId());
		bean.setSubnet(pojo.getSubnet());
		bean.setIpAddress(pojo.getIpAddress());
		bean.setMacAddress(pojo.getMacAddress());
		bean.setServiceOid(pojo.getServiceOid());
		bean.setStatus(pojo.getStatus());
		return bean;
	}
	
	public static ConnectionPointRecordBean updateBean(
			ConnectionPointRecordBean bean, ConnectionPointRecord pojo) {
		ConnectionPointRepository repo = new ConnectionPointRepository();
		return repo.updateBeanFromPojo(bean, pojo);
	}
	
}
