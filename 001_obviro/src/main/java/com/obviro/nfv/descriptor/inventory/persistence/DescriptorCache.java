/*
 * Keeps a process-wide cache of descriptor pojos with timed expiry. On a miss, it loads the
 * matching bean from the repository registered in Factory for that descriptor kind and converts it
 * with the matching DescriptorBeanFunctions function. One lookup takes an oid whose prefix names
 * the kind; the other takes the kind and a uuid, and hands off to the first when the id contains
 * "::". Every loaded descriptor is stored under its own uuid, and remove evicts by that same key.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.ExpiringMap;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.VduBean;
import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.domain.model.descriptor.INsdFlavorRepository;
import com.obviro.nfv.domain.model.descriptor.INsdRepository;
import com.obviro.nfv.domain.model.descriptor.IPnfdRepository;
import com.obviro.nfv.domain.model.descriptor.IVduDescriptorRepository;
import com.obviro.nfv.domain.model.descriptor.IVldRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdFlavorRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.common.BasicNFVEntity;

import java.util.concurrent.TimeUnit;

public class DescriptorCache implements IDescriptorCache {

    /**
     * Static, so all instances share one map; it is configured for five-minute expiration under
     * the ACCESSED policy.
     */
    public static ExpiringMap<String, BasicDescriptor> descriptorCache = ExpiringMap.builder().expiration(5, TimeUnit.MINUTES)
            .expirationPolicy(ExpiringMap.ExpirationPolicy.ACCESSED)
            .build();

    /**
     * Checks the cache by oid first. On a miss, the text before the first ':' picks the kind, that
     * kind's repository get(oid) loads the bean, and the conversion function builds the pojo. A
     * missing bean leaves the result null, which is returned and never cached. The cast to T is
     * unchecked, so a caller expecting the wrong subtype gets a ClassCastException where it
     * assigns the result.
     */
    @Override
    public <T extends BasicDescriptor> T get(String oid) {
        T descriptor;
        descriptor = (T) descriptorCache.get(oid);
        // A hit returns the same cached instance each time; no copy is made here.
        if (descriptor != null) return descriptor;

        // resolve object type
        ObjectType artifactType = getObjectType(oid);

        // resolve from repo
        switch (artifactType) {
            case NETWORK_SERVICE: {
                // Each branch fetches its repository from Factory on every miss instead of holding
                // it in a field.
                INsdRepository nsdRepository = Factory.getInstance(INsdRepository.class);
                NsdBean nsd = (NsdBean) nsdRepository.get(oid);
                if (nsd != null) {
                    descriptor = (T) DescriptorBeanFunctions.nsdToFullPojo.apply(nsd);
                }
                break;
            }
            case PNF: {
                IPnfdRepository pnfdRepo = Factory.getInstance(IPnfdRepository.class);
                PnfdBean pnfd = (PnfdBean) pnfdRepo.get(oid);
                if (pnfd != null) {
                    descriptor = (T) DescriptorBeanFunctions.pnfdToPojo.apply(pnfd);
                }
                break;
            }
            case VNF: {
                IVnfdRepository vnfdRepo = Factory.getInstance(IVnfdRepository.class);
                VnfdBean vnfd = (VnfdBean) vnfdRepo.get(oid);
                if (vnfd != null) {
                    descriptor = (T) DescriptorBeanFunctions.vnfdToPojo.apply(vnfd);
                }
                break;
            }
            case VIRTUAL_LINK: {
                IVldRepository vldRepository = Factory.getInstance(IVldRepository.class);
                VldBean vld = (VldBean) vldRepository.get(oid);
                if (vld != null) {
                    descriptor = (T) DescriptorBeanFunctions.vldToPojo.apply(vld);
                }
                break;
            }
            case VDU: {
                IVduDescriptorRepository vduRepository = Factory.getInstance(IVduDescriptorRepository.class);
                VduBean vdu = (VduBean) vduRepository.get(oid);
                if (vdu != null) {
                    descriptor = (T) DescriptorBeanFunctions.vduToPojo.apply(vdu);
                }
                break;
            }
            case NSD_FLAVOR: {
                INsdFlavorRepository nsdFlavorRepository = Factory.getInstance(INsdFlavorRepository.class);
                NsdServiceFlavorBean flavorBean = (NsdServiceFlavorBean) nsdFlavorRepository.get(oid);
                if (flavorBean != null) {
                    descriptor = (T) DescriptorBeanFunctions.serviceFlavorToPojo.apply(flavorBean);
                }
                break;
            }
            case VNFD_FLAVOR: {
                IVnfdFlavorRepository vnfdRepository = Factory.getInstance(IVnfdFlavorRepository.class);
                VnfDeploymentFlavorBean flavor = (VnfDeploymentFlavorBean) vnfdRepository.get(oid);
                if (flavor != null) {
                    descriptor = (T) DescriptorBeanFunctions.deploymentFlavorToPojo.apply(flavor);
                }
                break;
            }
        }
        // put to cache
        if (descriptor != null) {
            // The key is the descriptor's own uuid, which is what get(ObjectType, uuid) and remove
            // look up.
            descriptorCache.put(((BasicNFVEntity) descriptor).getUuid(), descriptor);
        }
        return descriptor;
    }

    /**
     * Uses the same cache and the same per-kind dispatch as get(String), but the caller supplies
     * the kind, and each repository is queried with findByUuid instead of get.
     */
    @Override
    public <T extends BasicDescriptor> T get(ObjectType artifactType, String uuid) {
        // An id containing "::" is treated as an oid and resolved by its own prefix, ignoring
        // artifactType. For example, "NFV-Vdu::x" loads a VDU even if VNF was requested.
        if (uuid != null && uuid.indexOf("::") != -1) {
            return get(uuid);
        }
        T descriptor;
        descriptor = (T) descriptorCache.get(uuid);
        if (descriptor != null) return descriptor;

        // resolve from repo
        switch (artifactType) {
            case NETWORK_SERVICE: {
                INsdRepository nsdRepository = Factory.getInstance(INsdRepository.class);
                NsdBean nsd = nsdRepository.findByUuid(uuid);
                if (nsd != null) {
                    descriptor = (T) DescriptorBeanFunctions.nsdToFullPojo.apply(nsd);
                }
                break;
            }
            case PNF: {
                IPnfdRepository pnfdRepo = Factory.getInstance(IPnfdRepository.class);
                PnfdBean pnfd = pnfdRepo.findByUuid(uuid);
                if (pnfd != null) {
                    descriptor = (T) DescriptorBeanFunctions.pnfdToPojo.apply(pnfd);
                }
                break;
            }
            case VNF: {
                IVnfdRepository vnfdRepo = Factory.getInstance(IVnfdRepository.class);
                VnfdBean vnfd = vnfdRepo.findByUuid(uuid);
                if (vnfd != null) {
                    descriptor = (T) DescriptorBeanFunctions.vnfdToPojo.apply(vnfd);
                }
                break;
            }
            case VIRTUAL_LINK: {
                IVldRepository vldRepository = Factory.getInstance(IVldRepository.class);
                VldBean vld = vldRepository.findByUuid(uuid);
                if (vld != null) {
                    descriptor = (T) DescriptorBeanFunctions.vldToPojo.apply(vld);
                }
                break;
            }
            case VDU: {
                IVduDescriptorRepository vduRepository = Factory.getInstance(IVduDescriptorRepository.class);
                VduBean vdu = vduRepository.findByUuid(uuid);
                if (vdu != null) {
                    descriptor = (T) DescriptorBeanFunctions.vduToPojo.apply(vdu);
                }
                break;
            }
            case NSD_FLAVOR: {
                INsdFlavorRepository nsdFlavorRepository = Factory.getInstance(INsdFlavorRepository.class);
                NsdServiceFlavorBean flavorBean = nsdFlavorRepository.findByUuid(uuid);
                if (flavorBean != null) {
                    descriptor = (T) DescriptorBeanFunctions.serviceFlavorToPojo.apply(flavorBean);
                }
                break;
            }
            case VNFD_FLAVOR: {
                IVnfdFlavorRepository vnfdRepository = Factory.getInstance(IVnfdFlavorRepository.class);
                VnfDeploymentFlavorBean flavor = vnfdRepository.findByUuid(uuid);
                if (flavor != null) {
                    descriptor = (T) DescriptorBeanFunctions.deploymentFlavorToPojo.apply(flavor);
                }
                break;
            }
        }

        // put to cache
        if (descriptor != null) {
            // Cached under the uuid read back from the descriptor, so a later call with the same
            // uuid is served from the map.
            descriptorCache.put(((BasicNFVEntity) descriptor).getUuid(), descriptor);
        }
        return descriptor;

    }

    /**
     * Evicts one entry by uuid. Shown code never refreshes an entry, so after a stored descriptor
     * changes, the old pojo is returned until this is called or the entry expires.
     */
    @Override
    public void remove(String uuid) {
        descriptorCache.remove(uuid);
    }

    /**
     * Maps the text before the first ':' to a kind; for example, "NFV-PnfDescriptor:abc" gives
     * PNF. An id without ':' or with an unlisted prefix gives null.
     */
    private ObjectType getObjectType(String oid) {
        ObjectType objType = null;
        int index = oid.indexOf(':');
        if (index != -1) {
            String entityType = oid.substring(0, (oid.indexOf(':')));
            switch (entityType) {
                case "NFV-VnfDescriptor":
                    objType = ObjectType.VNF;
                    break;
                case "NFV-VirtualLinkDescriptor":
                    objType = ObjectType.VIRTUAL_LINK;
                    break;
                case "NFV-NetworkServiceDescriptor":
                    objType = ObjectType.NETWORK_SERVICE;
                    break;
                case "NFV-PnfDescriptor":
                    objType = ObjectType.PNF;
                    break;
                case "NFV-Vdu":
                    objType = ObjectType.VDU;
                    break;
                case "NFV-VIM":
                    objType = ObjectType.NETWORK_SERVICE;
                    break;
                case "NFV-NsdServiceFlavor":
                    objType = ObjectType.NSD_FLAVOR;
                    break;
                case "NFV-VnfDeploymentFlavor":
                    objType = ObjectType.VNFD_FLAVOR;
                    break;
            }
        }
        return objType;
    }
}
