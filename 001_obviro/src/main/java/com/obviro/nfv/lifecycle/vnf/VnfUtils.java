/*
 * Helpers for VNF lifecycle work: choosing deployment flavors from a cached VNF descriptor,
 * reshaping a VNF record's VDU records to fit a flavor, resolving VIM image and flavor ids for
 * each VDU, and preparing descriptors with their identifiers set to null. scaleOut and scaleIn
 * find the record's current flavor by its position in the descriptor's flavor list; applyFlavor
 * then compares the record's VDU records with that flavor's VDU requirements, using getVduList to
 * count them and the removeVdu overloads to pick records for the terminating status. Services such
 * as the descriptor cache, record factory, VIM managers and notification provider are fetched from
 * Factory on each call rather than kept in fields, and the only instance field is the job id.
 */
package com.obviro.nfv.lifecycle.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.vim.interfaces.IVimImageManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfComponent;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.builders.ConstraintBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.DataValueBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.api.lifecycle.builders.TaskMappingEntryBuilder;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfLinkRecordBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VnfUtils {

    private static Logger log4j = Logger.getLogger(VnfUtils.class);

    private String jobId = null;

    protected void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Returns the first VIM found through any VDU record whose VIM id is set and whose lookup
     * yields a non-null VIM. An exception from the Factory or the broker lookup only skips that
     * VDU. Null comes back when the record has no VDU records or none of them resolves.
     */
    protected VIM getVim(VnfRecord vnf) {
        List<VduRecord> vdus = (List<VduRecord>) vnf.getVduRecords();
        if (vdus != null) {
            for (VduRecord vdu : vdus) {
                String vimId = vdu.getVimId();
                if (vimId != null) {
                    try {
                        IVimInstanceManager broker = Factory.getInstance(IVimInstanceManager.class);
                        VIM vim = broker.get(vimId);
                        if (vim != null) {
                            return vim;
                        }
                    } catch (Exception e) {
                        // try the next Vdu
                    }
                }
            } // end for
        }
        // if here -we didn't find it
        return null;
    }

    /**
     * The first flavor whose oid, uuid or name equals flavorId wins, so a name can match even when
     * ids differ. Each flavor's oid and uuid must be non-null, because equals is called on them
     * before the later fields are tried. Returns null when the descriptor has no flavor list or
     * nothing matches.
     */
    public static VnfDeploymentFlavor getFlavor(VnfDescriptor descriptor, String flavorId) {

        List<VnfDeploymentFlavor> flavors = (List<VnfDeploymentFlavor>) descriptor.getDeploymentFlavors();
        if (flavors != null) {
            for (VnfDeploymentFlavor f : flavors) {
                if (f.getOid().equals(flavorId)
                    || f.getUuid().equals(flavorId)
                    || f.getName().equals(flavorId)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Treats the descriptor's flavor list as ordered from smaller to larger and returns the flavor
     * after the current one. With flavors [small, medium, large] and current medium (index 1),
     * large is returned; with current large (index 2), 3 is not below 3, so null means no larger
     * flavor exists. If the current flavor is not found, indexOf gives -1 and the first flavor is
     * returned.
     */
    public VnfDeploymentFlavor scaleOut(VnfRecord record) {
        IDescriptorCache descriptorCache = Factory.getInstance(IDescriptorCache.class);
        VnfDescriptor vnf = (VnfDescriptor) descriptorCache.get(ObjectType.VNF, record.getDescriptorId());
        // get current flavor
        // check next flavor
        VnfDeploymentFlavor old = VnfUtils.getFlavor(vnf, record.getDeploymentFlavorId());
        List<? extends VnfDeploymentFlavor> flavors = vnf.getDeploymentFlavors();
        int index = flavors.indexOf(old);
        if ((index + 1) < flavors.size()) {
            // get the new flavor
            VnfDeploymentFlavor newFlavor = flavors.get(index + 1);
            return newFlavor;
        } else {
            return null;
        }
    }

    /**
     * Mirror of scaleOut that returns the flavor before the current one. With [small, medium,
     * large] and current medium, small is returned; with current small, index 0 minus 1 is
     * negative, so the result is null. An unknown current flavor gives -1, which also yields null.
     */
    public VnfDeploymentFlavor scaleIn(VnfRecord record) {
        IDescriptorCache descriptorCache = Factory.getInstance(IDescriptorCache.class);
        VnfDescriptor vnf = (VnfDescriptor) descriptorCache.get(ObjectType.VNF, record.getDescriptorId());
        // get current flavor
        // check previous flavor
        VnfDeploymentFlavor old = VnfUtils.getFlavor(vnf, record.getDeploymentFlavorId());
        List<? extends VnfDeploymentFlavor> flavors = vnf.getDeploymentFlavors();
        int index = flavors.indexOf(old);
        if ((index - 1) >= 0) {
            // get the new flavor
            VnfDeploymentFlavor newFlavor = flavors.get(index - 1);
            return newFlavor;
        } else {
            return null;
        }
    }

    /**
     * Given the current VnfRecord and a flavor, imitate the flavor
     *
     * @param vnf
     * @param flavor
     * @return A Vnfr that imitates the flavor
     */
    public VnfRecord applyFlavor(VnfRecord vnf, VnfDeploymentFlavor flavor) {

        // Check if flavor already installed
        if (flavor == null || vnf.getDeploymentFlavorId().contentEquals(flavor.getOid())) {
            return vnf;
        }

        // go through the Vdu flavors, getVduList records and examine what is required
        List<String> vduFlavorVdusOids = Lists.newArrayList();
        List<VduFlavor> vduFlavors = (List<VduFlavor>) flavor.getVDURequirements();
        // With no VDU requirements the record comes back unchanged, and its deployment flavor id
        // is not updated to the new flavor.
        if (vduFlavors == null) {
            return vnf;
        }

        for (VduFlavor fla : vduFlavors) {
            vduFlavorVdusOids.add(fla.getVduId());
        }

        //remove any not part of flavor
        List<VduRecord> vdus = (List<VduRecord>) vnf.getVduRecords();
        List<String> removeVdu = Lists.newArrayList();
        // Each VDU descriptor id absent from the flavor is collected only once, so removeVdu runs
        // once per id even when several records share it.
        for (VduRecord vdur : vdus) {
            if (!vduFlavorVdusOids.contains(vdur.getDescriptorId())) {
                if (!removeVdu.contains(vdur.getDescriptorId())) {
                    // Will remove, but mark for now
                    removeVdu.add(vdur.getDescriptorId());
                }
            }
        }

        for (String oid : removeVdu) {
            // Remove
            removeVdu(vnf, oid);
        }

        //add if required
        IRecordFactory<VduRecord> recFactory = Factory.getInstance(IRecordFactory.class, VduRecord.class);

        for (VduFlavor vduFlavor : vduFlavors) {
            String vduDescriptorId = vduFlavor.getVduId();
            int numRequired = vduFlavor.getInstancesRequired();
            List<VduRecord> vduList = getVduList(vnf, vduDescriptorId);
            int count = vduList.size();

            log4j.info("Vdu Flavor name: " + vduFlavor.getName());
            log4j.info("        Vdu oid: " + vduDescriptorId);
            log4j.info("       required: " + numRequired);
            log4j.info("          count: " + count);

            Set<String> names = Sets.newHashSet();
            // The numbering starts just below the existing count so the next increment continues
            // the sequence: with 2 existing records index starts at 1, and a NEW record with no
            // VNF id becomes "<name>-2" with index 2.
            int index = count > 0 ? count - 1 : 0;

            for (VduRecord vdu : vduList) {
                if (VduStatus.NEW.equals(vdu.getStatus()) && vdu.getVnfId() == null) {
                    index++;
                    String vduName = String.format("%s-%d", vdu.getName(), index);
                    vdu = vdu.toBuilder().name(vduName).vnfId(vnf.getOid()).index(index).build();
                }
                // Names of all existing records, including renamed NEW ones, are gathered so that
                // names for added records can skip them.
                names.add(vdu.getName());
            }

            // Worked example: factory name "web", 1 existing record named "web-1", 3 required.
            // index starts at 0; the first new record tries "web-1", finds it taken, and takes
            // "web-2"; the second takes "web-3"; count then reaches 3 and the loop stops.
            if (count < numRequired) {
                // add VduRecord
                for (; count < numRequired; count++) {
                    // Add
                    VduRecord vduRecord = recFactory.fromDescriptor(vduDescriptorId);
                    index++;
                    String vduName = String.format("%s-%d", vduRecord.getName(), index);
                    // Bumping index until the name is unused keeps the suffixes unique even when
                    // existing records have gaps or out-of-order numbers.
                    while (names.contains(vduName)) {
                        index++;
                        vduName = String.format("%s-%d", vduRecord.getName(), index);
                    }
                    vduRecord = vduRecord.toBuilder().name(vduName).vnfId(vnf.getOid()).flavorId(vduFlavor.getOid()).index(index).build();

                    List<VnfcInstance> vnfcs = Lists.newArrayList();
                    List<VnfcConnectionPointRec> vnfccps = Lists.newArrayList();

                    // Every VNFC instance of the new record is rebuilt with this VNF's oid, and
                    // all of its connection points are gathered for the link step below.
                    for (VnfcInstance vnfc : vduRecord.getVnfcInstances()) {
                        vnfcs.add(vnfc.toBuilder().vnfId(vnf.getOid()).build());
                        vnfccps.addAll(vnfc.getConnectionPoints());
                    }

                    ((VduRecordBuilder) vduRecord.toBuilder()).vnfcInstances(vnfcs).build();

                    // update links
                    List<VnfcConnectionPointRec> vnfLinkCps = null;
                    // For each virtual link of the VNF, the new VDU's connection points whose
                    // virtual link descriptor id equals the link's descriptor id are appended to
                    // the list returned by the link's getConnectionReferences.
                    for (VnfLinkRecord vnfLink : vnf.getVirtualLinks()) {
                        vnfLinkCps = vnf.getVirtualLinks() != null
                            ? (List<VnfcConnectionPointRec>) vnfLink.getConnectionReferences()
                            : Lists.newArrayList();
                        for (VnfcConnectionPointRec vnfccp : vnfccps) {
                            if (vnfLink.getDescriptorId().equals(vnfccp.getVirtualLinkDescriptorId())) {
                                vnfLinkCps.add(vnfccp);
                                vnfccp = vnfccp.toBuilder().
                                    virtualLinkReference(vnfLink.getOid()).
                                    networkId(vnfLink.getNetworkId()).
                                    subnet(vnfLink.getSubnet()).
                                    vimId(vnfLink.getVimId()).
                                    build();
                            }
                        }
                        ((VnfLinkRecordBuilder) vnfLink.toBuilder()).connections(vnfLinkCps).build();
                    }
                    // The existing records are sorted before the new one is appended, so the new
                    // record sits at the end of the list; VduRecord must be Comparable for this
                    // call.
                    Collections.sort(vdus);
                    vdus.add(vduRecord);
                    log4j.info(".... adding Vdu " + vduRecord.getName() + " to Vnf");
                }
            } else if (count > numRequired) {
                // Remove
                removeVdu(vnf, vduDescriptorId, count - numRequired);
                log4j.info(".... removing Vdu from Vnf");
            }
        }
        // The flavor's oid is what the early-return check at the start compares against on a later
        // call.
        vnf = vnf.toBuilder().deploymentFlavorId(flavor.getOid()).build();
        return vnf;
    }

    /**
     * Resolve the image id and flavor id for a VduRecord
     *
     * @param vnfRecord
     * @param vim
     */
    public void resolveVimArtifactIds(VIM vim, VnfRecord vnfRecord) {
        // Same as the three-argument form with staging off, so no notification is published.
        resolveVimArtifactIds(vim, vnfRecord, false);
    }


    /**
     * Resolve the image id and flavor id for a VduRecord
     *
     * @param vnfRecord
     * @param vim
     */
    public void resolveVimArtifactIds(VIM vim, VnfRecord vnfRecord, boolean staging) {
        // Both managers are obtained for the given VIM; the image manager is mandatory, while the
        // VNF manager is optional and only governs flavor resolution.
        List<VduRecord> vduRecords = (List<VduRecord>) vnfRecord.getVduRecords();
        // Get an image manager for the VIM
        IVimImageManager imageMgr = Factory.getInstance(IVimImageManager.class, vim);
        IVimVnfManager vimMgr = Factory.getInstance(IVimVnfManager.class, vim);
        if (imageMgr == null) {
            log4j.warn("Could not obtain handle to image manager for VIM: " + vim.getUrl());
            // Returning here leaves every VDU unresolved; only a warning is logged.
            return;
        }

        for (VduRecord vdu : vduRecords) {
            String imageName = vdu.getImage();
            String id = imageMgr.resolveImageId(vim, imageName);
            // Set the image id, falling back to the image name
            vdu = vdu.toBuilder().imageId(id != null ? id : imageName).build();
            if (vimMgr != null) {
                try {
                    // Any exception from flavor resolution or from publishing the notification is
                    // logged and the loop carries on with the next VDU.
                    String flavorId = vimMgr.resolveFlavorId(vim, vdu);
                    vdu = vdu.toBuilder().flavorId(flavorId).build();
                    if (staging) {
                        INotificationProvider np = Factory.getInstance(INotificationProvider.class);
                        // The notification carries the VDU and a variable binding holding the
                        // parent service's oid, which is null when the VNF belongs to no network
                        // service.
                        np.createAndPublishNotification(
                            "1.3.6.1.4.1.3477.36.10.2",
                            null,
                            vdu,
                            new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", getServiceOid(vnfRecord)));
                    }
                } catch (Exception e) {
                    log4j.warn("Failed to resolve flavor id for vdu: " + vdu.toString());
                }
            }
        }
    }

    /**
     * Returns, in list order, the VDU records built from the given descriptor id; a null
     * descriptor id yields an empty list rather than matching records whose descriptor id is null.
     */
    private List<VduRecord> getVduList(VnfRecord vnf, String descriptorId) {
        List<VduRecord> vdus = (List<VduRecord>) vnf.getVduRecords();
        List<VduRecord> list = Lists.newArrayList();
        for (VduRecord vdu : vdus) {
            String id = vdu.getDescriptorId();
            if (descriptorId != null) {
                if (descriptorId.equals(id)) {
                    list.add(vdu);
                }
            }
        }
        return list;
    }

    /**
     * Visits every VDU record whose descriptor id equals vduId and builds a copy with the
     * TERMINATING status; records with a null descriptor id are skipped.
     */
    private void removeVdu(VnfRecord vnf, String vduId) {
        List<VduRecord> vdus = (List<VduRecord>) vnf.getVduRecords();
        if (vdus != null) {
            for (Iterator<VduRecord> iter = vdus.iterator(); iter.hasNext(); ) {
                VduRecord vdu = iter.next();
                String descriptorId = vdu.getDescriptorId();
                if (descriptorId != null) {
                    if (descriptorId.equals(vduId)) {
                        // mark for removal
                        vdu = vdu.toBuilder().status(VduStatus.TERMINATING).build();
                    }
                }
            }
        }
    }

    /**
     * Like the two-argument form but stops once toRemove matches have been visited, taking them in
     * list order; a toRemove of zero or less visits none.
     */
    private void removeVdu(VnfRecord vnf, String vduId, int toRemove) {
        List<VduRecord> vdus = (List<VduRecord>) vnf.getVduRecords();
        if (vdus != null) {
            for (Iterator<VduRecord> iter = vdus.iterator(); iter.hasNext() && toRemove > 0; ) {
                VduRecord vdu = iter.next();
                String descriptorId = vdu.getDescriptorId();
                if (descriptorId != null) {
                    if (descriptorId.equals(vduId)) {
                        // mark for removal
                        vdu = vdu.toBuilder().status(VduStatus.TERMINATING).build();
                        toRemove--;
                    }
                }
            }
        }
    }

    /**
     * The returned descriptor is built from the input with oid and uuid set to null, and its
     * monitoring parameters and notification oids are copied into new hash sets, so duplicates
     * collapse. Its data value set is the same set passed through clearDataValues.
     */
    public static VnfDescriptor clearIds(VnfDescriptor vnfd) {
        Set<String> monitoringParameters = Sets.newHashSet(vnfd.getMonitoringParameters());
        Set<String> notificationOids = Sets.newHashSet(vnfd.getNotificationOids());
        vnfd = (VnfDescriptor) ((VnfDescriptorBuilder) vnfd.toBuilder().oid(null).uuid(null)).monitoringParameters(monitoringParameters).
            notificationOids(notificationOids).dataValues(clearDataValues((Set<NfvDataValue>) vnfd.getDataValues())).build();
        clearLifecycleTasks((Set) vnfd.getLifecycleTasks());

        // The nested VDUs, components, connection points, flavors, constraints and links are each
        // reached by a null-checked walk, so a missing list simply skips that level.
        List<VDU> vduList = (List<VDU>) vnfd.getVdus();
        if (vduList != null) {
            for (VDU vdu : vduList) {
                monitoringParameters = Sets.newHashSet(vdu.getMonitoringParameters());
                vdu.toBuilder().oid(null).uuid(null).vnfId(null).monitoringParameters(monitoringParameters).
                    dataValues(clearDataValues((Set<NfvDataValue>) vdu.getDataValues()));
                clearLifecycleTasks((Set) vdu.getLifecycleTasks());

                List<VnfComponent> vnfComponents = (List<VnfComponent>) vdu.getVnfComponents();
                if (vnfComponents != null) {
                    for (VnfComponent vc : vnfComponents) {
                        vc.toBuilder().oid(null).uuid(null).vduId(null);

                        List<VnfcConnectionPoint> vnfccpList = vc.getConnectionPoints();
                        if (vnfccpList != null) {
                            for (VnfcConnectionPoint cp : vnfccpList) {
                                cp.toBuilder().oid(null).uuid(null).vnfcId(null).vnfId(null);
                            }
                        }
                    }
                }
            }
        }

        List<VnfDeploymentFlavor> flavors = (List<VnfDeploymentFlavor>) vnfd.getDeploymentFlavors();
        if (flavors != null) {
            for (VnfDeploymentFlavor flavor : flavors) {
                flavor.toBuilder().oid(null).uuid(null).vnfId(null);
                List<VduFlavor> vduFlavors = (List<VduFlavor>) flavor.getVDURequirements();
                if (vduFlavors != null) {
                    for (VduFlavor vdu : vduFlavors) {
                        vdu.toBuilder().oid(null).uuid(null).vduId(null);
                    }
                }

                Set<Constraint> constraints = (Set<Constraint>) flavor.getConstraints();
                if (constraints != null) {
                    for (Constraint c : constraints) {
                        ((ConstraintBuilder) c.toBuilder().oid(null)).uuid(null);
                    }
                }
            }
        }

        List<ConnectionPoint> connectionPoints = (List<ConnectionPoint>) vnfd.getConnectionPoints();
        if (connectionPoints != null) {
            for (ConnectionPoint cp : connectionPoints) {
                cp.toBuilder().oid(null).uuid(null).parentId(null);
            }
        }

        List<VnfLinkDescriptor> vnfLinks = (List<VnfLinkDescriptor>) vnfd.getVirtualLinks();
        if (vnfLinks != null) {
            for (VnfLinkDescriptor vld : vnfLinks) {
                List<? extends VnfcConnectionPoint> connections = vld.getConnectionReferences();
                if (connections != null) {
                    for (VnfcConnectionPoint c : connections) {
                        c.toBuilder().oid(null).uuid(null).vnfcId(null).vnfId(null);
                    }
                }
                // The QoS options are copied into a new hash set before the builder for the link
                // is made.
                Set<String> qosOptions = Sets.newHashSet(vld.getQosOptions());
                vld.toBuilder().oid(null).uuid(null).vnfId(null).qosOptions(qosOptions);
            }
        }

        return vnfd;
    }

    /**
     * Walks each lifecycle task and each of its mapping entries, building with oid, uuid and, for
     * tasks, schemaId set to null; a null task set or null mapping set is passed over.
     */
    private static void clearLifecycleTasks(Set<LifecycleTask> tasks) {
        if (tasks != null) {
            for (LifecycleTask task : tasks) {
                task.toBuilder().oid(null).uuid(null).schemaId(null);
                Set<TaskMappingEntry> mapping = (Set<TaskMappingEntry>) task.getMapping();
                if (mapping != null) {
                    for (TaskMappingEntry map : mapping) {
                        ((TaskMappingEntryBuilder) map.toBuilder().oid(null)).uuid(null);
                    }
                }
            }
        }
    }

    /**
     * Returns the same set instance it receives, null included, after building with oid and uuid
     * set to null for each data value.
     */
    private static Set<NfvDataValue> clearDataValues(Set<NfvDataValue> dataValues) {
        if (dataValues != null) {
            for (NfvDataValue dv : dataValues) {
                ((DataValueBuilder) dv.toBuilder().oid(null)).uuid(null);
            }
        }
        return dataValues;
    }

    /**
     * Takes the oid of the first network service in the collection's iteration order; null when
     * the collection is null or empty, since CollectionUtils.isNotEmpty covers both cases.
     */
    public static String getServiceOid(VnfRecord vnfRecord) {
        String serviceOid = null;
        if (CollectionUtils.isNotEmpty(vnfRecord.getNetworkServices())) {
            NetworkService networkService = vnfRecord.getNetworkServices().iterator().next();
            serviceOid = networkService.getOid();
        }
        return serviceOid;
    }

    /**
     * Same selection as getServiceOid but returns the whole network service; null for a null or
     * empty collection.
     */
    public static NetworkService getServiceRecord(VnfRecord vnfRecord) {
        NetworkService service = null;
        if (CollectionUtils.isNotEmpty(vnfRecord.getNetworkServices())) {
            service = vnfRecord.getNetworkServices().iterator().next();
        }
        return service;
    }
}
