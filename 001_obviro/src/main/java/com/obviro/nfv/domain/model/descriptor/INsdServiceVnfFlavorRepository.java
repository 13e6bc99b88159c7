/*
 * Read queries for NsdServiceVnfFlavorBean records: fetch all, fetch several by a list of ids, or
 * fetch a single bean by uuid or by id.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean;

import java.util.List;

public interface INsdServiceVnfFlavorRepository extends IRepository<NsdServiceVnfFlavorBean> {

    List<NsdServiceVnfFlavorBean> find();

    List<NsdServiceVnfFlavorBean> findByIds(List<String> ids);

    NsdServiceVnfFlavorBean findByUuid(String nsdServiceVnfFlavorUuid);

    NsdServiceVnfFlavorBean findById(String nsdServiceVnfFlavorId);

}
