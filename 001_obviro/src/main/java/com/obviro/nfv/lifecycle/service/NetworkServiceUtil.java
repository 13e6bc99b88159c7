/*
 * Finds neighbouring deployment flavours of a network service and reconciles a service's VNF
 * records with a chosen flavour. scaleOut and scaleIn each read the service descriptor from the
 * descriptor cache, find the current flavour with getFlavor, and return the flavour whose scale is
 * nearest above or below it. applyFlavor groups the existing records by descriptor id, then works
 * through each VNF entry of the flavour. For each entry it keeps, adds or picks out records to
 * match the required count, wires new records' connection points to the service's virtual links,
 * and checks or applies the VNF flavour.
 */
package com.obviro.nfv.lifecycle.service;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.record.inventory.factory.FactoryFunctions;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only a logger and a job id; each method fetches the descriptor cache from Factory on every
 * call.
 */
public class NetworkServiceUtil {
	private static Logger log4j = Logger.getLogger(NetworkServiceUtil.class);
	/**
	 * Starts null and is written only by setJobId.
	 */
	private String jobId = null;

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * Returns the flavour with the smallest scale strictly above the current one, e.g. scales 1,
	 * 3, 5 with current 1 gives 3; null when the current flavour isn't found or none is larger.
	 */
	public ServiceDeploymentFlavor scaleOut(NetworkServiceRecord record) {
		IDescriptorCache descriptorCache = Factory
				.getInstance(IDescriptorCache.class);
		NetworkServiceDescriptor nsd = (NetworkServiceDescriptor) descriptorCache
				.get(ObjectType.NETWORK_SERVICE, record.getDescriptorId());
		ServiceDeploymentFlavor old = getFlavor(nsd,
				record.getDeploymentFlavorId());
		ServiceDeploymentFlavor newFla = null;
		if (old != null) {
			for (ServiceDeploymentFlavor fla : nsd.getDeploymentFlavors()) {
				if (!fla.getOid().equals(old.getOid())) {
					// Strict comparisons keep the first flavour met at a given scale, so among
					// equal scales the set's iteration order decides.
					if (fla.getScale() > old.getScale()) {
						if (newFla == null) {
							newFla = fla;
						} else if (fla.getScale() < newFla.getScale()) {
							newFla = fla;
						}
					}
				}
			}
		}
		return newFla;
	}

	/**
	 * Mirror of scaleOut: the largest scale strictly below the current one, e.g. scales 1, 3, 5
	 * with current 5 gives 3; null when nothing is smaller.
	 */
	public ServiceDeploymentFlavor scaleIn(NetworkServiceRecord record) {
		IDescriptorCache descriptorCache = Factory
				.getInstance(IDescriptorCache.class);
		NetworkServiceDescriptor nsd = (NetworkServiceDescriptor) descriptorCache
				.get(ObjectType.NETWORK_SERVICE, record.getDescriptorId());
		ServiceDeploymentFlavor old = getFlavor(nsd,
				record.getDeploymentFlavorId());
		ServiceDeploymentFlavor newFla = null;
		if (old != null) {
			for (ServiceDeploymentFlavor fla : nsd.getDeploymentFlavors()) {
				if (!fla.getOid().equals(old.getOid())) {
					if (fla.getScale() < old.getScale()) {
						if (newFla == null) {
							newFla = fla;
						} else if (fla.getScale() > newFla.getScale()) {
							newFla = fla;
						}
					}
				}
			}
		}
		return newFla;
	}

