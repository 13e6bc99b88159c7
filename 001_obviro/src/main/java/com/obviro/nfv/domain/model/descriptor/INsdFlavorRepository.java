/*
 * Read queries for NsdServiceFlavorBean records: fetch all, several by a list of ids, or one by
 * uuid or by id.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean;

import java.util.List;

public interface INsdFlavorRepository extends IRepository<NsdServiceFlavorBean> {

    List<NsdServiceFlavorBean> find();

    List<NsdServiceFlavorBean> findByIds(List<String> ids);

    NsdServiceFlavorBean findByUuid(String uuid);

    NsdServiceFlavorBean findById(String id);

}
