/*
 * Repository for task-mapping beans that adds no members, taking all its behaviour from
 * NvfManoBaseRepository.
 */
package com.obviro.nfv.lifecycle.inventory.persistence;

import com.obviro.nfv.domain.model.lifecycle.ITaskMappingRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.nfv.lifecycle.inventory.TaskMappingBean;

public class TaskMappingRepository
    extends NvfManoBaseRepository<TaskMappingBean>
    implements ITaskMappingRepository {
}
