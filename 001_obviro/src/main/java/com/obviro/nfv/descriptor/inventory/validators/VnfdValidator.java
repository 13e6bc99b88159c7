/*
 * Checks a VNF descriptor bean and wires its object graph together before it is saved. It gives a
 * uuid to the descriptor and to any child that lacks one, computes the unique key, and runs the
 * validator that Factory returns for each child bean class and job id. It links each child back to
 * its parent and resolves the VDU id of each flavor by VDU name. It then rebuilds each virtual
 * link's connection references from the VNFC connection points that name that link. The order of
 * the steps matters: VDUs are indexed before flavors read them, and virtual links are indexed and
 * cleared before the final pass over the VNFC connection points.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.VduBean;
import com.obviro.nfv.descriptor.inventory.VduFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean;
import com.obviro.nfv.descriptor.inventory.VnfcBean;
import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Class VnfdValidator.
 *
 */
public class VnfdValidator implements IBeanValidator<VnfdBean> {

	/**
	 * Job id passed to Factory when child validators are obtained; it comes from the injected
	 * constructor or from setJobId.
	 */
	private String jobId;

	public VnfdValidator() {

	}
	@Inject
	public VnfdValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}


	@Override
	public boolean validateNew(VnfdBean bean) throws Exception {
		// Returns true whenever no exception is thrown, so a failure can only show up as an
		// exception from matriculateIntegrity or from a child validator.
		matriculateIntegrity(bean, true);
		return true;
	}

	@Override
	public boolean validateUpdate(VnfdBean bean) throws Exception {
		matriculateIntegrity(bean, false);
		return true;
	}

	/**
	 * Matriculate integrity.
	 *
	 * @param bean
	 *            the bean
	 * @param isNew
	 *            the is new
	 * @throws Exception
	 *             the exception
	 */
	private void matriculateIntegrity(VnfdBean bean, boolean isNew) throws Exception {

		// The descriptor's uuid must exist before calculateUniqueKey and before children are
		// linked, because children receive bean.id() or the bean itself.
		String vnfId = bean.getUuid();
		if (vnfId == null) {
			bean.assignUuid();
			vnfId = bean.getUuid();
		}

		bean.calculateUniqueKey();

		Set<DataValueBean> dataValueBeans = bean.getDataValues();
		if (dataValueBeans != null) {
			// If Factory returns null, the children are still iterated but none of them is
			// validated; the same holds for every child type below.
			IBeanValidator<DataValueBean> validator = Factory.getInstance(IBeanValidator.class, DataValueBean.class, jobId);

			for (DataValueBean dv : dataValueBeans) {
				if (validator != null) {
					boolean z = isNew ? validator.validateNew(dv) : validator.validateUpdate(dv);
				}
			}
		}

		// Maps VDU name to VDU id for the flavor pass; if two VDUs share a name, the one iterated
		// last wins.
		Map<String, String> vduNameMap = Maps.newHashMap();
		Set<VduBean> vduBeans = bean.getVduList();
		if (vduBeans != null) {
			IBeanValidator<VduBean> validator = Factory.getInstance(IBeanValidator.class, VduBean.class, jobId);

			for (VduBean vdu : vduBeans) {
				if (vdu.getUuid() == null)
					vdu.assignUuid();
				vdu.setVnfd(bean);

				vduNameMap.put(vdu.getName(), vdu.id());
				if (validator != null) {
					boolean z = isNew ? validator.validateNew(vdu) : validator.validateUpdate(vdu);
				}
			}
		}

		Set<VnfDeploymentFlavorBean> flavorBeans = bean.getDeploymentFlavors();
		if (flavorBeans != null) {
			IBeanValidator<VnfDeploymentFlavorBean> validator = Factory.getInstance(IBeanValidator.class,
					VnfDeploymentFlavorBean.class, jobId);

			for (VnfDeploymentFlavorBean flavor : flavorBeans) {
				if (flavor.getUuid() == null)
					flavor.assignUuid();
				// A flavor is linked by the descriptor id string, whereas VDUs and virtual links
				// get the bean itself.
				flavor.setVnfId(bean.id());
				if (validator != null) {
					boolean z = isNew ? validator.validateNew(flavor) : validator.validateUpdate(flavor);
				}

				Set<VduFlavorBean> vduFlavors = flavor.getVDURequirements();
				if (vduFlavors != null) {
					for (VduFlavorBean vduFlavor : vduFlavors) {
						String vduName = vduFlavor.getVduName();
						// Only a flavor whose VDU id is null is filled in, first by its VDU name
						// and then by its own name. For example, vduName "a" is not in the map,
						// the flavor's name is "web", and the map holds "web" -> id1, so the VDU
						// id becomes id1. If neither name matches, the id stays null.
						String vduId = vduNameMap.get(vduName);
						if (vduFlavor.getVduId() == null) {
							if (vduId == null) {
								vduId = vduNameMap.get(vduFlavor.getName());
							}
							vduFlavor.setVduId(vduId);
						}
					}
				}
			}
		}

		// Together these two maps resolve a connection point's link name to the link bean: name to
		// id, then id to bean.
		Map<String, String> vldNameMap = Maps.newHashMap();
		Map<String, VnfLinkDescriptorBean> vldMap = Maps.newHashMap();

		Set<VnfLinkDescriptorBean> vldBeans = bean.getVirtualLinks();
		if (vldBeans != null) {
			IBeanValidator<VnfLinkDescriptorBean> validator = Factory.getInstance(IBeanValidator.class,
					VnfLinkDescriptorBean.class, jobId);

			for (VnfLinkDescriptorBean vld : vldBeans) {
				if (vld.getUuid() == null)
					vld.assignUuid();
				vld.setVnfd(bean);
				vld.setVnfd(bean);
				// Its references are the VNFC connection points that name it, added at the end.
				if (vld.getConnectionReferences() != null)
					vld.getConnectionReferences().clear();

				vldNameMap.put(vld.getName(), vld.id());
				vldMap.put(vld.id(), vld);
				if (validator != null) {
					boolean z = isNew ? validator.validateNew(vld) : validator.validateUpdate(vld);
				}
			}
		}

		Set<ConnectionPointBean> connectionBeans = bean.getConnectionPoints();
		if (connectionBeans != null) {
			IBeanValidator<ConnectionPointBean> validator = Factory.getInstance(IBeanValidator.class,
					ConnectionPointBean.class, jobId);
			for (ConnectionPointBean connection : connectionBeans) {
				// On update, a connection point without a uuid is left without one.
				if (isNew && connection.getUuid() == null)
					connection.assignUuid();
				connection.setParentId(bean.id());
				connection.setParentType(ObjectType.VNF);
				if (validator != null) {
					boolean z = isNew ? validator.validateNew(connection) : validator.validateUpdate(connection);
				}
			}
		}

		// This pass runs after every virtual link has been indexed and had its references cleared.
		// Each link therefore ends up referencing exactly the VNFC points that name it in this
		// call.
		if (vduBeans != null) {
			for (VduBean vdu : vduBeans) {
				Set<VnfcBean> vnfcList = vdu.getVnfComponents();
				if (vnfcList != null) {
					for (VnfcBean vnfc : vnfcList) {
						Set<VnfcConnectionPointBean> connectionPoints = vnfc.getConnectionPoints();
						if (connectionPoints != null) {
							Iterator<VnfcConnectionPointBean> cpIter = connectionPoints.iterator();
							while (cpIter.hasNext()) {
								VnfcConnectionPointBean cp = cpIter.next();
								if (cp.getUuid() == null)
									cp.assignUuid();
								String vldName = cp.getVirtualLinkName();
								String ref = vldNameMap.get(vldName);
								// A point whose link name matches no virtual link keeps the uuid
								// it was just given, but it is not attached to any link.
								if (ref == null)
									continue;
								VnfLinkDescriptorBean vld = vldMap.get(ref);
								Set<VnfcConnectionPointBean> vldPoints = vld.getConnectionReferences();
								// A link with no reference set gets a new HashSet before the point
								// is added.
								if (vldPoints == null) {
									vldPoints = Sets.newHashSet();
									vld.setConnectionReferences(vldPoints);
								}

								cp.setVirtualLink(vld);
								cp.setVirtualLinkName(vld.getName());
								vldPoints.add(cp);

							}
						}
					}
				}
			}
		}

	}

}
