/*
 * Converts lifecycle tasks and their task-mapping entries between persisted beans and REST-side
 * objects, with each conversion held as a shared IFunction constant. The two directions that build
 * beans first look up a stored bean by oid through a repository obtained from Factory, update it
 * in place, and create a new bean only when none is found. taskToBean calls mapToBean for each
 * mapping entry, and taskToPojo calls mapToPojo for each mapping bean, so task and mapping
 * conversions always travel together.
 */
package com.obviro.nfv.lifecycle.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.common.function.IFunction;
import com.obviro.nfv.domain.model.lifecycle.ITaskMappingRepository;
import com.obviro.nfv.domain.model.lifecycle.ITaskRepository;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean;
import com.obviro.nfv.lifecycle.inventory.TaskMappingBean;
import com.obviro.rest.nfv.api.lifecycle.Builders;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.log4j.Logger;

public interface TaskBeanFunctions {

    Logger log4j = Logger.getLogger(TaskBeanFunctions.class);

    /**
     * A new entry is built on every call from the bean's uuid, oid, both attribute names,
     * direction, default value and scope.
     */
    IFunction<TaskMappingBean, TaskMappingEntry> mapToPojo = new IFunction<TaskMappingBean, TaskMappingEntry>() {
        @Override public TaskMappingEntry apply (TaskMappingBean bean) {
            return Builders.mapping()
                    .uuid(bean.getUuid())
                    .oid(bean.getOid())
                    .nfvAttribute(bean.getNfvAttributeName())
                    .taskAttribute(bean.getTaskAttributeName())
                    .direction(bean.getDirection())
                    .defaultValue(bean.getDefaultValue())
                    .scope(bean.getScope())
                    .build();
        }
    };

    IFunction<TaskMappingEntry, TaskMappingBean> mapToBean = new IFunction<TaskMappingEntry, TaskMappingBean>() {
        @Override public TaskMappingBean apply (TaskMappingEntry pojo) {
            // The repository is looked up on every call, so the conversion uses whichever binding
            // Factory holds at that moment.
            ITaskMappingRepository taskMappingRepo = Factory.getInstance(ITaskMappingRepository.class);
            TaskMappingBean bean = taskMappingRepo.findById(pojo.getOid());
            // A null result means no stored mapping has this oid. The new bean keeps the entry's
            // oid so that it is persisted under the same id.
            if (bean == null){
                bean = new TaskMappingBean();
                bean.setOid(pojo.getOid());
            }
            // Fields are overwritten without checks, so a null in the entry replaces whatever the
            // stored bean held.
            bean.setUuid(pojo.getUuid());
            bean.setNfvAttributeName(pojo.getNfvAttribute());
            bean.setTaskAttributeName(pojo.getTaskAttribute());
            bean.setDirection(pojo.getDirection());
            bean.setScope(pojo.getScope());
            bean.setDefaultValue(pojo.getDefaultValue());
            return bean;
        }
    };

    IFunction<LifecycleTask, LifecycleTaskBean>  taskToBean = new IFunction<LifecycleTask, LifecycleTaskBean>() {
        @Override public LifecycleTaskBean apply (LifecycleTask pojo) {
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            // Reusing the stored bean makes a later save update the existing task under its oid
            // rather than build a separate object for it.
            LifecycleTaskBean bean = repository.findById(pojo.getOid());
            Set<TaskMappingBean> mapBeans;
            if(bean == null) {
                bean = new LifecycleTaskBean();
                bean.setOid(pojo.getOid());
                mapBeans = Sets.newHashSet(); 
                bean.setMapping(mapBeans);
            }
            else {
               mapBeans = bean.getMapping();
               // Clearing keeps the set instance the bean already holds while dropping every old
               // mapping. Entries from the incoming task are added back below, so mappings missing
               // from it disappear; without the clear, stale mappings would survive the update.
               mapBeans.clear(); // delete previous associations
            }
            bean.setUuid      (pojo.getUuid());
            bean.setName      (pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setEventType (pojo.getEventType());
            bean.setTaskDefinitionId(pojo.getTaskDefinitionId());
            bean.setOrdinal           (pojo.getOrdinal());
            bean.setDescriptorOid(pojo.getDescriptorId());
            bean.setDataStagingRequired  (pojo.requiresData());
            bean.setCloudProvider(pojo.getCloudProvider());
            bean.setSchemaId(pojo.getSchemaId());
            bean.setTaskProvider(pojo.getTaskProvider());
            bean.setTaskContent(pojo.getTaskContent());
            bean.setTaskUrl(pojo.getTaskUrl());

            // A null mapping set leaves the task with no mappings, because the set has just been
            // emptied or created empty.
            Set<TaskMappingEntry> mapEntries = pojo.getMapping();
            if (mapEntries != null){
                for  (TaskMappingEntry entry : mapEntries) {
                    TaskMappingBean  me = TaskBeanFunctions.mapToBean.apply(entry);
                    // Each mapping bean is linked to its parent task before it is added. When the
                    // entry carried no uuid, the bean gets a new one.
                    me.setTask(bean);
                    if (me.getUuid() == null)
                        me.assignUuid();
                    mapBeans.add(me);
                }
            }
            return  bean;
        }
    };

    IFunction<LifecycleTaskBean, LifecycleTask> taskToPojo = new IFunction<LifecycleTaskBean, LifecycleTask>() {
        @Override public LifecycleTask apply (LifecycleTaskBean bean) {
            // A null mapping set on the bean yields an empty mapping set in the result, not null.
            Set<TaskMappingBean>  mapBeans = bean.getMapping();
            Set<TaskMappingEntry> mapping  = Sets.newHashSet();
            if(mapBeans != null) {
                for (TaskMappingBean b : mapBeans)
                    mapping.add(TaskBeanFunctions.mapToPojo.apply(b));
            }
            return Builders.task()
                .oid(bean.getOid())
                .uuid(bean.getUuid())
                .name(bean.getName())
                .description(bean.getDescription())
                .descriptorOid(bean.getDescriptorOid())
                .cloudProvider(bean.getCloudProvider())
                .ordinal(bean.getOrdinal())
                .eventType(bean.getEventType())
                .taskDefinitionId(bean.getTaskDefinitionId())
                .taskProvider(bean.getTaskProvider())
                .taskContent(bean.getTaskContent())
                .taskUrl(bean.getTaskUrl())
                .schemaId(bean.getSchemaId())
                .requiresData(bean.isDataStagingRequired())
                .mapping(mapping)
                .build();
        }
    };
}
