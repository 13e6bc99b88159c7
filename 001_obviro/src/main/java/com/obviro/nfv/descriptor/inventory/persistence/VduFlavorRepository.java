/*
 * Adds a lookup by a list of uuids to the inherited repository operations for VduFlavorBean. A
 * null or empty list returns an empty list without querying; otherwise a single IN restriction on
 * uuid, passed to findAll, selects the matches.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VduFlavorBean;
import com.obviro.nfv.domain.model.descriptor.IVduFlavorRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 *
 * This is the repository used to maintain the VDU Flavor of VNFD
 */
public class VduFlavorRepository extends NvfManoBaseRepository<VduFlavorBean> implements IVduFlavorRepository {
    @Override
    public List<VduFlavorBean> findByIds(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }
}
