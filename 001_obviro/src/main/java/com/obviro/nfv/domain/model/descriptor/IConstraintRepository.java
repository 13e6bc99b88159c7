/*
 * Queries ConstraintBean records by id, uuid or parent id, and removes them per parent.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;

import java.util.List;

public interface IConstraintRepository extends IRepository<ConstraintBean> {

    List<ConstraintBean> find();

    List<ConstraintBean> findByIds(List<String> ids);

    ConstraintBean findById(String id);

    List<ConstraintBean> findByParentId(String parentId);

    List<ConstraintBean> findByParentIds(List<String> ids);

    /**
     * Deletes the constraints under one parent id in a single call; every other method declared
     * here only reads.
     */
    void removeByParentId(String parentId);

    ConstraintBean findByUuid(String uuid);
}
