package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VnffgdBean;

import java.util.List;

/**
 * VNFFGD lookups. In VnffgdRepository, findByIds matches the uuid property and returns an empty
 * list on null or empty input.
 */
public interface IVnffgdRepository extends IRepository<VnffgdBean> {

    List<VnffgdBean> find();

    List<VnffgdBean> findByIds(List<String> nfpdOids);

    VnffgdBean findByUuid(String uuid);

    VnffgdBean findById(String id);

}
