/*
 * Builds network service records from network service descriptors or service deployment flavors,
 * which are either looked up by UUID in the NSD repository or passed in directly; FactoryFunctions
 * does the conversion. The reference-aware variant then merges caller-supplied VNF and PNF records
 * into the new record. Each of those records must belong to a VNFD or PNFD listed in the NSD, or a
 * user exception is thrown, and each replaces at most one generated record of the same descriptor.
 * When a record is replaced, updateLinks rewires the virtual links so that connection references
 * to the removed record point at the matching connection points of its replacement.
 */
package com.obviro.nfv.record.inventory.factory;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.domain.model.descriptor.INsdRepository;
import com.obviro.nfv.record.interfaces.IPnfRecordManager;
import com.obviro.nfv.record.manager.VnfRecordManager;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VirtualLinkRecordBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class NetworkServiceFactory implements IRecordFactory<NetworkServiceRecord> {

    public NetworkServiceFactory() {
    }

    /**
     * Loads the NSD bean by UUID, converts it to a full descriptor object and then to a record.
     * Returns null when no bean matches, and also when any step throws, after printing the stack
     * trace.
     */
    @Override
    public NetworkServiceRecord fromDescriptor(final String uuid) {
        NetworkServiceRecord record = null;
        try {
            INsdRepository repository = Factory.getInstance(INsdRepository.class);
            NsdBean bean = repository.findByUuid(uuid);
            if (bean != null) {
                NetworkServiceDescriptor nsd = DescriptorBeanFunctions.nsdToFullPojo.apply(bean);
                record = FactoryFunctions.networkServiceToInstance.apply(nsd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * A ServiceDeploymentFlavor is turned into a record from the flavor itself; every other
     * descriptor is cast to NetworkServiceDescriptor, so a descriptor of another type fails with a
     * ClassCastException.
     */
    @Override
    public <D extends BasicDescriptor> NetworkServiceRecord fromDescriptor (D descriptor) {
        if (descriptor instanceof ServiceDeploymentFlavor)
            return FactoryFunctions.networkServiceFlavorToInstance.apply((ServiceDeploymentFlavor) descriptor);
        else
            return FactoryFunctions.networkServiceToInstance.apply((NetworkServiceDescriptor) descriptor);
    }

    /**
     * Generates the record from the descriptor and adds or replaces the referenced VNF and PNF records.
     *
     * @param references - reference nodes needed for instantiating
     */
    @Override
    public <D extends BasicDescriptor> NetworkServiceRecord fromDescriptor(D descriptor, Set<BasicRecord> references) throws Exception {
        NetworkServiceRecord service = null;
        NetworkServiceDescriptor nsd = null;

        // For a flavor the record comes from the flavor, but the NSD is fetched from the
        // descriptor cache by the flavor's network service ID, because the allowed VNFD and PNFD
        // IDs below are read from the NSD.
        if (descriptor instanceof ServiceDeploymentFlavor) {
            service = FactoryFunctions.networkServiceFlavorToInstance.apply((ServiceDeploymentFlavor) descriptor);
            IDescriptorCache dc = Factory.getInstance(IDescriptorCache.class);
            nsd = (NetworkServiceDescriptor) dc.get(((ServiceDeploymentFlavor) descriptor).getNetworkServiceId());
        } else {
            service = FactoryFunctions.networkServiceToInstance.apply((NetworkServiceDescriptor) descriptor);
            nsd = (NetworkServiceDescriptor) descriptor;
        }

        List<VnfRecord> vnfInstances = Lists.newArrayList();
        List<PnfRecord> pnfInstances = Lists.newArrayList();
        List<String> vnfOids = Lists.newArrayList();
        List<String> pnfOids = Lists.newArrayList();
        // Sorts the references: VnfInstance and PnfInstance objects contribute only their OIDs and
        // are reloaded through the record managers below, while other VnfRecord and PnfRecord
        // objects are used as given. The instance checks come first, so an object that passes both
        // tests is treated as an instance. Any other record type is ignored, and a null set adds
        // nothing.
        if (references != null) {
            for (BasicRecord rec : references) {
                if (rec instanceof VnfInstance) {
                    vnfOids.add(rec.getOid());
                } else if (rec instanceof VnfRecord) {
                    vnfInstances.add((VnfRecord) rec);
                } else if (rec instanceof PnfInstance) {
                    pnfOids.add(rec.getOid());
                } else if (rec instanceof PnfRecord) {
                    pnfInstances.add((PnfRecord) rec);
                }
            }
        }

        // Collect the IDs of the VNF and PNF descriptors of the NSD
        Set<String> vnfDescriptorIds = Sets.newHashSet();
        // A null VNFD or PNFD set leaves the ID set empty, so any referenced record of that kind
        // then fails the membership check and throws.
        Set<VnfDescriptor> vnfDescriptors = nsd.getVnfds();
        if (vnfDescriptors != null ) {
            for (VnfDescriptor vnfd : vnfDescriptors)
                vnfDescriptorIds.add(vnfd.getOid());
        }

        Set<String> pnfDescriptorIds = Sets.newHashSet();
        Set<PnfDescriptor> pnfDescriptors = nsd.getPnfds();
        if (pnfDescriptors != null ) {
            for (PnfDescriptor pnfd : pnfDescriptors)
                pnfDescriptorIds.add(pnfd.getOid());
        }

        // Create the VNF records. This requires adding/replacing the references.
        if (!CollectionUtils.isEmpty(vnfOids)) {
            // Records loaded by OID are appended after the ones passed in directly, so both kinds
            // go through the same check and replacement.
            VnfRecordManager vnfRecordManager = Factory.getInstance(VnfRecordManager.class);
            vnfInstances.addAll(vnfRecordManager.getVnfRecords(vnfOids));
        }
        for (VnfRecord vnf : vnfInstances) {
            String descriptorId = vnf.getDescriptorId();

            // Avoid adding a VNF that belongs to a different VNFD
            if (!vnfDescriptorIds.contains(descriptorId)) {
                IDescriptorCache dc = Factory.getInstance(IDescriptorCache.class);
                VnfDescriptor vnfDescriptor = (VnfDescriptor) dc.get(descriptorId);
                String descriptorName = vnfDescriptor.getName();
                throw new OWUserException(252, "com.obviro.nfv.message", new String[]{vnf.getName(), vnf.getUuid(), descriptorName});
            }
            // Map descriptor-ID to connection point to easily replace the references when the VNF is replaced
            Map<String, ConnectionPointRecord> replacementMap = Maps.newHashMap();
            List<? extends ConnectionPointRecord> connectionPoints = vnf.getConnectionPoints();
            for (ConnectionPointRecord cp : connectionPoints)
                replacementMap.put(cp.getDescriptorId(), cp);

            // Insert/Replace
            Set<VnfRecord> vnfList = service.getVnfRecords();
            // If the service has no VNF record set, the incoming record is not inserted at all.
            if (vnfList != null) {
                Iterator<VnfRecord> vnfIter = vnfList.iterator();
                while (vnfIter.hasNext()) {
                    VnfRecord temp = vnfIter.next();
                    // Removes only the first generated record with the same descriptor ID,
                    // skipping records whose OID was requested by reference. Example: the service
                    // holds A and B for VNFD d1 and incoming X has d1; A is removed, links
                    // pointing at A are rewired to X, B stays, and X is added.
                    if (temp.getDescriptorId().equals(descriptorId) && !vnfOids.contains(temp.getOid())) {
                        vnfIter.remove();
                        String deadOid = temp.getOid();
                        updateLinks(service, deadOid, replacementMap);
                        break;
                    }
                }
                vnfList.add(vnf);
                service.toBuilder().vnfRecords(vnfList);
            }
        }

        // Create the PNF records. This requires adding/replacing the references.
        if (!CollectionUtils.isEmpty(pnfOids)) {
            IPnfRecordManager pnfMgr = Factory.getInstance(IPnfRecordManager.class);
            pnfInstances.addAll(pnfMgr.get(pnfOids));
        }
        for (PnfRecord pnf : pnfInstances) {
            String descriptorId = pnf.getDescriptorId();

            // Avoid adding a PNF that belongs to a different PNFD
            if (!pnfDescriptorIds.contains(descriptorId)) {
                IDescriptorCache dc = Factory.getInstance(IDescriptorCache.class);
                PnfDescriptor pnfDescriptor = (PnfDescriptor) dc.get(descriptorId);
                String descriptorName = pnfDescriptor.getName();
                throw new OWUserException(253, "com.obviro.nfv.message", new String[]{pnf.getName(), pnf.getUuid(), descriptorName});
            }
            // Map descriptor-ID to connection point to easily replace the references when the PNF is replaced
            Map<String, ConnectionPointRecord> replacementMap = Maps.newHashMap();
            List<? extends ConnectionPointRecord> connectionPoints = pnf.getConnectionPoints();
            for (ConnectionPointRecord cp : connectionPoints)
                replacementMap.put(cp.getDescriptorId(), cp);

            // Insert/Replace
            Set<PnfRecord> list = service.getPnfRecords();
            if (list != null) {
                Iterator<PnfRecord> iter = list.iterator();
                while (iter.hasNext()) {
                    PnfRecord temp = iter.next();
                    // As for VNFs, at most one generated PNF record is replaced per incoming PNF,
                    // and links to it are rewired.
                    if (temp.getDescriptorId().equals(descriptorId) && !pnfOids.contains(temp.getOid())) {
                        iter.remove();
                        String deadOid = temp.getOid();
                        updateLinks(service, deadOid, replacementMap);
                        break;
                    }
                }
                list.add(pnf);
                service.toBuilder().pnfRecords(list);
            }
        }

        return service;
    }

    /**
     * For every virtual link, builds a new connection list in the original order. References whose
     * parent ID equals deadOid are swapped for the replacement's connection point with the same
     * descriptor ID, or dropped if the replacement has none; all other references are kept.
     * Example: references [c1 of A, c2 of C] with deadOid A and map {c1 -> X.c1} become [X.c1,
     * C.c2]. The new list is then given to the link's builder.
     */
    private void updateLinks(NetworkServiceRecord service, String deadOid, Map<String, ConnectionPointRecord> replacementMap) {
        List<? extends VirtualLinkRecord> links = service.getVirtualLinks();
        for (VirtualLinkRecord link : links) {
            List<? extends ConnectionPointRecord> connectionRefs = link.getConnectionReferences();
            List<ConnectionPointRecord> referenceList = Lists.newArrayList();
            Iterator<? extends ConnectionPointRecord> iter = connectionRefs.iterator();
            while (iter.hasNext()) {
                ConnectionPointRecord cpr = iter.next();
                if (cpr.getParentId().equals(deadOid)) {
                    ConnectionPointRecord refPt = replacementMap.get(cpr.getDescriptorId());
                    if (refPt != null)
                        referenceList.add(refPt);
                } else {
                    referenceList.add(cpr);
                }
            }
            link.toBuilder().connections(referenceList);
        }
    }

}
