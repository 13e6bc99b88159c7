/*
 * Models a VNFC inventory object that contains its connection points as a managed containment
 * named "connectionPoints". It keeps two lookup maps. One maps each connection point's OID to its
 * name; it is built from the persisted bean and kept in step by updateContained and
 * removeContained. The other maps virtual-link OIDs to names; it is given by
 * setVnfLinkOidToNameMap and pushed to every connection point when children are set, created or
 * fetched. validateEnabledRequirements combines the connection points' own checks into one result
 * for this VNFC.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTListValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

public class VnfcInvObject extends AbstractBaseObject implements IInvContainedObject56, IInvHasContainment56
{
    private static Logger log = Logger.getLogger(VnfcInvObject.class);

    /**
     * Held in a field rather than only as the read-only attribute, since setParentReferences
     * updates this field without writing the attribute.
     */
    private String vduId = null;

    private Map<String, String> vnfccpOidToNameMap;
    private Map<String, String> vnfLinkOidToNameMap;

    public VnfcInvObject() throws Exception
    {
        super("NFV-Vnfc");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VnfcInvObject(IInvTxn56 invTxn) throws Exception
    {
        super("NFV-Vnfc", invTxn);
        initialize(invTxn);
    }

    public VnfcInvObject(String oid, IInvTxn56 invTxn) throws Exception
    {
        super(oid, "NFV-Vnfc", invTxn);
        initialize(invTxn);
    }

    public VnfcInvObject(IDSIBaseEntity<VnfcBean> entity, IInvTxn56 invTxn) throws Exception
    {
        super(entity, "NFV-Vnfc", invTxn);
        initialize(invTxn);
    }

    /**
     * The copy refers to the same two map objects as the original.
     */
    public VnfcInvObject(VnfcInvObject copy) throws Exception
    {
        super(copy);
        this.vduId = copy.vduId;
        this.vnfccpOidToNameMap = copy.vnfccpOidToNameMap;
        this.vnfLinkOidToNameMap = copy.vnfLinkOidToNameMap;
    }

    @Override
    public Object clone()
    {
        try
        {
            return new VnfcInvObject(this);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    private void initialize(IInvTxn56 invTxn) throws Exception
    {
        // The containment is registered first, so the containment states and maps used later in
        // this method refer to it.
        objImpl.manageContainment("connectionPoints", "NFV-VnfcConnectionPoint", invTxn);

        objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VnfcBean_created",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_updated",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_vnfId",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_vduId",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_uuid" });

        objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VnfcBean_name" });
        objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VnfcBean_description").setMultiLine();

        // For a new object this reads whatever the attribute holds by default; setParentReferences
        // may replace it later.
        vduId = (String)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfcBean_vduId").getValueAsString();

        initializeContainmentStates();
        initializeVnfccpOidToNameMap((IInvTxn) invTxn);

        initializationComplete();
        if (isNew())
        {
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnfcBean_uuid", NFVUtil.generateUUID());
        }
    }

    /**
     * Builds the OID-to-name map from the persisted connection points. A VNFC with none starts
     * with an empty, non-null map, so later put and remove calls are always valid.
     */
    private void initializeVnfccpOidToNameMap(IInvTxn invTxn) throws Exception
    {
        IDSIBaseEntity<VnfcBean> iBean = (IDSIBaseEntity<VnfcBean>) objImpl.getHibernateEntity(invTxn);
        VnfcBean bean = (VnfcBean) iBean;

        this.vnfccpOidToNameMap = new HashMap<String, String>();
        if (CollectionUtils.isNotEmpty(bean.getConnectionPoints()))
        {
            for (VnfcConnectionPointBean vnfccp : bean.getConnectionPoints())
            {
                this.vnfccpOidToNameMap.put(vnfccp.getOid(), vnfccp.getName());
            }
        }
    }

    protected void buildLayout(Layout layout)
    {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
                getGeneralAttributes()));
    }

    protected List<String> getGeneralAttributes()
    {
        return Lists.newArrayList(
                "com.obviro.nfv.descriptor.inventory.VnfcBean_name",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_description",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_vduId",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_vnfId",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_created",
                "com.obviro.nfv.descriptor.inventory.VnfcBean_updated");
    }

    @Override
    public IInvObject54 createContained(String pContainmentName)
    {
        // The base class creates the child. Only connection points get extra wiring below; other
        // containment names pass through unchanged.
        IInvObject54 containedObj = super.createContained(pContainmentName);

        if (pContainmentName.equals("connectionPoints"))
        {
            ((VnfcConnectionPointInvObject) containedObj).setParentReferences(this.getOID(), (String)objImpl
                    .readProperty("com.obviro.nfv.descriptor.inventory.VnfcBean_vnfId"));

            // Pass the selectable virtual links on to the new connection point.
            ((VnfcConnectionPointInvObject) containedObj).setVnfLinkOidToNameMap(this.vnfLinkOidToNameMap);
        }

        return containedObj;
    }

    @Override
    public IInvObject54 getContained(String pContainmentName, String pContainedOID)
    {
        IInvObject54 containedObj = super.getContained(pContainmentName, pContainedOID);

        if (pContainmentName.equals("connectionPoints"))
        {
            ((VnfcConnectionPointInvObject) containedObj).setVnfLinkOidToNameMap(this.vnfLinkOidToNameMap);
        }

        return containedObj;
    }

    /**
     * Returns the live containment values, so changes to the containment show through this
     * collection.
     */
    protected Collection<VnfcConnectionPointInvObject> getVnfccps()
    {
        return objImpl.getContainmentMap("connectionPoints").values();
    }

    @Override
    public void updateContained(String pContainmentName, IInvObject54 pContainedObject)
    {
        if (pContainmentName.equals("connectionPoints"))
        {
            // Records the possibly renamed connection point under its OID before the base update.
            // setVldOid then copies its link selection into its OID field.
            vnfccpOidToNameMap.put(((VnfcConnectionPointInvObject) pContainedObject).getOID(),
                    ((VnfcConnectionPointInvObject) pContainedObject).getName());
            ((VnfcConnectionPointInvObject) pContainedObject).setVldOid();
        }

        super.updateContained(pContainmentName, pContainedObject);
    }

    @Override
    public void removeContained(String pContainmentName, String pContainedOID)
    {
        // The base removal runs first; the name map entry is dropped afterwards, and removing an
        // unknown OID leaves the map unchanged.
        super.removeContained(pContainmentName, pContainedOID);

        if (pContainmentName.equals("connectionPoints"))
        {
            vnfccpOidToNameMap.remove(pContainedOID);
        }
    }

    /**
     * Only the VNF id goes to an attribute; the VDU id is kept in the field alone.
     */
    void setParentReferences(String vnfId, String vduId)
    {
        objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnfcBean_vnfId", vnfId);
        this.vduId = vduId;
    }

    /**
     * Delegates the duplicate check on connection point names to the base class, using the
     * connection point entity's label message.
     */
    void verifyUniqueContainmentNames(OWBCDTObjectValidationError retVal)
    {
        validateUniqueContainedNames(retVal, "connectionPoints",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_name",
                OWMSGQuery.fetchMessage("NFV-VnfcConnectionPoint", 1L));
    }

    Map<String, String> getVnfccpOidToNameMap()
    {
        return vnfccpOidToNameMap;
    }

    /**
     * Stores the selectable virtual links and passes them on to all contained connection points.
     *
     * @param vnfLinkOidToNameMap map of virtual link OIDs to names
     */
    void setVnfLinkOidToNameMap(Map<String, String> vnfLinkOidToNameMap)
    {
        // Stores the reference given, so later changes to that map by the caller are seen here.
        this.vnfLinkOidToNameMap = vnfLinkOidToNameMap;

        // Propagate the update to the contained connection points.
        Map<String, VnfcConnectionPointInvObject> vnfcCps =
                (Map<String, VnfcConnectionPointInvObject>) objImpl.getContainmentMap("connectionPoints");
        for (VnfcConnectionPointInvObject vnfcCp : vnfcCps.values())
        {
            vnfcCp.setVnfLinkOidToNameMap(vnfLinkOidToNameMap);
        }
    }

    /**
     * Names come from the live containment, so unsaved children count; two children with the same
     * name give one entry, and no children give an empty set.
     */
    Set<String> getVnfccpNames()
    {
        Set<String> retVal = Sets.newHashSet();
        Map<String, VnfcConnectionPointInvObject> vnfccps =
                (Map<String, VnfcConnectionPointInvObject>) objImpl.getContainmentMap("connectionPoints");
        if (MapUtils.isNotEmpty(vnfccps))
        {
            for (VnfcConnectionPointInvObject vnfccp : vnfccps.values())
            {
                retVal.add(vnfccp.getName());
            }
        }

        return retVal;
    }

    /**
     * Validates that the Vnfc has connection points and that all of them are in a valid state.
     *
     * @return the validation object holding any errors found
     */
    OWBCDTObjectValidationError validateEnabledRequirements()
    {
        // Always returns a result object, even when nothing is wrong, so callers check its
        // contents rather than null.
        OWBCDTObjectValidationError retVal =
                new OWBCDTObjectValidationError(getOID(), objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfcBean_name").getValueAsString(), null);
        Collection<VnfcConnectionPointInvObject> vnfccps = getVnfccps();
        // A VNFC without connection points gets one list error carrying the VnfdMessages entry.
        if (CollectionUtils.isEmpty(vnfccps))
        {
            OWBCDTListValidationError error =
                    new OWBCDTListValidationError("connectionPoints", getContainmentState(
                            "connectionPoints").getLabel());
            retVal.addListValidationError(error);
            error.addValidationError(
                    "VnfdMessages",
                    11,
                    2,
                    null);
            retVal.addListValidationError(error);
        }
        else
        {
            // The list error is created lazily, at the first child result with error or warning
            // severity. For children A (no link), B (valid, returns null) and C (no link), one
            // list error is created and holds A's and C's results.
            OWBCDTListValidationError error = null;
            for (VnfcConnectionPointInvObject vnfccp : vnfccps)
            {
                OWBCDTObjectValidationError vnfccpError = vnfccp.validateEnabledRequirements();
                if (vnfccpError != null)
                {
                    if (error == null
                            && (vnfccpError.isErrorSeverity() || vnfccpError.isWarningSeverity()))
                    {
                        error =
                                new OWBCDTListValidationError("connectionPoints", getContainmentState(
                                        "connectionPoints").getLabel());
                        retVal.addListValidationError(error);
                    }

                    // Non-null child results seen before the list error exists are not added; once
                    // it exists, every later non-null result is added, whatever its severity.
                    if (error != null)
                    {
                        error.addObjectValidationError(vnfccpError);
                    }
                }
            }
        }

        return retVal;
    }
}
