/*
 * Looks up monitor attribute beans by a list of uuids or by owner, using Hibernate criteria
 * through the inherited findAll. A null or empty list returns an empty list without a query.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.MonitorAttributeBean;
import com.obviro.nfv.domain.model.descriptor.IMonitorAttributeRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * A helper class to provide the necessary utilities required to load a
 * particular monitor attribute instance
 */
public class MonitorAttributeRepository extends NvfManoBaseRepository<MonitorAttributeBean> implements IMonitorAttributeRepository {

    @Override
    public List<MonitorAttributeBean> findByIds(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }

    /**
     * A null or empty owner returns an empty list without querying; otherwise it returns every
     * bean whose owner equals the argument exactly.
     */
    @Override
    public List<MonitorAttributeBean> findByOwner(String owner) {
        return (owner == null || owner.isEmpty()) ? Collections.emptyList() :
                findAll(new Criterion[]{Restrictions.eq("owner", owner)});
    }
}
