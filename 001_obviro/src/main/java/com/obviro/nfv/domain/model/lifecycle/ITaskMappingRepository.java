/*
 * Declares id lookup and an oid lookup for task mapping beans. The oid query takes a Set, so
 * duplicate oids cannot be passed.
 */
package com.obviro.nfv.domain.model.lifecycle;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.lifecycle.inventory.TaskMappingBean;

import java.util.List;
import java.util.Set;

public interface ITaskMappingRepository extends IRepository<TaskMappingBean> {
    TaskMappingBean findById(String id);

    List<TaskMappingBean> findByOids(Set<String> oids);
}
