package com.obviro.nfv.lifecycle.task;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.ExpiringMap;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.lifecycle.ITaskRepository;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean;
import com.obviro.nfv.lifecycle.inventory.persistence.TaskBeanFunctions;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.InvDataUtilFactory57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.emory.mathcs.backport.java.util.Collections;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * LifecycleTaskManager class finds or creates LifecycleTask objects
 */
public class LifecycleTaskManager implements ILifecycleTaskManager {

    private static Logger log4j = Logger.getLogger(LifecycleTaskManager.class);

    /**
     * Shared by all instances. An entry lapses 30 minutes after it was last accessed, not after it
     * was inserted, because the policy is ACCESSED.
     */
    public static ExpiringMap<String, LifecycleTask> taskDefMap = 
            ExpiringMap.builder()
                .expiration(30, TimeUnit.MINUTES)
                .expirationPolicy(ExpiringMap.ExpirationPolicy.ACCESSED)
                .build();
    
    private String jobId = null;
    
    /**
     * Sets the job id.
     * 
     * @param jobId unique job-id
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Create a set of LifecycleTasks.
     *
     * @param taskList the set of untracked LifecycleTask objects that need to be stored and tracked.
     * @return A list of task objects with assigned uuid's.
     *
     * @throws Exception on validation and creation errors
     */
    public List<LifecycleTask> createLifecycleTasks(Set<LifecycleTask> taskList) throws Exception {

        // The single commit at the end covers every task in the set. If validation throws for any
        // task, the commit is never reached for this call.
        IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
        ITaskRepository repository = Factory.getInstance(ITaskRepository.class);

        List<LifecycleTask> completedTasks = Lists.newArrayList();
        // A null set skips the loop, but the method still sorts, commits and returns an empty
        // list.
        if (taskList != null) {
            LifecycleTaskBean bean; 
            for (LifecycleTask task : taskList) {
                bean = TaskBeanFunctions.taskToBean.apply(task);

                //<editor-fold desc="Assign a uuid if not provided">
                if (bean.getUuid() == null) {
                    // The uuid is assigned before validation, so validateNew always sees a
                    // populated uuid.
                    bean.assignUuid();
                }
                //</editor-fold>

                //<editor-fold desc="validate the object and add to repository if valid">
                try {
                    // The validator is looked up by bean class. If none is bound, the bean is
                    // stored without validation. A validation exception is logged and rethrown,
                    // which aborts the whole batch.
                    IBeanValidator<LifecycleTaskBean> validator = Factory.getInstance(IBeanValidator.class,bean.getClass());
                    if (validator != null) {
                    	validator.validateNew(bean);
                    }
                } catch (Exception e) {
                    log4j.warn("Error validating lifecycle task object: ", e);
                    throw e;
                }

                boolean deletePrevious = false;
                TaskProviderType providerType = bean.getTaskProvider();
                // A null provider type makes this switch throw NullPointerException, which also
                // aborts the batch before commit.
                switch (providerType) {
                    case CLI_TASK:
                    case RC_TASK:
                    case WORK_ORDER:
                        deletePrevious = false;
                        break;
                    case HEAT:
                    case VNFM:
                        // Only HEAT and VNFM tasks regenerate their schema. Every other provider,
                        // including any not listed, keeps the schema id it arrived with.
                        deletePrevious = true;
                        break;
                    default:
                        deletePrevious = false;
                        break;
                }

                if (deletePrevious) {
                    ILifecyclePluginProvider pluginProvider = Factory.getInstance(ILifecyclePluginProvider.class, providerType);
                    // Schema replacement runs only on the application server. Elsewhere the bean
                    // keeps its incoming schema id even for HEAT and VNFM.
                    if (OWAppServerUtility.isApplicationServer()) {
                        // Delete the old schema
                        String schemaOid = bean.getSchemaId();
                        IDSObjectMgr57 objMgr = InvDataUtilFactory57.createInvObjMgr();
                        if (schemaOid != null && !schemaOid.isEmpty()) {
                        
                            // A failed delete is printed and ignored, so generation of the new
                            // schema still goes ahead.
                            try {
                                log4j.warn("DELETING PREVIOUS SCHEMA: " + schemaOid);
                                objMgr.deleteInvObject("RCDSI-EntityTypeDefinition", schemaOid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // create another schema
                        IInvEntityType57 entity = pluginProvider.generateSchema(task, true);
                        // associate the schema with the lifecycle task object
                        if (entity != null) {
                            bean.setSchemaId(entity.getOID());
                    	}
                    }
                }
                // The returned pojo is built from this bean, so it carries the assigned uuid and
                // any new schema id.
                repository.add(bean);
                 //</editor-fold>
                LifecycleTask completeTask = TaskBeanFunctions.taskToPojo.apply(bean);
                completedTasks.add(completeTask);
            }
        }
        // The result follows LifecycleTask's natural ordering, not the iteration order of the
        // input set.
        Collections.sort(completedTasks);
        uow.commit();
        return completedTasks;
    }

    /**
     * Retrieves all LifecycleTasks
     * @return 0 or more LifecycleTask objects
     */
    public List<LifecycleTask> getAllLifecycleTasks() {
        List<LifecycleTask> results = Lists.newArrayList();
        // Repository errors are logged, not thrown. The caller gets an empty list, or the tasks
        // converted before the failure, still sorted.
        try {
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            final List<LifecycleTaskBean> list = repository.find();
            //<editor-fold desc="Copy the contexts of each bean to result and return">
            LifecycleTask task;
            for (LifecycleTaskBean bean : list) {
                task = TaskBeanFunctions.taskToPojo.apply(bean);
                results.add(task);
            }
            //</editor-fold>
        } catch (Exception e) {
            log4j.warn("Failed to retrieve lifecycle tasks", e);
        }
        Collections.sort(results);
        return results;
    }

    public List<LifecycleTask> getLifecycleTasksForDescriptor(String oid) {
        List<LifecycleTask> results = Lists.newArrayList();
        // Same contract as getAllLifecycleTasks, limited to one descriptor.
        try {
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            final List<LifecycleTaskBean> list = repository.findByDescriptorId(oid);
            //<editor-fold desc="Copy the contexts of each bean to result and return">
            LifecycleTask task;
            for (LifecycleTaskBean bean : list) {
                task = TaskBeanFunctions.taskToPojo.apply(bean);
                results.add(task);
            }
            //</editor-fold>
        } catch (Exception e) {
            log4j.warn("Failed to retrieve lifecycle tasks", e);
        }
        Collections.sort(results);
        return results;
    }

    /**
     * Returns LifecycleTasks that are assigned to lifecycleEvent and a descriptor with oid
     * @param oid the oid of the descriptor that is assigned to the lifecycle event
     * @param event the lifecycle event associated with the tasks
     * @return 0 or more LifecycleTasks
     */
    public List<LifecycleTask> getLifecycleTasks(String oid, LifecycleEventType event) {
        List<LifecycleTask> results = Lists.newArrayList();
        // Errors are logged and whatever was collected is returned sorted.
        try {
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            final List<LifecycleTaskBean> list = repository.findByDescriptorIdAndEventType(oid, event);
            //<editor-fold desc="Copy the contexts of each bean to result and return">
            LifecycleTask task;
            for (LifecycleTaskBean bean : list) {
                task = TaskBeanFunctions.taskToPojo.apply(bean);
                results.add(task);
            }
            //</editor-fold>
        } catch (Exception e) {
            log4j.warn("Failed to retrieve lifecycle tasks", e);
        }
        Collections.sort(results);
        return results;
    }

    public List<LifecycleTask> getLifecycleTasks(String descriptorId, LifecycleEventType event, String cloudProvider) {
        List<LifecycleTask> tasks = getLifecycleTasks(descriptorId, event);
        List<LifecycleTask> results = Lists.newArrayList();

        // Filter and extract tasks based on cloudProvider
        if (cloudProvider != null) {
            for (LifecycleTask task : tasks) {
                // A task matches when it has no cloud provider, when it equals the requested one,
                // or when either side is "any". For example, a request for "x" keeps tasks with
                // null, "x" or "any". A request for "any" keeps every task.
                if (task.getCloudProvider() == null || cloudProvider.equals(task.getCloudProvider()) || cloudProvider.equals("any") || "any".equals(task.getCloudProvider())) {
                    results.add(task);
                }
            }
        }
        return results;
    }

    /**
     * Determine whether a class has a matching attribute to the property name
     * 
     * @param cls The class that is being evaluated
     * @param jsonName the name of the field being searched for
     * @return true if cls has the field, otherwise false
     */
    @Override
    public boolean isValidField(Class cls, String jsonName) {

        //<editor-fold desc="Get the declared Fields from class and return true if it has the field">
        Field[] fields = cls.getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                // A field matches by its JsonProperty value or by its Java name, so both spellings
                // are accepted. Declared fields include private ones.
                JsonProperty json = field.getAnnotation(JsonProperty.class);
                if (json != null && jsonName.equals(json.value())) {
                    return true;
                }
                if (field.getName().equals(jsonName)) {
                    return true;
                }
            }
        }
        //</editor-fold>

        //<editor-fold desc="Get the declared Fields from cls superclass and return true if it has the field">
        Class superClass = cls.getSuperclass();
        // This recurses up the class chain. The search ends at Object, or at an interface, whose
        // superclass is null.
        if (superClass != null) {
            return isValidField(superClass, jsonName);
        }
        //</editor-fold>
        return false;
    }

    public void removeLifecycleTasks(String descriptorOid) {
        try {
            // The commit runs even when no beans were found. Any failure is only logged, so
            // callers cannot tell whether removal happened.
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);

            final List<LifecycleTaskBean> beans = repository.findByDescriptorId(descriptorOid);
            if (!beans.isEmpty()) {
                repository.remove(beans);
            }
            uow.commit();
        } catch (Exception e) {
            log4j.warn("Failed to remove lifecycle-tasks for descriptor:" + descriptorOid, e);
        }
    }
	@Override
	public LifecycleTask create(LifecycleTask lce) throws Exception {
        // The single task is wrapped in a set to reuse the batch path. The method returns the
        // first stored task, or null when nothing was stored.
        Set<LifecycleTask> lceSet =  Sets.newHashSet();
        lceSet.add(lce);

        List<LifecycleTask> lceList = createLifecycleTasks(lceSet);
        return lceList.size()>0?lceList.get(0):null;
	}

}
