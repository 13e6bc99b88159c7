/*
 * Read queries for VnfcBean records: fetch all, a single bean by oid, or several by a list of
 * oids.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VnfcBean;

import java.util.List;

public interface IVnfcDescriptorRepository extends IRepository<VnfcBean> {

    List<VnfcBean> find();

    VnfcBean findById(String oid);

    List<VnfcBean> findByIds(List<String> vnfcDescOids);

}
