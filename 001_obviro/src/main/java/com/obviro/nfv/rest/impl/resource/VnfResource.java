/*
 * Serves the REST endpoints under /nfv/vnf that read VNF records, stage an instantiation request,
 * expose and accept the parameters for deploying a record, and launch lifecycle operations on an
 * existing record. Every endpoint except update passes an operation key such as
 * NFV:VnfRecord#read, with its body as a lambda, to executeResourceOperation from
 * AbstractResource. Each body looks up its managers through Factory.getInstance on every call
 * rather than holding them in fields. The lifecycle endpoints share one flow: find the record by
 * the path id, create a root job described by a message-catalog entry, create a task from a fixed
 * task-definition id for the record's oid, attach any user data, give task and job id to the
 * thread-pool manager, and answer at once with a running-job response, or 404 when no record
 * matches. getParameters and deploy both read the record's INSTANTIATE lifecycle event, and stage
 * uses the static pendingRequests map to refuse a request id that is already being staged.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.ExpiringMap;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskMgr57;
import com.obviro.redcell.rci.task.ITaskThreadPoolManager;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.Builders;
import com.obviro.rest.nfv.api.lifecycle.EventData;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.domain.lifecycle.EventDataImpl;
import com.obviro.rest.nfv.domain.lifecycle.VnfInstantiationParamsImpl;
import com.obviro.rest.nfv.domain.record.VnfRecordImpl;
import com.obviro.rest.util.ObjectMapperSingleton;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path("/nfv/vnf")
public class VnfResource extends AbstractResource {
	private static Logger log4j = Logger.getLogger(VnfResource.class);
	/**
	 * Request ids currently being staged, mapped to the parameters object of the call that
	 * registered them. The map is static, so all requests and threads share it, and entries expire
	 * 20 minutes after last use under the ACCESSED policy.
	 */
	private static Map<String, VnfInstantiationParamsImpl> pendingRequests = ExpiringMap.builder()
			.expiration(20, TimeUnit.MINUTES).expirationPolicy(ExpiringMap.ExpirationPolicy.ACCESSED).build();
	private static Map<String, String> pendingActions = ExpiringMap.builder().expiration(5, TimeUnit.MINUTES)
			.expirationPolicy(ExpiringMap.ExpirationPolicy.ACCESSED).build();

	/**
	 * Lists every VNF record. The list is wrapped in VnfRecords and written to a JSON string with
	 * the mapper context for that wrapper type, so the response body is already serialized text
	 * rather than an entity object.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context final SecurityContext securityContext) {
		return executeResourceOperation(securityContext, "NFV:VnfRecord#read", x -> {
			IVnfRecordManager mgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			List<VnfRecord> results = mgr.getAll();
			VnfRecordImpl.VnfRecords wrapper = VnfRecordImpl.VnfRecords.from(results);
			String json = ObjectMapperSingleton.getContext(VnfRecordImpl.VnfRecords.class).writer()
					.writeValueAsString(wrapper);
			return Response.ok(json).build();
		});
	}

	/**
	 * Returns one record by the id in the path, or a 404 error response when the record manager
	 * gives back null for that id.
	 */
	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfRecord#read", x -> {
			IVnfRecordManager vnfManager = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfManager.getVnfRecord(uuid);
			return (vnf != null) ? Response.ok(vnf).build() : errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Stages a new VNF from instantiation parameters and returns the resulting record. A null
	 * request_id or an id already in pendingRequests is rejected with a 400 before any staging
	 * work starts.
	 */
	@POST
	@Path("stage")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response stage(@Context final SecurityContext securityContext,
			VnfInstantiationParamsImpl vnfParameters) {
		String requestId = vnfParameters.getRequestId();
		// The id is read outside the lambda so the finally block can drop this call's pending
		// entry whether staging succeeds or fails. A rejected call leaves the other entry in place.
		try {
			return executeResourceOperation(securityContext, "NFV:VnfRecord#add", x -> {
				if (requestId == null) {
					throw new BadRequestException("VNF Instantiation Request must contain a request_id!");
				}
				if (pendingRequests.containsKey(requestId)) {
					throw new BadRequestException("Already processing a request with id " + requestId);
				}
				// The id is registered before stageVnf runs, so a second request with the same id
				// that arrives while staging is still in progress hits the containsKey check above
				// and is refused.
				pendingRequests.put(requestId, vnfParameters);
				IVnfLifecycleManager vnfMgr = (IVnfLifecycleManager) Factory.getInstance(IVnfLifecycleManager.class);

				// On success the manager's EntityResponse carries the oid of the staged record,
				// which is used to read back the full record for the response body.
				EntityResponse entityResponse = vnfMgr.stageVnf(vnfParameters);
				if (entityResponse.isSuccess()) {
					// The persistence context is obtained before the record lookup and closed once
					// the record has been read, just before the response is built.
					IClosablePersistenceContext context = (IClosablePersistenceContext) Factory
							.getInstance(IClosablePersistenceContext.class);
					IVnfRecordManager recordMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

					String oid = entityResponse.getOid();
					VnfRecord record = recordMgr.getVnfRecord(oid);
					context.close();
					return Response.ok(record).build();
				}
				// When staging fails, the EntityResponse itself becomes the body of a 400
				// response, raised as a WebApplicationException so that it leaves the lambda as an
				// exception rather than a return value.
				throw new WebApplicationException(Response.ok(entityResponse).status(Response.Status.BAD_REQUEST).build());
			});
		} finally {
			// Identity comparison ties the removal to this call's own parameters object. Example:
			// call A registers id r1 with paramsA; call B with id r1 is refused; B's finally finds
			// paramsA, not paramsB, and leaves it; A's finally then removes r1.
			if (pendingRequests.get(requestId) == vnfParameters) {
				pendingRequests.remove(requestId);
			}
		}
	}

	/**
	 * Builds the parameter set a client fills in before deploying. The set holds the record's
	 * descriptor id, deployment flavor id and oid, plus the attributes of the INSTANTIATE event's
	 * data object. This endpoint is guarded by the NFV:VnfRecord#add key.
	 */
	@GET
	@Path("{id}/deploy/parameters")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getParameters(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfRecord#add", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();
				IVnfLifecycleManager vlm = (IVnfLifecycleManager) Factory.getInstance(IVnfLifecycleManager.class);

				// The event data object read here is the same kind of object that deploy later
				// fills and attaches to the deploy task.
				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, LifecycleEventType.INSTANTIATE);
				IInvObject70 userData = event.getEventData();

				EventData eventData = Builders.eventData().descriptorId(vnf.getDescriptorId())
						.flavorId(vnf.getDeploymentFlavorId()).recordId(vnf.getOid())
						.eventType(LifecycleEventType.INSTANTIATE).build();
				if (userData != null) {
					List<String> attrNames = userData.getAttributeNames();
					for (String attr : attrNames) {
						// Only the text after the last underscore is kept. For example, ABC_vcpus
						// becomes vcpus; a name without an underscore gives lastIndexOf -1, so
						// substring(0) keeps the whole name.
						String attrName = attr.substring(attr.lastIndexOf("_") + 1);
						Object value = userData.readProperty(attr);
						// hidden attributes that already carry a value are not exposed as parameters
						boolean hardcodedValue = (((IInvObjectMutator57) userData).getAttribute(attr)
								.isAttributePropertySet(OWBCDTAttrProp.HIDDEN) && value != null);
						// A hidden attribute whose value is still null is not skipped, so it is
						// offered to the client like any visible attribute.
						if (!hardcodedValue) {
							eventData.toBuilder().add(attrName, value);
						}
					}
				}

				return Response.ok(eventData).build();
			}

			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Fills the INSTANTIATE event's data object from the request body and starts the deploy task
	 * with that object as its user data. The response reports only the running job; the deploy
	 * outcome is tracked through that job.
	 */
	@PUT
	@Path("{id}/deploy")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response deploy(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid,
			EventDataImpl deployParameters) {
		return executeResourceOperation(securityContext, "NFV:VnfDeploy", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();
				IVnfLifecycleManager vlm = (IVnfLifecycleManager) Factory.getInstance(IVnfLifecycleManager.class);

				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, LifecycleEventType.INSTANTIATE);
				IInvObject70 userData = event.getEventData();

				ILifecycleDataManager dataMgr = (ILifecycleDataManager) Factory
						.getInstance(ILifecycleDataManager.class);

				// This must happen before setUserData and execute below, because the task receives
				// this same object and would otherwise run without the submitted parameters.
				dataMgr.populateUserData(userData, deployParameters);

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 807L);
				// The root job is created before the task so that its id can be handed to the
				// thread pool with the task and returned to the client for tracking.
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-DEPLOY";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				// The task is built from the deploy task-definition id for this record's oid, with
				// null passed as the first argument.
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				task.setUserData(userData);
				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}

			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the scale-in task for a record, attaching the data object of its SCALE_IN lifecycle
	 * event as the task's user data. No request body is read.
	 */
	@POST
	@Path("{id}/scale-in")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response scaleIn(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfScaleIn", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();
				IVnfLifecycleManager vlm = (IVnfLifecycleManager) Factory.getInstance(IVnfLifecycleManager.class);

				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, LifecycleEventType.SCALE_IN);

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 805L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::VNF_SCALE_IN";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				task.setUserData(event.getEventData());
				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}
			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the scale-out task for a record, attaching the data object of its SCALE_OUT lifecycle
	 * event as the task's user data. No request body is read.
	 */
	@POST
	@Path("{id}/scale-out")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response scaleOut(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfScaleOut", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();
				IVnfLifecycleManager vlm = (IVnfLifecycleManager) Factory.getInstance(IVnfLifecycleManager.class);

				VnfLifecycleEvent event = vlm.getLifecycleEvent(oid, LifecycleEventType.SCALE_OUT);

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 806L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::VNF_SCALE_OUT";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				task.setUserData(event.getEventData());
				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}
			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the undeploy task for a record under the NFV:VnfUndeploy key. No lifecycle event is
	 * read and no user data is attached, so the task works from the record oid alone.
	 */
	@PUT
	@Path("{id}/terminate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response terminate(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfUndeploy", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 802L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-UNDEPLOY";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}
			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the VNF start task for a record. Like stop, resume and suspend, it attaches no user
	 * data and differs from them only in its operation key, message entry and task-definition id.
	 */
	@PUT
	@Path("{id}/start")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response start(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfStart", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 811L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-START";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}

			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the VNF stop task for a record, with no user data attached to the task.
	 */
	@PUT
	@Path("{id}/stop")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response stop(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfStop", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 812L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-STOP";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}

			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the VNF resume task for a record, with no user data attached to the task.
	 */
	@PUT
	@Path("{id}/resume")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response resume(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfResume", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);

			if (vnf != null) {
				String oid = vnf.getOid();

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 813L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-RESUME";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}

			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the VNF suspend task for a record, with no user data attached to the task.
	 */
	@PUT
	@Path("{id}/suspend")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response suspend(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfSuspend", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);

			if (vnf != null) {
				String oid = vnf.getOid();

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 814L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-SUSPEND";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}

			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the migrate task for a record, passing the target host id from the path to the task
	 * inside its user data.
	 */
	@PUT
	@Path("{id}/migrate/{host}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response migrate(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid,
			@PathParam("host") String hostId) {
		return executeResourceOperation(securityContext, "NFV:VnfMigrate", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 815L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-MIGRATE";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				// Instead of attaching a new object, this reads the user data that createTask put
				// on the task and writes the host id into it in place. It therefore requires that
				// the task created for this definition carries an IInvObject70 as its user data.
				IInvObject70 userData = (IInvObject70) task.getUserData();
				userData.storeProperty("TASKDEF-1461352634317_Target-Node", hostId);

				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}
			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Starts the heal task for a record, with no lifecycle event read and no user data attached.
	 */
	@PUT
	@Path("{id}/heal")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response heal(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfHeal", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			if (vnf != null) {
				String oid = vnf.getOid();

				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 803L);
				String jobId = Jobs.createRoot("NFV-VnfRecord", description);

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::VNF-HEAL-TASK";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}
			return errorResponse(Response.Status.NOT_FOUND);
		});
	}

	/**
	 * Always answers 501 Not Implemented. It neither reads the body nor goes through
	 * executeResourceOperation, so no operation key is checked.
	 */
	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response update(@Context final SecurityContext securityContext, VnfRecordImpl vnfr) {
		return Response.status(Response.Status.NOT_IMPLEMENTED).build();
	}

	/**
	 * Starts the delete task for a record. Unlike the other endpoints, the job is created before
	 * the record lookup, so the not-found branch has to close the job itself.
	 */
	@DELETE
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response delete(@Context final SecurityContext securityContext, @PathParam(value = "id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:VnfRecord#delete", x -> {
			IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);

			VnfRecord vnf = vnfMgr.getVnfRecord(uuid);
			String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 808L);
			String jobId = Jobs.createRoot("NFV-VnfRecord", description);

			if (vnf != null) {
				String oid = vnf.getOid();

				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-VNF-DELETE";
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory
						.getInstance(ITaskThreadPoolManager.class);

				tpm.execute(task, jobId);
				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			}
			// Closes the job that was created above but never given a task, passing true, so that
			// no open job is left behind when the id matches no record.
			Jobs.close(jobId, true);
			return errorResponse(Response.Status.NOT_FOUND);
		});
	}
}
