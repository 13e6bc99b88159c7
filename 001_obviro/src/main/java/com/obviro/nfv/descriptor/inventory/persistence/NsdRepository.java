/*
 * Adds two criteria lookups for NsdBean to the inherited repository operations: one by a list of
 * uuids and one by exact name, both going through findAll.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.domain.model.descriptor.INsdRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NsdRepository extends NvfManoBaseRepository<NsdBean> implements INsdRepository {
    @Override
    public List<NsdBean> findByIds(List<String> ids) {
        // A null or empty id list short-circuits to an empty list, so no empty IN restriction is
        // built.
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }

    @Override
    public List<NsdBean> findByName(String Name) {
        // An empty name returns an empty list without querying; any other name must match exactly.
        return Name.isEmpty() ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.eq("name", Name)});
    }
}
