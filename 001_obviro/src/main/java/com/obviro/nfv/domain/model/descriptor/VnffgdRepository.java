/*
 * Implements IVnffgdRepository on NvfManoBaseRepository, which as a concrete subclass must inherit
 * every other declared query; only the id-list lookup is written here, as a Hibernate criterion.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.nfv.descriptor.inventory.VnffgdBean;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class VnffgdRepository extends NvfManoBaseRepository<VnffgdBean> implements IVnffgdRepository {

    // Constructors

    public VnffgdRepository() {
        super();
    }

    // IVnffgdRepository Methods

    @Override
    public List<VnffgdBean> findByIds(List<String> idList) {
        // A null or empty list returns an immutable empty list and runs no query; otherwise the
        // ids are matched against the uuid property, so ["a","b"] selects beans whose uuid is "a"
        // or "b".
        return CollectionUtils.isEmpty(idList)
                ? Collections.<VnffgdBean>emptyList()
                : this.findAll(new Criterion[]{Restrictions.in("uuid", idList)});
    }
}
