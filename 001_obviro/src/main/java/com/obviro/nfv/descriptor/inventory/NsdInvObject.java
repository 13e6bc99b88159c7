/*
 * Represents a network service descriptor in the inventory and keeps a set of name and OID lookup
 * maps in step with its associated VNF and PNF descriptors and its contained objects. Every
 * constructor except the copy constructor calls initialize, which builds the maps from the
 * persisted NsdBean and then registers the associations and containments. The overridden add,
 * remove, create, get and update methods adjust those maps and hand the current maps to contained
 * objects, so their valid values follow the parent's edits. validate checks names, dependency
 * cycles, forwarding-path names and removed references, and adds completeness checks when the
 * descriptor is enabled. saveObject prepares the forwarding graphs, persists the descriptor and
 * queues a create or update notification.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTListValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.descriptor.INsdRepository;
import com.obviro.nfv.domain.model.descriptor.IPnfdRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.runtime.OWSet;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jersey.repackaged.com.google.common.collect.Maps;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

/**
 * Inventory object for the "NFV-NetworkServiceDescriptor" type. It associates VNF and PNF
 * descriptors through "vnfdList" and "pnfdList", and contains connection points, service flavors,
 * VNF dependencies, virtual links, data values and forwarding graphs. It owns the lookup maps
 * declared at the end of the class; contained objects receive these maps through getContained,
 * createContained and updateVnffgs.
 */
