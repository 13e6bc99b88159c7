/*
 * Answers VNF record queries by delegating to the factory-provided VNF repository and converting
 * each returned bean to a VnfRecord through BeanFunctions.vnfToPojo. The three finders differ only
 * in the filter passed to the repository: VIM and descriptor id; VIM, host name and descriptor id;
 * or descriptor id alone. No persistence context is opened or closed here. Each result is a newly
 * built list in the repository's order, and an empty repository result gives an empty list.
 */
package com.obviro.nfv.record.query;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.record.interfaces.IVnfQueryUtil;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Lists;

import java.util.List;

public class VnfQueryUtil implements IVnfQueryUtil {

	@Override
	public List<VnfRecord> findByVimAndDescriptorId(String vimId, String descriptorId) {
		IVnfRepository vnfRepo = Factory.getInstance(IVnfRepository.class);
		
		List<VnfRecordBean> beans = vnfRepo.findByVimAndDescriptorId(vimId, descriptorId);
		List<VnfRecord> vnfList = Lists.newArrayList();
		for (VnfRecordBean b : beans) {
			VnfRecord vnf = BeanFunctions.vnfToPojo.apply(b);
			vnfList.add(vnf);
		}
		
		return vnfList;
	}
	
	@Override
	public List<VnfRecord> findByVimHostNameAndDescriptorId(String vimId, String hostName, String descriptorId) {
		IVnfRepository vnfRepo = Factory.getInstance(IVnfRepository.class);
		
		List<VnfRecordBean> beans = vnfRepo.findByVimIdHostNameAndDescriptorId(vimId, hostName, descriptorId);
		List<VnfRecord> vnfList = Lists.newArrayList();
		for (VnfRecordBean b : beans) {
			VnfRecord vnf = BeanFunctions.vnfToPojo.apply(b);
			vnfList.add(vnf);
		}
		
		return vnfList;
	}
	
	@Override
	public List<VnfRecord> findByDescriptorId(String descriptorId) {
		IVnfRepository vnfRepo = Factory.getInstance(IVnfRepository.class);
		List<VnfRecordBean> beans = vnfRepo.findByDescriptorId(descriptorId);
		List<VnfRecord> vnfList = Lists.newArrayList();
		for (VnfRecordBean b : beans) {
			VnfRecord vnf = BeanFunctions.vnfToPojo.apply(b);
			vnfList.add(vnf);
		}
		
		return vnfList;
	}

}
