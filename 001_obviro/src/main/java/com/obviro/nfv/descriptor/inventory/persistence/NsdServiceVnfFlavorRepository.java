/*
 * Adds a lookup by a list of uuids to the inherited repository operations for
 * NsdServiceVnfFlavorBean. A null or empty list returns an empty list and issues no query;
 * otherwise one IN restriction on uuid selects the matching beans.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean;
import com.obviro.nfv.domain.model.descriptor.INsdServiceVnfFlavorRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class NsdServiceVnfFlavorRepository extends NvfManoBaseRepository<NsdServiceVnfFlavorBean> implements INsdServiceVnfFlavorRepository {
    @Override
    public List<NsdServiceVnfFlavorBean> findByIds(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }
}
