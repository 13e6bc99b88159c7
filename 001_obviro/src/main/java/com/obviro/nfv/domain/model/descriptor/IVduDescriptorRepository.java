/*
 * Read queries for VduBean records: fetch all, several by a list of oids, or a single bean by uuid
 * or by oid.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VduBean;

import java.util.List;

public interface IVduDescriptorRepository extends IRepository<VduBean> {

    List<VduBean> find();

    List<VduBean> findByIds(List<String> vduDescriptorOids);

    VduBean findByUuid(String uuid);

    VduBean findById(String oid);

}
