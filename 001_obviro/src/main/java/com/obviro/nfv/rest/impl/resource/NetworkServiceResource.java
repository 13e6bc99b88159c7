/*
 * Serves REST endpoints under /nfv/nsr for network service records: list, read, stage, parameter
 * discovery, deploy, scale in, scale out, terminate and delete. Each handler passes a permission
 * string and a lambda to the inherited executeResourceOperation. Inside the lambda, managers are
 * fetched through Factory on each call instead of being kept in fields. Handlers that take an id
 * look the record up first and answer 404 when the record manager returns null. Deploy, scale,
 * terminate and delete create a root job, build a task bound to the record's oid, hand it to the
 * task thread pool and reply at once with the running job's id. The only state shared between
 * requests is the static map of stage requests in progress.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.ExpiringMap;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.IServiceLifecycleManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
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
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.domain.lifecycle.EventDataImpl;
import com.obviro.rest.nfv.domain.lifecycle.NetworkServiceInstantiationParamsImpl;
import com.obviro.rest.nfv.domain.record.NetworkServiceRecordImpl;
import com.obviro.rest.nfv.domain.record.NetworkServiceRecordImpl.NetworkServiceRecords;
import com.obviro.rest.util.ObjectMapperSingleton;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path("/nfv/nsr")
public class NetworkServiceResource extends AbstractResource {

	/**
	 * Static, so one map serves every request and instance; it holds stage requests in progress,
	 * keyed by request_id. Because of this map, a second stage with the same id is turned away
	 * while the first is running. The ACCESSED policy drops an entry 20 minutes after it was last
	 * touched, so an entry that is never removed cannot block its id forever.
	 */
	private static Map<String, NetworkServiceInstantiationParamsImpl> pendingRequests = ExpiringMap.builder()
			.expiration(20, TimeUnit.MINUTES).expirationPolicy(ExpiringMap.ExpirationPolicy.ACCESSED).build();

	private static Logger log4j = Logger.getLogger(NetworkServiceResource.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext securityContext) {
		// Every record is wrapped in NetworkServiceRecords and written to a JSON string with the
		// mapper set up for that wrapper type, and the string becomes the body.
		return executeResourceOperation(securityContext, "NFV:NetworkServiceRecord#read", x -> {
			INetworkServiceRecordManager mgr = Factory.getInstance(INetworkServiceRecordManager.class);
			List<NetworkServiceRecord> results = mgr.getAll();
			NetworkServiceRecords wrapper = NetworkServiceRecords.from(results);
			String json = ObjectMapperSingleton.getContext(NetworkServiceRecords.class).writer()
					.writeValueAsString(wrapper);
			return Response.ok(json).build();
		});
	}

	@GET
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
		return executeResourceOperation(securityContext, "NFV:NetworkServiceRecord#read", x -> {
			INetworkServiceRecordManager manager = Factory.getInstance(INetworkServiceRecordManager.class);
			NetworkServiceRecord service = manager.getRecord(uuid);
			// An unknown id gives a bare 404 with no error body.
			return service != null ? Response.ok(service).build() : Response.status(Response.Status.NOT_FOUND).build();
		});
	}

	@POST
	@Path("stage")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response stage(@Context SecurityContext securityContext, NetworkServiceInstantiationParamsImpl serviceParams) {
		// Read before the try so the finally block can use the same id when it removes the entry.
		String requestId = serviceParams.getRequestId();
		// Only the call that registered the request may release it
		boolean registered = false;
		try {
			if (requestId == null) {
				return errorResponse(Response.Status.BAD_REQUEST,
						"Network Service Instantiation Request must contain a request_id!");
			}
			// A duplicate id gets a 400 here before registered is set, so the finally block leaves
			// the first caller's entry in place.
			if (pendingRequests.containsKey(requestId)) {
				return errorResponse(Response.Status.BAD_REQUEST, "Already processing a request with id " + requestId);
			}

			if (pendingRequests == null) {
				pendingRequests = ExpiringMap.builder().expiration(20, TimeUnit.MINUTES)
						.expirationPolicy(ExpiringMap.ExpirationPolicy.ACCESSED).build();
			}
			pendingRequests.put(requestId, serviceParams);
			registered = true;

			// The lambda runs inside the try, so the entry is removed once staging returns,
			// whether it ended in success, failure or an exception.
			return executeResourceOperation(securityContext, "NFV:NetworkServiceRecord#add", x -> {
				IServiceLifecycleManager serviceMgr = Factory.getInstance(IServiceLifecycleManager.class);
				// The second argument is passed as null; the parameters from the request body are
				// the only input.
				EntityResponse response = serviceMgr.stage(serviceParams, null);
				// On success, the oid in the EntityResponse is used to load and return the full
				// record; on failure, the EntityResponse itself is returned with status 500.
				if (response.isSuccess()) {
					INetworkServiceRecordManager recordMgr = Factory.getInstance(INetworkServiceRecordManager.class);
					String oid = response.getOid();
					NetworkServiceRecord record = recordMgr.getRecord(oid);
					return Response.ok(record).build();
				} else {
					return Response.ok(response).status(500).build();
				}
			});
		} finally {
			if (registered) {
				pendingRequests.remove(requestId);
			}
		}
	}

	@GET
	@Path("{id}/deploy/parameters")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getParameters(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
		// Builds the parameters a caller can supply before deploying: the record's name,
		// description, descriptor, flavor and oid, plus the attributes of the INSTANTIATE event's
		// user data.
		return executeResourceOperation(securityContext, "NFV:NetworkServiceRecord#execute", x -> {
			INetworkServiceRecordManager mgr = Factory.getInstance(INetworkServiceRecordManager.class);
			NetworkServiceRecord service = mgr.getRecord(uuid);
			if (service != null) {
				String oid = service.getOid();
				IServiceLifecycleManager slm = Factory.getInstance(IServiceLifecycleManager.class);
				NetworkServiceLifecycleEvent event = slm.getLifecycleEvent(oid, LifecycleEventType.INSTANTIATE);
				// The user data can be null, and then the reply holds only the fields taken from
				// the record.
				IInvObject70 userData = event.getEventData();
				EventData eventData = Builders.eventData().name(service.getName()).description(service.getDescription())
						.descriptorId(service.getDescriptorId()).flavorId(service.getDeploymentFlavorId())
						.recordId(service.getOid()).eventType(LifecycleEventType.INSTANTIATE).build();

				if (userData != null) {
					List<String> attrNames = userData.getAttributeNames();
					for (String attr : attrNames) {
						// The exposed name is the text after the last underscore, so
						// "ns_param_flavor" becomes "flavor". A name with no underscore is kept
						// whole, because lastIndexOf gives -1 and substring(0) returns the entire
						// string.
						String attrName = attr.substring(attr.lastIndexOf("_") + 1);
						Object value = userData.readProperty(attr);
						// Hidden attributes that already carry a value are not offered as parameters
						boolean hardcodedValue = (((IInvObjectMutator57) userData).getAttribute(attr)
								.isAttributePropertySet(OWBCDTAttrProp.HIDDEN)) && (value != null);
						if (!hardcodedValue) {
							eventData.toBuilder().add(attrName, value);
						}
					}
				}
				return Response.ok(eventData).build();
			} else {
				// The record lookup returned null, so no lifecycle event is read.
				return errorResponse(Response.Status.NOT_FOUND);
			}
		});
	}

	@PUT
	@Path("{id}/deploy")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response deploy(@Context SecurityContext securityContext, @PathParam("id") String uuid,
			EventDataImpl params) {
		// The request body is merged into the INSTANTIATE event's user data, and that data is
		// attached to an asynchronous deploy task, so values changed through the parameters call
		// reach the task.
		return executeResourceOperation(securityContext, "NFV:NsrDeploy", x -> {
			// Get the service
			INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
			NetworkServiceRecord service = serviceMgr.getRecord(uuid);
			if (service != null) {
				String oid = service.getOid();

				// Get the lifecycle event - simply to get the task user data
				IServiceLifecycleManager slm = Factory.getInstance(IServiceLifecycleManager.class);
				NetworkServiceLifecycleEvent event = slm.getLifecycleEvent(oid, LifecycleEventType.INSTANTIATE);

				// Update the user data with the parameters (which may contain updates)
				IInvObject70 userData = event.getEventData();
				ILifecycleDataManager dataMgr = Factory.getInstance(ILifecycleDataManager.class);
				// This must run before the task is created and given the user data, or the task
				// would start with the stored values and not the caller's.
				dataMgr.populateUserData(userData, params);

				// Create a job
				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 907);
				// The description comes from the message catalog; the returned job id is what the
				// caller later uses to follow progress.
				String jobId = Jobs.createRoot("NFV-NetworkServiceRecord", description);

				// Now execute the task - this will initiate the lifecycle events and return
				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-NETWORK-SERVICE-DEPLOY";
				ITaskMgr57 taskMgr = Factory.getInstance(ITaskMgr57.class);
				// The task is built from the task definition id and bound to the record's oid; the
				// first argument is null.
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				// Attached before execute so the task sees the merged parameters when it starts.
				task.setUserData(userData);
				
				ITaskThreadPoolManager tpm = Factory.getInstance(ITaskThreadPoolManager.class);
				// Returns without waiting for the task, which runs under jobId; errors after this
				// point appear in the job, not in this response.
				tpm.execute(task, jobId);

				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			} else {
				return errorResponse(Response.Status.NOT_FOUND);
			}
		});
	}

	@POST
	@Path("{id}/scale-in")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response scaleIn(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
		// Takes no request body; the user data stored on the SCALE_IN event goes to the task
		// unchanged, and then the same job-and-task flow as deploy follows.
		return executeResourceOperation(securityContext, "NFV:NsrScaleIn", x -> {
			// Get the service
			INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
			NetworkServiceRecord service = serviceMgr.getRecord(uuid);
			if (service != null) {
				String oid = service.getOid();

				// Get the lifecycle event - simply to get the task user data
				IServiceLifecycleManager slm = Factory.getInstance(IServiceLifecycleManager.class);
				NetworkServiceLifecycleEvent event = slm.getLifecycleEvent(oid, LifecycleEventType.SCALE_IN);
				IInvObject70 userData = event.getEventData();

				// Create a job
				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 905);
				String jobId = Jobs.createRoot("NFV-NetworkServiceRecord", description);

				// Now execute the task - this will initiate the lifecycle events and return
				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-NSR-SCALE_IN";
				ITaskMgr57 taskMgr = Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				task.setUserData(userData);
				ITaskThreadPoolManager tpm = Factory.getInstance(ITaskThreadPoolManager.class);
				tpm.execute(task, jobId);

				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			} else {
				return errorResponse(Response.Status.NOT_FOUND);
			}
		});
	}

	@POST
	@Path("{id}/scale-out")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response scaleOut(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
		// Same flow as scale-in, but with the SCALE_OUT event, its own message text and the
		// scale-out task definition.
		return executeResourceOperation(securityContext, "NFV:NsrScaleOut", x -> {
			// Get the service
			INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
			NetworkServiceRecord service = serviceMgr.getRecord(uuid);
			if (service != null) {
				String oid = service.getOid();

				// Get the lifecycle event - simply to get the task user data
				IServiceLifecycleManager slm = Factory.getInstance(IServiceLifecycleManager.class);
				NetworkServiceLifecycleEvent event = slm.getLifecycleEvent(oid, LifecycleEventType.SCALE_OUT);
				IInvObject70 userData = event.getEventData();

				// Create a job
				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 906);
				String jobId = Jobs.createRoot("NFV-NetworkServiceRecord", description);

				// Now execute the task - this will initiate the lifecycle events and return
				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-NSR-SCALE_OUT";
				ITaskMgr57 taskMgr = Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				task.setUserData(userData);
				ITaskThreadPoolManager tpm = Factory.getInstance(ITaskThreadPoolManager.class);
				tpm.execute(task, jobId);

				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			} else {
				return errorResponse(Response.Status.NOT_FOUND);
			}
		});
	}

	@PUT
	@Path("{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response update(@Context SecurityContext securityContext, NetworkServiceRecordImpl serviceRecord) {
		return Response.status(Response.Status.NOT_IMPLEMENTED).build();
	}

	@PUT
	@Path("{id}/terminate")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response terminate(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
		// Unlike deploy and scaling, no lifecycle event is read and no user data is attached; the
		// undeploy task gets only the record's oid.
		return executeResourceOperation(securityContext, "NFV:NsrUndeploy", x -> {
			// Get the service
			INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
			NetworkServiceRecord service = serviceMgr.getRecord(uuid);
			if (service != null) {
				String oid = service.getOid();

				// Create a job
				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 902);
				String jobId = Jobs.createRoot("NFV-NetworkServiceRecord", description);

				// Now execute the task - this will initiate the lifecycle events and return
				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-NETWORK-SERVICE-UNDEPLOY";
				ITaskMgr57 taskMgr = Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				
				ITaskThreadPoolManager tpm = Factory.getInstance(ITaskThreadPoolManager.class);
				tpm.execute(task, jobId);

				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			} else {
				return errorResponse(Response.Status.NOT_FOUND);
			}
		});
	}

	@DELETE
	@Path("{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response delete(@Context SecurityContext securityContext, @PathParam("id") String uuid) {
		// The job is created before the record lookup, so the not-found branch has to close it
		// before returning 404.
		return executeResourceOperation(securityContext, "NFV:NetworkServiceRecord#delete", x -> {
			// Create a job
			String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 908);
			String jobId = Jobs.createRoot("NFV-NetworkServiceRecord", description);

			// Get the service
			INetworkServiceRecordManager serviceMgr = Factory.getInstance(INetworkServiceRecordManager.class);
			NetworkServiceRecord service = serviceMgr.getRecord(uuid);
			if (service != null) {
				String oid = service.getOid();
				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::NFV-MANO-NETWORK-SERVICE-DELETE";
				ITaskMgr57 taskMgr = Factory.getInstance(ITaskMgr57.class);
				ITask57 task = taskMgr.createTask(null, taskId, oid);

				ITaskThreadPoolManager tpm = Factory.getInstance(ITaskThreadPoolManager.class);
				tpm.execute(task, jobId);

				return Response.ok(JobResponse.createRunningResponse(jobId)).build();
			} else {
				// Closes the job created above so that no open job is left behind for a record
				// that does not exist.
				Jobs.close(jobId, true);
				return errorResponse(Response.Status.NOT_FOUND);
			}
		});
	}
}
