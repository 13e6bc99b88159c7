/*
 * Persists VNFC connection point records. It offers uuid and id list lookups, plus a save that
 * loads or creates a bean and copies the flat fields from the transfer object onto it.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.nfv.domain.model.record.IVnfcConnectionPointRecRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class VnfcConnectionPointRecRepository extends NvfManoEntityBaseRepository<VnfcConnectionPointRecBean, VnfcConnectionPointRec> implements IVnfcConnectionPointRecRepository {

	/**
	 * A null or empty list short-circuits to an empty list. Matching is on "uuid" here and on "id"
	 * in findByOids.
	 */
	@Override
	public List<VnfcConnectionPointRecBean> findByIds(List<String> idList) {
		return CollectionUtils.isEmpty(idList) ? Collections.emptyList() : findAll(Restrictions.in("uuid", idList));
	}

	@Override
	public List<VnfcConnectionPointRecBean> findByOids(List<String> oidList) {
		return CollectionUtils.isEmpty(oidList) ? Collections.emptyList() : findAll(Restrictions.in("id", oidList));
	}

	/**
	 * Looks up an existing bean by oid and falls back to a new one. The mapping goes through the
	 * static updateBean, which runs updateBeanFromPojo on a separate repository instance.
	 */
	@Override
	public VnfcConnectionPointRecBean save(VnfcConnectionPointRec pojo) {
		VnfcConnectionPointRecBean bean = null;
		
		if(pojo.getOid() != null){
			bean = findById(pojo.getOid());
		}
		if(bean == null){
			bean = new VnfcConnectionPointRecBean();
		}
		
		bean = updateBean(bean, pojo);
				
		add(bean);
		return bean;
	}

	/**
	 * Only flat fields are copied, after the common attributes, so there is no child collection to
	 * merge. A null bean is replaced and returned.
	 */
	@Override
	public VnfcConnectionPointRecBean updateBeanFromPojo(VnfcConnectionPointRecBean bean, VnfcConnectionPointRec pojo) {
		if(bean == null){
			bean = new VnfcConnectionPointRecBean();
		}
		
		updateCommonBeanAttributesFromPojo(bean, pojo);
		
		bean.setType(pojo.getType());
		bean.setVirtualLinkReference(pojo.getVirtualLinkReference());
		bean.setVirtualLinkDescriptorId(pojo.getVirtualLinkDescriptorId());
		bean.setVnfcId(pojo.getVnfcId());
		bean.setNetworkId(pojo.getNetworkId());
		bean.setSubnet(pojo.getSubnet());
		bean.setIpAddress(pojo.getIpAddress());
		bean.setMacAddress(pojo.getMacAddress());
		bean.setEquipmentOid(pojo.getEquipmentOid());
		bean.setSecondaryIpAddress(pojo.getSecondaryIpAddress());
		bean.setServiceOid(pojo.getServiceOid());
		bean.setStatus(pojo.getStatus());
		bean.setRole(pojo.getRole());
		bean.setManagementInterface(pojo.getManagementInterface());
		bean.setVimId(pojo.getVimId());
		
		return bean;
	}

	/**
	 * Static helper that builds a new repository solely to call updateBeanFromPojo.
	 */
	public static VnfcConnectionPointRecBean updateBean(VnfcConnectionPointRecBean bean, VnfcConnectionPointRec pojo) {
        VnfcConnectionPointRecRepository repo = new VnfcConnectionPointRecRepository();
        return repo.updateBeanFromPojo(bean, pojo);
    }

	

}
