/*
 * Exposes VIM capacity and VDU reservation data as REST endpoints under nfv/nfvi. Every handler
 * runs its body through executeResourceOperation with a permission name: NFV:VimCapacity for
 * capacity, and NFV:VduReservation with read or delete for reservations. Inside, it obtains
 * repositories and managers from Factory and converts beans to API objects via NfviBeanFunctions.
 * List endpoints wrap their results and serialize them to a JSON string with
 * ObjectMapperSingleton, while single-object endpoints hand the object straight to the Response.
 * Deletions look up the VDU or VNF record first and act on its oid.
 */
package com.obviro.nfv.rest.impl.resource;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.nfvi.IReservationRepository;
import com.obviro.nfv.domain.model.nfvi.IVimCapacityRepository;
import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.nfvi.inventory.VduReservationBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.nfvi.inventory.persistence.NfviBeanFunctions;
import com.obviro.nfv.record.interfaces.IVduRecordManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.redcell.rest.resource.AbstractResource;
import com.obviro.rest.nfv.api.nfvi.Reservation;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.domain.nfvi.ReservationImpl;
import com.obviro.rest.nfv.domain.nfvi.VimCapacityImpl;
import com.obviro.rest.util.ObjectMapperSingleton;
import com.google.common.collect.Lists;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;

@Path(value = "nfv/nfvi")
public class CapacityResource extends AbstractResource {
	private static Logger log4j = Logger.getLogger(CapacityResource.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext securityContext) {
		return executeResourceOperation(securityContext, "NFV:VimCapacity", x -> {
			IVimCapacityRepository repository = Factory.getInstance(IVimCapacityRepository.class);
			List<VimCapacityBean> list = repository.find();
			List<VimCapacity> results = Lists.newArrayList();
			for (VimCapacityBean bean : list) {
				VimCapacity task = NfviBeanFunctions.vimCapacityToPojo.apply(bean);
				results.add(task);
			}

			VimCapacityImpl.VimResources wrapper = VimCapacityImpl.VimResources.from(results);
			String json = ObjectMapperSingleton.getContext(VimCapacityImpl.VimResources.class).writer()
					.writeValueAsString(wrapper);
			return Response.ok(json).build();
		});
	}

	/**
	 * Return the capacity for a given vim
	 */
	@GET
	@Path(value = "{id}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@Context SecurityContext securityContext, @PathParam("id") String cloudId) {
		return executeResourceOperation(securityContext, "NFV:VimCapacity", x -> {
			// The path id is tried as a uuid, then as a VIM name, then as the repository key. A
			// name equal to another VIM's uuid therefore resolves to the VIM with that uuid.
			IVimRepository vimRepo = Factory.getInstance(IVimRepository.class);
			VimBean vim = vimRepo.findByUuid(cloudId);
			if (vim == null) {
				vim = vimRepo.findByName(cloudId);
			}
			if (vim == null) {
				vim = vimRepo.get(cloudId);
			}
			if (vim != null) {
				VimCapacityBean bean = vim.getCapacity();
				if (bean != null) {
					VimCapacity capacity = NfviBeanFunctions.vimCapacityToPojo.apply(bean);
					return Response.ok(capacity).build();
				}
			}
			// An unknown VIM and a VIM with no capacity bean both give 404.
			return Response.status(Status.NOT_FOUND).build();
		});
	}

	@GET
	@Path(value = "{id}/refresh")
	@Produces(MediaType.APPLICATION_JSON)
	public Response refresh(@Context SecurityContext securityContext, @PathParam("id") String cloudId) {
		return executeResourceOperation(securityContext, "NFV:VimCapacity", x -> {
			INfviResourceManager resourceManager = Factory.getInstance(INfviResourceManager.class);
			// The resource manager resynchronizes capacity for the given id, and a null result is
			// reported as 404.
			VimCapacity capacity = resourceManager.resyncCapacity(cloudId);
			return (capacity != null) ? Response.ok(capacity).build() : Response.status(Status.NOT_FOUND).build();
		});
	}