	/**
	 * The id may be a uuid, a name or an oid; the first flavour in set order matching any of them
	 * wins, and a null flavour set gives null.
	 */
	protected ServiceDeploymentFlavor getFlavor(
			NetworkServiceDescriptor descriptor, String flavorId) {
		Set<ServiceDeploymentFlavor> flavors = descriptor
				.getDeploymentFlavors();
		if (flavors != null) {
			for (ServiceDeploymentFlavor f : flavors) {
				if (f.getUuid().equals(flavorId)
						|| f.getName().equals(flavorId)
						|| f.getOid().equals(flavorId)) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null if either argument is null, otherwise a rebuilt service carrying the flavour's
	 * oid and the reconciled record set; throws code 255 for an unknown VNF flavour and 254 for a
	 * shared VNF with a conflicting flavour.
	 */
	public NetworkServiceRecord applyFlavor(NetworkServiceRecord service,
			ServiceDeploymentFlavor flavor) throws OWUserException {

		if (flavor == null || service == null)
			return null;

		List<ServiceVnfFlavor> vnfFlavors = flavor.getVnfFlavors();

		// Keyed by VNF id, which is later compared with record descriptor ids; a repeated VNF id
		// keeps the last entry.
		Map<String, ServiceVnfFlavor> vnfFlavorMap = Maps.newHashMap();
		if (vnfFlavors != null) {
			for (ServiceVnfFlavor f : vnfFlavors) {
				String vnfId = f.getVnfId();
				vnfFlavorMap.put(vnfId, f);
			}
		}

		IDescriptorCache descriptorCache = Factory
				.getInstance(IDescriptorCache.class);

		VnfUtils vnfUtil = new VnfUtils();

		// First see which VNFRs are already being deployed.
		Set<VnfRecord> vnfRecords = service.getVnfRecords();
		// Descriptor ids of existing records that the new flavour does not mention; the final loop
		// uses them.
		Set<String> vnfdOidsToRemove = Sets.newHashSet();
		// Groups records by descriptor id so each flavour entry can find its current instances by
		// VNF id.
		Map<String, List<VnfRecord>> existingVnfs = Maps.newHashMap();
		if (vnfRecords != null) {
			for (VnfRecord vnfr : vnfRecords) {
				if (!vnfFlavorMap.containsKey(vnfr.getDescriptorId())
						&& !vnfdOidsToRemove.contains(vnfr.getDescriptorId())) {
					vnfdOidsToRemove.add(vnfr.getDescriptorId());
				}
				List<VnfRecord> vnfs = existingVnfs.get(vnfr.getDescriptorId());
				if (vnfs == null) {
					vnfs = Lists.newArrayList();
					existingVnfs.put(vnfr.getDescriptorId(), vnfs);
				}
				vnfs.add(vnfr);
			}
		}

		// Walks the flavour's list itself rather than the map, so a repeated VNF id is processed
		// once per entry.
		for (ServiceVnfFlavor serviceVnfFlavor : vnfFlavors) {
			String vnfId = serviceVnfFlavor.getVnfId();
			VnfDeploymentFlavor vnfdFlavor = (VnfDeploymentFlavor) descriptorCache
					.get(ObjectType.VNFD_FLAVOR,
							serviceVnfFlavor.getVnfFlavorId());
			// The message arguments are the VNF name, VNF id and the flavour id that failed to
			// resolve.
			if (vnfdFlavor == null) {
				throw new OWUserException(
						255,
						"com.obviro.nfv.message", new String[] {
								serviceVnfFlavor.getVnfName(),
								serviceVnfFlavor.getVnfId(),
								serviceVnfFlavor.getVnfFlavorId() });
			}
			Integer vnfCount = serviceVnfFlavor.getInstancesRequired();
			List<VnfRecord> currentVnfs = existingVnfs.get(vnfId);
			if (currentVnfs == null) {
				currentVnfs = Lists.newArrayList();
			}
			List<VnfRecord> retainedVnfs = Lists.newArrayList();
			// The namespace comes from a record of the same descriptor, otherwise from whichever
			// record the service set yields first, otherwise stays null.
			String namespace = null;
			// This is to preserve the namespace if one already exists
			if (!currentVnfs.isEmpty()) {
				namespace = currentVnfs.get(0).getNamespace();
			} else if (!vnfRecords.isEmpty()) {
				namespace = vnfRecords.iterator().next().getNamespace();
			}
			// The count includes terminating records, but the loop skips them, so only
			// non-terminating ones are retained. The first vnfCount of them in list order are
			// kept. Example: three active records with 2 required keeps the first two.
			if (currentVnfs.size() > vnfCount) {
				for (VnfRecord vnf : currentVnfs) {
					if (!vnf.getStatus().equals(VnfStatus.TERMINATING)) {
						// If not included in the flavor, Terminate.
						if (!vnfFlavorMap.keySet().contains(
								vnf.getDescriptorId())) {
							vnf = vnf.toBuilder()
									.status(VnfStatus.TERMINATING).build();
						} else if (retainedVnfs.size() < vnfCount) {
							retainedVnfs.add(vnf);
						} else {
							vnf = vnf.toBuilder()
									.status(VnfStatus.TERMINATING).build();
						}
					}
				}
			} else {
				// When the count is met or short, every current record is retained, terminating
				// ones included.
				for (VnfRecord vnf : vnfRecords) {
					if (!vnf.getStatus().equals(VnfStatus.TERMINATING)) {
						// If not included in the flavor, Terminate.
						if (!vnfFlavorMap
								.keySet()
								.contains(
										vnf.getDescriptorId())) {
							vnf = vnf.toBuilder()
									.status(VnfStatus.TERMINATING)
									.build();
						}
					}
				}
				retainedVnfs.addAll(currentVnfs);
				// Creates the shortfall with numbered names continuing from the current count.
				// Example: one existing and 3 required gives suffixes -1 and -2.
				if (currentVnfs.size() < vnfCount) {
					Set<VnfRecord> newVnfs = Sets.newHashSet();
					// Need to deploy additional VNFs from the flavor.
					for (int i = 0; i < (vnfCount - currentVnfs.size()); i++) {
						VnfRecord vnf = FactoryFunctions.vnfServiceFlavorToInstance
								.apply(serviceVnfFlavor);
						vnf = vnf
								.toBuilder()
								.name(vnf.getName() + "-"
										+ (currentVnfs.size() + i))
								.namespace(namespace).build();
						// New records go into the same set used for the namespace lookup, the
						// final removal pass and the rebuilt service.
						vnfRecords.add(vnf);
						// Now we need to go through all the
						// VirtualRecordLinks and
						// assign the appropriate reference. Also
						// change the status of
						// each ConnectionPointRecord to allocated.
						for (VirtualLinkRecord vlRecord : service
								.getVirtualLinks()) {
							// Looked up by descriptor id alone, with no object type, unlike the
							// other cache reads.
							VirtualLinkDescriptor vld = (VirtualLinkDescriptor) descriptorCache
									.get(vlRecord.getDescriptorId());
							for (ConnectionPoint cp : vld
									.getConnectionReferences()) {
								for (ConnectionPointRecord cpRecord : vnf
										.getConnectionPoints()) {
									// A connection point matches when the link descriptor's
									// reference oid equals the record's descriptor id. The link's
									// references must be a List for the raw cast and add to
									// succeed.
									if (cp.getOid().equals(
											cpRecord.getDescriptorId())) {
										((List) vlRecord.getConnectionReferences())
												.add(cpRecord);
										cpRecord = cpRecord
												.toBuilder()
												.networkId(
														vlRecord.getNetworkId())
												.subnet(vlRecord.getSubnet())
												.status(
														ConnectionPointStatus.ALLOCATED)
												.build();
										// Only connection points that name an internal VNF link go
										// on to update that link, found by comparing its oid.
										if (StringUtils.isNotEmpty(cpRecord
												.getVirtualLinkId())) {
											for (VnfLinkRecord vnfLink : vnf
													.getVirtualLinks()) {
												if (cpRecord
														.getVirtualLinkId()
														.equals(vnfLink.getOid())) {
													List<VnfcConnectionPointRec> vnfCons = Lists
															.newArrayList();
													if (CollectionUtils
															.isNotEmpty(vnfLink
																	.getConnectionReferences())) {
														for (VnfcConnectionPointRec vnfLinkVnfccp : vnfLink
																.getConnectionReferences()) {
															vnfLinkVnfccp = vnfLinkVnfccp
																	.toBuilder()
																	.networkId(
																			vlRecord.getNetworkId())
																	.subnet(
																			vlRecord.getSubnet())
																	.vimId(
																			vlRecord.getVimId())
																	.status(
																			ConnectionPointStatus.ALLOCATED)
																	.build();
														}
													}
													// The internal link copy takes network, subnet, VIM
													// id and connectivity strategy from the
													// service-level link.
													vnfLink = vnfLink
															.toBuilder()
															.networkId(
																	vlRecord.getNetworkId())
															.subnet(
																	vlRecord.getSubnet())
															.vimId(vlRecord
																	.getVimId())
															.connectivityStrategy(
																	vlRecord.getConnectivityStrategy())
															.build();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Now we go through the retained VNFs and apply the flavor to each
			// if needed.
			for (VnfRecord vnf : retainedVnfs) {
				// A VNF listed under more than one network service is shared, so its flavour is
				// checked instead of reapplied. A null existing flavour passes with no error and
				// no change.
				if (CollectionUtils.isNotEmpty(vnf.getNetworkServices())
						&& vnf.getNetworkServices().size() > 1) {
					// Check to make sure they do not have an incompatible
					// flavor.
					String existingFlavorId = vnf.getDeploymentFlavorId();
					if (existingFlavorId != null
							&& !existingFlavorId.equals(serviceVnfFlavor
									.getVnfFlavorId())) {
						VnfDeploymentFlavor wrongFlavor = (VnfDeploymentFlavor) descriptorCache
								.get(ObjectType.VNFD_FLAVOR, existingFlavorId);
						// Example: a shared VNF on flavour A when the entry asks for B fails with
						// its name, uuid, B's name and A's name.
						throw new OWUserException(
								254,
								"com.obviro.nfv.message",
								new String[] { vnf.getName(), vnf.getUuid(),
										vnfdFlavor.getName(),
										wrongFlavor.getName() });
					}
				} else {
					// Unshared retained records get the resolved VNF flavour through VnfUtils.
					vnf = vnfUtil.applyFlavor(vnf, vnfdFlavor);
				}
			}
		}

		// Finally process the vnfrs which need to be removed, mark as
		// terminating.
		if (!vnfdOidsToRemove.isEmpty()) {
			// Runs only when some existing descriptors were dropped by the new flavour; it also
			// visits records added above.
			for (VnfRecord vnfr : vnfRecords) {
				Set<String> vnfrConsOids = Sets.newHashSet();
				for(ConnectionPointRecord con : vnfr.getConnectionPoints()) {
					vnfrConsOids.add(con.getOid());
				}
				if (vnfdOidsToRemove.contains(vnfr.getDescriptorId())) {
					vnfr = vnfr.toBuilder().status(VnfStatus.TERMINATING)
							.build();
				}
			}
		}
		// The service's own builder is reused, so only the flavour id and record set are replaced.
		service = service.toBuilder().flavorId(flavor.getOid())
				.vnfRecords(vnfRecords).build();
		return service;
	}
}
