/*
 * Read queries for PnfdBean records: fetch all, several by an id list or an oid set, one by uuid
 * or id, or by name.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.PnfdBean;

import java.util.List;
import java.util.Set;

public interface IPnfdRepository extends IRepository<PnfdBean> {

    List<PnfdBean> find();

    List<PnfdBean> findByIds(List<String> ids);

    PnfdBean findByUuid(String uuid);

    List<PnfdBean> findByOids(Set<String> oids);

    PnfdBean findById(String pnfdId);

    /**
     * Name lookup yields a list, so several beans may share a name.
     */
    List<PnfdBean> findByName(String physicalNeName);

}
