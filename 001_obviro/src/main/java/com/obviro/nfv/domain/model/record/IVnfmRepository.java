/*
 * Declares VNFM bean queries. Listing and lookups by id list or vendor return lists, while lookups
 * by uuid or id return a single bean.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VnfmBean;

import java.util.List;

public interface IVnfmRepository extends IRepository<VnfmBean> {
    List<VnfmBean> find();

    List<VnfmBean> findByIds(List<String> parsedIds);

    VnfmBean findByUuid(String uuid);

    VnfmBean findById(String id);

    List<VnfmBean> findByVendor(String vendor);

}
