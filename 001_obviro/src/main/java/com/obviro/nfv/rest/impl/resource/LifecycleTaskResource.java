/*
 * Serves lifecycle tasks over REST under nfv/lifecycle/tasks, one at a time and grouped per
 * descriptor under the artifact paths. Reads and creation go through ILifecycleTaskManager, which
 * works with LifecycleTask objects. Update and the deletes work on LifecycleTaskBean entries in
 * ITaskRepository, then call commit on an IUnitOfWork from Factory to persist the change.
 * TaskBeanFunctions converts between beans and API objects in both directions. Every handler
 * except the sample one runs inside executeResourceOperation with the caller's security context,
 * and missing or empty results become a bare 404.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.lifecycle.ITaskRepository;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean;
import com.obviro.nfv.lifecycle.inventory.persistence.TaskBeanFunctions;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.Builders;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTaskContainer;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskContainerImpl;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskImpl;
import com.google.common.collect.Sets;
import com.google.gson.Gson;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

@Path("nfv/lifecycle/tasks")
public class LifecycleTaskResource extends AbstractResource {
    //region --- Constants ---
    private static Logger log4j = Logger.getLogger(LifecycleTaskResource.class);
    //endregion

    //region --- Handlers ---
    @GET
    @Path("sample-json")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getSampleJson() {
        // Builds an example container in memory without touching storage. A GET to sample-json
        // lands here rather than in the {id} handler, because JAX-RS prefers the path with more
        // literal characters.
        Set<LifecycleTask> tasks = Sets.newHashSet();
        Set<TaskMappingEntry> mapping = Sets.newHashSet();

        // EnumSet.of holds only VDU, so the outer loop runs once and adds one mapping per
        // MapDirection value.
        for (DataScope type : EnumSet.of(DataScope.VDU)) {
            for (MapDirection direction : MapDirection.values()) {
                mapping.add(Builders.mapping()
                        .direction(direction)
                        .scope(type)
                        .build());
            }
        }

        // Adds one task per LifecycleEventType, each built with the mapping set assembled above.
        for (LifecycleEventType event : LifecycleEventType.values()) {
            tasks.add(Builders.task()
                    .eventType(event)
                    .mapping(mapping)
                    .build());
        }

        LifecycleTaskContainer container = Builders.taskContainer()
                .tasks(tasks)
                .build();

        return Response.ok(container).build();
    }

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@Context SecurityContext securityContext) {
        return executeResourceOperation(securityContext, x -> {
            ILifecycleTaskManager manager = Factory.getInstance(ILifecycleTaskManager.class);

            List<LifecycleTask> results = manager.getAllLifecycleTasks();

            // The list is turned into a JSON string with Gson rather than handed to the JAX-RS
            // entity provider, so the body is Gson's rendering of the list.
            Gson gson = new Gson();
            String json = gson.toJson(results);
            return Response.ok(json).build();
        });
    }

    @PUT
    @Path("{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response update(@Context SecurityContext securityContext, @PathParam("id") String id, LifecycleTaskImpl task) {
        return executeResourceOperation(securityContext, x -> {
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            LifecycleTaskBean bean = repository.get(id);

            if (bean != null) {
                // The body is converted into a fresh bean. The stored bean only serves the
                // existence check, and its fields are not merged into the new one.
                LifecycleTaskBean updatedBean = TaskBeanFunctions.taskToBean.apply(task);
                // The oid is forced to the path id, so the write goes to the task named in the
                // URL whatever id the body carries.
                updatedBean.setOid(id);

                // The converted bean is written with add under the existing oid, and the commit
                // that follows persists it.
                repository.add(updatedBean);
                uow.commit();
                return Response.ok().build();
            } else {
                return Response.status(Status.NOT_FOUND).build();
            }
        });
    }


    @DELETE
    @Path("{id}")
    public Response deleteTask(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, x -> {
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

            LifecycleTaskBean bean = repository.get(id);

            if (bean != null) {
                // The removal is persisted by the commit on the unit of work that follows.
                repository.remove(bean);
                uow.commit();
                return Response.ok().build();
            } else {
                return Response.status(Status.NOT_FOUND).build();
            }
        });
    }


    @GET
    @Path("{id}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response get(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, x -> {
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            LifecycleTaskBean bean = repository.get(id);

            if (bean != null) {
                LifecycleTask task = TaskBeanFunctions.taskToPojo.apply(bean);

                return Response.ok(task).build();
            } else {
                return Response.status(Status.NOT_FOUND).build();
            }
        });
    }

    @GET
    @Path("artifact/{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response getAllForDescriptorId(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, x -> {
            ILifecycleTaskManager manager = Factory.getInstance(ILifecycleTaskManager.class);
            // The path id is a descriptor id. A null or empty list gives 404, because
            // CollectionUtils.isNotEmpty treats both as empty.
            List<LifecycleTask> taskList = manager.getLifecycleTasksForDescriptor(id);

            if (CollectionUtils.isNotEmpty(taskList)) {
                // The list is copied into a HashSet for the container, which drops any entries
                // that compare equal.
                Set<LifecycleTask> tasks = Sets.newHashSet(taskList);
                // The container's descriptorOid is taken from the first task, that is, from the
                // descriptor id the tasks carry themselves.
                String descriptorOid = taskList.get(0).getDescriptorId();
                LifecycleTaskContainer container = Builders.taskContainer()
                        .descriptorOid(descriptorOid)
                        .tasks(tasks)
                        .build();

                return Response.ok(container).build();
            } else {
                return Response.status(Status.NOT_FOUND).build();
            }
        });
    }

    @POST
    @Path("artifact")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response create(@Context SecurityContext securityContext, LifecycleTaskContainerImpl container) {
        return executeResourceOperation(securityContext, x -> {
            // The container's task collection is cast to a Set with an unchecked cast.
            Set<LifecycleTask> tasks = (Set<LifecycleTask>) container.getTasks();
            String descriptorOid = container.getDescriptorOid();

            if (tasks != null) {
                // tasks without a descriptor take the container's one
                Set<LifecycleTask> assignedTasks = Sets.newHashSet();
                for (LifecycleTask task : tasks) {
                    // Only tasks with a null descriptor id are rebuilt, and a task that names its
                    // own descriptor keeps it. For example, a container for descriptor D holding
                    // tasks with null and with E yields tasks for D and for E.
                    if (task.getDescriptorId() == null) {
                        task = task.toBuilder()
                                        .descriptorOid(descriptorOid)
                                        .build();
                    }
                    assignedTasks.add(task);
                }
                tasks = assignedTasks;
            }


            ILifecycleTaskManager manager = Factory.getInstance(ILifecycleTaskManager.class);
            // The response holds the tasks the manager returns, wrapped with the container's
            // descriptorOid, not the tasks from the request.
            Set<LifecycleTask> completedTasks = Sets.newHashSet(manager.createLifecycleTasks(tasks));

            LifecycleTaskContainer completedContainer = Builders.taskContainer()
                    .descriptorOid(descriptorOid)
                    .tasks(completedTasks)
                    .build();

            return Response.ok(completedContainer).build();
        });
    }

    @DELETE
    @Path("/artifact/{id}")
    public Response delete(@Context SecurityContext securityContext, @PathParam("id") String id) {
        return executeResourceOperation(securityContext, x -> {
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);
            // All of the descriptor's task beans are removed, and the removals are committed
            // together once.
            List<LifecycleTaskBean> taskList = repository.findByDescriptorId(id);

            if (CollectionUtils.isNotEmpty(taskList)) {
                for (LifecycleTaskBean bean : taskList) {
                    repository.remove(bean);
                }

                uow.commit();
                return Response.ok().build();
            } else {
                return Response.status(Status.NOT_FOUND).build();
            }
        });
    }

    @DELETE
    @Path("/artifact/all")
    public Response deleteAll(@Context SecurityContext securityContext) {
        // DELETE artifact/all reaches this handler rather than delete with id all, because JAX-RS
        // ranks the literal path above the {id} template.
        return executeResourceOperation(securityContext, x -> {
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
            ITaskRepository repository = Factory.getInstance(ITaskRepository.class);

            // find with no arguments is used to list every task bean. An empty store gives 404
            // rather than success.
            List<LifecycleTaskBean> taskList = repository.find();

            if (CollectionUtils.isNotEmpty(taskList)) {
                for (LifecycleTaskBean bean : taskList) {
                    repository.remove(bean);
                }

                uow.commit();
                return Response.ok().build();
            } else {
                return Response.status(Status.NOT_FOUND).build();
            }
        });
    }

    //endregion
}
