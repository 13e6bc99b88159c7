/*
 * Read queries for NsdBean records: fetch all, several by an id list or an oid set, by name, or
 * one by uuid or id.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.NsdBean;

import java.util.List;
import java.util.Set;

public interface INsdRepository extends IRepository<NsdBean> {

    List<NsdBean> find();

    List<NsdBean> findByIds(List<String> ids);

    /**
     * Name lookup returns a list, so names are not taken as unique.
     */
    List<NsdBean> findByName(String name);

    NsdBean findByUuid(String uuid);

    List<NsdBean> findByOids(Set<String> oids);

    NsdBean findById(String id);

}
