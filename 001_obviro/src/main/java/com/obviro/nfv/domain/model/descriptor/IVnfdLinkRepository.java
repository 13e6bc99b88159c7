/*
 * Read queries for VnfLinkDescriptorBean records: fetch all, several by an id list, or one by uuid
 * or id.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean;

import java.util.List;

public interface IVnfdLinkRepository extends IRepository<VnfLinkDescriptorBean> {

    List<VnfLinkDescriptorBean> find();

    List<VnfLinkDescriptorBean> findByIds(List<String> oids);

    /**
     * Lists the link descriptors tied to the given VNF id.
     */
    List<VnfLinkDescriptorBean> findByVnfId(String vnfId);

    VnfLinkDescriptorBean findByUuid(String uuid);

    VnfLinkDescriptorBean findById(String id);

}
