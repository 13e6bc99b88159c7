/*
 * Models one connection point of a VNFC as an inventory object with managed attributes, and keeps
 * the OID of its chosen virtual link in a field alongside the attribute set. For an existing
 * object, initialize seeds that OID from the persisted bean. The containing object later calls
 * setVnfLinkOidToNameMap, and its first call seeds the virtual-link attribute from that OID. After
 * that, setVldOid and saveObject read the user's selection back out of the attribute. On save, the
 * role and the virtual link are written onto the Hibernate bean directly rather than through the
 * attribute mapping.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VnfcConnectionPointInvObject extends AbstractBaseObject implements IInvContainedObject56
{
    private static Logger log = Logger.getLogger(VnfcConnectionPointInvObject.class);

    // Keeps track of the OID of the selected virtual link.
    private String virtualLinkOid = null;
    /**
     * Stays false until setVnfLinkOidToNameMap has seeded the virtual-link attribute; until then
     * the attribute's code value is not read and virtualLinkOid is used as loaded.
     */
    private boolean vnfLinkCodeValueInitialized = false;

    public VnfcConnectionPointInvObject() throws Exception
    {
        super("NFV-VnfcConnectionPoint");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VnfcConnectionPointInvObject(IInvTxn56 invTxn) throws Exception
    {
        super("NFV-VnfcConnectionPoint", invTxn);
        initialize(invTxn);
    }

    public VnfcConnectionPointInvObject(String oid, IInvTxn56 invTxn) throws Exception
    {
        super(oid, "NFV-VnfcConnectionPoint", invTxn);
        initialize(invTxn);
    }

    public VnfcConnectionPointInvObject(IDSIBaseEntity<VnfcConnectionPointBean> entity, IInvTxn56 invTxn) throws Exception
    {
        super(entity, "NFV-VnfcConnectionPoint", invTxn);
        initialize(invTxn);
    }

    /**
     * Copies both virtual-link fields, so a clone keeps the same selection state as the original.
     */
    public VnfcConnectionPointInvObject(VnfcConnectionPointInvObject copy) throws Exception
    {
        super(copy);
        this.vnfLinkCodeValueInitialized = copy.vnfLinkCodeValueInitialized;
        this.virtualLinkOid = copy.virtualLinkOid;
    }

    @Override
    public Object clone()
    {
        try
        {
            return new VnfcConnectionPointInvObject(this);
        }
        catch (Exception ex)
        {
            // A failed copy yields null instead of an exception.
            return null;
        }
    }

    /**
     * Persisted objects are seeded from their bean first; attribute flags are then applied, and
     * only a new object gets a freshly generated UUID.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception
    {
        if (!isNew())
        {
            IDSIBaseEntity<VnfcConnectionPointBean> iBean = (IDSIBaseEntity<VnfcConnectionPointBean>) objImpl.getHibernateEntity((IInvTxn) invTxn);
            VnfcConnectionPointBean myBean = (VnfcConnectionPointBean) iBean;

            OWBCDTAttribute connectionType = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_type");
            // A type already present on the attribute is kept; only an empty one is filled from
            // the bean, skipping the valid-value check.
            if (connectionType.getValue() == null)
            {
                connectionType.setBypassValidValueCheck().value(myBean.getType());
            }

            // A connection point with no linked virtual link keeps a null OID, which later leaves
            // the link attribute empty.
            this.virtualLinkOid = myBean.getVirtualLink() != null ? myBean.getVirtualLink().getOid() : null;
        }

        objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_created",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_updated",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfId",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfcId",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_uuid" });

        objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_name",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_type" });
        objImpl.hiddenAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfcId" });
        objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_description").setMultiLine();

        objImpl.initializationComplete();
        if (isNew())
        {
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_uuid", NFVUtil.generateUUID());
        }
    }

    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception
    {
        OWBCDTAttribute roleAttr = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_role");
        // Reads the role as stored in the database, before the value is cleared, so it can be
        // applied to the bean after the save.
        Integer role = (Integer) roleAttr.getDatabaseValue((OWBCObject.Marker) null);
        // The role is set on the bean directly after the entity is saved.
        roleAttr.setValue(null);

        // The entity must be saved before it is fetched below, because the role and virtual link
        // are written onto the saved bean.
        objImpl.saveHibernateEntity((IInvTxn) pInvTxn);

        IDSIBaseEntity<VnfcConnectionPointBean> myBean = (IDSIBaseEntity<VnfcConnectionPointBean>) objImpl.getHibernateEntity((IInvTxn) pInvTxn);
        ((VnfcConnectionPointBean) myBean).setRole(ConnectionPointRole.resolve(role));

        // The virtual link is resolved from its OID and set on the bean directly.
        if (vnfLinkCodeValueInitialized)
        {
            // Once the attribute was seeded, the user's current selection replaces the OID loaded
            // in initialize.
            this.virtualLinkOid =
                    (String) objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfVirtualLink")
                            .getCodeValue();
        }
        IDSIBaseEntity<VnfLinkDescriptorBean> vnfLink = null;
        // A null OID leaves vnfLink null, so the save clears any virtual link on the bean.
        if (this.virtualLinkOid != null)
        {
            vnfLink = ((IInvTxn) pInvTxn).getHibernateEntity(this.virtualLinkOid);
        }
        ((VnfcConnectionPointBean) myBean).setVirtualLink((VnfLinkDescriptorBean) vnfLink);

        // Returns a validation result carrying only this object's OID and entity name.
        return new OWBCDTObjectValidationError(objImpl.getOID(), objImpl.getEntityName(), null);
    }

    protected void buildLayout(Layout layout)
    {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
                getGeneralAttributes()));
    }

    protected List<String> getGeneralAttributes()
    {
        return Lists.newArrayList(
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_name",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_description",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_type",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_role",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfVirtualLink",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_managementInterface",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfId",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfcId",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_created",
                "com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_updated");
    }

    /**
     * Stores the owning VNFC OID and VNF id; both attributes are read-only, and the VNFC id is
     * hidden from the layout.
     */
    void setParentReferences(String vnfcId, String vnfId)
    {
        objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfcId", vnfcId);
        objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfId", vnfId);
    }

    String getName()
    {
        return objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_name").getValueAsString();
    }

    /**
     * Sets the selectable virtual links. Called by the containing VnfcInvObject.
     *
     * @param vnfLinkOidToNameMap map of virtual link OIDs to names; if empty the virtual link becomes read-only
     */
    void setVnfLinkOidToNameMap(Map<String, String> vnfLinkOidToNameMap)
    {
        // MapUtils treats null like empty, so a parent with no known links makes the attribute
        // read-only rather than mandatory.
        if (MapUtils.isNotEmpty(vnfLinkOidToNameMap))
        {
            objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfVirtualLink").validValueMap(vnfLinkOidToNameMap)
                    .setManadatory().setReadWrite().setVisible();
        }
        else
        {
            objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfVirtualLink").setReadOnly();
        }
        // Seeds the attribute only on the first call. Later calls, such as each getContained from
        // the parent, update the choices but keep the user's selection.
        if (!vnfLinkCodeValueInitialized)
        {
            vnfLinkCodeValueInitialized = true;

            objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfVirtualLink")
                    .value(this.virtualLinkOid);
        }
    }

    public String getVldOid()
    {
        return this.virtualLinkOid;
    }

    /**
     * Syncs virtualLinkOid from the attribute; before the first setVnfLinkOidToNameMap call it
     * does nothing.
     */
    public void setVldOid()
    {
        if (vnfLinkCodeValueInitialized)
        {
            this.virtualLinkOid =
                    (String) objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_vnfVirtualLink")
                            .getCodeValue();
        }
    }

    /**
     * Returns null when a virtual link OID is set. Otherwise it returns an error that names this
     * connection point and holds the VnfdMessages entry.
     */
    OWBCDTObjectValidationError validateEnabledRequirements()
    {
        OWBCDTObjectValidationError retVal = null;
        // StringUtils.isEmpty catches both a null OID and an empty one.
        if (StringUtils.isEmpty(getVldOid()))
        {
            retVal =
                    new OWBCDTObjectValidationError(getOID(),
                            objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean_name").getValueAsString(), null);
            retVal.addValidationError(
                    "VnfdMessages",
                    12,
                    3,
                    null);
        }

        return retVal;
    }
}
