/*
 * Read queries for VnfcConnectionPointBean records: fetch all, one by id, or several by a list of
 * ids; no uuid or parent lookup is declared.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;

import java.util.List;

public interface IVnfcConnectionPointRepository extends IRepository<VnfcConnectionPointBean> {

    List<VnfcConnectionPointBean> find();

    VnfcConnectionPointBean findById(String vnfcId);

    List<VnfcConnectionPointBean> findByIds(List<String> cxnPtDescOids);

}
