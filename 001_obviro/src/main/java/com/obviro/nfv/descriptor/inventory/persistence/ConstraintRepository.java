/*
 * Finds constraint beans by a list of uuids, by one parent id or by several parent ids, using
 * Hibernate criteria through the inherited findAll, and deletes all constraints under one parent.
 * Null or empty arguments yield an empty list without a query.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.descriptor.IConstraintRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class ConstraintRepository extends NvfManoBaseRepository<ConstraintBean> implements IConstraintRepository {
    @Override
    public List<ConstraintBean> findByIds(List<String> ids) {
        return CollectionUtils.isEmpty(ids) ? Collections.emptyList()
                : findAll(new Criterion[]{Restrictions.in("uuid", ids)});
    }

    @Override
    public List<ConstraintBean> findByParentId(String parentId) {
        return (parentId == null || parentId.isEmpty()) ? Collections.emptyList()
                : findAll(new Criterion[]{Restrictions.eq("parentId", parentId)});
    }

    @Override
    public List<ConstraintBean> findByParentIds(List<String> parentIds) {
        return CollectionUtils.isEmpty(parentIds) ? Collections.emptyList()
                : findAll(new Criterion[]{Restrictions.in("parentId", parentIds)});
    }

    /**
     * Loads the children first, then deletes each one through the inherited remove. A null or
     * empty parent id finds nothing, so nothing is deleted.
     */
    @Override
    public void removeByParentId(String parentId) {
        List<ConstraintBean> constraints = findByParentId(parentId);
        for (ConstraintBean constraint : constraints) {
            remove(constraint);
        }
    }
}
