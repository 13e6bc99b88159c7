/*
 * Finds lifecycle task beans by descriptor oid, optionally narrowed by event type and cloud
 * provider. Each method passes Hibernate equality restrictions, combined, to the inherited
 * findAll. Arguments that fail a method's checks return an empty list without running a query.
 */
package com.obviro.nfv.lifecycle.inventory.persistence;

import com.obviro.nfv.domain.model.lifecycle.ITaskRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

import java.util.Collections;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class TaskRepository
    extends NvfManoBaseRepository<LifecycleTaskBean>
    implements ITaskRepository {

    @Override
    public List<LifecycleTaskBean> findByDescriptorId(String descriptorId) {
        // A null or empty descriptor id returns an empty list and no query is made.
        return (descriptorId != null && !descriptorId.isEmpty()) ? findAll(new Criterion[]{Restrictions.eq("descriptorOid",descriptorId)}): Collections.<LifecycleTaskBean>emptyList();
    }

    @Override
    public List<LifecycleTaskBean> findByDescriptorIdAndEventTypeAndCloudProvider(String descriptorId, LifecycleEventType eventType, String cloudProvider) {
        // Only descriptorId and eventType are checked here; cloudProvider is passed into its
        // restriction exactly as given.
        if (descriptorId != null && !descriptorId.isEmpty() && eventType != null) {
            List<LifecycleTaskBean> tasks = findAll(new Criterion[]{
                Restrictions.eq("descriptorOid", descriptorId),
                Restrictions.eq("eventType", eventType),
                Restrictions.eq("cloudProvider", cloudProvider)
            });
            return tasks;
        }
        return Collections.<LifecycleTaskBean>emptyList();
    }

    @Override
    public List<LifecycleTaskBean> findByDescriptorIdAndEventType(String descriptorOid, LifecycleEventType eventType) {
        // Unlike the two methods above, this one does not reject an empty descriptor oid and
        // queries with it as given.
        if(descriptorOid != null && eventType != null) {
            return findAll(new Criterion[]{
                    Restrictions.eq ("descriptorOid", descriptorOid),
                    Restrictions.eq ("eventType", eventType)
            });
        }

        return Collections.emptyList();
    }
}
