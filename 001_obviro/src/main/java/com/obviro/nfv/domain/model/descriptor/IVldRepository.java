/*
 * Read queries for VldBean records: fetch all, several by an id list or an oid set, or a single
 * bean by uuid or by id.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VldBean;

import java.util.List;
import java.util.Set;

public interface IVldRepository extends IRepository<VldBean> {

    List<VldBean> find();

    List<VldBean> findByIds(List<String> virtualLinkDescOids);

    VldBean findByUuid(String oid);

    VldBean findById(String vldId);

    List<VldBean> findByOids(Set<String> vldOids);

}
