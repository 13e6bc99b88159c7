package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTListValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.lifecycle.inventory.LifecycleContainmentBroker;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskInvObject;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociationState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvHasOrdinal;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

/**
 * Inventory Layer Representation of "VDUs" in the Ledger Tree
 */
public class VduInvObject extends DescriptorBaseObject implements IInvHasContainment56, IInvHasAssociates56, IInvHasAssociationState, IManagedContainmentState, IInvContainedObject56, IInvHasOrdinal
{
    private static final long serialVersionUID = 4935514104948782431L;
    private static Logger log4j = Logger.getLogger(VduInvObject.class);

    private String vnfId = null;
    private Map<String, Map<String, String>> availableVNFCCPs = Maps.newHashMap();
    private Map<String, String> vnfLinkOidToNameMap;

    public VduInvObject() throws Exception
    {
        super("NFV-Vdu");
        this.initialize( (IInvTxn56) Factory.getInstance(IInvTxn56.class) );
    }

    public VduInvObject(IInvTxn56 tx) throws Exception
    {
        super("NFV-Vdu", tx);
        this.initialize(tx);
    }

    public VduInvObject(String pOid, IInvTxn56 tx) throws Exception
    {
        super(pOid, "NFV-Vdu", tx);
        this.initialize(tx);
    }

    public VduInvObject(IDSIBaseEntity<VduBean> pVdu, IInvTxn56 tx) throws Exception
    {
        super(pVdu, "NFV-Vdu", tx);

        this.initialize(tx);
    }

    /**
     * Copy Constructor
     *
     * @param   obj - VduObject to copy
     */

    public VduInvObject(VduInvObject obj) throws Exception
    {
        super(obj);
        vnfId = obj.vnfId;
        // The maps are shared by reference, not copied. removeContained or updateContained on
        // either the copy or the source changes both objects' maps.
        availableVNFCCPs = obj.availableVNFCCPs;
        vnfLinkOidToNameMap = obj.vnfLinkOidToNameMap;
    }

    /**
     *
     * @return - clone of the object
     * Returns a copy of the object
     */
    @Override
    public Object clone()
    {
        try
        {
            VduInvObject clonedObject = new VduInvObject(this);
            return clonedObject;
        }
        catch (Exception e)
        {
            // A failed copy returns null rather than throwing, so callers of clone must check for
            // null.
            return null;
        }
    }

    /**
     * Initialization code that is performed whenever the VDUInvObject is created.
     * Configures associations, containments, read only, affect edits and mandatory attributes
     *
     * @param   txn - inventory level transaction
     */
    private void initialize(IInvTxn56 txn) throws Exception
    {
        try
        {
            objImpl.manageAssociates(null, null, "NFV-LicenseDescriptor", "licenseRequirements", txn);
            initializeAssociationStates();
            setLceScope(ObjectType.VDU);
            objImpl.manageContainment("vnfComponents", "NFV-Vnfc", txn);
            objImpl.manageContainment("dataValues", "NFV-DataValue", txn);
            lceBroker = new LifecycleContainmentBroker(objImpl, txn);

            // read only attributes
            objImpl.readOnlyAttributes(new String[] {"com.obviro.nfv.descriptor.inventory.VduBean_created",
                    "com.obviro.nfv.descriptor.inventory.VduBean_updated",
                    "com.obviro.nfv.descriptor.inventory.VduBean_vnfId",
                    "com.obviro.nfv.descriptor.inventory.VduBean_uuid"});

            objImpl.affectEditsAttributes(new String[]{"com.obviro.nfv.descriptor.inventory.VduBean_resourceCreationMethod"});
            objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.descriptor.inventory.VduBean_name",
                                                     "com.obviro.nfv.descriptor.inventory.VduBean_ordinal",
                                                     "com.obviro.nfv.descriptor.inventory.VduBean_image",
                                                     "com.obviro.nfv.descriptor.inventory.VduBean_cpuRequired",
                                                     "com.obviro.nfv.descriptor.inventory.VduBean_memoryRequired",
                                                     "com.obviro.nfv.descriptor.inventory.VduBean_diskRequired",
                                                     "com.obviro.nfv.descriptor.inventory.VduBean_minScale",
                                                     "com.obviro.nfv.descriptor.inventory.VduBean_maxScale"   });
            // The description is shown as a multi-line field.
            objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VduBean_description").setMultiLine();