	/**
	 * Get all reservations
	 */
	@GET
	@Path(value = "/reservations")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAllReservations(@Context SecurityContext securityContext) {
		return executeResourceOperation(securityContext, "NFV:VduReservation#read", x -> {
			IReservationRepository repository = Factory.getInstance(IReservationRepository.class);
			List<VduReservationBean> beans = repository.find();
			List<Reservation> reservations = Lists.newArrayList();
			if (beans != null) {
				for (VduReservationBean bean : beans) {
					Reservation r = NfviBeanFunctions.reservationToPojo.apply(bean);
					reservations.add(r);
				}

				ReservationImpl.Reservations wrapper = ReservationImpl.from(reservations);
				String json = ObjectMapperSingleton.getContext(ReservationImpl.Reservations.class).writer()
						.writeValueAsString(wrapper);
				return Response.ok(json).build();
			}
			return Response.status(Status.NOT_FOUND).build();
		});
	}

	/**
	 * Get all reservations for a given VIM id
	 */
	@GET
	@Path(value = "{id}/reservations")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getReservations(@Context SecurityContext securityContext, @PathParam("id") String cloudId) {
		return executeResourceOperation(securityContext, "NFV:VduReservation#read", x -> {
			IReservationRepository repository = Factory.getInstance(IReservationRepository.class);
			List<VduReservationBean> beans = repository.findByCloudId(cloudId);
			List<Reservation> reservations = Lists.newArrayList();
			if (beans != null) {
				for (VduReservationBean bean : beans) {
					Reservation r = NfviBeanFunctions.reservationToPojo.apply(bean);
					reservations.add(r);
				}

				ReservationImpl.Reservations wrapper = ReservationImpl.from(reservations);
				String json = ObjectMapperSingleton.getContext(ReservationImpl.Reservations.class).writer()
						.writeValueAsString(wrapper);
				return Response.ok(json).build();
			}
			return Response.status(Status.NOT_FOUND).build();
		});
	}

	@DELETE
	@Path(value = "/reservations/vdu/{vdu}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteVduReservation(@Context SecurityContext securityContext, @PathParam("vdu") String vduId) {
		return executeResourceOperation(securityContext, "NFV:VduReservation#delete", x -> {
			IVduRecordManager vduManager = Factory.getInstance(IVduRecordManager.class);
			// The path holds the VDU record id, but the reservation manager is called with the
			// record's oid, so the record must be resolved first. An unknown VDU gives 404.
			VduRecord vdu = vduManager.getVduRecord(vduId);
			if (vdu != null) {
				String oid = vdu.getOid();
				INfviReservationManager reservationMgr = Factory.getInstance(INfviReservationManager.class);
				reservationMgr.deleteVduReservation(oid);
				return Response.ok().build();
			}

			return Response.status(Status.NOT_FOUND).build();
		});
	}

	@DELETE
	@Path(value = "/reservations/vnf/{vnf}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteVnfReservations(@Context SecurityContext securityContext, @PathParam("vnf") String vnfId) {
		return executeResourceOperation(securityContext, "NFV:VduReservation#delete", x -> {
			INfviReservationManager reservationMgr = Factory.getInstance(INfviReservationManager.class);
			IVnfRecordManager vnfManager = Factory.getInstance(IVnfRecordManager.class);
			VnfRecord vnf = vnfManager.getVnfRecord(vnfId);
			if (vnf != null) {
				String oid = vnf.getOid();
				// All reservations for the VNF's oid are removed and then committed here through
				// the unit of work. The other two delete handlers in this class issue no commit of
				// their own.
				reservationMgr.removeVnfReservations(oid);
				Factory.getInstance(IUnitOfWork.class).commit();
				return Response.ok().build();
			}
			return Response.status(Status.NOT_FOUND).build();
		});
	}

	@DELETE
	@Path(value = "{id}/reservations/release-all")
	@Produces(MediaType.APPLICATION_JSON)
	public Response releaseCloudReservations(@Context SecurityContext securityContext, @PathParam("id") String cloudId) {
		return executeResourceOperation(securityContext, "NFV:VduReservation#delete", x -> {
			INfviReservationManager reservationMgr = Factory.getInstance(INfviReservationManager.class);
			reservationMgr.releaseAllForCloud(cloudId);
			return Response.ok().build();
		});
	}

}
