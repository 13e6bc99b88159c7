/*
 * Wraps a VnfDeploymentFlavorBean as an inventory object that manages two containments, VDU flavor
 * requirements and constraints, and ties the VDU flavors into one id-to-name bookkeeping scheme.
 * Each constructor except the copy constructor runs initialize, which registers the containments,
 * read-only and mandatory attributes, collects the VDU names already on the stored bean, and gives
 * new objects a UUID. A map of VDU ids to names is injected through setVduOidToNameMap. Whenever a
 * VDU flavor is fetched or created, a pruned copy of that map, without the ids already claimed by
 * sibling flavors, is handed to it along with this flavor's name. When VDU flavors are stored, the
 * flavor's OID is pushed into each one that has a required instance count.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTListValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

public class VnfDeploymentFlavorInvObject extends AbstractBaseObject implements IInvContainedObject56, 
    IInvHasContainment56, IManagedContainmentState {
    /**
     * Log4j logger.
     */
    private static Logger log  = Logger.getLogger(VnfDeploymentFlavorInvObject.class);
    /**
     * This map is used to track the Vdu Id/Name combinations 
     * that have already been used in this VNF Flavor specification.
     */
    private Map<String, String> vduOidToNameMap;
    /**
     * Filled by initalizeVduFlavorList with the VDU names found on the stored bean's requirements;
     * it starts empty when there are none.
     */
    private Set<String> specifiedVdus;
    
    public VnfDeploymentFlavorInvObject() throws Exception {
        super( "NFV-VnfDeploymentFlavor" );
        // Takes its transaction from the Factory instead of from the caller; initialize then uses
        // that same transaction.
        initialize( ( IInvTxn56 ) Factory.getInstance( IInvTxn56.class ) );
    }
    
    public VnfDeploymentFlavorInvObject(IInvTxn56 invTxn) throws Exception {
        super( "NFV-VnfDeploymentFlavor", invTxn );
        initialize( invTxn );
    }    
    
    public VnfDeploymentFlavorInvObject(String oid, IInvTxn56 invTxn) throws Exception {
        super( oid, "NFV-VnfDeploymentFlavor", invTxn );
        initialize( invTxn );
    } 

    public VnfDeploymentFlavorInvObject(IDSIBaseEntity<VnfDeploymentFlavorBean> entity, IInvTxn56 invTxn) throws Exception {
        super( entity, "NFV-VnfDeploymentFlavor", invTxn );
        initialize( invTxn );
    }

    /**
     * Skips initialize and shares the source's map and set instances by reference, so changes made
     * through either object are visible in both.
     */
    public VnfDeploymentFlavorInvObject(VnfDeploymentFlavorInvObject copy) throws Exception {
        super(copy); 
        vduOidToNameMap = copy.vduOidToNameMap;
        specifiedVdus = copy.specifiedVdus;
    }
     
    @Override
    public Object clone() {
        // Returns null instead of propagating if the copy constructor throws.
        try {
         return new VnfDeploymentFlavorInvObject(this);
        }
        catch (Exception e) {
            return null;
        }
    }

    
    private void initialize (IInvTxn56 invTxn) throws Exception {
        // Containments are registered before initializationComplete is called, and the containment
        // names here must match the strings tested in updateContained, getContained,
        // createContained and the containment-state methods.
        objImpl.manageContainment( "vduRequirements", "NFV-VduFlavor", invTxn );
        objImpl.manageContainment( "constraints", "NFV-Constraint", invTxn );
        
        objImpl.readOnlyAttributes( new String[]{
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_created", 
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_updated", "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_vnfId", "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_uuid"} );
        objImpl.mandatoryAttributes(new String[] {
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name"});
        
        objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_description").setMultiLine();
        
        // Reads the hibernate entity while the object is still being initialized, before
        // initializationComplete.
        initalizeVduFlavorList((IInvTxn)invTxn);
        objImpl.initializationComplete();
        
        // Runs after initialization and only for new objects, so a loaded flavor keeps its stored
        // uuid even though uuid is read-only.
        if ( isNew() ) {
            objImpl.setAttributeValue( "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_uuid", NFVUtil.generateUUID());
        }
    }
    
    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn)
    throws Exception {
        // The superclass result is returned unchanged; the entity lookup that follows neither
        // alters nor reads it.
        IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
        objImpl.getHibernateEntity((IInvTxn)pInvTxn );
        return retVal;
    }
    
    
    /**
     * Updates the internal ids of a contained VDU flavor with this flavor's OID
     * before it is stored.
     */
    @Override
    public void updateContained( String pContainmentName, IInvObject54 pContainedObject ) 
    {
     // Only VDU flavor children get special handling; constraints go straight to the superclass.
     if (pContainmentName.equals("vduRequirements") ) {
         if (((VduFlavorInvObject)pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired").isNull()) {
             /* VDU flavors without required instances are skipped. */
             return;
         }
         ((VduFlavorInvObject)pContainedObject).updateInternalIds(getOID());
        }
        super.updateContained( pContainmentName, pContainedObject );
    } 
    
    
    
    
    /**
     * Hands the contained VDU flavor the VDU id/name map, without the ids
     * used by the other VDU flavors of this flavor.
     */
    @Override
    public IInvObject54 getContained(String pContainmentName, String pContainedOID) {
     // The cast below assumes every child of vduRequirements is a VduFlavorInvObject.
     IInvObject54 retVal = super.getContained( pContainmentName, pContainedOID );
        if (pContainmentName.equals("vduRequirements")) {
            ((VduFlavorInvObject)retVal).setVduOidToNameMap(pruneVduOidToNameMap(retVal), 
                    objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name").getValueAsString());
        }
        return retVal;
    }
    
    /**
     * Hands a new VDU flavor the VDU id/name map, without the ids
     * used by the existing VDU flavors of this flavor.
     */
    @Override
    public IInvObject54 createContained( String pContainmentName ) 
    {
        // Passing null to the prune step means the ids of all existing VDU flavors are removed,
        // since the new child has no id of its own to keep.
        IInvObject54 retVal = super.createContained( pContainmentName );
     if (pContainmentName.equals("vduRequirements")) {
         ((VduFlavorInvObject)retVal).setVduOidToNameMap(pruneVduOidToNameMap(null), 
             objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name").getValueAsString());
        }
     return retVal;
    }
    
    protected void buildLayout( Layout layout )
    {
        // Builds a single section, titled by message 1001 from RC_INVENTORY, that holds every
        // attribute from getGeneralAttributes in list order.
        layout.addContainer( LayoutSection.create(
            OWMSGQuery.fetchMessage("RC_INVENTORY", 
                    1001L), 
            getGeneralAttributes()));
    }
    
    protected List<String> getGeneralAttributes() {
        // Returns a new mutable list on each call, so subclasses or callers may extend it without
        // affecting later calls.
        return Lists.newArrayList(
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_description",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_flavorKey",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_constraint",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_vnfId",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_scale",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_created",
                "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_updated");
    }
    
    /**
     * Stores the caller's map by reference; pruneVduOidToNameMap only reads it and edits a copy.
     */
    void setVduOidToNameMap(Map<String, String> vduOidToNameMap) {
        this.vduOidToNameMap = vduOidToNameMap;
    }

    /**
     * Collects the names of the VDUs specified by this flavor's VDU requirements.
     */
    private void initalizeVduFlavorList(IInvTxn invTxn) throws Exception {
        IDSIBaseEntity<VnfDeploymentFlavorBean> iBean = objImpl.getHibernateEntity(invTxn);
        VnfDeploymentFlavorBean myBean = (VnfDeploymentFlavorBean) iBean;
        specifiedVdus = new HashSet<String>();
        // CollectionUtils.isNotEmpty treats a null set like an empty one, so specifiedVdus ends up
        // empty instead of failing.
        if (CollectionUtils.isNotEmpty(myBean.getVDURequirements())) {
            for (VduFlavorBean vduFlavor: myBean.getVDURequirements()) {
                specifiedVdus.add(vduFlavor.getVduName());
            }
        }
    }
    
    protected Collection<VduFlavorInvObject> getVduFlavors() {
        return objImpl.<VduFlavorInvObject>getContainmentMap("vduRequirements").values();
    }
    
    /**
     * Returns a copy of the VDU id/name map without the VDU ids used by
     * the VDU flavors of this flavor; the id of the edited object itself stays.
     */
    private Map<String, String> pruneVduOidToNameMap(IInvObject54 editObject) {
        Map<String,String> retVal = Maps.newHashMap();
        // A null or empty source map gives an empty copy, and the loop below then has nothing to
        // remove.
        if (MapUtils.isNotEmpty(vduOidToNameMap))
            retVal.putAll (vduOidToNameMap);

        Map<String, VduFlavorInvObject> vduFlavors = 
                objImpl.<VduFlavorInvObject>getContainmentMap("vduRequirements");
        for (VduFlavorInvObject vduFlavor:vduFlavors.values()){
            String vduId = vduFlavor.getVduId();
            // Example: map {a:x, b:y, c:z}, flavor F1 with vduId a and F2 with vduId b; editing F1
            // returns {a:x, c:z}, while a null editObject returns {c:z}.
            if (editObject==null || !editObject.getOID().equals(vduFlavor.getOID())) {
                retVal.remove(vduId);
            }
        }
        return retVal;
    }

    Map<String, String> getVduFlavorTargets() {
        // Builds a map from each contained VDU flavor's vduId to that flavor's OID; if two flavors
        // share a vduId, the one visited later overwrites the earlier entry.
        Map<String,String> flavorTargets = Maps.newHashMap();
        Map<String, IInvObject54> vduFlavors = 
                objImpl.<IInvObject54>getContainmentMap("vduRequirements");
        for (IInvObject54 vduFlavor:vduFlavors.values()){
            flavorTargets.put((String)vduFlavor.readProperty("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId"),vduFlavor.getOID());
        }
        return flavorTargets;
    }
    
    @Override
    public Map<String, ContainmentState> getContainmentStates() {
        Map<String, ContainmentState> retVal = super.getContainmentStates(); 
        // Assumes the superclass map always has a vduRequirements entry; the same capability value
        // 10 is also set in getContainmentState so both lookups agree.
        ContainmentState vduFalvors = retVal.get ("vduRequirements");
        vduFalvors.setCapabilities(10);
        return retVal;
    }
    
    /**
     * Sets the capabilities of the VDU flavor containment.
     */
    @Override
    public ContainmentState getContainmentState(String cName) {
        ContainmentState retVal = super.getContainmentState(cName);
        if (cName.equals( "vduRequirements")) {
            retVal.setCapabilities(10);
        }
        return retVal;
    }

    /**
     * Validate that the flavor has at least one VDU flavor.
     */
	OWBCDTObjectValidationError validateEnabledRequirements() {
		// Always returns a non-null error object keyed by this flavor's OID and name, and a list
		// error is attached only when the check fails.
		OWBCDTObjectValidationError retVal = new OWBCDTObjectValidationError(getOID(), 
				objImpl.getAttribute( "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name").getValueAsString(), null); 
				
		// CollectionUtils.isEmpty also treats a null collection as empty, so a flavor without VDU
		// flavors gets the error from message 14 of VnfdMessages.
		if (CollectionUtils.isEmpty(getVduFlavors())) {
		    OWBCDTListValidationError error = new OWBCDTListValidationError("vduRequirements",
		            getContainmentState("vduRequirements").getLabel());
		    error.addValidationError("VnfdMessages", 14, 3, null);
		    retVal.addListValidationError(error);
		}
		return retVal;
	}
}