            vnfId = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduBean_vnfId").getValueAsString();
            // This reads the vnfComponents containment, so it runs after that containment is
            // registered at line 123.
            initializeAvailableVNFCCPMap();

            // Defaults for new objects are set after this call, once the read-only, mandatory and
            // containment setup above is in place.
            this.initializationComplete();

            // Set up defaults for the remaining description attributes
            if (this.isNew())
            {

                objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VduBean_uuid", NFVUtil.generateUUID());
                objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VduBean_minScale", 1);
                objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VduBean_maxScale", 1);

            }
        }
        catch(Exception e)
        {
            // The exception is printed and not rethrown, so the constructor still returns an
            // object. Steps after the failing one never run: vnfId keeps its default and
            // availableVNFCCPs stays the empty map it is declared with.
            e.printStackTrace();
        }
    }

    /**
     * Constructs the VNFC OID ---> (CP OID ---> Name) Map for Available CP's
     *
     */
    @SuppressWarnings("unchecked")
    private void initializeAvailableVNFCCPMap()
    {
        // The vnfComponents containment is registered with NFV-Vnfc, and every value here is cast
        // to VnfcInvObject. Entries are keyed by VNFC OID, and each maps that VNFC's CP OIDs to CP
        // names.
        Map<String, IInvObject54> containedVnfcList = objImpl.getContainmentMap("vnfComponents");
        // A new map is always assigned, even when there are no VNFCs, so later put and remove
        // calls have a map to work on.
        availableVNFCCPs = Maps.newHashMap();

        if (MapUtils.isNotEmpty(containedVnfcList))
        {
            for (IInvObject54 containedObj : containedVnfcList.values())
            {
                availableVNFCCPs.put(containedObj.getOID(), ((VnfcInvObject)containedObj).getVnfccpOidToNameMap());
            }
        }
    }

    /**
     * Builds the layout object for the VDU bean component.  General Attributes go within their containers (specified below)
     *
     * @param  layout - defined as overall layout to provide consitent view of from the GUI
     */
    protected void buildLayout(Layout layout)
    {
        // Build the layout for the crafting screen

        // general attributes get the main section
        layout.addContainer( LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001), getGeneralAttributes()) );

        // build the tab set
        LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002))
                                      .add(LayoutTab.create(OWMSGQuery.fetchMessage("VduMessages", 1), getImageAttributes()))
                                      .add(LayoutTab.create(OWMSGQuery.fetchMessage("VduMessages", 2), getPropertyAttributes()))
                                      .add(LayoutTab.create(OWMSGQuery.fetchMessage("VduMessages", 3), getMonitoringParameterAttributes()));


        layout.addContainer(ts);
    }

    /**
     * Retrieves the general attributes to be displayed from the VDU Bean.
     *
     * @return List paired with tabs to display
     */
    protected List<String> getGeneralAttributes()
    {
        return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VduBean_name",
                "com.obviro.nfv.descriptor.inventory.VduBean_description",
                "com.obviro.nfv.descriptor.inventory.VduBean_ordinal",
                "com.obviro.nfv.descriptor.inventory.VduBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VduBean_created",
                "com.obviro.nfv.descriptor.inventory.VduBean_updated"
                );
    }

    /**
     * Retrieves the attributes to be displayed in the Image Section in the GUI
     *
     * @return attributes to populate screen
     */
    protected List<String> getImageAttributes()
    {
        return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VduBean_image",
                "com.obviro.nfv.descriptor.inventory.VduBean_cpuRequired",
                "com.obviro.nfv.descriptor.inventory.VduBean_memoryRequired",
                "com.obviro.nfv.descriptor.inventory.VduBean_diskRequired",
                "com.obviro.nfv.descriptor.inventory.VduBean_bandwidthRequired",
                "com.obviro.nfv.descriptor.inventory.VduBean_resourceCreationMethod",
                "com.obviro.nfv.descriptor.inventory.VduBean_sysObjectId"
               );
    }

    /**
     * Retrieves the attributes to be displayed in the Property Section in the GUI
     *
     * @return attributes to populate screen
     */
    protected List<String> getPropertyAttributes()
    {
        return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VduBean_highAvailability",
                "com.obviro.nfv.descriptor.inventory.VduBean_minScale",
                "com.obviro.nfv.descriptor.inventory.VduBean_maxScale"
               );
    }

    /**
     * Retrieves the attributes to be displayed in the Monitoring Parameter Section in the GUI
     *
     * @return attributes to populate screen
     */
    protected List<String> getMonitoringParameterAttributes()
    {
        return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VduBean_monitoringParameters");
    }

    /**
     * A VNF Component containment gets the parent references (<link>vnfId<link> and this OID) as well as the
     * VNF link OID->Name map.   In addition any LCE containments will sync the allowed mapping attributes.
     *
     * @param  containmentName - aligns to the name of the rightHandRole in the ledger tree
     * @return object that was created within the ledger tree
     */
    @Override
    public IInvObject54 createContained(String containmentName)
    {
        IInvObject54 retVal = super.createContained(containmentName);

        // containmentName must not be null, because equals is called on it. A VNFC created here is
        // not yet added to availableVNFCCPs. updateContained adds it, which is why buildDefaults
        // calls updateContained right after creating one.
        if (containmentName.equals("vnfComponents"))
        {
            ((VnfcInvObject)retVal).setParentReferences(vnfId, getOID());
            ((VnfcInvObject)retVal).setVnfLinkOidToNameMap(vnfLinkOidToNameMap);
        }
        else if ( isLCEContainment(containmentName) )
        {
            ((LifecycleTaskInvObject)retVal).setAdditionalScopeAttributes(getScopeToAttributeNames());
        }

        return retVal;
    }

    /**
     * In a Remove context there will be some cleanup left over that needs to be sync'd for the VNF Component Containment, such as
     * cleaning up the Map of VNF Component Connection Points
     *
     * @param containmentName - aligns to the right hand role in ledger tree
     * @param pContainedOID - OID of the tree node to be removed
     */
    @Override
    public void removeContained(String containmentName, String pContainedOID)
    {
        super.removeContained(containmentName, pContainedOID);

        if (containmentName.equals("vnfComponents"))
        {
            // Removing the VNFC's entry drops its CPs from getVNFCCPOidToNameMap and from the
            // attribute names built for LCE containments.
            availableVNFCCPs.remove(pContainedOID);
        }
    }

    /**
     * In the case that a VNF Component was updated (or created) the CP OID-->Name map is honored
     *
     * @param containmentName - aligns to the right hand role in the ledger tree
     * @param pInvObj - contained object that is in turn updated
     */
    @Override
    public void updateContained(String containmentName, IInvObject54 pInvObj)
    {
        super.updateContained(containmentName, pInvObj);
        if (containmentName.equals("vnfComponents"))
        {
            // put replaces any earlier entry for the same VNFC OID, so the VNFC's current CP map
            // always wins.
            availableVNFCCPs.put(pInvObj.getOID(), ((VnfcInvObject)pInvObj).getVnfccpOidToNameMap());
        }
    }
    /**
     * Retrieves the containment object based on the containment and the oid.  LCE containments get the lce scope
     * attributes; a vnfComponent gets the VNF link OID->Name map.
     *
     * @param  containmentName - aligns with the right hand rule
     * @param pContainedOID - oid of the node that is retrieved from the ledger tree
     * @return IInvObject54 - containment object that was retrieved
     */
    @Override
    public IInvObject54 getContained(String containmentName, String pContainedOID)
    {
        // Every fetch pushes the current scope attributes or VNF link map onto the object. Values
        // set earlier on that object are overwritten.
        IInvObject54 containedObj = super.getContained(containmentName, pContainedOID);

        if (isLCEContainment(containmentName))
        {
            ((LifecycleTaskInvObject)containedObj).setAdditionalScopeAttributes(getScopeToAttributeNames());
        }
        else if (containmentName.equals("vnfComponents"))
        {
            ((VnfcInvObject)containedObj).setVnfLinkOidToNameMap(vnfLinkOidToNameMap);
        }

        return containedObj;
    }

    /**
     * Returns all of the VNFCs that are contained by this VDU
     *
     * @return - collection of the contained VNFC objects
     */
    protected Collection<VnfcInvObject> getContainedVnfcs()
    {
        // Unchecked: the vnfComponents values are assumed to all be VnfcInvObject.
        return objImpl.getContainmentMap("vnfComponents").values();
    }

    /**
     * Parent Objects OID
     */
    void setParent(String parentOID)
    {
        // Only the field changes; the read-only vnfId attribute is not written. VNFCs created
        // after this call get the new value through createContained, but existing VNFCs keep their
        // old parent reference.
        this.vnfId = parentOID;
    }

    /**
     * @return name of the VDU Object
     */
    String getName()
    {
        return this.objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduBean_name").getValueAsString();
    }

    /**
     * @return UUID of the VDU Object
     */
    String getUUID()
    {
        return this.objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduBean_uuid").getValueAsString();
    }


    /**
     * Applies the following rules:
     * <oL>
     *    <li>VNFC and Data Value names within this VDU are unique</li>
     *    <li>Containment names within each VNFC are unique</li>
     * </ol>
     */
    @SuppressWarnings("unchecked")
    void verifyUniqueContainmentNames(OWBCDTObjectValidationError retVal)
    {
        // Names are checked for uniqueness within each containment of this VDU first, then each
        // VNFC checks its own containments.
        validateUniqueContainedNames(retVal, "vnfComponents", "com.obviro.nfv.descriptor.inventory.VnfcBean_name", OWMSGQuery.fetchMessage("NFV-Vnfc", 1));
        validateUniqueContainedNames(retVal, "dataValues", "com.obviro.nfv.descriptor.inventory.DataValueBean_name", OWMSGQuery.fetchMessage("NFV-DataValue", 1));

        Collection<VnfcInvObject> vnfcs = objImpl.getContainmentMap("vnfComponents").values();
        for (VnfcInvObject vnfc : vnfcs)
        {
            vnfc.verifyUniqueContainmentNames(retVal);
        }
    }

    /**
     * Pertains to the unique connection points
     *
     * @return - mapping of VNFCCP OID to Name
     */
    Map<String, String> getVNFCCPOidToNameMap()
    {
        Map<String, String> retVal = Maps.newHashMap();

        // A null or empty availableVNFCCPs gives an empty map, never null.
        if (MapUtils.isNotEmpty(availableVNFCCPs))
        {
            for (Map<String, String> nextVNFCInventory : availableVNFCCPs.values())
            {
                // All VNFCs' CP maps are merged into one. If two VNFCs hold the same CP OID, the
                // one visited last wins, and HashMap order decides which that is.
                retVal.putAll(nextVNFCInventory);
            }
        }

        return retVal;
    }

    /**
     * This method is called to synchronize the OID->Name map across its containments (those specified here would indeed be VNFC types)
     */
    void setVnfLinkOidToNameMap(Map<String, String> vnfLinkOidToNameMap)
    {
        // The map is kept by reference and pushed to every existing VNFC. VNFCs created or fetched
        // later get the same reference through createContained and getContained.
        this.vnfLinkOidToNameMap = vnfLinkOidToNameMap;

        Map vnfcs = objImpl.getContainmentMap("vnfComponents");

        for (VnfcInvObject vnfc : (Collection<VnfcInvObject>)vnfcs.values())
        {
            vnfc.setVnfLinkOidToNameMap(vnfLinkOidToNameMap);
        }
    }

    /**
     * Retrieves the connection points that are named for the VNFC's within a VDU
     * (such as proc1inzone, proc1inzone1, proc2inzone, proc2outzone1, etc)
     * The CP represents the "connection end points" of the VNFC
     *
     * @return set of the connection points (strings)
     */
    private Set<String> getVnfccpNames()
    {
        Set<String> retVal = Sets.newHashSet();

        Map vnfcs = objImpl.getContainmentMap("vnfComponents");

        // With no VNFCs the result is an empty set. Duplicate CP names across VNFCs collapse into
        // one entry.
        if (MapUtils.isNotEmpty(vnfcs))
        {
            for (VnfcInvObject vnfc : (Collection<VnfcInvObject>)vnfcs.values())
            {
                Set<String> names = vnfc.getVnfccpNames();
                retVal.addAll(names);
            }
        }

        return retVal;
    }

    /**
     * In order to handle dynamic setting of attribute values for incoming / outgoing mappings the following
     * logic will need to occur:
     *
     * 1.  If there are no VNFC(s) than the only applicable attributes would be the VDU Attributes
     * 2.  IF there are VNFC(s) that are allowed, but there are no contained CP's, than the same as item one applies
     * 3.  If there are VNFC(s) as well as contained CP's, than the CP Bean attributes for each VNFC CP should be added
     * to the appropriate scoped attribute selections
     */
    Map<DataScope, Map<MapDirection, Set<String>>> getScopeToAttributeNames()
    {
        Map<DataScope, Map<MapDirection, Set<String>>> retVal = Maps.newHashMap();

        Map<MapDirection, Set<String>> directionInMap = Maps.newHashMap();
        // Only the DataScope.VDU key is ever filled. With no VNFCs or no CPs, all three direction
        // sets stay empty.
        retVal.put(DataScope.VDU, directionInMap);

        Set<String> vnfccpInNames = getVnfccpNames();
        // getVnfccpNames builds a new HashSet on every call, so IN, IN_OUT and OUT each get their
        // own set. Sharing one set would let the IN and OUT entries added below show up under
        // every direction.
        Set<String> vnfccpInOutNames = getVnfccpNames();
        Set<String> vnfccpOutNames = getVnfccpNames();

        // Each direction starts with the bare CP names, and the formatted attribute names are
        // added below. For one CP "cp1": IN = {cp1, VNFCCCP(cp1).name, VNFCCCP(cp1).networkId,
        // VNFCCCP(cp1).subnet}, IN_OUT = {cp1}, OUT = {cp1, VNFCCCP(cp1).ipAddress}.
        directionInMap.put(MapDirection.IN, vnfccpInNames);
        directionInMap.put(MapDirection.IN_OUT, vnfccpInOutNames);
        directionInMap.put(MapDirection.OUT, vnfccpOutNames);

        // The loop walks a fourth, separate set. It must not iterate one of the three direction
        // sets it adds to, or the HashSet iterator would throw ConcurrentModificationException.
        Set<String> vnfccpNames = getVnfccpNames();
        if (CollectionUtils.isNotEmpty(vnfccpNames))
        {
            for (String nextVnfcCpName : vnfccpNames)
            {
                vnfccpInNames.addAll(formatVnfccpInNames(nextVnfcCpName));
                vnfccpInOutNames.addAll(formatVnfccpInOutNames(nextVnfcCpName));
                vnfccpOutNames.addAll(formatVnfccpOutNames(nextVnfcCpName));
            }
        }

        return retVal;
    }

    /**
     * The allowed values for the input attribute mappings
     */
    private Set<String> formatVnfccpInNames(String vnfccpName)
    {
        Set<String> retVal = Sets.newHashSet();

        retVal.add(formatVnfcCpNamePrefix(vnfccpName) + "name");
        retVal.add(formatVnfcCpNamePrefix(vnfccpName) + "networkId");
        retVal.add(formatVnfcCpNamePrefix(vnfccpName) + "subnet");

        return retVal;
    }

    private String formatVnfcCpNamePrefix(String vnfccpName)
    {
        // The CP name goes between the parentheses as it is, so "cp1" gives the prefix
        // "VNFCCCP(cp1).".
        return "VNFCCCP(" + vnfccpName + ").";
    }

    /**
     * The allowed values for the input/output attribute mappings (none applicable, so an empty set is returned)
     */
    private Set<String> formatVnfccpInOutNames(String vnfccpName)
    {
        // Always empty, so IN_OUT only ever holds the bare CP names.
        Set<String> retVal = Sets.newHashSet();

        return retVal;
    }

    /**
     * The allowed values for the output attribute mappings
     */
    private Set<String> formatVnfccpOutNames(String vnfccpName)
    {
        Set<String> retVal = Sets.newHashSet();

        retVal.add(formatVnfcCpNamePrefix(vnfccpName) + "ipAddress");

        return retVal;
    }

    /**
     * In order for validation of an enabled description (A used description) the following conditions must be met:
     *
     * <ol>
     *      <li>The Description requires at least one VNFC to be defined</li>
     *      <li>Each contained VNFC must also pass its own enabled validation</li>
     * </ol>
     *
     * @return Validation Error Object
     */
    OWBCDTObjectValidationError validateEnabledRequirements()
    {
        // The result is always non-null and carries this VDU's OID and name, even when no error is
        // added.
        OWBCDTObjectValidationError retVal = new OWBCDTObjectValidationError(getOID(), objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduBean_name").getValueAsString(), null);
        OWBCDTListValidationError error = null;

        Collection<VnfcInvObject> vnfcs = getContainedVnfcs();
        // Zero VNFCs yield exactly one list error on vnfComponents. No per-VNFC checks run in that
        // case.
        if (vnfcs.size() < 1)
        {
            error = new OWBCDTListValidationError("vnfComponents", getContainmentState("vnfComponents").getLabel());
            error.addValidationError("VnfdMessages", 10, 2, null);
            retVal.addListValidationError(error);
        }
        else
        {
            error = null;

            for (VnfcInvObject vnfc : vnfcs)
            {
                OWBCDTObjectValidationError vnfcError = vnfc.validateEnabledRequirements();

                // Only error or warning severities count. A VNFC result with any other severity is
                // left out.
                if (vnfcError != null && (vnfcError.isErrorSeverity() || vnfcError.isWarningSeverity()))
                {
                    // The list error is created on the first failing VNFC and reused after that.
                    // This way no empty list error is attached when every VNFC passes.
                    if (error == null)
                    {
                        error = new OWBCDTListValidationError("vnfComponents", getContainmentState("vnfComponents").getLabel());
                        retVal.addListValidationError(error);
                    }

                    error.addObjectValidationError(vnfcError);
                }
            }
        }

        return retVal;
    }

    /**
     * In Order for the most basic requirements to be set, the following defaults should be made:
     *
     * <ol>
     *     <li>A new VDU without any VNFC gets one contained VNFC, named from the default VNFC name message</li>
     * </ol>
     */
    void  buildDefaults()
    {
        // Applies only to a new VDU with no VNFCs, so calling it again or on a loaded VDU adds
        // nothing.
        if (this.isNew() && MapUtils.isEmpty(objImpl.getContainmentMap("vnfComponents")) )
        {
            VnfcInvObject primaryProcess = (VnfcInvObject)this.createContained("vnfComponents");
            primaryProcess.storeProperty("com.obviro.nfv.descriptor.inventory.VnfcBean_name", OWMSGQuery.fetchMessage("com.obviro.nfv.descriptor.inventory.VnfcBean_name", 4));
            // updateContained records the new VNFC's CP map in availableVNFCCPs, which
            // createContained alone does not do.
            this.updateContained("vnfComponents", primaryProcess);
        }

    }
}
