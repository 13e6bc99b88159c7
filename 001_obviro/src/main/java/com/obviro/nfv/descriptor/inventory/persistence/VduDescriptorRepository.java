/*
 * Adds a lookup by a list of uuids to the inherited repository operations for VduBean. A null or
 * empty list returns an empty list without querying; otherwise a single IN restriction on uuid,
 * passed to findAll, selects the matches.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.VduBean;
import com.obviro.nfv.domain.model.descriptor.IVduDescriptorRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 *
 * This is the repository used to maintain the VDU Descriptor of VNFD
 */
public class VduDescriptorRepository extends NvfManoBaseRepository<VduBean> implements IVduDescriptorRepository {
    @Override
    public List<VduBean> findByIds(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }
}
