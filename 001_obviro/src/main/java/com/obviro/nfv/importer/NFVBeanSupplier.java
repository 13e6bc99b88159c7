/*
 * Reads and writes NFV beans on behalf of the importer and exporter, dispatching on an entity-type
 * string to the matching manager got from Factory. For export, setEntityType must be called before
 * find. find turns the oid list into a set and fetches either every bean of that type or only the
 * listed ones. A lookup that throws is logged and dropped, so the result holds whatever succeeded.
 * For import, createUpdateDescriptor takes the type on each call, and on failure leaves message
 * and causedBy on the instance for the caller to read through the getters straight after the call.
 */
package com.obviro.nfv.importer;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.descriptor.interfaces.IMonitorAttributeManager;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.nfv.descriptor.interfaces.IPnfdManager;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.descriptor.inventory.dataview.IEntityTypeDefs;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.builders.SoftwareImageBuilder;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class NFVBeanSupplier implements IEntityTypeDefs {
	final static Logger log4j = Logger.getLogger(NFVBeanSupplier.class);

	/**
	 * Used only by getBeans; switching on a null string throws NullPointerException, so this must
	 * be set before find is called.
	 */
	private String entityType;
	/**
	 * Holds the last exception caught by createUpdateDescriptor; it is not cleared on a later
	 * successful call, so it is meaningful only right after a false return.
	 */
	@Inject
	protected Throwable causedBy;
	protected String message;
	protected String errorCode;

	public NFVBeanSupplier() {};

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityType() {
		return entityType;
	}

	/*
	 * This will return one or more bean based on their oid part of the selection.
	 * This will return all the bean in the entityType if items is empty or null.
	 */
	public List<Serializable> find(List<String> oids) {
		// The set drops duplicate oids, so ["a","a"] leads to a single lookup; a null list stays
		// an empty set, which getBeans treats as a request for every bean of the type.
		Set<String> oidSet = Sets.newHashSet();
		if (oids != null) {
			oidSet.addAll(oids);
		}

		return getBeans(oidSet);
	}

	public Throwable getCausedBy() {
		return this.causedBy;
	}

	public String getMessage() {
		return this.message;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	/*
	 * get all the corresponding beans in the inventory table that match the entity type and
	 * the item id if it is not empty
	 */
	@SuppressWarnings("incomplete-switch")
	private List<Serializable> getBeans(Set<String> oids) {

		boolean findAll = false;
		// An empty selection means export everything of the current entity type rather than
		// nothing.
		if (oids == null || oids.size() == 0) {
			findAll = true;
		}

		// Filled by at most one case below; an entity type with no matching case returns this list
		// empty.
		List<Serializable> descriptor = Lists.newArrayList();
		switch (entityType) {
			case "NFV-VIM":
				{
					IVimInstanceManager vimMgr = (IVimInstanceManager)Factory.getInstance(IVimInstanceManager.class);
					if (findAll) {
						try {
							// If getAll throws, the error is logged and this type contributes no
							// beans, but the method still returns normally.
							descriptor.addAll(vimMgr.getAll());
						} catch (Exception e) {
							log4j.error("Error exporting all vim records", e);
						}
					} else {
						// Each oid gets its own try, so one failing lookup is logged and the
						// remaining oids are still fetched; oids that resolve to null are skipped
						// silently.
						for (String oid : oids) {
							try {
								VIM vim = (VIM)vimMgr.getById(oid);
								if (vim != null) {
									descriptor.add(vim);
								}
							} catch (Exception e) {
								log4j.error("Error exporting selected vim record", e);
							}
						}
					}
				}
				break;
			case "NFV-NetworkServiceDescriptor":
				{
					INsdManager nsdefMgr = (INsdManager)Factory.getInstance(INsdManager.class);
					if (findAll) {
						try {
							descriptor.addAll(nsdefMgr.getAll());
						} catch (Exception e) {
							log4j.error("Error exporting all ns descriptors", e);
						}
					} else {
						// Same per-oid pattern as the VIM case: failures are logged and skipped,
						// and missing descriptors are left out.
						for (String oid : oids) {
							try {
								NetworkServiceDescriptor nsd = nsdefMgr.getById(oid);
								if (nsd != null) {
									descriptor.add(nsd);
								}
							} catch (Exception e) {
								log4j.error("Error exporting selected ns descriptor", e);
							}
						}
					}
				}
				break;
			case "NFV-VnfDescriptor":
				{
					IVnfdManager vnfdefMgr = (IVnfdManager)Factory.getInstance(IVnfdManager.class);
					if (findAll) {
						try {
							descriptor.addAll(vnfdefMgr.getAll());
						} catch (Exception e) {
							log4j.error("Error exporting all vnf descriptors", e);
						}
					} else {
						for (String oid : oids) {
							try {
								VnfDescriptor vnfd = vnfdefMgr.getById(oid);
								if (vnfd != null) {
									descriptor.add(vnfd);
								}
							} catch (Exception e) {
								log4j.error("Error exporting selected vnf descriptor", e);
							}
						}
					}
				}
				break;
			case "NFV-VirtualLinkDescriptor":
				{
				}
				break;
			case "NFV-LicenseDescriptor":
				{
					ILicenseDescriptorManager licenseDefMgr = (ILicenseDescriptorManager)Factory.getInstance(ILicenseDescriptorManager.class);
					if (findAll) {
						try {
							// Licenses are listed with getAll but fetched singly with get(oid),
							// unlike the getById used by most other types.
							List<LicenseDescriptor> licenses = licenseDefMgr.getAll();
							//remove account reference
							for (LicenseDescriptor svi: licenses) {
								svi.toBuilder().account(null);
								descriptor.add(svi);
							}
						} catch (Exception e) {
							log4j.error("Error exporting all license descriptors", e);
						}
					} else {
						for (String oid : oids) {
							try {
								LicenseDescriptor licenseDescriptor = licenseDefMgr.get(oid);
								if (licenseDescriptor != null) {
									licenseDescriptor.toBuilder().account(null);
									descriptor.add(licenseDescriptor);
								}
							} catch (Exception e) {
								log4j.error("Error exporting selected license descriptor", e);
							}
						}
					}
				}
				break;
			case "NFV-SoftwareImage":
				{
					ISoftwareImageManager imageMgr = (ISoftwareImageManager)Factory.getInstance(ISoftwareImageManager.class);
					if (findAll) {
						try {
							// Images are added one by one rather than with addAll, after the
							// builder call on each.
							List<SoftwareImage> svim = imageMgr.getAll();
							//remove vim records reference
							for (SoftwareImage svi: svim) {
								((SoftwareImageBuilder)svi.toBuilder()).vimMembers(null);
								descriptor.add(svi);
							}
						} catch (Exception e) {
							log4j.error("Error exporting all image descriptors", e);
						}
					} else {
						for (String oid : oids) {
							try {
								// Images, like licenses, are fetched singly with get(oid).
								SoftwareImage refImg = imageMgr.get(oid);
								if (refImg != null) {
									((SoftwareImageBuilder)refImg.toBuilder()).vimMembers(null);
									descriptor.add(refImg);
								}
							} catch (Exception e) {
								log4j.error("Error exporting selected image descriptor", e);
							}
						}
					}
				}
				break;
			case "NFV-PnfDescriptor":
				{
					IPnfdManager pnfdMgr = (IPnfdManager)Factory.getInstance(IPnfdManager.class);
					if (findAll) {
						try {
							descriptor.addAll(pnfdMgr.getAll());
						} catch (Exception e) {
							log4j.error("Error exporting all pnf descriptors", e);
						}
					} else {
						for (String oid : oids) {
							try {
								PnfDescriptor pnfd = pnfdMgr.getById(oid);
								if (pnfd != null) {
									descriptor.add(pnfd);
								}
							} catch (Exception e) {
								log4j.error("Error exporting selected pnf descriptor", e);
							}
						}
					}
				}
				break;
			case "NFV-MonitoringAttributeDescriptor":
				{
					IMonitorAttributeManager monAttrMgr = (IMonitorAttributeManager)Factory.getInstance(IMonitorAttributeManager.class);
					if (findAll) {
						try {
							descriptor.addAll(monAttrMgr.getAll());
						} catch (Exception e) {
							log4j.error("Error exporting all monitor attribute descriptors", e);
						}
					} else {
						for (String oid : oids) {
							try {
								MonitorAttribute monitor = monAttrMgr.getById(oid);
								if (monitor != null) {
									descriptor.add(monitor);
								}
							} catch (Exception e) {
								log4j.error("Error exporting selected monitor attribute descriptors", e);
							}
						}
					}
				}
				break;
		}
		return descriptor;
	}

	public boolean createUpdateDescriptor(String entityType, Serializable descriptor) {
		boolean retVal = true;

		// Returns false before any message is set, so getMessage may still hold the text from an
		// earlier call.
		if (entityType == null) {
			return false;
		}

		try {
			// The descriptor is cast to the class named by entityType; a mismatch throws
			// ClassCastException, which the catch below turns into a false return with a message.
			switch (entityType) {
				case "NFV-NetworkServiceDescriptor":
					{
						INsdManager nsdefMgr = (INsdManager)Factory.getInstance(INsdManager.class);
						// The descriptor is imported only when the manager reports its oid as
						// deletable; otherwise message 100 of the bundle is stored and nothing is
						// written.
						if (!nsdefMgr.canDelete(((NetworkServiceDescriptor)descriptor).getOid())) {
							this.message = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 100L);
							retVal = false;
						} else {
							nsdefMgr.importDescriptor((NetworkServiceDescriptor)descriptor);
						}
					}
					break;
				case "NFV-VnfDescriptor":
					{
						IVnfdManager vnfefMgr = (IVnfdManager)Factory.getInstance(IVnfdManager.class);
						// Same guard as for network service descriptors, but a refusal stores
						// message 144 instead.
						if (!vnfefMgr.canDelete(((VnfDescriptor)descriptor).getOid())) {
							this.message = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 144L);
							retVal = false;
						} else {
							vnfefMgr.importDescriptor((VnfDescriptor)descriptor);
						}
					}
					break;
				case "NFV-VIM":
					{
						IVimInstanceManager vimeMgr = (IVimInstanceManager)Factory.getInstance(IVimInstanceManager.class);
						// create returns the stored VIM, and its name keys the capacity resync, so
						// the resync must follow the create.
						VIM newVim = vimeMgr.create((VIM)descriptor);
						INfviResourceManager nfviResMgr = (INfviResourceManager)Factory.getInstance(INfviResourceManager.class);
						//recompute capacities for the new vim
						nfviResMgr.resyncCapacity(newVim.getName());
					}
					break;
				case "NFV-SoftwareImage":
					{
						ISoftwareImageManager softImMgr = (ISoftwareImageManager)Factory.getInstance(ISoftwareImageManager.class);
						// Image creation passes true as the second argument to create.
						softImMgr.create((SoftwareImage)descriptor, true);
					}
					break;
				case "NFV-LifecycleTask":
					{
						// Lifecycle tasks come from the exporter's child items and are created as
						// new records, with no deletability check.
						ILifecycleTaskManager lceMgr = (ILifecycleTaskManager)Factory.getInstance(ILifecycleTaskManager.class);
						lceMgr.create( (LifecycleTask)descriptor);
					}
					break;
				case "NFV-LicenseDescriptor":
					{
						ILicenseDescriptorManager licenseMgr = (ILicenseDescriptorManager)Factory.getInstance(ILicenseDescriptorManager.class);
						// Licenses and monitoring attributes go through importDescriptor, while
						// PNF descriptors, VIMs, images and lifecycle tasks go through create.
						licenseMgr.importDescriptor( (LicenseDescriptor) descriptor);
					}
					break;
				case "NFV-PnfDescriptor":
					{
						IPnfdManager pnfdMgr = (IPnfdManager)Factory.getInstance(IPnfdManager.class);
						pnfdMgr.create((PnfDescriptor) descriptor);
					}
					break;
				case "NFV-MonitoringAttributeDescriptor":
					{
						IMonitorAttributeManager maMgr = (IMonitorAttributeManager)Factory.getInstance(IMonitorAttributeManager.class);
						maMgr.importDescriptor((MonitorAttribute) descriptor);
					}
					break;
				}
		} catch (Exception e) {
			//if we get here then there may be an error message added by entity manager to be shown to user.
			//if not then just show default text
			this.causedBy = e;
			// The stored text is bundle message 2, plus the exception's own message on a new line
			// when it is non-empty; for example, an exception message "x" yields the bundle text,
			// then " \n", then "x".
			this.message = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 2L);
			String eMsg = e.getMessage();
			if (eMsg != null && !eMsg.isEmpty() ) {
				this.message += " \n" + eMsg;
			}
			// Any exception from a manager call or a cast reaches here, so a failed import returns
			// false rather than propagating.
			retVal = false;
			//log error
			log4j.error("Failed to import descriptor due to exception", e );
		}

		// True means the matching case ran without throwing and, for the network service and VNF
		// descriptor cases, that the deletability check passed.
		return retVal;
	}
}
