/*
 * Models one VDU flavor as an inventory object of type "NFV-VduFlavor". Every constructor except
 * the copy constructor runs initialize, which registers the license association, sets which
 * attributes are read-only, hidden, mandatory or affect edits, and seeds uuid and
 * instancesRequired on new objects. Each attribute write goes through runThroughEdits, which
 * rebuilds the name as "vduName::instances". setVduOidToNameMap fills the vduTarget choices from
 * the given map, and updateInternalIds copies the chosen target into flavorId, vduName and vduId
 * before rebuilding the name.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

/**
 * Implements the associate and contained-object contracts, so a flavor can hold license
 * associations and live inside a parent object's transaction.
 */
public class VduFlavorInvObject extends AbstractBaseObject implements IInvHasAssociates56, IInvContainedObject56 {

    /**
     * Used only by saveObject, which logs the flavor id.
     */
    private static Logger log = Logger.getLogger(VduFlavorInvObject.class);
    /**
     * Map used for vduTarget's valid values; the copy constructor shares this same map reference
     * rather than copying it.
     */
    private Map<String, String> vduOidToNameMap;

    /**
     * Takes the transaction from the Factory but hands it only to initialize, not to the
     * superclass.
     */
    public VduFlavorInvObject() throws Exception {
        super("NFV-VduFlavor");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn.class));
    }

    /**
     * Constructor used to create a new contained object.
     */
    public VduFlavorInvObject(IInvTxn56 _invTxn) throws Exception {
        super("NFV-VduFlavor", _invTxn);
        initialize(_invTxn);
    }

    /**
     * Construct a VduFlavorInvObject with the id supplied.
     */
    public VduFlavorInvObject(String _id, IInvTxn56 _invTxn) throws Exception {
        super(_id, "NFV-VduFlavor", _invTxn);
        initialize(_invTxn);
    }

    /**
     * This constructor should be used to create the VDU flavor from persistent data
     */
    public VduFlavorInvObject(IDSIBaseEntity<VduFlavorBean> entity, IInvTxn56 _invTxn) throws Exception {
        super(entity, "NFV-VduFlavor", _invTxn);
        initialize(_invTxn);
    }

    /**
     * Configuration must finish with initializationComplete before any values are seeded, so the
     * seeding comes last.
     */
    private void initialize(IInvTxn56 _invTxn) throws Exception {
        // manage the license requirements association
        objImpl.manageAssociates(null, null, "NFV-LicenseDescriptor", "licenseRequirements", _invTxn);
        // set up the read only, hidden, and mandatory fields.
        objImpl.readOnlyAttributes(new String[]{
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_created",
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_updated",
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_flavorId",
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_uuid",
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_name"
        });
        objImpl.hiddenAttributes(new String[]{
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId",
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduName"
        });
        objImpl.mandatoryAttributes(new String[]{
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId",
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired"});
        objImpl.affectEditsAttributes(new String[]{
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId",
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired"
        });
        // we need to call this to complete the creation of the object.
        objImpl.initializationComplete();

        // Only new objects are seeded; loaded ones keep their stored uuid and count.
        if (isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VduFlavorBean_uuid", NFVUtil.generateUUID());
            // Starting at 0 means the first edit on a new flavor gives a name ending in "::0".
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired", 0);
        }
    }

    /**
     * Each bulk write recomputes derived fields, so the name never lags behind vduName or
     * instancesRequired.
     */
    public void storeAttributes(List pAttributes) {
        super.storeAttributes(pAttributes);

        // run through all the edits here
        runThroughEdits();
    }

    /**
     * Single-attribute writes recompute the derived fields in the same way as bulk writes.
     */
    public void storeProperty(String pAttributeName, Object pValue) {
        super.storeProperty(pAttributeName, pValue);

        // run through all the edits here
        runThroughEdits();
    }

    /**
     * The one place derived fields are recomputed; it currently rebuilds only the name.
     */
    void runThroughEdits() {
        setName();
    }

    public VduFlavorInvObject(VduFlavorInvObject copy) throws Exception {
        super(copy);
        vduOidToNameMap = copy.vduOidToNameMap;
    }

    /**
     * Joins the two attribute strings with "::", so vduName "vdu-a" and instancesRequired "3" give
     * the name "vdu-a::3". The name is read-only to users and is set only here.
     */
    public void setName() {
        String vduName = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduName").getValueAsString();
        String instances = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired").getValueAsString();
        String name = String.format("%s::%s", vduName, instances);
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_name").setValue(name);
    }

    @Override
    public Object clone() {
        // On a failed copy the exception is dropped and null is returned, so callers must check
        // the result.
        try {
            return new VduFlavorInvObject(this);
        } catch (Exception ex) {
            // copy failed; fall through and return null
        }
        return null;
    }

    protected void buildLayout(Layout _layout) {
        // Builds a single section titled by message 1001 from RC_INVENTORY, showing the general
        // attributes.
        _layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
    }

    protected List<String> getGeneralAttributes() {
        return Lists.newArrayList(
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduTarget",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduName",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_flavorId",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_created",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_updated"
        );
    }

    /**
     * Must be called before updateInternalIds, because it sets up the choices that
     * updateInternalIds reads back from vduTarget.
     */
    void setVduOidToNameMap(Map<String, String> vduOidToNameMap, String deployFlavorName) {
        this.vduOidToNameMap = vduOidToNameMap;
        // MapUtils.isEmpty is true for both null and an empty map, so both cases take the no-VDU
        // branch.
        if (MapUtils.isEmpty(vduOidToNameMap)) {
            objImpl.hiddenAttributes(new String[]{
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduTarget",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_flavorId",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_created",
                "com.obviro.nfv.descriptor.inventory.VduFlavorBean_updated"
            });
            // With no VDUs to pick from, vduName is shown read-only and holds message 4 from
            // VnfdMessages in place of a name.
            objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduName")
                    .setVisible().value(OWMSGQuery.fetchMessage("VnfdMessages", 4L)).setReadOnly();
            // instancesRequired stays mandatory but is hidden and cleared here, so it holds no
            // value in this case.
            objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_instancesRequired")
                    .setManadatory().value(null);
        } else {
            // Restricts vduTarget to the map's entries and preselects the entry whose code matches
            // the stored vduId, so a reopened flavor shows its current VDU.
            objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduTarget")
                    .validValueMap(vduOidToNameMap).setCodeValue(objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId")
                            .getValueAsString());
        }
        // vduTarget is made mandatory in both branches.
        objImpl.mandatoryAttributes(new String[]{
            "com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduTarget"
        });
    }

    /**
     * Stores the parent OID as flavorId, copies vduTarget's value into vduName and its database
     * value into vduId.
     */
    void updateInternalIds(String parentOID) {
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_flavorId").setValue(parentOID);
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduName")
                .setValue(objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduTarget").getValue());
        String targetId = (String) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduTarget")
                .getDatabaseValue((OWBCObject.Marker) null);
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId").setValue(targetId);
        // Run last so the name is rebuilt from the vduName just set.
        runThroughEdits();
    }

    String getVduId() {
        return objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_vduId").getValueAsString();
    }

    public void addAssociate(String pAssociationName, String pAssociateOID) {
        super.addAssociate(pAssociationName, pAssociateOID);
    }

    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {
        IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
        objImpl.getHibernateEntity((IInvTxn) pInvTxn);
        // The flavorId is logged at error level after each save.
        log.error("VNF Deployment Flovor OID - " + objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VduFlavorBean_flavorId").getValueAsString());
        return retVal;
    }
}
