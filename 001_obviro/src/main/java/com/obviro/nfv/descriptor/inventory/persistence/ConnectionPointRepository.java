/*
 * Loads connection point beans through the criteria-based findAll inherited from
 * NvfManoBaseRepository, matching on uuid or parentId. It also reads the virtual links a
 * connection point is joined to with a native SQL query. Each finder returns an empty list for
 * null or empty input before building a restriction, so no query is issued for nothing.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;
import com.obviro.nfv.domain.model.descriptor.IConnectionPointRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * A helper class to provide the necessary utilities required to load a
 * particular connection point instance
 */
public class ConnectionPointRepository extends NvfManoBaseRepository<ConnectionPointBean> implements IConnectionPointRepository {
    /**
     * Filled by String.format with the selected column, the table, the key column and the key
     * value, in that order; the value sits inside single quotes.
     */
    private static String SQL_JOIN = "SELECT %s FROM %s a WHERE a.%s = '%s'";

    @Override
    public List<ConnectionPointBean> findByIds(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList()
                : findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }

    @Override
    public List<ConnectionPointBean> findByParentId(String parentId) {
        return (parentId == null || parentId.isEmpty()) ? Collections.emptyList()
                : findAll(new Criterion[]{Restrictions.eq("parentId", parentId)});
    }

    @Override
    public List<ConnectionPointBean> findByParentIds(List<String> parentIds) {
        return CollectionUtils.isEmpty(parentIds) ? Collections.emptyList()
                : findAll(new Criterion[]{Restrictions.in("parentId", parentIds)});
    }

    @Override
    public List<String> findAssociatedVLDSByCxnPtDescriptorOid(String cxnPtDescriptorOid) {
        // double the quotes so the oid cannot break out of the SQL string literal
        String escapedOid = cxnPtDescriptorOid == null ? null : cxnPtDescriptorOid.replace("'", "''");
        // Expands to SELECT virtual_link_id FROM nfv_vld_connections a WHERE a.connection_point_id
        // = '<oid>' and returns that single column as a list.
        return sqlQuery(String.format(SQL_JOIN, "virtual_link_id", "nfv_vld_connections", "connection_point_id",
                escapedOid)).list();
    }

}
