/*
 * Maintains an inventory object for a VNF descriptor that owns six child containments (virtual
 * links, VDUs, VDU dependencies, deployment flavors, connection points and data values) and keeps
 * lookup maps built from them. Construction runs initialize, which reads the persisted bean into
 * VDU, virtual-link, dependency and connection-point maps and then derives the monitor attribute
 * choices from the vendor. After that, createContained and getContained pass the relevant maps to
 * every child except data values, while updateContained and removeContained edit those maps and
 * resync each deployment flavor with the VDU list. validate(IInvTxn56) reads the same maps to
 * report name clashes, duplicate and cyclic dependencies, VDU flavors without a VDU, and the
 * requirements of an enabled descriptor. saveObject turns the chosen monitor attribute names back
 * into oids before persisting, then queues a create or update notification.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTListValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.IMonitorAttributeManager;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.descriptor.IConnectionPointRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.AssociationState;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociationState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.runtime.OWSet;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VnfdInvObject
  extends DescriptorBaseObject
  implements IInvHasContainment56, IManagedContainmentState, IInvHasAssociates56, IInvHasAssociationState {
    private static Logger LOG = Logger.getLogger(VnfdInvObject.class);
    /**
     * VDU oid to VDU name, filled from the bean and then kept current by updateContained and
     * removeContained; deployment flavors, dependencies and the dependency error messages all read
     * it.
     */
    private Map<String, String>                   vduOidToNameMap;
    private Map<String, String>                   vnfVirtualLinkOidToNameMap;
    /**
     * Keyed by VDU oid; each value is that VDU's own connection-point oid-to-name map, as returned
     * by getVNFCCPOidToNameMap.
     */
    private Map<String, Map<String, String>>      availableVNFCCPs;
    /**
     * This map, oidToNameMap and vnfccpValidValueSet flatten availableVNFCCPs across all VDUs and
     * are rebuilt by createValidValueCollectionsForVNFCCPs; they are what virtual-link children
     * receive.
     */
    private Map<String, String>                   nameToOidMap;
    private Map<String, String>                   oidToNameMap;
    private Set<String>                           vnfccpValidValueSet;
    /**
     * Dependency target VDU oid to that dependency's antecedent oid set; filled from the stored
     * dependencies of an existing descriptor and trimmed when a dependency is removed.
     */
    private Map<String, OWSet<String>>            vduRequirements;
    /**
     * Antecedent VDU name to the names of the target VDUs of the dependencies that list it; for a
     * dependency with target B and antecedent A this holds A -> {B}. It is the graph that cycle
     * detection walks.
     */
    private Map<String, Set<String>>              vduToDependentVdus;
    private Map<String, String>                   dependsOidToNameMap;
    private Map<String, String>                   dependsNameToOidMap;
    /**
     * Dependency oid to the name of its target VDU, used to take an old target out of
     * vduToDependentVdus when a dependency changes or goes away.
     */
    private Map<String, String>                   dependsToTarget;
    /**
     * Oids of connection points removed since construction; validate checks each against the
     * repository for virtual link descriptors still tied to it.
     */
    private Set<String>                           removedCxnPtOid;
    /**
     * Vendor for which monitor attributes were last loaded, so runThroughEdits reloads only when
     * the vendor value changes.
     */
    private String                                previousVendor;
    /**
     * Monitor attribute oid/name lookups for the current vendor, restricted to attributes whose
     * parent type is VNF; they stay non-null after runThroughEdits.
     */
    private Map<String, String>                   attrOidToNameMap;
    private Map<String, String>                   attrNameToOidMap;
    private HashMap<String, String> vduNameToOidMap;
    
    /**
     * Takes a transaction from the Factory and initializes against it, like the other
     * constructors.
     */
    public VnfdInvObject() throws Exception {
        super("NFV-VnfDescriptor");
        initialize((IInvTxn56)Factory.getInstance(IInvTxn56.class));
    }
        
    public VnfdInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-VnfDescriptor", invTxn);
        initialize(invTxn);
    }
    
    public VnfdInvObject (String oid, IInvTxn56 invTxn) throws Exception{
        super(oid, "NFV-VnfDescriptor", invTxn);
        initialize(invTxn);
    }
    
    public VnfdInvObject(IDSIBaseEntity<VnfdBean> entity, IInvTxn56 invTxn) throws Exception {
        super(entity, "NFV-VnfDescriptor", invTxn);
        initialize(invTxn);
    }
    
    /**
     * Only the superclass copy runs here; initialize is not called, so every field declared in
     * this class keeps its default value in the copy.
     */
    public VnfdInvObject (VnfdInvObject copy) throws Exception {
        super(copy);
    }
    
    
    @Override
    public Object clone() {
        try {
            VnfdInvObject clone = new VnfdInvObject(this);
            return clone;
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Order matters: containments are registered before the maps are built from the bean,
     * runThroughEdits fills the monitor lookups before initializeMonitorAttrs reads them, and the
     * deployment-flavor default is created only after initializationComplete. Any exception is
     * logged and swallowed, so a constructor can return a partly initialized object.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception {
        try {
            setLceScope(ObjectType.VNF);
            vduRequirements = new HashMap<String,OWSet<String>>();
            // Each call ties a containment name to the inventory type of its children; these names
            // are the keys that every switch below compares against.
            objImpl.manageContainment("virtualLinks", "NFV-VnfVirtualLinkDescriptor", invTxn);
            objImpl.manageContainment("vduList", "NFV-Vdu", invTxn);
            objImpl.manageContainment("vduDependencies", "NFV-Dependency", invTxn);
            objImpl.manageContainment("deploymentFlavors", "NFV-VnfDeploymentFlavor", invTxn);
            objImpl.manageContainment("connectionPoints", "NFV-ConnectionPoint", invTxn);
            objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);            
            objImpl.readOnlyAttributes(new String[] {"com.obviro.nfv.descriptor.inventory.VnfdBean_created",
                    "com.obviro.nfv.descriptor.inventory.VnfdBean_updated",
                    "com.obviro.nfv.descriptor.inventory.VnfdBean_uuid"});
            objImpl.hiddenAttributes(new String[] {"com.obviro.nfv.descriptor.inventory.VnfdBean_monitoringParameters"});
            objImpl.mandatoryAttributes(new String[] {"com.obviro.nfv.descriptor.inventory.VnfdBean_name"});
            objImpl.affectEditsAttributes(new String[] {"com.obviro.nfv.descriptor.inventory.VnfdBean_vendor"});
            objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VnfdBean_description").setMultiLine();
            // Built from the persisted bean, so for a new descriptor these maps start empty unless
            // the bean already holds children.
            intializeVduOidToNameMap((IInvTxn)invTxn);
            intializeVnfVirtualLinkOidToNameMap((IInvTxn)invTxn);
            initializeAvailableVNFCCPMap();
            
            //initializing the edits for the vendor and monitor attributes
            runThroughEdits();
            initializeMonitorAttrs();
            initializationComplete();
            
            
            // A new descriptor gets a generated uuid and one default deployment flavor with scale
            // 1. Going through createContained and updateContained gives the flavor the VDU map
            // and runs syncVDUDeploymentFlavors, which adds nothing yet because no VDUs exist.
            if (isNew()) {
                objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnfdBean_uuid", NFVUtil.generateUUID());
                VnfDeploymentFlavorInvObject depFlavor = (VnfDeploymentFlavorInvObject) createContained("deploymentFlavors");
                depFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name",
                        OWMSGQuery.fetchMessage("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name", 4L));
                depFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_scale", 1);
                updateContained("deploymentFlavors", depFlavor);
                
            }
            else {
                // An existing descriptor rebuilds vduRequirements from its stored dependencies,
                // keyed by target id; if two dependencies share a target, the one iterated last
                // wins.
                Collection<DependencyInvObject> depend = objImpl.getContainmentMap("vduDependencies").values();
                for (DependencyInvObject dep : depend) {
                    vduRequirements.put(dep.getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetId").getValueAsString(),
                            (OWSet)dep.getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedents").getValue());  
                }
            }
        }
        catch (Exception e) {
            LOG.error("Error intializing the inventory object", e);
        }

    }
    
 
      
    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn)
      throws Exception
    {
        // Runs before the superclass save so the hidden monitoringParameters attribute holds the
        // oids matching the names the user picked.
        updateMonitorParams();
        IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
        // After the save, VDU and virtual-link beans without a parent are pointed back at this
        // descriptor's bean; beans that already have one are left alone.
        IDSIBaseEntity<VnfdBean> myBean = objImpl.getHibernateEntity((IInvTxn)pInvTxn);
        
        Set<VduBean> vdus = ((VnfdBean)myBean).getVduList();
        if (vdus != null)
        {
          for (VduBean vdu : vdus)
            if (vdu.getVnfd() == null) {
              vdu.setVnfd((VnfdBean)myBean);
            }
        }
        Set<VnfLinkDescriptorBean> vnfLinks = ((VnfdBean)myBean).getVirtualLinks();
        if (vnfLinks != null)
        {
          for (VnfLinkDescriptorBean link : vnfLinks)
            if (link.getVnfd() == null) {
              link.setVnfd((VnfdBean)myBean);
            }
        }
        // The saved bean is converted to the REST descriptor record that travels in the
        // notification.
        VnfDescriptor vnfdRecord = (VnfDescriptor)DescriptorBeanFunctions.vnfdToPojo.apply((VnfdBean)myBean);
        
        INotificationProvider np = (INotificationProvider)Factory.getInstance(INotificationProvider.class);
        // The notification type depends on isNew(): one identifier for a newly created descriptor
        // and another for an update, both attached to the current transaction with jobId and the
        // record.
        pInvTxn.addNotification(np.createNotification((isNew()) ? "1.3.6.1.4.1.3477.36.6.2" : "1.3.6.1.4.1.3477.36.6.4", jobId, vnfdRecord));
        return retVal;
    }
    
    /**
     * Collects each contained VDU's connection-point map under its oid, then flattens them; with
     * no VDUs the flattened collections end up empty.
     */
    private void initializeAvailableVNFCCPMap() {
        Map<String, IInvObject54> containmentMap = objImpl.getContainmentMap("vduList");
        this.availableVNFCCPs = Maps.newHashMap();
        if (MapUtils.isNotEmpty(containmentMap)) {
          for (IInvObject54 vdu : containmentMap.values()) 
            this.availableVNFCCPs.put(vdu.getOID(), ((VduInvObject)vdu).getVNFCCPOidToNameMap());
        }
        createValidValueCollectionsForVNFCCPs();        
    }
    
    /**
     * Besides the VDU maps, this resets and fills the dependency maps from the bean. An antecedent
     * oid that matches no VDU is looked up as a null name and stored under a null key in
     * vduToDependentVdus.
     */
    private void intializeVduOidToNameMap(IInvTxn invTxn) throws Exception{
        IDSIBaseEntity<VnfdBean> iBean = objImpl.getHibernateEntity(invTxn);
        VnfdBean bean = (VnfdBean) iBean;
        vduOidToNameMap = new HashMap<String,String>();
        vduNameToOidMap = new HashMap<String,String>();
        //VDUs depend on these
        vduToDependentVdus = new HashMap<String, Set<String>>();
        dependsNameToOidMap = new HashMap<String, String>();
        dependsOidToNameMap = new HashMap<String, String>();
        dependsToTarget = new HashMap<String, String>();
        if (CollectionUtils.isNotEmpty(bean.getVduList())) {
            for (VduBean vdu : bean.getVduList()) {
                vduOidToNameMap.put(vdu.getOid(), vdu.getName());
                vduNameToOidMap.put(vdu.getName(), vdu.getOid());
            }
        }
        if (CollectionUtils.isNotEmpty(bean.getVduDependencies())) {
            for (DependencyBean vduDep : bean.getVduDependencies()){
                // Each antecedent gets the dependency's target name in its dependent set; for
                // dependency D with target B and antecedents {A, C}, A -> {B} and C -> {B}.
                for (String ante : vduDep.getAntecedents()) {
                    String name = vduOidToNameMap.get(ante);
                    if (!this.vduToDependentVdus.containsKey(name)) 
                        this.vduToDependentVdus.put(name, new HashSet<String>());
                    
                    this.vduToDependentVdus.get(name).add(vduOidToNameMap.get(vduDep.getTargetId()));
                }
                dependsNameToOidMap.put(vduDep.getName(), vduDep.getOid());
                dependsOidToNameMap.put(vduDep.getOid(), vduDep.getName());
                dependsToTarget.put(vduDep.getOid(), this.vduOidToNameMap.get(vduDep.getTargetId()));
            }
        }
        
    }
    
    /**
     * Also starts the removed-connection-point set empty, so validate reports only removals made
     * during this object's lifetime.
     */
    private void intializeVnfVirtualLinkOidToNameMap(IInvTxn invTxn) throws Exception{
        IDSIBaseEntity<VnfdBean> iBean = objImpl.getHibernateEntity(invTxn);
        VnfdBean bean = (VnfdBean) iBean;
        removedCxnPtOid = new HashSet<String>();
        vnfVirtualLinkOidToNameMap = new HashMap<String,String>();
        if (CollectionUtils.isNotEmpty(bean.getVirtualLinks())) {
            for (VnfLinkDescriptorBean vnfVirtualLink : bean.getVirtualLinks()){
                this.vnfVirtualLinkOidToNameMap.put(vnfVirtualLink.getOid(), vnfVirtualLink.getName());
            }
        }
    }
    
    /**
     * One general section followed by a tab set holding a version tab and a monitoring-parameter
     * tab; labels come from the message catalog.
     */
    protected void buildLayout(Layout layout)
    {
      layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
      LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
          .add(LayoutTab.create(OWMSGQuery.fetchMessage("VnfdMessages", 1L), getVersionAttributes()))
          .add(LayoutTab.create(OWMSGQuery.fetchMessage("VnfdMessages", 2L), getMonitoringParameterAttributes()));
      layout.addContainer(ts);
    }
    
    protected List<String> getGeneralAttributes()
    {
        return Lists.newArrayList(new String[] { "com.obviro.nfv.descriptor.inventory.VnfdBean_name",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_description",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_standalone",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_enabled",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_autoConfigure",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_onboardDate",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_created",
                "com.obviro.nfv.descriptor.inventory.VnfdBean_updated" });
    }

    protected List<String> getVersionAttributes() {
      return Lists.newArrayList(new String[] { "com.obviro.nfv.descriptor.inventory.VnfdBean_version",
              "com.obviro.nfv.descriptor.inventory.VnfdBean_vendor",
              "com.obviro.nfv.descriptor.inventory.VnfdBean_descriptorVersion",
              "com.obviro.nfv.descriptor.inventory.VnfdBean_versionDate" });
    }
    
    protected List<String> getMonitoringParameterAttributes() {
        return Lists.newArrayList(new String[] { "com.obviro.nfv.descriptor.inventory.VnfdBean_monitorAttributes" });
    }
    
    /**
     * Each fetched child receives the maps its own valid values and checks depend on: flavors get
     * VDU names, connection points and VDUs get virtual-link names, virtual links get the
     * flattened VNFC connection points, and dependencies get the VDU and dependency graph maps.
     * Data values get nothing extra.
     */
    public IInvObject54 getContained(String containmentName, String pContainedOID) {
        IInvObject54 retVal = super.getContained(containmentName, pContainedOID);
        if (containmentName.equals("deploymentFlavors")){
            ((VnfDeploymentFlavorInvObject)retVal).setVduOidToNameMap(this.vduOidToNameMap);
        } else if (containmentName.equals("connectionPoints")) {
            ((ConnectionPointInvObject)retVal).setVnfVirtualLinkOidToNameMap(this.vnfVirtualLinkOidToNameMap);
        } else if (containmentName.equals("virtualLinks")) {
            ((VnfLinkDescriptorInvObject)retVal).setAvailableVnfcCPs(this.nameToOidMap, this.oidToNameMap, this.vnfccpValidValueSet);
        } else if (containmentName.equals("vduDependencies")) {
            ((DependencyInvObject)retVal).setValidOids(this.vduOidToNameMap, vduNameToOidMap, this.vduToDependentVdus, dependsToTarget);
        } else if (containmentName.equals("vduList")) {
            ((VduInvObject)retVal).setVnfLinkOidToNameMap(this.vnfVirtualLinkOidToNameMap);
        }
        
        return retVal;
    }
    
    /**
     * Map bookkeeping uses super.getContained, before super.removeContained, because the child can
     * no longer be looked up once it has been removed.
     */
    public void removeContained(String containmentName, String pContainedOID){
        // Remember removed connection points so validation can check they are no longer related to a VLD.
        if (containmentName.equals("connectionPoints")) {
            removedCxnPtOid.add(pContainedOID);
        } else if (containmentName.equals("vduList")) {
            // Drops the VDU's name and its connection points, then rebuilds the flattened
            // connection-point collections so virtual links stop offering them.
            VduInvObject vdu = (VduInvObject) super.getContained(containmentName, pContainedOID);
            vduOidToNameMap.remove(vdu.getOID());
            availableVNFCCPs.remove(vdu.getOID());
            createValidValueCollectionsForVNFCCPs();
        } else if (containmentName.equals("virtualLinks")){
            // After the link is dropped, the updated map is pushed again to every contained
            // connection point and VDU so none of them keeps offering the removed link.
            vnfVirtualLinkOidToNameMap.remove(pContainedOID);
            Map containedObj = objImpl.getContainmentMap("connectionPoints");
            if (MapUtils.isNotEmpty(containedObj)) {
                for (ConnectionPointInvObject cp : (Collection<ConnectionPointInvObject>)containedObj.values())
                    cp.setVnfVirtualLinkOidToNameMap(vnfVirtualLinkOidToNameMap);    
            }
            containedObj = objImpl.getContainmentMap("vduList");
            if (MapUtils.isNotEmpty(containedObj)) {
                for (VduInvObject vdu : (Collection<VduInvObject>)containedObj.values()) 
                    vdu.setVnfLinkOidToNameMap(vnfVirtualLinkOidToNameMap);
            }
        } else if (containmentName.equals("vduDependencies")) {
            // Undoes what this dependency added: its requirement entry by target id, its target
            // name from each antecedent's dependent set, and its entries in the name and target
            // maps.
            IInvObject54 getTarget = super.getContained(containmentName, pContainedOID);
            vduRequirements.remove(((DependencyInvObject)getTarget).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetId").getValueAsString());
            Set<String> oids = new HashSet<String>();
            // Copied into a plain HashSet before the loop; this dependency's target is removed from
            // each antecedent's dependent set.
            oids.addAll((OWSet<String>) ((DependencyInvObject) getTarget).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedents").getValue());
            for (String oid : oids) {
                Set<String> dependents = this.vduToDependentVdus.get(this.vduOidToNameMap.get(oid));
                if (dependents != null)
                    dependents.remove(dependsToTarget.get(getTarget.getOID()));
            }
            dependsNameToOidMap.remove(dependsOidToNameMap.get(getTarget.getOID()));
            dependsOidToNameMap.remove(getTarget.getOID());
            dependsToTarget.remove(getTarget.getOID());
         
        }
        super.removeContained(containmentName, pContainedOID);
        // Removing a flavor or a VDU can leave flavors with missing or extra VDU entries, so every
        // flavor is resynced after the removal.
        if (containmentName.equals("deploymentFlavors") || containmentName.equals("vduList"))
            syncVDUDeploymentFlavors();
    }
    @SuppressWarnings("unchecked")
    public void updateContained(String containmentName, IInvObject54 pContainedObject)
    {
      // Children are prepared before the superclass stores them: a connection point fixes its link
      // oid and a VDU fills in its defaults.
      if (containmentName.equals("connectionPoints")) {
        ((ConnectionPointInvObject)pContainedObject).setVldOid();
      } else if (containmentName.equals("vduList")) {
        ((VduInvObject)pContainedObject).buildDefaults();
      } 
      super.updateContained(containmentName, pContainedObject);
      
      // Both VDU name maps and its connection-point entry are refreshed from the updated object,
      // after which the flattened collections and every deployment flavor are brought in line.
      if (containmentName.equals("vduList")) {
        vduOidToNameMap.put((((VduInvObject)pContainedObject).getOID()), ((VduInvObject)pContainedObject).getName());
        vduNameToOidMap.put(((VduInvObject)pContainedObject).getName(), pContainedObject.getOID());
        availableVNFCCPs.put(pContainedObject.getOID(), ((VduInvObject)pContainedObject).getVNFCCPOidToNameMap());
        createValidValueCollectionsForVNFCCPs();
        syncVDUDeploymentFlavors();
      } else if (containmentName.equals("deploymentFlavors")){
          syncVDUDeploymentFlavors();
      } else if (containmentName.equals("virtualLinks")) {
        vnfVirtualLinkOidToNameMap.put(((VnfLinkDescriptorInvObject)pContainedObject).getOID(), ((VnfLinkDescriptorInvObject)pContainedObject).getName());
      } else if (containmentName.equals("vduDependencies")) {
          // Names of the antecedents as stored on the dependency object; the set is copied into a
          // plain HashSet before it is iterated.
          Set<String> names = new HashSet<String>();
          names.addAll((OWSet<String>) ((DependencyInvObject) pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames").getValue());
          // The previous target name of this dependency is cleared from every dependent set before
          // the new one is added, so a retargeted dependency leaves no stale edge. Example: D was
          // A -> B and is now {A, E} -> C; B is removed from all sets, C is added under A and E,
          // and dependsToTarget[D] becomes C.
          for (Map.Entry<String, Set<String>> entry : vduToDependentVdus.entrySet())
              entry.getValue().remove(dependsToTarget.get(pContainedObject.getOID()));
          
          for (String name : names) {
              if (!vduToDependentVdus.containsKey(name))
                  vduToDependentVdus.put(name, new HashSet<String>());
              vduToDependentVdus.get(name).add(((DependencyInvObject) pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetName").getValueAsString());
          }
          dependsNameToOidMap.put(((DependencyInvObject) pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString(), pContainedObject.getOID());
          dependsOidToNameMap.put(pContainedObject.getOID(), ((DependencyInvObject) pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString());
          dependsToTarget.put(pContainedObject.getOID(), ((DependencyInvObject) pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetName").getValueAsString());
      }
    }
    
    /**
     * New children get their parent oid where the child type takes one, plus the same maps that
     * getContained would hand them.
     */
    public IInvObject54 createContained(String containmentName) {
        IInvObject54 containedObj = super.createContained(containmentName);
        if (containmentName.equals("connectionPoints")) {            
            ((ConnectionPointInvObject) containedObj).setParent(getOID(), ObjectType.VNF);
            ((ConnectionPointInvObject)containedObj).setVnfVirtualLinkOidToNameMap(this.vnfVirtualLinkOidToNameMap);
        } else if (containmentName.equals("vduList")) {
            ((VduInvObject) containedObj).setParent(getOID());
            ((VduInvObject)containedObj).setVnfLinkOidToNameMap(this.vnfVirtualLinkOidToNameMap);
        } else if (containmentName.equals("deploymentFlavors")){
            ((VnfDeploymentFlavorInvObject)containedObj).setVduOidToNameMap(vduOidToNameMap);
        } else if (containmentName.equals("virtualLinks")) {
            ((VnfLinkDescriptorInvObject) containedObj).setAvailableVnfcCPs(this.nameToOidMap, this.oidToNameMap, this.vnfccpValidValueSet);
        } else if (containmentName.equals("vduDependencies")) {
            ((DependencyInvObject) containedObj).setValidOids(vduOidToNameMap, vduNameToOidMap, this.vduToDependentVdus, this.dependsToTarget);
            ((DependencyInvObject)containedObj).setParent(getOID(), ObjectType.VNF);
        }
        return containedObj;
    }   
    
    /**
     * Builds a fresh oid-to-name map of the contained connection points on each call; later edits
     * do not change the returned map.
     */
    public Map<String, String> getAvailableConnectionPoints() {
        Map<String, String> retVal = new HashMap<String, String>();
        Map<String, ConnectionPointInvObject> cps = objImpl.getContainmentMap("connectionPoints");
        for (ConnectionPointInvObject cp : cps.values()) 
            retVal.put(cp.getOID(), cp.getName());
        return retVal;
    }
    
    @Override
    public IOWBCDTValidationError validate()
    {
      IOWBCDTValidationError retVal = super.validate();
      
      return retVal;
    }
    
    
    String getUUID(){
        return objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_uuid").getValueAsString();
    }
    
      /**
       * Adds descriptor-level checks on top of the superclass result. Everything is collected into
       * one object validation error instead of stopping at the first failure.
       */
      public IOWBCDTValidationError validate(IInvTxn56 invTxn) {
          IOWBCDTObjectValidationError retVal = (IOWBCDTObjectValidationError) super.validate(invTxn);
          
          // 1. VNF descriptor name must be unique
         
  
          if (((IVnfdRepository) Factory.getInstance(IVnfdRepository.class)).findByName(
                  objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_name").getValueAsString()).size() > 0 && isNew()) {
              ((OWBCDTObjectValidationError) retVal).addValidationError("RC_INVENTORY", 63, 3,
                      new String[] { objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_name").getValueAsString(), "NFV-VnfDescriptor" });
  
          }
          // 2 contained names are unique
          validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "connectionPoints",
                  "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name",
                  OWMSGQuery.fetchMessage("NFV-ConnectionPoint", 1L));
          validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "deploymentFlavors",
                  "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name",
                  OWMSGQuery.fetchMessage("NFV-VnfDeploymentFlavor", 1L));
          validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "vduDependencies",
                  "com.obviro.nfv.descriptor.inventory.DependencyBean_name",
                  OWMSGQuery.fetchMessage("NFV-Dependency", 1L));
          validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "vduList",
                  "com.obviro.nfv.descriptor.inventory.VduBean_name",
                  OWMSGQuery.fetchMessage("NFV-Vdu", 1L));
          validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "virtualLinks",
                  "com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_name",
                  OWMSGQuery.fetchMessage("NFV-VnfVirtualLinkDescriptor", 1L));
          validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "dataValues",
                  "com.obviro.nfv.descriptor.inventory.DataValueBean_name",
                  OWMSGQuery.fetchMessage("NFV-DataValue", 1L));
          
          Collection<VnfDeploymentFlavorInvObject> c = objImpl.getContainmentMap("deploymentFlavors").values();
          Collection<VduInvObject> vdus = objImpl.getContainmentMap("vduList").values();
          Collection<VduFlavorInvObject> flavor = new HashSet<VduFlavorInvObject>();
          Collection<DependencyInvObject> depend = objImpl.getContainmentMap("vduDependencies").values();
          Map<String,List<String>> dependMap = new HashMap<String, List<String>>();
          Map<String, Collection<String>> targetToAntecedent = new HashMap<String, Collection<String>>();
          Map<String, String> targetToDependencyName = new HashMap<String, String>();
          Map<String, Collection<String>> targetToDependents = new HashMap<String, Collection<String>>(); 
          IConnectionPointRepository repo = (IConnectionPointRepository)Factory.getInstance(IConnectionPointRepository.class);
          
          // One error is enough: the loop stops at the first removed connection point that still
          // has associated virtual link descriptors.
          if (!removedCxnPtOid.isEmpty()) {
              for (String s : removedCxnPtOid) {
                  if (!repo.findAssociatedVLDSByCxnPtDescriptorOid(s).isEmpty()) {
                      ((OWBCDTObjectValidationError) retVal).addValidationError("VnfdMessages", 17, 3, new String[0]);
                      break;
                  }
              }
          }
          
          // Groups dependency oids by target id. Antecedents and name are taken from the first
          // dependency seen for each target, and targetToDependents records antecedent oid to
          // target oids.
          for(DependencyInvObject dp : depend) {
              String targetId = dp.getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetId").getValueAsString();
              if (!dependMap.containsKey(targetId)) {
                  dependMap.put(targetId, new ArrayList<String>());
                  targetToAntecedent.put(targetId, (OWSet<String>) dp.getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedents").getValue());
                  for (String s : targetToAntecedent.get(targetId)) {
                      if (targetToDependents.get(s) == null)
                          targetToDependents.put(s, new HashSet<String>());
                      
                      targetToDependents.get(s).add(targetId);
                  }
                   targetToDependencyName.put(targetId, dp.getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString());
              }
              
              dependMap.get(targetId).add(dp.getOID());
              
          }
          
          // A target VDU with more than one dependency is reported with every dependency name,
          // each prefixed by a newline; two dependencies D1 and D2 on VDU X give X's name and
          // "\nD1\nD2".
          for (Map.Entry<String, List<String>>list : dependMap.entrySet() ) {
              if (list.getValue().size() > 1) {
                  String names = "";
                  for (String oid : list.getValue()) {
                      names = names.concat("\n" + ((DependencyInvObject) objImpl.getContainmentMap("vduDependencies").get(oid)).getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_name").getValueAsString());
                  }
                  ((OWBCDTObjectValidationError) retVal).addValidationError("VnfdMessages", 5, 3, new String[] {vduOidToNameMap.get(list.getKey()), names });
              }
          }
          
          //Handling cyclic dependencies!
          Set<String> checked = new HashSet<String>();
          Set<String> cycles = new HashSet<String>();
          
          // A VDU that can reach itself in the reachability map lies on a cycle. For that VDU, the
          // error lists the dependencies that have it as an antecedent. Example: D1 makes A depend
          // on... target B with antecedent A, D2 targets A with antecedent B; A reaches {B, A}, so
          // the error names A, D2 (the dependency targeting A) and [D1].
          Map<String, Collection<String>> dependValidMap = buildDependencyValidationMap();
          for (Map.Entry<String, Collection<String>> target : dependValidMap.entrySet()) {
              Set<String> errorDepends = new HashSet<String>();
              if (target.getValue().contains(target.getKey())) {
                  for (Map.Entry<String, Collection<String>> dependents : targetToAntecedent.entrySet()) {
                      if (dependents.getValue().contains(vduNameToOidMap.get(target.getKey())))
                          errorDepends.add(targetToDependencyName.get(dependents.getKey()));
                  }
              }
              if (!errorDepends.isEmpty())
                  ((OWBCDTObjectValidationError) retVal).addValidationError("VnfdMessages", 15, 3, new String[] {target.getKey(), targetToDependencyName.get(vduNameToOidMap.get(target.getKey())), errorDepends.toString()});
          }
          
          // Each VDU checks the names inside its own containments and adds any clash to the shared
          // error.
          if (!vdus.isEmpty()) {
              Set<String> vduNames = Sets.newHashSet();
              Set<String> vduVersions = Sets.newHashSet();
              for(VduInvObject vdu : vdus){
                  vdu.verifyUniqueContainmentNames((OWBCDTObjectValidationError) retVal);
              }
          }
         
          //Checking that every VDU flavor targets an existing VDU
          for (VnfDeploymentFlavorInvObject g : c) {
              Collection<VduFlavorInvObject> temp = g.getVduFlavors();
              if (temp.isEmpty())
                  continue;
              flavor.addAll(temp);
          }
          if (!flavor.isEmpty()) {
              if (!vdus.isEmpty())
              {
                  for (VduFlavorInvObject vf : flavor) {
                      boolean vduExists = false;
                      for (VduInvObject vdu : vdus) {
                          String oid1 = vdu.getOID();
                          String oid2 = vf.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId").getValueAsString();
                          if (oid1.contentEquals(oid2))
                              vduExists = true;
                      }
                      if (!vduExists) {
                          ((OWBCDTObjectValidationError) retVal).addValidationError("VnfdMessages", 3, 3,
                                  new String[] { vf.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_uuid").getValueAsString() });
                      }
                  }
              }
              else {
                  for (VduFlavorInvObject vf : flavor)
                        ((OWBCDTObjectValidationError) retVal).addValidationError("VnfdMessages", 3, 3, new String[] {vf.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_uuid").getValueAsString()});
              }
          }     
          // The checks below run only when enabled is true; a null enabled value counts as
          // disabled, and a null standalone value counts as false.
          if (objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_enabled").getValue() != null && (Boolean)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_enabled").getValue()) {
              boolean standAlone = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_standalone").getValue() == null ? false : ((Boolean)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_standalone").getValue()).booleanValue();
              ((OWBCDTObjectValidationError)retVal).addListValidationError(validateVNFLinks(standAlone));
              ((OWBCDTObjectValidationError)retVal).addListValidationError(validateConnectionPoints(standAlone));
              
              Collection<VduInvObject> vduBeans = objImpl.getContainmentMap("vduList").values();
              // An enabled descriptor needs at least one VDU; otherwise each VDU's enabled
              // requirements are checked.
              if (vduBeans.size() < 1) {
                  OWBCDTListValidationError error = new OWBCDTListValidationError("vduList", getContainmentState("vduList").getLabel());
                  error.addValidationError("VnfdMessages", 9, 3, null);
                  ((OWBCDTObjectValidationError)retVal).addListValidationError(error);
              }
              else {
                  IOWBCDTObjectValidationError vduError; 
                  // Created only when the first VDU reports an error or a warning, and attached
                  // once, so all failing VDUs end up in one list entry.
                  OWBCDTListValidationError error = null;
                  for (VduInvObject vduBean : vduBeans) {
                      vduError = vduBean.validateEnabledRequirements();
                      if (vduError != null && (vduError.isErrorSeverity() || vduError.isWarningSeverity())){
                          if (error == null) {
                              error = new OWBCDTListValidationError("vduList", getContainmentState("vduList").getLabel());
                              ((OWBCDTObjectValidationError)retVal).addListValidationError(error);
                          }
                          error.addObjectValidationError(vduError);
                      }
                  }
              }
              
              Collection<VnfDeploymentFlavorInvObject> vnfDepFlavors = objImpl.getContainmentMap("deploymentFlavors").values();
              // The same pattern applies to deployment flavors: none at all is an error; otherwise
              // failing flavors are grouped under one list entry.
              if (vnfDepFlavors.size() < 1) {
                  OWBCDTListValidationError error = new OWBCDTListValidationError("deploymentFlavors", getContainmentState("deploymentFlavors").getLabel());
                  error.addValidationError("VnfdMessages", 13, 3, null);
                  ((OWBCDTObjectValidationError)retVal).addListValidationError(error);
              }
              else {
                  IOWBCDTObjectValidationError vduError;
                  OWBCDTListValidationError error = null;
                  for (VnfDeploymentFlavorInvObject dFlavor : vnfDepFlavors) {
                      vduError = dFlavor.validateEnabledRequirements();
                      if (vduError != null && (vduError.isErrorSeverity() || vduError.isWarningSeverity())){
                          if (error == null) {
                              error = new OWBCDTListValidationError("deploymentFlavors", getContainmentState("deploymentFlavors").getLabel());
                              ((OWBCDTObjectValidationError)retVal).addListValidationError(error);
                          }
                          error.addObjectValidationError(vduError);
                      }
                  }
              }
          }
          return retVal;
  
  
      }
      
      /**
       * Returns null when nothing fails. Links are required only for an enabled descriptor that is
       * not standalone.
       */
      private OWBCDTListValidationError validateVNFLinks(boolean standAlone) {
          OWBCDTListValidationError error = null;
          boolean enabled = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_enabled").getValue() == null ? false : ((Boolean)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_enabled").getValue()).booleanValue();
          Collection<VnfLinkDescriptorInvObject> link =  objImpl.getContainmentMap("virtualLinks").values();
          if (enabled) {
              if (CollectionUtils.isEmpty(link) && !standAlone) {
                  error = new OWBCDTListValidationError("virtualLinks", getContainmentState("virtualLinks").getLabel());
                  getContainmentState("virtualLinks");
                  error.addValidationError("VnfdMessages", 6, 3, null);
              }
          }
          return error;
      }
      
      /**
       * An empty connection-point list fails only for an enabled, non-standalone descriptor. Each
       * contained point is still checked on its own, and its errors and warnings are added to the
       * same list error, which is created lazily.
       */
      private OWBCDTListValidationError validateConnectionPoints(boolean standAlone) {
          OWBCDTListValidationError error = null;
          boolean enabled = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_enabled").getValue() == null ? false : ((Boolean)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_enabled").getValue()).booleanValue();
          Collection<ConnectionPointInvObject> connectPoints = objImpl.getContainmentMap("connectionPoints").values();
          if (enabled) {
              if (CollectionUtils.isEmpty(connectPoints) && !standAlone ) {
                  error = new OWBCDTListValidationError("connectionPoints", getContainmentState("connectionPoints").getLabel());
                  error.addValidationError("VnfdMessages", 7, 3, null);
              }
          }
          if ( CollectionUtils.isNotEmpty(connectPoints)) {
              for (ConnectionPointInvObject cp : connectPoints) {
                  OWBCDTObjectValidationError cpError = cp.validateEnabledRequirements();
                  if (cpError != null && (cpError.isErrorSeverity() || cpError.isWarningSeverity())) {
                      if (error == null) {
                          error = new OWBCDTListValidationError("connectionPoints", getContainmentState("connectionPoints").getLabel());
                      }
                      error.addObjectValidationError(cpError);
                  }
              }
          }
          return error;
      }
      
      
      /**
       * @return a map with the keys being VDU names and the values being all VDUs reachable
       * from the key through the dependency relations.
       */
      public Map<String, Collection<String>> buildDependencyValidationMap() {
          // Starts a walk only from VDUs that are not already in the result, since
          // buildDependencyPath also fills entries for every VDU it reaches.
          Map<String, Collection<String>> retVal = new HashMap<String, Collection<String>>();
          for (String s : vduToDependentVdus.keySet()) {
              if (!retVal.containsKey(s))
                  buildDependencyPath(s, retVal);
          }         
          return retVal;
      }
      
      // Collects every VDU reachable from targetName and records it in paths.
      public Set<String> buildDependencyPath(String targetName, Map<String,Collection<String>> paths) {
          Set<String> retVal = new HashSet<String>();
          paths.put(targetName,  new HashSet<String>());
          if (vduToDependentVdus.containsKey(targetName)) {
              for (String depend : vduToDependentVdus.get(targetName)) {
                  retVal.add(depend);
                  // A VDU already in paths adds only itself, not its descendants. For A -> B -> A,
                  // B's set is {A} while A's set is {B, A}, and that is enough for validate to see
                  // the cycle at A.
                  if (paths.containsKey(depend))
                      continue;
                  retVal.addAll(buildDependencyPath(depend, paths));
              }
          }
          paths.get(targetName).addAll(retVal);
          return retVal;
      }
      
      /**
       * Allocates new collections on each call instead of clearing the old ones, so instances
       * handed out earlier are not changed by later rebuilds. When two VDUs use the same
       * connection-point name, the name-to-oid entry from the map iterated last wins.
       */
      private void createValidValueCollectionsForVNFCCPs() {
          vnfccpValidValueSet = new HashSet<String>();
          nameToOidMap = new HashMap<String, String>();
          oidToNameMap = new HashMap<String, String>();
          if (MapUtils.isNotEmpty(availableVNFCCPs)) {
              for (Map<String, String> innerMap : availableVNFCCPs.values() ){
                  for (Map.Entry<String, String> entry : innerMap.entrySet()) {
                      vnfccpValidValueSet.add(entry.getValue());
                      nameToOidMap.put(entry.getValue(), entry.getKey());
                      oidToNameMap.put(entry.getKey(), entry.getValue());
                  }
              }
          } 
      }
      
      
      @Override
      public void storeAttributes(List pAttributes) {
          // Re-running the edits after every attribute store lets a vendor change refresh the
          // monitor attribute choices and their visibility right away.
          super.storeAttributes(pAttributes);
          runThroughEdits();
      }
      
      private void runThroughEdits() {
        String vendor = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_vendor").getValueAsString();
        // Reloads only for a non-empty vendor that differs from the last one loaded: setting
        // vendor X twice mines once. An empty vendor hides the field, and an unchanged vendor
        // leaves everything as it is.
        if (StringUtils.isNotEmpty(vendor) && !vendor.equals(this.previousVendor)) {
            objImpl.visibleAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VnfdBean_monitorAttributes" });
            mineMonitorAttributes(vendor);
            Set validValues = Sets.newHashSet();
            validValues.addAll(this.attrOidToNameMap.values());
            objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_monitorAttributes").setValidValues(validValues);
            this.previousVendor = vendor;
        }
        else if (StringUtils.isEmpty(vendor)) {
            objImpl.hiddenAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VnfdBean_monitorAttributes" });
        }
        // Guarantees non-null lookups for initializeMonitorAttrs and updateMonitorParams even when
        // no vendor was ever loaded.
        if (this.attrOidToNameMap == null) {
            this.attrOidToNameMap = Maps.newHashMap();
            this.attrNameToOidMap = Maps.newHashMap();
        }
      } 
      
      /**
       * Maps are reset before the lookup, so a failing manager call is logged and leaves them
       * empty or partly filled rather than holding the previous vendor's entries.
       */
      private void mineMonitorAttributes(String owner) {
          this.attrOidToNameMap = Maps.newHashMap();
          this.attrNameToOidMap = Maps.newHashMap();

          try {
              IMonitorAttributeManager maMgr = (IMonitorAttributeManager) Factory.getInstance(IMonitorAttributeManager.class);
              List<MonitorAttribute> maAttrs = maMgr.getByOwner(owner);
              for (MonitorAttribute attr : maAttrs) {
                  // Only attributes whose parent type is VNF become choices here; a name shared by
                  // two such attributes maps to the one seen last.
                  if (attr.getParentType().equals(ObjectType.VNF)) {
                      this.attrOidToNameMap.put(attr.getOid(), attr.getName());
                      this.attrNameToOidMap.put(attr.getName(), attr.getOid());
                  }
              }
          } catch (Exception e) {
              LOG.error("Failed to mine monitor attribtues", e);
          }
      }
      
      /**
       * Converts the user-facing names into oids for persistence; a name missing from the current
       * vendor's lookup adds a null entry. An empty selection stores an empty set.
       */
      private void updateMonitorParams() {
          Set<String> monitorParams = Sets.newHashSet();
          OWSet<String> monitorAttrs = (OWSet<String>) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_monitorAttributes").getValue();
          if (CollectionUtils.isNotEmpty(monitorAttrs)) {
              for (String name : monitorAttrs)
                  monitorParams.add(attrNameToOidMap.get(name));
          }
          objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_monitoringParameters").setValue(monitorParams);
      }
      
      /**
       * Reverse of updateMonitorParams: stored oids become display names, using the lookup that
       * runThroughEdits has just loaded.
       */
      private void initializeMonitorAttrs() {
        Set<String> monitorAttrs = Sets.newHashSet();
        OWSet<String> monitorParams = (OWSet<String>) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_monitoringParameters").getValue();
        if (CollectionUtils.isNotEmpty(monitorParams)) {
            for (String name : monitorParams)
              monitorAttrs.add(attrOidToNameMap.get(name));
        }
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_monitorAttributes").setValue(monitorAttrs);
      }
      
      /**
       * For the monitor attribute association, the ADD capability follows the visibility of the
       * monitorAttributes field, which in turn follows whether a vendor is set; other associations
       * are returned unchanged.
       */
      public AssociationState getAssociationState(String associationName) {      
        if (associationName.equals("VnfDescriptor-MonitorAttribute")){ 
          AssociationState retVal = (AssociationState) super.getAssociationState(associationName);  
          if (objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfdBean_monitorAttributes").isHidden()) {
              retVal.setCapabilities(DescriptorBaseObject.removeADDPermission(retVal.getCapabilities()));
          }
          else {
              retVal.setCapabilities(DescriptorBaseObject.addADDPermission(retVal.getCapabilities()));
          }
          return retVal;
        }
        
        return (AssociationState) super.getAssociationState(associationName);
      }
      /**
       * Makes every deployment flavor hold exactly one VDU flavor per contained VDU. A missing VDU
       * gets a new entry with 0 instances, and entries for VDUs that no longer exist are removed.
       */
      private void syncVDUDeploymentFlavors() {
          Map<String, IInvObject54> vdus =  objImpl.getContainmentMap("vduList");
          Set<String> vduOIDs = Sets.newHashSet();
         
          for (IInvObject54 vdu : vdus.values()) 
              vduOIDs.add(vdu.getOID());
         
          Map<String, IInvObject54> deploymentFlavors = objImpl.getContainmentMap("deploymentFlavors");
          boolean updateDeploymentFlavor;
          for (String flavorOid : deploymentFlavors.keySet()) {
              updateDeploymentFlavor = false;
              // Fetched through this class's getContained so the flavor gets the current VDU name
              // map; getVduFlavorTargets maps a VDU oid to the oid of its VDU flavor.
              IInvObject54 flavor = getContained("deploymentFlavors", flavorOid);
              Map<String, String> vduTargetsToFlavors = ((VnfDeploymentFlavorInvObject) flavor).getVduFlavorTargets();
              for (String vduOid : vduOIDs) {
                  if (vduTargetsToFlavors.get(vduOid) == null) {
                      IInvObject54 vduFlavor = ((VnfDeploymentFlavorInvObject) flavor).createContained("vduRequirements");
                      ((IInvObject54)vduFlavor).storeProperty("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduTarget", vduOid);
                      vduFlavor.storeProperty("com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired", 0);
                      ((VnfDeploymentFlavorInvObject) flavor).updateContained("vduRequirements", vduFlavor);
                      updateDeploymentFlavor = true;
                  }
              }
              for (String targetOID : vduTargetsToFlavors.keySet()) {
                  if (!vduOIDs.contains(targetOID)) {
                      ((VnfDeploymentFlavorInvObject) flavor).removeContained("vduRequirements", (String)vduTargetsToFlavors.get(targetOID));
                      updateDeploymentFlavor = true;
                  }
              }
              // Stored with super.updateContained so the flavor is saved without re-entering this
              // class's updateContained, which would call this method again; unchanged flavors are
              // not stored.
              if (updateDeploymentFlavor)
                  super.updateContained("deploymentFlavors", flavor);
          }
      }
  }
