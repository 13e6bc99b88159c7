/*
 * Declares queries and bulk removal for lifecycle task beans on top of the generic repository. The
 * descriptor lookups narrow step by step: by descriptor id, then also by lifecycle event type,
 * then also by cloud provider.
 */
package com.obviro.nfv.domain.model.lifecycle;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

import java.util.List;
import java.util.Set;

public interface ITaskRepository extends IRepository<LifecycleTaskBean> {
    List<LifecycleTaskBean> find();

    void remove(List<LifecycleTaskBean> taskBeans);

    List<LifecycleTaskBean> findByDescriptorId(String descriptorId);

    List<LifecycleTaskBean> findByDescriptorIdAndEventType(String descriptorId, LifecycleEventType eventType);

    /**
     * This is the narrowest of the three descriptor queries, and all three filters are passed
     * together.
     */
    List<LifecycleTaskBean> findByDescriptorIdAndEventTypeAndCloudProvider(String descriptorId, LifecycleEventType eventType, String cloudProvider);

    LifecycleTaskBean findById(String id);

    List<LifecycleTaskBean> findByOids(Set<String> oids);
}
