/*
 * Read queries for VduFlavorBean records: fetch all, several by a list of ids, or a single bean by
 * id.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VduFlavorBean;

import java.util.List;

public interface IVduFlavorRepository extends IRepository<VduFlavorBean> {

    List<VduFlavorBean> find();

    List<VduFlavorBean> findByIds(List<String> ids);

    VduFlavorBean findById(String id);

}
