/*
 * Maps VNFC instance transfer objects onto beans. The connection point set is merged through the
 * VNFC connection point repository from Factory, and then the common and instance-specific fields
 * are copied.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.record.IVnfcConnectionPointRecRepository;
import com.obviro.nfv.domain.model.record.IVnfcInstanceRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.VnfcInstanceBean;
import com.obviro.rest.nfv.api.record.VnfcInstance;

public class VnfcInstanceRepository extends NvfManoEntityBaseRepository<VnfcInstanceBean, VnfcInstance> implements IVnfcInstanceRepository {

	/**
	 * The merged connection point set comes from updateSet applied to the bean's current set and
	 * the pojo's list. A null bean is replaced by a new one, which is the one returned.
	 */
	@Override
	public VnfcInstanceBean updateBeanFromPojo(VnfcInstanceBean bean, VnfcInstance pojo) {
		if(bean == null){
			bean = new VnfcInstanceBean();
		}
		
		IVnfcConnectionPointRecRepository vnfccpRepo = Factory.getInstance(IVnfcConnectionPointRecRepository.class);
		bean.setConnectionPoints(vnfccpRepo.updateSet(bean.getConnectionPoints(), pojo.getConnectionPoints()));
		
		updateCommonBeanAttributesFromPojo(bean, pojo);
		
		bean.setVduId(pojo.getVduId());
		bean.setVnfId(pojo.getVnfId());
		bean.setVimId(pojo.getVimId());
		bean.setEquipmentOid(pojo.getEquipmentOid());
		bean.setVirtualMachineId(pojo.getVirtualMachineId());
		return bean;
	}

	/**
	 * Static helper that builds a throwaway repository to run the mapping.
	 */
	public static VnfcInstanceBean updateBean(VnfcInstanceBean bean, VnfcInstance pojo) {
        VnfcInstanceRepository repo = new VnfcInstanceRepository();
        return repo.updateBeanFromPojo(bean, pojo);
    }
}
