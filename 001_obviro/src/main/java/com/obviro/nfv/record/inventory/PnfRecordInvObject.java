/*
 * Wraps a PnfRecordBean for the inventory framework, setting up its contained collections,
 * attribute rules and layout. initialize registers the connection point and data value
 * containments, builds their containment states, then removes the add and delete capabilities from
 * connection points. Most fields are made read-only, leaving name as the one mandatory attribute,
 * and new objects receive a generated uuid. The containment hooks build and remove nothing
 * themselves.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class PnfRecordInvObject extends AbstractBaseObject implements IInvHasContainment56,IManagedContainmentState {

    private static Logger log = Logger.getLogger(PnfRecordInvObject.class);

    /**
     * With no transaction supplied, one is taken from Factory so that the containments in
     * initialize can be registered.
     */
    public PnfRecordInvObject() throws Exception {
        super("NFV-PnfRecord");
        this.initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public PnfRecordInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-PnfRecord", invTxn);
        this.initialize(invTxn);
    }

    public PnfRecordInvObject(String oid, IInvTxn56 invTxn) throws Exception {
        super(oid, "NFV-PnfRecord", invTxn);
        this.initialize(invTxn);
    }

    public PnfRecordInvObject(IDSIBaseEntity<PnfRecordBean> entity, IInvTxn56 invTxn) throws Exception {
        super(entity, "NFV-PnfRecord", invTxn);
        this.initialize(invTxn);
    }

    /**
     * Does not run initialize, so containment states and attribute rules are not rebuilt for the
     * copy.
     */
    public PnfRecordInvObject(PnfRecordInvObject copy) throws Exception {
        super(copy);
    }

    /**
     * Returns null when the copy constructor throws, so callers must check the result.
     */
    @Override
    public Object clone() {
        try {
            return new PnfRecordInvObject(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Containments are registered before initializeContainmentStates, so that the state for
     * connectionPoints exists when it is fetched just below.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception {
    objImpl.manageContainment("connectionPoints", "NFV-ConnectionPointRecord", invTxn);
        objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);
    this.initializeContainmentStates();
        // connection points may be neither added nor deleted by the user
        int mask = ((ContainmentState) this.getContainmentStates().get("connectionPoints")).getCapabilities();
        mask = removeADDPermission(mask);
        mask = removeDeletePermission(mask);
        ((ContainmentState) this.getContainmentStates().get("connectionPoints")).setCapabilities(mask);

        // Everything except name and description is read-only for users, so those values are set
        // programmatically on the entity.
        objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.record.inventory.PnfRecordBean_created", "com.obviro.nfv.record.inventory.PnfRecordBean_updated", "com.obviro.nfv.record.inventory.PnfRecordBean_uuid", "com.obviro.nfv.record.inventory.PnfRecordBean_vendor", "com.obviro.nfv.record.inventory.PnfRecordBean_version", "com.obviro.nfv.record.inventory.PnfRecordBean_networkServiceId",
                "com.obviro.nfv.record.inventory.PnfRecordBean_descriptorId", "com.obviro.nfv.record.inventory.PnfRecordBean_equipmentOid", "com.obviro.nfv.record.inventory.PnfRecordBean_ipAddress", "com.obviro.nfv.record.inventory.PnfRecordBean_oamReference" });
        // Name is the only mandatory attribute, which matches its non-null column on
        // PnfRecordBean.
        objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.record.inventory.PnfRecordBean_name" });
        objImpl.getStringAttr("com.obviro.nfv.record.inventory.PnfRecordBean_description").setMultiLine();
        objImpl.initializationComplete();

        // Only new objects get a generated uuid; existing records keep the stored value, which
        // users cannot edit.
        if (this.isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.record.inventory.PnfRecordBean_uuid", NFVUtil.generateUUID());
        }
    }

    /**
     * Builds a single section titled by the RC_INVENTORY 1001 message, showing the general
     * attributes in list order.
     */
    protected void buildLayout(Layout layout) {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), this.getGeneralAttributes()));
    }

    protected List<String> getGeneralAttributes() {
        List<String> attrList = Lists.newArrayList("com.obviro.nfv.record.inventory.PnfRecordBean_name", "com.obviro.nfv.record.inventory.PnfRecordBean_description", "com.obviro.nfv.record.inventory.PnfRecordBean_vendor", "com.obviro.nfv.record.inventory.PnfRecordBean_version", "com.obviro.nfv.record.inventory.PnfRecordBean_networkServiceId", "com.obviro.nfv.record.inventory.PnfRecordBean_descriptorId", 
                "com.obviro.nfv.record.inventory.PnfRecordBean_equipmentOid", "com.obviro.nfv.record.inventory.PnfRecordBean_ipAddress", "com.obviro.nfv.record.inventory.PnfRecordBean_oamReference", "com.obviro.nfv.record.inventory.PnfRecordBean_uuid", "com.obviro.nfv.record.inventory.PnfRecordBean_created", "com.obviro.nfv.record.inventory.PnfRecordBean_updated");
        return attrList;
    }

    /**
     * Returns null for every containment name, so no contained object is created through this
     * hook.
     */
    @Override
    public IInvObject54 createContained(String pContainmentName) {
        return null;
    }

    /**
     * Does nothing for any containment name or OID.
     */
    @Override
    public void removeContained(String pContainmentName, String pContainedOID) {
    }

    
}
