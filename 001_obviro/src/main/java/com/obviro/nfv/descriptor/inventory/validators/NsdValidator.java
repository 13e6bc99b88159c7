/*
 * Prepares a network service descriptor and everything it holds before it is stored. validateNew
 * and validateUpdate both call matriculateIntegrity. The isNew flag picks validateNew or
 * validateUpdate on child validators and decides whether connection points receive assignUuid. The
 * method assigns ids and parent links, and it looks up referenced VNF and PNF descriptors through
 * repositories obtained from the Factory. The resulting VNF map is then used to fill in
 * constituent VNF flavors and VNF dependencies. Unresolved references are logged as warnings
 * rather than thrown.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.DependencyBean;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean;
import com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.descriptor.IPnfdRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class NsdValidator implements
		IBeanValidator<NsdBean> {
	private static Logger log4j = Logger.getLogger(NsdValidator.class);
	private String jobId;

	public NsdValidator() {
	}

	@Inject
	public NsdValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}

	@Override
	public boolean validateNew(NsdBean bean) throws Exception{
		matriculateIntegrity(bean, true);
		return true;
	}

	@Override
	public boolean validateUpdate(NsdBean bean) throws Exception{
		matriculateIntegrity(bean, false);
		return true;
	}


	/**
	 * Order matters here: the VNF map is filled before service flavors and dependencies read it.
	 * If those blocks ran before the lookup, the map would be empty, every lookup would return
	 * null, and only warnings would result.
	 */
	private void matriculateIntegrity(final NsdBean bean, boolean isNew) throws Exception {
		String descriptorId = bean.getUuid();
		if(descriptorId == null) {
			bean.assignUuid();
			descriptorId = bean.getUuid();
		}
		
		
		bean.calculateUniqueKey();	//Build the key for the top level (NSD)
		
		Set<ConnectionPointBean> connectionBeans = bean.getConnectionPoints();
		if(connectionBeans != null) {
			IBeanValidator<ConnectionPointBean> validator = (IBeanValidator<ConnectionPointBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{ConnectionPointBean.class, jobId});
			for(ConnectionPointBean connection : connectionBeans) {
				// On new, each connection point receives assignUuid even if it already has a uuid;
				// on update its existing uuid is kept.
				if(isNew) {
					connection.assignUuid();
				}
				// Parent id, parent type and key are set before the child validator runs, so the
				// validator sees a point already linked to this NSD.
				connection.setParentId(bean.id());
				connection.setParentType(ObjectType.NETWORK_SERVICE);
				connection.calculateUniqueKey();
				if(validator != null) {
					boolean z = isNew? validator.validateNew(connection): 
						validator.validateUpdate(connection);
				}
			}
		}
	
		Map<String, VnfdBean> vnfdMap = Maps.newHashMap();
		List<String> vnfIdList = Lists.newArrayList();

		Set<VnfdBean> vnfdBeans = bean.getVnfdList();
		if(vnfdBeans != null) {
			for(VnfdBean vnfd : vnfdBeans) {
				// The ids sent to findByIds are the uuids of the incoming VNF references.
				vnfIdList.add(vnfd.getUuid());
			}
			
			IVnfdRepository vnfdRepository = (IVnfdRepository)Factory.getInstance(IVnfdRepository.class);
			List<VnfdBean> existingVnfds = vnfdRepository.findByIds(vnfIdList);
			for(VnfdBean vnfd : existingVnfds) {
				// Each stored descriptor is entered under both its oid and its uuid, so a later
				// lookup by either id finds it. For example, oid A and uuid B give two entries
				// pointing to the same bean.
				vnfdMap.put(vnfd.getOid(), vnfd);
				vnfdMap.put(vnfd.getUuid(), vnfd);
			}
			
			for(VnfdBean vnfd : vnfdBeans) {
				// An incoming reference is reported missing only when neither its oid nor its uuid
				// is a key of the map.
				if(!vnfdMap.containsKey(vnfd.getOid()) && !vnfdMap.containsKey(vnfd.getUuid())) {
					log4j.warn("No VNF Descriptor found with id: " + vnfd.getUuid());
				}
			}
			
		}
	
		
		Map<String, PnfdBean> pnfdMap = Maps.newHashMap();
		List<String> pnfIdList = Lists.newArrayList();
		Set<PnfdBean> pnfdBeans = bean.getPnfdList();
		if(pnfdBeans != null) {
			for(PnfdBean pnfd : pnfdBeans) {
				pnfIdList.add(pnfd.getUuid());
			}
			
			IPnfdRepository pnfdRepository = (IPnfdRepository)Factory.getInstance(IPnfdRepository.class);
			List<PnfdBean> existingPnfds = pnfdRepository.findByIds(pnfIdList);
			for(PnfdBean pnfd : existingPnfds) {
				// The PNF map is keyed by uuid alone, unlike the VNF map.
				pnfdMap.put(pnfd.getUuid(), pnfd);
			}
			
			for(PnfdBean pnfd : pnfdBeans) {
				if(!pnfdMap.containsKey(pnfd.getUuid())) {
					log4j.warn("No PNF Descriptor found with id: " + pnfd.getUuid());
				}
			}
			
		}
		
		Set<NsdServiceFlavorBean> flavorBeans = bean.getServiceFlavors();
		if(null != flavorBeans) {
			IBeanValidator<NsdServiceFlavorBean> validator = (IBeanValidator<NsdServiceFlavorBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{NsdServiceFlavorBean.class, jobId});
			for(NsdServiceFlavorBean flavor : flavorBeans) {
				if(flavor.getUuid() == null) {
					flavor.assignUuid();
				}
				flavor.setNetworkDescriptorId(bean.id());
				flavor.calculateUniqueKey();
				if(validator != null) {
					boolean z = isNew? validator.validateNew(flavor): 
						validator.validateUpdate(flavor);
				}
				
				Set<NsdServiceVnfFlavorBean> vnfFlavors = flavor.getConstituentVnfs();
				if(vnfFlavors != null) {
					for(NsdServiceVnfFlavorBean vnfFlavor : vnfFlavors) {
						VnfdBean vnfd;
						
						if(vnfFlavor.getUuid() == null) {
							vnfFlavor.assignUuid();
						}
						vnfFlavor.setParent(flavor);
						
						String vnfId = vnfFlavor.getVnfId();
						// vnfId is resolved through the map filled above. When nothing matches,
						// the constituent keeps its uuid and parent, but the continue skips its
						// key computation.
						vnfd = vnfdMap.get(vnfId);
						if(vnfd == null) {
							log4j.warn("Consituent VNF Flavor error: No VNF Descriptor found with id: " + vnfId);
							continue;
						}
						//Match IDs
						boolean flavorExists = false;
						String flavorId = vnfFlavor.getVnfFlavorId();
						String flavorName = vnfFlavor.getName();
						Set<VnfDeploymentFlavorBean> flavors = vnfd.getDeploymentFlavors();
						// Deployment flavors are tried in order. An oid match copies the stored
						// name onto the constituent, and a name match copies the stored oid into
						// vnfFlavorId; the first match of either kind ends the loop. For example,
						// flavorId null with name small, against a stored flavor small with oid
						// F1, sets vnfFlavorId to F1.
						for(VnfDeploymentFlavorBean vflavor : flavors) {
							if(vflavor.getOid().equals(flavorId)) {
								vnfFlavor.setName(vflavor.getName());
								flavorExists = true;
								break;
							}
							if(vflavor.getName().equals(flavorName)) {
								vnfFlavor.setVnfFlavorId(vflavor.getOid());
								flavorExists = true;
								break;
							}
						}
						// An unmatched constituent is only logged, and its unique key is still
						// computed below.
						if(!flavorExists) {
							log4j.warn("Consituent VNF Flavor error: No VNF Flavor found with id/name: " +
									flavorId + "/" + flavorName);
						}
						vnfFlavor.calculateUniqueKey();
					}
				}
			}
		}
		
		Set<DependencyBean> vnfDependencies = bean.getVnfDependencies();
		if(vnfDependencies != null) {
			for(DependencyBean dependency : vnfDependencies) {
				if(dependency.getUuid() == null) {
					dependency.assignUuid();
				}
				// Dependencies take the NSD uuid as parent, whereas connection points and service
				// flavors above use bean.id().
				dependency.setParentId(bean.getUuid());
				dependency.setDependencyType(ObjectType.VNF);
				String targetId = dependency.getTargetId();
				VnfdBean vnfd = vnfdMap.get(targetId);
				// A target missing from the VNF map skips naming, the antecedent check and key
				// computation for this dependency.
				if(vnfd == null) {
					continue;
				}
				dependency.setName(vnfd.getName());
				
				
				Set<String> antecedents = dependency.getAntecedents();
				if(antecedents != null) {
					// Antecedents are only checked for presence in the map. A missing one is
					// logged, and the dependency is still kept and keyed.
					for(String ant : antecedents) {
						VnfdBean antVnfd = vnfdMap.get(ant);
						if(antVnfd == null) {
							log4j.warn("No antecedent Vnf Descriptor found with id: " + ant);
						}
					}
				}
				dependency.calculateUniqueKey();
			}
		}
		
		Set<VldBean> vldBeans = bean.getVirtualLinks();
		if(vldBeans != null) {
			IBeanValidator<VldBean> validator = (IBeanValidator<VldBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{VldBean.class});
			// Each virtual link only gets a uuid when it lacks one, plus a warning when it has no
			// connection references.
			for(VldBean vld : vldBeans) {
				if(vld.getUuid() == null) {
					vld.assignUuid();
				}
				Set<ConnectionPointBean> connections = vld.getConnectionReferences();
				if(connections == null) {
					log4j.warn("No connections for virtual link:" + vld.getUuid());
				}
			}
		}
		
		
		Set<DataValueBean> dataValueBeans = bean.getDataValues();
		if(dataValueBeans != null) {
			IBeanValidator<DataValueBean> validator = (IBeanValidator<DataValueBean>)
					Factory.getInstance(IBeanValidator.class, new Object[]{DataValueBean.class, jobId});
			// Data values go straight to their validator, with no uuid or parent set here.
			for(DataValueBean dv : dataValueBeans) {
				if(validator != null) {
					boolean z = isNew? validator.validateNew(dv): 
						validator.validateUpdate(dv);
				}
			}
		}
	}

	
}
