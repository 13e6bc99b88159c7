/*
 * Adds a lookup by a list of uuids to the inherited repository operations for
 * NsdServiceFlavorBean. A null or empty list returns an empty list and issues no query; otherwise
 * one IN restriction on uuid selects the matching beans.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean;
import com.obviro.nfv.domain.model.descriptor.INsdFlavorRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NsdFlavorRepository extends NvfManoBaseRepository<NsdServiceFlavorBean> implements INsdFlavorRepository {
    @Override
    public List<NsdServiceFlavorBean> findByIds(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }
}