public class NsdInvObject extends DescriptorBaseObject
        implements IInvHasContainment56, IManagedContainmentState, IInvHasAssociates56 {

    /**
     * Takes its transaction from Factory. The constructors that take a transaction, an OID or an
     * existing entity use the supplied transaction instead, and each of them then runs the same
     * initialize.
     */
    public NsdInvObject() throws Exception {
        super("NFV-NetworkServiceDescriptor");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public NsdInvObject(IInvTxn56 pInvTxn) throws Exception {
        super("NFV-NetworkServiceDescriptor", pInvTxn);
        initialize(pInvTxn);
    }

    public NsdInvObject(String pOID, IInvTxn56 pInvTxn) throws Exception {
        super(pOID, "NFV-NetworkServiceDescriptor", pInvTxn);
        initialize(pInvTxn);
    }

    /**
     * Wraps an already loaded NsdBean entity instead of looking the descriptor up by OID.
     */
    public NsdInvObject(IDSIBaseEntity<NsdBean> pDSIObject, IInvTxn56 pInvTxn)
            throws Exception {
        super(pDSIObject, "NFV-NetworkServiceDescriptor", pInvTxn);
        initialize(pInvTxn);
    }

    /**
     * Delegates wholly to the base copy constructor. initialize is not called here, so the maps
     * are not rebuilt for the copy.
     */
    public NsdInvObject(NsdInvObject copy) throws Exception {
        super(copy);
    }

    /**
     * Builds the copy through the copy constructor. Because that constructor declares Exception, a
     * failure is caught and null is returned instead of being thrown.
     */
    @Override
    public Object clone() {
        try {
            NsdInvObject aInst = new NsdInvObject(this);
            return aInst;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The order of steps matters. getAvailableVnfFlavors and getAvailableVlds write into the
     * VNF-name and VLD maps allocated just above, so those maps must exist before the calls. The
     * containments must be registered before initializeContainmentStates runs and before
     * createContained is called in the new-object branch.
     */
    private void initialize(IInvTxn56 pInvTxn) throws Exception {
        setLceScope(ObjectType.NETWORK_SERVICE);

        // The entity read from the transaction is cast directly to NsdBean. The load methods below
        // read its connection points, PNFDs, VNFDs, dependencies and virtual links from it.
        IDSIBaseEntity<NsdBean> iNsdBean = objImpl.getHibernateEntity((IInvTxn) pInvTxn);
        NsdBean aNsd = (NsdBean) iNsdBean;
        vnfdNameToOidMap = new HashMap<String, String>();
        vnfdValidvalueSet = new HashSet<String>();
        vldNameToOidMap = new HashMap<String, String>();
        vldOidToNameMap = new HashMap<String, String>();
        vldValidvalueSet = new HashSet<String>();
        vldOidToConnectPointsMap = new HashMap<String, Set<String>>();
        vldConnectPointsToOidMap = new HashMap<Set<String>, String>();
        removedNsConnections = Sets.newHashSet();
        serviceFlavorsNameToOidMap = Maps.newHashMap();

        // getAvailableConnectionPoints creates availableCPs itself and derives the three flat CP
        // collections. getAvailableVnfFlavors fills vnfOidToNameMap before calling
        // getAvailableDependencies, which needs that map to turn antecedent and target OIDs into
        // VNF names.
        getAvailableConnectionPoints(aNsd);
        getAvailableVnfFlavors(aNsd);
        getAvailableVlds(aNsd);

        // Set up for associations
        objImpl.manageAssociates("NetworkServiceDescriptor-Vnfd", "NFV",
                "NFV-VnfDescriptor", "vnfdList", pInvTxn);
        objImpl.manageAssociates("NetworkServiceDescriptor-Pnfd", "NFV",
                "NFV-PnfDescriptor", "pnfdList", pInvTxn);
        // Set up for containment
        objImpl.manageContainment("connectionPoints", "NFV-ConnectionPoint",
                pInvTxn);
        // Each manageContainment call ties a containment name used throughout this class to the
        // inventory type of its children.
        objImpl.manageContainment("serviceFlavors", "NFV-NsdServiceFlavor",
                pInvTxn);
        objImpl.manageContainment("vnfDependencies", "NFV-Dependency", pInvTxn);
        objImpl.manageContainment("virtualLinks", "NFV-VirtualLinkDescriptor",
                pInvTxn);
        objImpl.manageContainment("dataValues", "NFV-DataValue", pInvTxn);
        objImpl.manageContainment("vnfForwardingGraphs", "NFV-VnfForwardingGraphDescriptor", pInvTxn);
        // Initialize container states
        initializeAssociationStates();
        initializeContainmentStates();

        // Misc attributes and initialization complete
        objImpl.readOnlyAttributes(new String[] {
                "com.obviro.nfv.descriptor.inventory.NsdBean_created",
                "com.obviro.nfv.descriptor.inventory.NsdBean_updated",
                "com.obviro.nfv.descriptor.inventory.NsdBean_uuid"});
        // Only the name is mandatory. created, updated and uuid were marked read-only just above,
        // so users cannot edit them.
        objImpl.mandatoryAttributes(new String[] {"com.obviro.nfv.descriptor.inventory.NsdBean_name"});
        objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.NsdBean_description").setMultiLine();
        objImpl.initializationComplete();


        // A new descriptor gets a generated UUID and one default service flavor. The flavor gets a
        // name taken from a message catalog entry, a scale of 1, this descriptor's OID, a hash key
        // and the flavor key "Basic". The flavor is then recorded under its name in
        // serviceFlavorsNameToOidMap. createContained is safe to call here because the VNF flavor
        // maps were already built above.
        if (isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.NsdBean_uuid", NFVUtil.generateUUID());
            NsdServiceFlavorInvObject depFlavor = (NsdServiceFlavorInvObject) createContained("serviceFlavors");
            depFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name", OWMSGQuery.fetchMessage("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name", 4L));
            depFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_scale", Integer.valueOf(1));
            depFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_networkDescriptorId", objImpl.getOID());
            // The key value hashes the descriptor OID concatenated with the flavor name. For
            // example, OID "n1" and name "Default" hash the string "n1Default".
            depFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_keyValue", NFVUtil.generateHashKey(objImpl.getOID() + OWMSGQuery.fetchMessage("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name", 4L)));
            depFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_flavorKey", "Basic");
            updateContained("serviceFlavors", depFlavor);
            serviceFlavorsNameToOidMap.put(OWMSGQuery.fetchMessage("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name", 4L), depFlavor.getOID());
        } else {
            // An existing descriptor rebuilds the flavor name-to-OID map from the stored service
            // flavors. If two flavors share a name, the one iterated last keeps the entry.
            Map<String, IInvObject54> flave = objImpl.getContainmentMap("serviceFlavors");
            for (Object obj : flave.values()) {
                NsdServiceFlavorInvObject inv = (NsdServiceFlavorInvObject) obj;
                serviceFlavorsNameToOidMap.put(
                        inv.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name").getValueAsString(),
                        inv.getOID());
            }
        }
    }

    /**
     * Places the general attributes in a top section, followed by a tab set with a version tab and
     * a monitoring-parameter tab. The tab labels come from the NsdMessages catalog.
     */
    protected void buildLayout(Layout pLayout) {
        pLayout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage(
                "RC_INVENTORY", 1001), getGeneralAttributes()));

        LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage(
                "RC_INVENTORY", 1002)).add(
                LayoutTab.create(OWMSGQuery.fetchMessage("NsdMessages", 1L),
                        getVersionAttributes())).add(
                LayoutTab
                        .create(OWMSGQuery.fetchMessage("NsdMessages", 2L),
                                getMonitoringParameterAttributes()));

        pLayout.addContainer(ts);
    }

    /**
     * Each of these helpers returns a new mutable list of attribute keys on every call.
     * buildLayout uses the lists to populate the layout sections and tabs.
     */
    protected List<String> getGeneralAttributes() {
        return Lists.newArrayList(new String[] {
                "com.obviro.nfv.descriptor.inventory.NsdBean_name",
                "com.obviro.nfv.descriptor.inventory.NsdBean_description",
                "com.obviro.nfv.descriptor.inventory.NsdBean_enabled",
                "com.obviro.nfv.descriptor.inventory.NsdBean_onboardDate",
                "com.obviro.nfv.descriptor.inventory.NsdBean_uuid",
                "com.obviro.nfv.descriptor.inventory.NsdBean_created",
                "com.obviro.nfv.descriptor.inventory.NsdBean_updated"});
    }

    protected List<String> getVersionAttributes() {
        return Lists.newArrayList(new String[] {
                "com.obviro.nfv.descriptor.inventory.NsdBean_version",
                "com.obviro.nfv.descriptor.inventory.NsdBean_vendor",
                "com.obviro.nfv.descriptor.inventory.NsdBean_versionDate"});
    }

    protected List<String> getMonitoringParameterAttributes() {
        return Lists
                .newArrayList(new String[] {"com.obviro.nfv.descriptor.inventory.NsdBean_monitoringParameters"});
    }

    /**
     * Before the base save, each contained forwarding graph receives the current CP, VNF and VLD
     * maps; the last three arguments are null. After the save, the entity is converted to a
     * NetworkServiceDescriptor and placed in a notification added to the transaction. Each saved
     * forwarding-graph bean then has its parent set to the saved NsdBean. The base validation
     * result is returned unchanged.
     */
    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn)
            throws Exception {
        for (Object v : objImpl.getContainmentMap("vnfForwardingGraphs").values()) {
            ((VnffgdInvObject) v).vnffgdInitializeForSave(nameToOidMap, oidToNameMap, vnfdNameToOidMap,
                    vnfOidToNameMap, vldNameToOidMap, vldOidToNameMap, null, null, null);
        }

        IOWBCDTValidationError retVal = super.saveObject(pInvTxn);

        objImpl.getContainmentMap("virtualLinks");
        IDSIBaseEntity<NsdBean> saver = objImpl.getHibernateEntity((IInvTxn) pInvTxn);

        // Publish a create or update notification for the saved descriptor.
        NetworkServiceDescriptor nsdRecord = (NetworkServiceDescriptor) DescriptorBeanFunctions.nsdToPojo.apply((NsdBean) saver);

        INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);

        // isNew selects one of two notification identifiers, one for a created descriptor and one
        // for an updated descriptor. It is read after super.saveObject has run. jobId is inherited
        // from the base object.
        pInvTxn.addNotification(np.createNotification(isNew() ? "1.3.6.1.4.1.3477.36.2.2" : "1.3.6.1.4.1.3477.36.2.4", jobId, nsdRecord));

        Set<VnffgdBean> vnffgds = ((NsdBean) saver).getVnfForwardingGraphs();
        for (VnffgdBean vnffgd : vnffgds) {
            vnffgd.setParent((NsdBean) saver);
        }

        return retVal;
    }

    /**
     * Removing a VNF or PNF descriptor drops its connection points from availableCPs and rebuilds
     * the flat CP collections. The removed descriptor's connection points are remembered so that
     * validate can report virtual links that still reference them. The descriptor bean is loaded
     * through a transaction taken from Factory, not through the object's own transaction.
     */
    @Override
    public void removeAssociate(String pAssociationName, String pAssociateOID) {
        super.removeAssociate(pAssociationName, pAssociateOID);
        if ((pAssociationName.equals("pnfdList"))
                || (pAssociationName.equals("vnfdList"))) {
            availableCPs.remove(pAssociateOID);
            createValidValueCollectionsForCps();

            if (pAssociationName.equals("vnfdList")) {
                IInvTxn invTxn = (IInvTxn) Factory.getInstance(IInvTxn.class);
                IDSIBaseEntity<VnfdBean> iVnfdBean = invTxn
                        .getHibernateEntity(pAssociateOID);
                VnfdBean bean = (VnfdBean) iVnfdBean;

                // The VNF is forgotten in the flavor and name maps. Its connection points are
                // stored as CP OID mapped to VNFD name, for example "cp7" mapped to "firewall",
                // and its OID is added to removedVnfs.
                vnfOidToFlavorOidToNameMap.remove(bean.getOid());
                vnfOidToNameMap.remove(bean.getOid());
                vnfdNameToOidMap.remove(bean.getName());
                // These collections are created lazily. Null means that no VNFD has been removed
                // from this instance yet.
                if (removedVnfConnections == null) {
                    removedVnfConnections = new HashMap<String, String>();
                }
                if (removedVnfs == null) {
                    removedVnfs = new HashSet<String>();
                }

                for (ConnectionPointBean con : bean.getConnectionPoints()) {
                    removedVnfConnections.put(con.getOid(), bean.getName());
                }
                removedVnfs.add(pAssociateOID);
                // Each service flavor is fetched through getContained so that it first receives
                // the current VNF flavor maps. Any constituent VNF flavor whose vnfId equals the
                // removed OID is then removed from that flavor.
                for (Object id : objImpl.getContainmentMap("serviceFlavors").keySet()) {
                    String oid = (String) id;
                    NsdServiceFlavorInvObject service = (NsdServiceFlavorInvObject) getContained("serviceFlavors", oid);
                    boolean removed;
                    for (Object obj : service.getVnfFlavors()) {
                        NsdServiceVnfFlavorInvObject id2 = (NsdServiceVnfFlavorInvObject) obj;
                        String vnfId = id2.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId").getValueAsString();
                        removed = false;
                        if (vnfId.contentEquals(pAssociateOID)) {
                            service.removeContained("constituentVnfs", id2.getOID());
                            removed = true;
                        }
                        if (removed) {
                            updateContained("serviceFlavors", service);
                        }
                    }

                }

            }

            // For a removed PNFD, its connection points are recorded as CP OID mapped to PNFD name
            // in removedPnfConnections. validate reads this map to report virtual links that still
            // use those points.
            if (pAssociationName.equals("pnfdList")) {
                IInvTxn invTxn = (IInvTxn) Factory.getInstance(IInvTxn.class);
                IDSIBaseEntity<PnfdBean> iPnfdBean = invTxn
                        .getHibernateEntity(pAssociateOID);
                PnfdBean bean = (PnfdBean) iPnfdBean;

                if (removedPnfConnections == null) {
                    removedPnfConnections = new HashMap<String, String>();
                }

                for (ConnectionPointBean con : bean.getConnectionPoints()) {
                    removedPnfConnections.put(con.getOid(), bean.getName());
                }
            }
        }

    }

    /**
     * Mirrors removeAssociate. The new descriptor's connection points are added under its OID, and
     * any of its connection points left from an earlier removal are cleared from the removed maps.
     * Re-adding a descriptor therefore silences the validate errors about it. The flat CP
     * collections are rebuilt at the end for both association names.
     */
    @Override
    public void addAssociate(String pAssociationName, String pAssociateOID) {
        super.addAssociate(pAssociationName, pAssociateOID);

        if ((pAssociationName.equals("pnfdList"))
                || (pAssociationName.equals("vnfdList"))) {
            IInvTxn invTxn = (IInvTxn) Factory.getInstance(IInvTxn.class);

            if (pAssociationName.equals("pnfdList")) {
                IDSIBaseEntity<PnfdBean> iPnfdBean = invTxn
                        .getHibernateEntity(pAssociateOID);
                PnfdBean bean = (PnfdBean) iPnfdBean;
                // getCPMap keys each connection point by OID and builds its display string from
                // the CP's parent type, the descriptor name and the CP name.
                availableCPs.put(bean.getOid(), getCPMap(
                        bean.getConnectionPoints(), bean.getName()));
                if (removedPnfConnections != null && !removedPnfConnections.isEmpty()) {
                    for (ConnectionPointBean con : bean.getConnectionPoints()) {
                        removedPnfConnections.remove(con.getOid());
                    }
                }
            } else if (pAssociationName.equals("vnfdList")) {
                IDSIBaseEntity<VnfdBean> iVnfdBean = invTxn
                        .getHibernateEntity(pAssociateOID);
                VnfdBean bean = (VnfdBean) iVnfdBean;
                availableCPs.put(bean.getOid(), getCPMap(
                        bean.getConnectionPoints(), bean.getName()));
                vnfOidToFlavorOidToNameMap.put(bean.getOid(),
                        getVnfFlavorMap(bean.getDeploymentFlavors()));
                vnfOidToNameMap.put(bean.getOid(), bean.getName());
                vnfdNameToOidMap.put(bean.getName(), bean.getOid());
                vnfdValidvalueSet.add(bean.getName());
                if (removedVnfConnections != null && !removedVnfConnections.isEmpty()) {
                    for (ConnectionPointBean con : bean.getConnectionPoints()) {
                        removedVnfConnections.remove(con.getOid());
                    }
                }
                if (removedVnfs != null && !removedVnfs.isEmpty()) {
                    removedVnfs.remove(bean.getOid());
                }
                // The sync runs after vnfOidToNameMap has been updated, because it iterates that
                // map's keys. This is how every service flavor gains a constituent entry for the
                // newly associated VNF.
                syncVNFDeploymentFlavors();
            }

            createValidValueCollectionsForCps();
        }

    }

    /**
     * The dependency's antecedents are read before super.removeContained, while the object can
     * still be fetched. For each antecedent name, this dependency's target is removed from its
     * dependent set in vnfToDependentVnfs.
     */
    @Override
    public void removeContained(String containmentName, String pContainedOID) {
        // For a dependency, the antecedent OIDs must be read before super.removeContained runs,
        // because the object can no longer be fetched afterwards.
        Set<String> oids = new HashSet<String>();
        if (containmentName.equals("vnfDependencies")) {

            oids.addAll((OWSet<String>) ((DependencyInvObject) super.getContained(containmentName, pContainedOID)).getAttribute(
                    "com.obviro.nfv.descriptor.inventory.DependencyBean_antecedents").getValue());
            for (String oid : oids) {
                // Antecedent OIDs are turned into names through vnfOidToNameMap, because
                // vnfToDependentVnfs is keyed by VNF name. An antecedent with no dependent set is
                // skipped.
                Set<String> dependents = vnfToDependentVnfs.get(vnfOidToNameMap.get(oid));
                if (dependents != null)
                    dependents.remove(dependsToTarget.get(pContainedOID));
            }
            // dependsToTarget is cleared only after the loop above, because the loop needs it to
            // find which target name to remove.
            dependsToTarget.remove(pContainedOID);
            dependsNameToOidMap.remove(dependsOidToNameMap.get(pContainedOID));
            dependsOidToNameMap.remove(pContainedOID);
        }
        super.removeContained(containmentName, pContainedOID);
        // A removed NS connection point is recorded in removedNsConnections so that validate can
        // flag virtual links still referencing it. It is also removed from this descriptor's own
        // entry in availableCPs, which is keyed by getOID(), before the collections are rebuilt.
        if (containmentName.equals("connectionPoints")) {
            removedNsConnections.add(pContainedOID);
            availableCPs.get(getOID()).remove(pContainedOID);
            createValidValueCollectionsForCps();
        }
        // A removed virtual link is recorded in deletedVldOids and dropped from the VLD maps. The
        // forwarding graphs are then refreshed so they stop offering it.
        if (containmentName.equals("virtualLinks")) {

            if (deletedVldOids == null) {
                deletedVldOids = new ArrayList<String>();
            }
            deletedVldOids.add(pContainedOID);

            // The name must be read from vldOidToNameMap before that map's entry is removed on the
            // next line.
            vldNameToOidMap.remove(vldOidToNameMap.get(pContainedOID));
            vldOidToNameMap.remove(pContainedOID);
            vldOidToConnectPointsMap.remove(pContainedOID);

            updateVnffgs();
        }
    }

    /**
     * Each fetch injects the current lookup maps into the contained object, so objects fetched
     * later see changes made since they were created. Containments without a branch, such as data
     * values and connection points, are returned as the base fetched them.
     */
    @Override
    public IInvObject54 getContained(String containmentName,
            String pContainedOID) {
        IInvObject54 containedObj = super.getContained(containmentName,
                pContainedOID);

        if (containmentName.equals("virtualLinks")) {
            ((VldInvObject) containedObj).setAvailableCPs(nameToOidMap,
                    oidToNameMap, cpValidValueSet);
        } else if (containmentName.equals("serviceFlavors")) {
            ((NsdServiceFlavorInvObject) containedObj).setAvailableVnfFlavors(
                    vnfOidToNameMap, vnfOidToFlavorOidToNameMap);
        } else if (containmentName.equals("vnfDependencies")) {
            ((DependencyInvObject) containedObj).setValidOids(vnfOidToNameMap, vnfdNameToOidMap, vnfToDependentVnfs,
                    dependsToTarget);
        } else if (containmentName.equals("vnfForwardingGraphs")) {
            ((VnffgdInvObject) containedObj).setNameAndOidMaps(nameToOidMap, oidToNameMap,
                    cpValidValueSet, vnfdNameToOidMap, vnfOidToNameMap, vnfdValidvalueSet,
                    vldNameToOidMap, vldOidToNameMap, vldValidvalueSet, vldOidToConnectPointsMap, vldConnectPointsToOidMap);
        }

        return containedObj;
    }

    /**
     * After the base update, the lookup maps are refreshed according to the containment that was
     * changed.
     */
    @Override
    public void updateContained(String containmentName, IInvObject54 pContainedObject) {
        super.updateContained(containmentName, pContainedObject);
        if (containmentName.equals("connectionPoints")) {
            // The display value is the string form of ObjectType.NETWORK_SERVICE, the descriptor
            // name and the CP name, joined by "::". For example, descriptor "core" and CP "mgmt"
            // give that type string followed by "::core::mgmt".
            availableCPs
                    .get(getOID())
                    .put(pContainedObject.getOID(),
                            ObjectType.NETWORK_SERVICE
                                    + "::"
                                    + objImpl.getAttribute(
                                            "com.obviro.nfv.descriptor.inventory.NsdBean_name")
                                            .getValueAsString()
                                    + "::"
                                    + ((ConnectionPointInvObject) pContainedObject)
                                            .getName());
            createValidValueCollectionsForCps();
        }
        if (containmentName.equals("virtualLinks")) {

            // For a virtual link, the name maps are refreshed, its connection-point names are
            // turned into CP OIDs through nameToOidMap, and its name is added to the valid values.
            // The forwarding graphs are then refreshed.
            vldOidToNameMap
                    .put(pContainedObject.getOID(),
                            ((VldInvObject) pContainedObject).getAttribute(
                                    "com.obviro.nfv.descriptor.inventory.VldBean_name")
                                    .getValueAsString());

            vldNameToOidMap
                    .put(((VldInvObject) pContainedObject).getAttribute(
                            "com.obviro.nfv.descriptor.inventory.VldBean_name")
                            .getValueAsString(), pContainedObject.getOID());

            Set<String> connectOids = new HashSet<String>();
            OWSet<String> nameList = (OWSet<String>) ((VldInvObject) pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_connectionPoints").getValue();

            if (nameList != null) {
                for (String name : nameList) {
                    connectOids.add(nameToOidMap.get(name));
                }
            }
            // The previous set of connection points for this VLD is replaced, not merged, so
            // connection points dropped from the link no longer count against it in validate.
            vldOidToConnectPointsMap.remove(pContainedObject.getOID());
            vldOidToConnectPointsMap.put(pContainedObject.getOID(), connectOids);
            vldValidvalueSet.add(((VldInvObject) pContainedObject)
                    .getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_name")
                    .getValueAsString());
            updateVnffgs();
        }

        // The order of steps matters. The dependency's previous target, still held in
        // dependsToTarget, is first removed from every antecedent's dependent set. The new target
        // is then added under each antecedent name, and only then is dependsToTarget overwritten.
        // For example, a dependency moving from target B to target C with antecedents {A, E}
        // removes B from A's set, adds C to both A and E, and records C. On the first update the
        // previous target is null, so nothing is removed.
        if (containmentName.equals("vnfDependencies")) {
            Set<String> names = new HashSet<String>();
            names.addAll((OWSet<String>) ((DependencyInvObject) pContainedObject).getAttribute(
                    "com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames").getValue());

            for (Entry<String, Set<String>> entry : vnfToDependentVnfs.entrySet()) {
                entry.getValue().remove(dependsToTarget.get(pContainedObject.getOID()));
            }

            for (String name : names) {
                if (!vnfToDependentVnfs.containsKey(name)) {
                    vnfToDependentVnfs.put(name, new HashSet<String>());
                }
                vnfToDependentVnfs.get(name).add(((DependencyInvObject) pContainedObject).getAttribute(
                        "com.obviro.nfv.descriptor.inventory.DependencyBean_targetName").getValueAsString());

            }

            dependsNameToOidMap.put(((DependencyInvObject) pContainedObject).getAttribute(
                    "com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString(), pContainedObject.getOID());
            dependsOidToNameMap.put(pContainedObject.getOID(), ((DependencyInvObject) pContainedObject).getAttribute(
                    "com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString());
            dependsToTarget.put(pContainedObject.getOID(), ((DependencyInvObject) pContainedObject).getAttribute(
                    "com.obviro.nfv.descriptor.inventory.DependencyBean_targetName").getValueAsString());
        }
    }

    /**
     * New children receive their parent and the current maps, matching what getContained would
     * inject. The OID of a new virtual link is also recorded in newVldOids.
     */
    @Override
    public IInvObject54 createContained(String containmentName) {
        IInvObject54 containedObj = super.createContained(containmentName);

        if (containmentName.equals("vnfDependencies")) {
            ((DependencyInvObject) containedObj).setParent(getOID(),
                    ObjectType.NETWORK_SERVICE);
            ((DependencyInvObject) containedObj).setValidOids(vnfOidToNameMap, vnfdNameToOidMap, vnfToDependentVnfs,
                    dependsToTarget);
        } else if (containmentName.equals("connectionPoints")) {
            ((ConnectionPointInvObject) containedObj).setParent(getOID(),
                    ObjectType.NETWORK_SERVICE);
        } else if (containmentName.equals("virtualLinks")) {

            ((VldInvObject) containedObj).setAvailableCPs(nameToOidMap,
                    oidToNameMap, cpValidValueSet);

            if (newVldOids == null) {
                newVldOids = new HashSet<String>();
            }
            newVldOids.add(containedObj.getOID());
        } else if (containmentName.equals("serviceFlavors")) {
            ((NsdServiceFlavorInvObject) containedObj).setAvailableVnfFlavors(vnfOidToNameMap, vnfOidToFlavorOidToNameMap);
        } else if (containmentName.equals("vnfForwardingGraphs")) {
            ((VnffgdInvObject) containedObj).setNameAndOidMaps(nameToOidMap, oidToNameMap,
                    cpValidValueSet, vnfdNameToOidMap, vnfOidToNameMap, vnfdValidvalueSet,
                    vldNameToOidMap, vldOidToNameMap, vldValidvalueSet, vldOidToConnectPointsMap, vldConnectPointsToOidMap);
        }

        return containedObj;
    }

    /**
     * Builds availableCPs as owner OID mapped to a map of CP OID to display string. The owners are
     * this descriptor, each associated PNFD and each associated VNFD. The flat collections are
     * then derived from it.
     */
    private void getAvailableConnectionPoints(NsdBean pNsd) {
        availableCPs = new HashMap<String, Map<String, String>>();
        availableCPs.put(getOID(),
                getCPMap(pNsd.getConnectionPoints(), pNsd.getName()));

        Set<PnfdBean> pnfds = pNsd.getPnfdList();

        if (CollectionUtils.isNotEmpty(pnfds)) {
            for (PnfdBean pnfd : pnfds) {
                availableCPs.put(pnfd.getOid(),
                        getCPMap(pnfd.getConnectionPoints(), pnfd.getName()));
            }
        }

        Set<VnfdBean> vnfds = pNsd.getVnfdList();
        if (CollectionUtils.isNotEmpty(vnfds)) {

            for (VnfdBean vnfd : vnfds) {
                availableCPs.put(vnfd.getOid(),
                        getCPMap(vnfd.getConnectionPoints(), vnfd.getName()));
            }
        }

        createValidValueCollectionsForCps();
    }

    /**
     * Rebuilds the three flat collections from scratch as new instances. cpValidValueSet gets
     * every display string, and the two maps translate between display string and CP OID. If two
     * connection points produce the same display string, nameToOidMap keeps the OID iterated last.
     * Contained objects receive the new instances through getContained, createContained and
     * updateVnffgs.
     */
    private void createValidValueCollectionsForCps() {
        cpValidValueSet = new HashSet<String>();
        nameToOidMap = new HashMap<String, String>();
        oidToNameMap = new HashMap<String, String>();
        if (MapUtils.isNotEmpty(availableCPs)) {
            for (Map<String, String> innerMap : availableCPs.values()) {
                for (Entry<String, String> entry : innerMap.entrySet()) {
                    cpValidValueSet.add(entry.getValue());
                    nameToOidMap.put(entry.getValue(), entry.getKey());
                    oidToNameMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

    }

    /**
     * Pushes the current maps into every forwarding graph. A graph is persisted through the base
     * updateContained only when its updateVlds call returns true.
     */
    private void updateVnffgs() {
        for (Object v : objImpl.getContainmentMap("vnfForwardingGraphs").values()) {
            ((VnffgdInvObject) v).setNameAndOidMaps(nameToOidMap, oidToNameMap,
                    cpValidValueSet, vnfdNameToOidMap, vnfOidToNameMap, vnfdValidvalueSet,
                    vldNameToOidMap, vldOidToNameMap, vldValidvalueSet, vldOidToConnectPointsMap, vldConnectPointsToOidMap);

            if (((VnffgdInvObject) v).updateVlds()) {
                super.updateContained("vnfForwardingGraphs", (IInvObject54) v);
            }
        }
    }

    /**
     * Maps each connection point's OID to parentType::name::cpName. For example, a CP "eth0" with
     * OID "cp1" and parent type "VNF" on descriptor "fw" gives "cp1" mapped to "VNF::fw::eth0". A
     * null or empty set yields an empty map.
     */
    private Map<String, String> getCPMap(Set<ConnectionPointBean> cps,
            String name) {
        Map<String, String> retVal = new HashMap<String, String>();
        if (CollectionUtils.isNotEmpty(cps)) {

            for (ConnectionPointBean cp : cps) {
                retVal.put(cp.getOid(),
                        cp.getParentType() + "::" + name + "::" + cp.getName());
            }
        }

        return retVal;
    }

    /**
     * Builds VNF OID mapped to its deployment flavors, and VNF OID mapped to VNF name. It also
     * writes into vnfdNameToOidMap and vnfdValidvalueSet, which initialize allocates beforehand.
     * Dependencies are loaded last because they depend on the name map built here.
     */
    private void getAvailableVnfFlavors(NsdBean pNsd) {
        vnfOidToFlavorOidToNameMap = new HashMap<String, Map<String, String>>();
        vnfOidToNameMap = new HashMap<String, String>();
        Set<VnfdBean> vnfds = pNsd.getVnfdList();

        if (CollectionUtils.isNotEmpty(vnfds)) {
            for (VnfdBean vnfd : vnfds) {
                vnfOidToFlavorOidToNameMap.put(vnfd.getOid(),
                        getVnfFlavorMap(vnfd.getDeploymentFlavors()));
                vnfOidToNameMap.put(vnfd.getOid(), vnfd.getName());
                vnfdNameToOidMap.put(vnfd.getName(), vnfd.getOid());
                vnfdValidvalueSet.add(vnfd.getName());

            }
        }
        getAvailableDependencies(pNsd);

    }

    /**
     * Translates the stored dependencies from OIDs into VNF names. For a dependency with target
     * OID t1 (name "B") and antecedent OID a1 (name "A"), "B" is added to vnfToDependentVnfs["A"]
     * and the dependency's OID is mapped to "B" in dependsToTarget. The name and OID of the
     * dependency itself are also recorded both ways.
     */
    private void getAvailableDependencies(NsdBean pNsd) {

        vnfToDependentVnfs = new HashMap<String, Set<String>>();
        dependsToTarget = new HashMap<String, String>();
        dependsNameToOidMap = new HashMap<String, String>();
        dependsOidToNameMap = new HashMap<String, String>();

        Set<DependencyBean> depends = pNsd.getVnfDependencies();
        if (CollectionUtils.isNotEmpty(depends)) {
            for (DependencyBean depend : depends) {
                for (String ante : depend.getAntecedents()) {
                    String name = vnfOidToNameMap.get(ante);
                    if (!vnfToDependentVnfs.containsKey(name)) {
                        vnfToDependentVnfs.put(name, new HashSet<String>());
                    }
                    vnfToDependentVnfs.get(name).add(
                            vnfOidToNameMap.get(depend.getTargetId()));
                }
                dependsToTarget.put(depend.getOid(),
                        vnfOidToNameMap.get(depend.getTargetId()));
                dependsNameToOidMap.put(depend.getName(), depend.getOid());
                dependsOidToNameMap.put(depend.getOid(), depend.getName());
            }
        }
    }

    /**
     * Maps each deployment flavor OID to its name. A null or empty set gives an empty map.
     */
    private Map<String, String> getVnfFlavorMap(Set<VnfDeploymentFlavorBean> dfs) {
        Map<String, String> retVal = new HashMap<String, String>();
        if (CollectionUtils.isNotEmpty(dfs)) {
            for (VnfDeploymentFlavorBean df : dfs) {
                retVal.put(df.getOid(), df.getName());
            }
        }
        return retVal;
    }

    /**
     * The no-argument base validate runs first, and every further problem is added to its result.
     * A name that already exists in the repository is reported only for a new descriptor, so
     * saving an existing one under its own name passes.
     */
    @Override
    public IOWBCDTValidationError validate(IInvTxn56 invTxn) {
        IOWBCDTObjectValidationError retVal = (IOWBCDTObjectValidationError) super.validate();

        if ((((INsdRepository) Factory.getInstance(INsdRepository.class))
                .findByName(objImpl.getAttribute(
                        "com.obviro.nfv.descriptor.inventory.NsdBean_name").getValueAsString())).size() > 0 && this.isNew()) {
            ((OWBCDTObjectValidationError) retVal).addValidationError("RC_INVENTORY", 63, 3, new String[] {
                objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdBean_name").getValueAsString(), "NFV-NetworkServiceDescriptor" });
        }

        // Names must be unique within each containment. Each call checks one containment's name
        // attribute, and the message label identifies the kind of child in the error.
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "connectionPoints", "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name",
                OWMSGQuery.fetchMessage("NFV-ConnectionPoint", 1));
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "serviceFlavors", "com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name",
                OWMSGQuery.fetchMessage("NFV-NsdServiceFlavor", 1));
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "vnfDependencies", "com.obviro.nfv.descriptor.inventory.DependencyBean_name",
                OWMSGQuery.fetchMessage("NFV-Dependency", 1));
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "virtualLinks", "com.obviro.nfv.descriptor.inventory.VldBean_name",
                OWMSGQuery.fetchMessage("NFV-VirtualLinkDescriptor", 1));
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "vnfForwardingGraphs", "com.obviro.nfv.descriptor.inventory.VnffgdBean_name",
                OWMSGQuery.fetchMessage("NFV-VnfForwardingGraphDescriptor", 1));
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "dataValues", "com.obviro.nfv.descriptor.inventory.DataValueBean_name",
                OWMSGQuery.fetchMessage("NFV-DataValue", 1));

        // Forwarding-path names must be unique across all forwarding graphs. For example, a path
        // "p1" in graphs G1 and G2 counts 2 and is reported with the set {G1, G2}. The same name
        // twice inside G1 alone also counts 2.
        Map containeds = objImpl.getContainmentMap("vnfForwardingGraphs");
        Map<String, Integer> nameCount = new HashMap<String, Integer>();
        Map<String, Set<String>> netPathNameToVnffgName = new HashMap<String, Set<String>>();
        for (VnffgdInvObject contained : (Collection<VnffgdInvObject>) containeds.values()) {
            String vnffgName = contained.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_name").getValueAsString();

            for (NetFwdPathDescriptorInvObject obj : contained.getFwdPaths()) {
                String name = obj.getAttribute(
                        "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name").getValueAsString();
                if (!netPathNameToVnffgName.containsKey(name)) {
                    netPathNameToVnffgName.put(name, new HashSet<String>());
                }
                netPathNameToVnffgName.get(name).add(vnffgName);

                if (!nameCount.containsKey(name)) {
                    nameCount.put(name, 0);
                }
                nameCount.put(name, (nameCount.get(name)).intValue() + 1);
            }
        }

        for (Entry<String, Integer> entry : nameCount.entrySet()) {
            if (entry.getValue() > 1) {
                ((OWBCDTObjectValidationError) retVal).addValidationError("NsdMessages", 16, 3, new String[] {
                    entry.getKey(), netPathNameToVnffgName.get(entry.getKey()).toString() });
            }
        }

        // Dependencies are grouped by target VNF OID. Only the first dependency seen for each
        // target records that target's antecedents and dependency name. targetToDependents is
        // built here but not read later in this method.
        Collection<DependencyInvObject> depend = objImpl.getContainmentMap("vnfDependencies").values();
        Map<String, List<String>> dependMap = new HashMap<String, List<String>>();
        Map<String, Collection<String>> targetToDependents = new HashMap<String, Collection<String>>();
        Map<String, Collection<String>> targetToAntecedent = new HashMap<String, Collection<String>>();
        Map<String, String> targetToDependencyName = new HashMap<String, String>();
        for (DependencyInvObject dp : depend) {
            String targetId = dp.getAttribute(
                    "com.obviro.nfv.descriptor.inventory.DependencyBean_targetId").getValueAsString();
            if (!dependMap.containsKey(targetId)) {
                dependMap.put(targetId, new ArrayList<String>());
                targetToAntecedent.put(
                        targetId,
                        (OWSet<String>) dp.getAttribute(
                                "com.obviro.nfv.descriptor.inventory.DependencyBean_antecedents").getValue());
                for (String s : targetToAntecedent.get(targetId)) {
                    if (targetToDependents.get(s) == null) {
                        targetToDependents.put(s, new HashSet<String>());
                    }

                    targetToDependents.get(s).add(targetId);
                }

                targetToDependencyName.put(targetId, dp.getAttribute(
                        "com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString());
            }

            dependMap.get(targetId).add(dp.getOID());
        }

        // A target with more than one dependency is reported with their names, each prefixed by a
        // newline. The method then returns at once, so the cycle check and all later checks are
        // skipped.
        for (Entry<String, List<String>> list : dependMap.entrySet()) {
            if (list.getValue().size() > 1) {
                String names = "";
                for (String oid : list.getValue()) {
                    names = names.concat("\n" + ((DependencyInvObject) objImpl.getContainmentMap("vnfDependencies").get(oid))
                            .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString());
                }
                ((OWBCDTObjectValidationError) retVal).addValidationError("NsdMessages", 6, 3, new String[] {
                    vnfOidToNameMap.get(list.getKey()), names });

                return retVal;
            }
        }
        Set<String> targets = new HashSet<String>();
        Set<String> paths = new HashSet<String>();
        // Cycle check. The validation map lists, for each VNF name, every name reachable through
        // its dependents, so a name that reaches itself lies on a cycle. The names of the
        // dependencies whose antecedents include that VNF's OID are then collected and reported
        // together with it.
        Map<String, Collection<String>> dependValidMap = buildDependencyValidationMap();
        for (Entry<String, Collection<String>> target : dependValidMap.entrySet()) {
            Set<String> errorDepends = new HashSet<String>();
            if (target.getValue().contains(target.getKey())) {
                for (Entry<String, Collection<String>> dependents : targetToAntecedent.entrySet()) {
                    if (dependents.getValue().contains(vnfdNameToOidMap.get(target.getKey()))) {
                        errorDepends.add(targetToDependencyName.get(dependents.getKey()));
                    }
                }
            }

            if (!errorDepends.isEmpty()) {
                ((OWBCDTObjectValidationError) retVal).addValidationError("NsdMessages", 7, 3, new String[] {
                    target.getKey(), targetToDependencyName.get(vnfdNameToOidMap.get(target.getKey())), errorDepends.toString() });
            }
        }

        OWBCDTAttribute enabled = objImpl.getAttribute(
                "com.obviro.nfv.descriptor.inventory.NsdBean_enabled");

        List<String> vnfds = getAssociates("vnfdList");
        List<String> pnfds = getAssociates("pnfdList");

        Collection<VldInvObject> vlds = objImpl.getContainmentMap("virtualLinks").values();
        Collection<ConnectionPointInvObject> connects = objImpl.getContainmentMap("connectionPoints").values();
        Collection<NsdServiceFlavorInvObject> services = objImpl.getContainmentMap("serviceFlavors").values();

        boolean removedConInVLD = false;

        // Any virtual link that still references a connection point removed from this descriptor
        // is reported by name, once for each such point it contains.
        for (Entry<String, Set<String>> oidEntry : vldOidToConnectPointsMap.entrySet()) {
            for (String removed : removedNsConnections) {
                if (oidEntry.getValue().contains(removed)) {
                    ((OWBCDTObjectValidationError) retVal).addValidationError("NsdMessages", 21, 3,
                            new String[] {
                                vldOidToNameMap.get(oidEntry.getKey()) });
                }
            }
        }

        // The completeness checks run only when enabled is true; a null value counts as not
        // enabled. These checks require at least one VNFD, at least one virtual link and at least
        // one service flavor. They also require enabled VNFDs and PNFDs, no connection point
        // shared by two links, and a constituent VNF flavor in every service flavor.
        if (enabled.getValue() != null && (Boolean) enabled.getValue()) {

            ((OWBCDTObjectValidationError) retVal).addListValidationError(validateVnfds(vnfds));
            ((OWBCDTObjectValidationError) retVal).addListValidationError(validatePnfds(pnfds));

            if (vlds.isEmpty()) {
                OWBCDTListValidationError error = new OWBCDTListValidationError("virtualLinks",
                        getContainmentState("virtualLinks").getLabel());
                error.addValidationError("NsdMessages", 11, 3, null);
                ((OWBCDTObjectValidationError) retVal).addListValidationError(error);
            }

            ((OWBCDTObjectValidationError) retVal).addListValidationError(validateConnections(connects, vlds));
            ((OWBCDTObjectValidationError) retVal).addListValidationError(validateServiceFlavors(services));
        }

        // A virtual link that still uses a connection point of a removed VNFD is reported with the
        // VNFD name, the CP name loaded through the transaction, and the link name. The PNFD block
        // below does the same for removed PNFDs.
        if (removedVnfConnections != null && !removedVnfConnections.isEmpty()) {
            for (Entry<String, String> entry : removedVnfConnections.entrySet()) {

                for (Entry<String, Set<String>> vldentry : vldOidToConnectPointsMap.entrySet()) {
                    if (vldentry.getValue().contains(entry.getKey())) {
                        IDSIBaseEntity<ConnectionPointBean> iConnectionPointBean = ((IInvTxn) invTxn).getHibernateEntity(entry.getKey());
                        ConnectionPointBean bean = (ConnectionPointBean) iConnectionPointBean;
                        ((OWBCDTObjectValidationError) retVal).addValidationError("NsdMessages", 17, 3, new String[] {
                            entry.getValue(), bean.getName(), vldOidToNameMap.get(vldentry.getKey()) });
                    }
                }
            }
        }

        if (removedPnfConnections != null && !removedPnfConnections.isEmpty()) {
            for (Entry<String, String> entry : removedPnfConnections.entrySet()) {

                for (Entry<String, Set<String>> vldentry : vldOidToConnectPointsMap.entrySet()) {
                    if (vldentry.getValue().contains(entry.getKey())) {
                        IDSIBaseEntity<ConnectionPointBean> iConnectionPointBean = ((IInvTxn) invTxn).getHibernateEntity(entry.getKey());
                        ConnectionPointBean bean = (ConnectionPointBean) iConnectionPointBean;
                        ((OWBCDTObjectValidationError) retVal).addValidationError("NsdMessages", 18, 3, new String[] {
                            entry.getValue(), bean.getName(), vldOidToNameMap.get(vldentry.getKey()) });
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * An empty list is itself an error; otherwise each disabled VNFD is reported by name. Null is
     * returned when there is nothing to report, and the error object is created on the first
     * problem.
     */
    private OWBCDTListValidationError validateVnfds(List<String> vnfds) {
        OWBCDTListValidationError error = null;
        if (vnfds.isEmpty()) {
            error = new OWBCDTListValidationError("vnfdList",
                    getAssociationState("vnfdList").getName());
            error.addValidationError("NsdMessages", 8, 3, null);
        } else {
            IVnfdRepository repo = (IVnfdRepository) Factory.getInstance(IVnfdRepository.class);

            for (String vnfOid : vnfds) {
                VnfdBean vnfd = (VnfdBean) repo.get(vnfOid);
                if (!vnfd.isEnabled()) {
                    if (error == null) {
                        error = new OWBCDTListValidationError("vnfdList",
                                getAssociationState("vnfdList").getName());
                    }
                    error.addValidationError("NsdMessages", 9, 3, new String[] {
                        vnfd.getName() });
                }
            }
        }
        return error;
    }

    /**
     * For each of this descriptor's own connection points, collects the names of the virtual links
     * whose connection sets contain its OID. A point used by more than one link is reported with
     * that list of link names.
     */
    private OWBCDTListValidationError validateConnections(Collection<ConnectionPointInvObject> connects, Collection<VldInvObject> vlds) {
        OWBCDTListValidationError error = null;
        if (!connects.isEmpty()) {
            Map<String, List<String>> consToVlsNames = new HashMap<String, List<String>>();

            for (ConnectionPointInvObject con : connects) {
                int count = 0;
                for (VldInvObject vld : vlds) {
                    Set<String> vldCons = vldOidToConnectPointsMap.get(vld.getOID());
                    if ((vldCons != null) && vldCons.contains(con.getOID())) {
                        count++;
                        if (!consToVlsNames.containsKey(con.getOID())) {
                            consToVlsNames.put(con.getOID(), new ArrayList<String>());
                        }
                        consToVlsNames.get(con.getOID()).add(vld.getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_name").getValueAsString());
                    }
                }
            }

            for (Entry<String, List<String>> entry : consToVlsNames.entrySet()) {
                if (entry.getValue().size() > 1) {
                    if (error == null) {
                        error = new OWBCDTListValidationError("connectionPoints",
                                getContainmentState("connectionPoints").getLabel());
                    }
                    error.addValidationError("NsdMessages", 13, 3, new String[] {
                        oidToNameMap.get(entry.getKey()), entry.getValue().toString() });
                }
            }
        }
        return error;
    }

    /**
     * Unlike validateVnfds, an empty PNFD list is accepted; only disabled PNFDs are reported.
     */
    private OWBCDTListValidationError validatePnfds(List<String> pnfds) {
        OWBCDTListValidationError error = null;

        IPnfdRepository repo = (IPnfdRepository) Factory.getInstance(IPnfdRepository.class);

        for (String pnfOid : pnfds) {
            PnfdBean pnfd = (PnfdBean) repo.get(pnfOid);
            if (!pnfd.isEnabled()) {
                if (error == null) {
                    error = new OWBCDTListValidationError("pnfdList",
                            getAssociationState("pnfdList").getName());
                }
                error.addValidationError("NsdMessages", 10, 3, new String[] {
                    pnfd.getName() });
            }
        }
        return error;
    }

    /**
     * Reports an empty set of service flavors, and also each flavor that has no constituent VNF
     * flavors.
     */
    private OWBCDTListValidationError validateServiceFlavors(Collection<NsdServiceFlavorInvObject> services) {
        OWBCDTListValidationError error = null;

        if (services.isEmpty()) {
            error = new OWBCDTListValidationError("serviceFlavors",
                    getContainmentState("serviceFlavors").getLabel());
            error.addValidationError("NsdMessages", 14, 3, null);
        } else {
            for (NsdServiceFlavorInvObject service : services) {
                if (service.getVnfFlavors() == null || service.getVnfFlavors().isEmpty()) {
                    if (error == null) {
                        error = new OWBCDTListValidationError("serviceFlavors",
                                getContainmentState("serviceFlavors").getLabel());
                    }
                    error.addValidationError("NsdMessages", 15, 3, new String[] { service.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name").getValueAsString() });
                }
            }
        }

        return error;
    }

    /**
     * Starts a path search only from names that are not already keys. buildDependencyPath records
     * every name it visits, so each name is expanded at most once.
     */
    public Map<String, Collection<String>> buildDependencyValidationMap() {
        Map<String, Collection<String>> retVal = new HashMap<String, Collection<String>>();

        for (String s : vnfToDependentVnfs.keySet()) {
            if (!retVal.containsKey(s)) {
                buildDependencyPath(s, retVal);
            }
        }

        return retVal;
    }

    /**
     * Marks targetName in paths with an empty set before recursing, so that a cycle stops at a
     * name that is already present. Example with A→{B} and B→{A}: build(A) marks A and recurses
     * into B. build(B) marks B, adds A, finds A already present and returns {A}. A's set becomes
     * {B, A}, which contains A itself.
     */
    public Set<String> buildDependencyPath(String targetName,
            Map<String, Collection<String>> paths) {
        Set<String> retVal = new HashSet<String>();
        paths.put(targetName, new HashSet<String>());

        if (vnfToDependentVnfs.containsKey(targetName)) {
            for (String depend : vnfToDependentVnfs.get(targetName)) {
                retVal.add(depend);
                if (paths.containsKey(depend)) {
                    continue;
                } else {
                    retVal.addAll(buildDependencyPath(depend, paths));
                }
            }
        }

        paths.get(targetName).addAll(retVal);

        return retVal;
    }

    /**
     * Loads each stored virtual link's name and the OIDs of its connection references into the
     * four VLD maps and the valid-value set.
     */
    private void getAvailableVlds(NsdBean nsd) {
        Set<VldBean> vlds = nsd.getVirtualLinks();
        if (CollectionUtils.isNotEmpty(vlds)) {
            for (VldBean vld : vlds) {
                String vldOid = vld.getOid();
                String vldName = vld.getName();

                Set<String> connOids = new HashSet<String>();
                for (ConnectionPointBean con : vld.getConnectionReferences()) {
                    connOids.add(con.getOid());
                }

                vldNameToOidMap.put(vldName, vldOid);
                vldOidToNameMap.put(vldOid, vldName);
                vldValidvalueSet.add(vldName);
                vldOidToConnectPointsMap.put(vldOid, connOids);
                // This map is keyed by the whole set of connection OIDs, so two links with
                // identical sets keep only the one iterated last.
                vldConnectPointsToOidMap.put(connOids, vldOid);
            }
        }
    }

    /**
     * Containments handled by the lifecycle broker take their state from it; all other
     * containments fall back to the base state.
     */
    @Override
    public ContainmentState getContainmentState(String containmentName) {
        if ((this.lceBroker != null) && (this.lceBroker.isLCEContainment(containmentName))) {
            return this.lceBroker.getContainmentState(containmentName);
        }
        return super.getContainmentState(containmentName);
    }

    /**
     * For each service flavor, adds a constituent entry for every associated VNF that lacks one,
     * using that VNFD's first deployment flavor. Entries whose VNF is no longer associated are
     * removed. A flavor is persisted only if something changed. If getById fails, that VNF is
     * skipped for that flavor.
     */
    private void syncVNFDeploymentFlavors() {
        Set<String> vnfdOIDs = vnfOidToNameMap.keySet();
        IVnfdManager mgr = (IVnfdManager) Factory.getInstance(IVnfdManager.class);

        VnfDescriptor vnfd = null;
        Map<String, IInvObject54> serviceFlavors = objImpl.getContainmentMap("serviceFlavors");
        for (String flavorOid : serviceFlavors.keySet()) {
            boolean updateDeploymentFlavor = false;
            IInvObject54 flavor = getContained("serviceFlavors", flavorOid);

            // The map returned here is VNF OID mapped to the OID of the constituent entry. That is
            // why its values are what the removal below passes to removeContained.
            Map<String, String> vnfTargetsToFlavors = ((NsdServiceFlavorInvObject) flavor).getVnfFlavorVnfTargets();
            for (String vnfOid : vnfdOIDs) {
                if (vnfTargetsToFlavors.get(vnfOid) == null) {
                    try {
                        vnfd = mgr.getById(vnfOid);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    IInvObject54 vnfFlavor = ((NsdServiceFlavorInvObject) flavor).createContained("constituentVnfs");
                    VnfDeploymentFlavor vnfdeployment = (VnfDeploymentFlavor) vnfd.getDeploymentFlavors().get(0);
                    vnfFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorId", vnfdeployment.getOid());
                    // The entry name joins the VNFD name and the flavor name with a colon, for
                    // example "fw:small".
                    vnfFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name", vnfd.getName() + ":" + vnfdeployment.getName());
                    vnfFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId", vnfd.getOid());

                    vnfFlavor.storeAttributes(null);
                    ((NsdServiceFlavorInvObject) flavor).updateContained("constituentVnfs", vnfFlavor);
                    updateDeploymentFlavor = true;
                }
            }
            for (String targetOID : vnfTargetsToFlavors.keySet()) {
                if (!vnfdOIDs.contains(targetOID)) {
                    ((NsdServiceFlavorInvObject) flavor).removeContained("constituentVnfs", vnfTargetsToFlavors.get(targetOID));
                    updateDeploymentFlavor = true;
                }
            }
            if (updateDeploymentFlavor) {
                // The base updateContained is called here because this class's own override has no
                // branch for service flavors.
                super.updateContained("serviceFlavors", flavor);
            }
        }
    }

    private static Logger log4j = Logger
            .getLogger(com.obviro.nfv.descriptor.inventory.NsdInvObject.class);
    /**
     * Owner OID (this descriptor, a PNFD or a VNFD) mapped to a map of connection point OID to
     * display string. It is the source for the three flat CP collections below.
     */
    private Map<String, Map<String, String>> availableCPs;
    /**
     * Maps a connection point display string to its OID. oidToNameMap holds the reverse mapping,
     * and cpValidValueSet holds every display string.
     */
    private Map<String, String> nameToOidMap;
    private Map<String, String> oidToNameMap;
    private Set<String> cpValidValueSet;
    private Map<String, String> vnfdNameToOidMap;
    private Set<String> vnfdValidvalueSet;
    private Map<String, String> vldNameToOidMap;
    private Map<String, String> vldOidToNameMap;
    private Set<String> vldValidvalueSet;
    /**
     * VLD OID mapped to the set of connection point OIDs it references. validate reads this map to
     * detect shared and removed connection points.
     */
    private Map<String, Set<String>> vldOidToConnectPointsMap;
    private Map<Set<String>, String> vldConnectPointsToOidMap;
    private Map<String, String> serviceFlavorsNameToOidMap;
    private Collection<String> deletedVldOids;
    /**
     * Connection point OID mapped to the name of the removed VNFD it belonged to. Entries are
     * cleared when that VNFD is associated again.
     */
    private Map<String, String> removedVnfConnections;
    private Set<String> removedVnfs;
    /**
     * OIDs of connection points removed from this descriptor's own containment. validate reports
     * any VLD that still references one of them.
     */
    private Set<String> removedNsConnections;
    private Map<String, String> removedPnfConnections;
    private Collection<String> newVldOids;
    /**
     * VNF OID mapped to a map of deployment flavor OID to flavor name. It is passed to service
     * flavors as their choice of VNF flavors.
     */
    private Map<String, Map<String, String>> vnfOidToFlavorOidToNameMap;
    private Map<String, String> vnfOidToNameMap;
    /**
     * Antecedent VNF name mapped to the names of the VNFs that depend on it. buildDependencyPath
     * walks these edges to find cycles.
     */
    private Map<String, Set<String>> vnfToDependentVnfs;
    private Map<String, String> dependsOidToNameMap;
    private Map<String, String> dependsNameToOidMap;
    /**
     * Dependency OID mapped to the name of its target VNF. updateContained and removeContained use
     * it to undo the dependency's previous edge.
     */
    private Map<String, String> dependsToTarget;
}
