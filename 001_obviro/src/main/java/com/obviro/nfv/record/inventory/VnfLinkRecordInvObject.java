/*
 * Wraps a virtual-link record of entity type NFV-VnfVirtualLink in the inventory object framework.
 * Every constructor except the copy constructor passes that type name and a transaction to the
 * base class and then runs initialize. initialize registers the read-only and mandatory
 * attributes, marks the description as multi-line and gives a new object a generated UUID.
 * buildLayout and getGeneralAttributes together define the single attribute section built for the
 * object.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class VnfLinkRecordInvObject extends AbstractBaseObject implements IInvContainedObject56 {
    private static Logger log = Logger.getLogger(VnfLinkRecordInvObject.class);

    /**
     * Obtains its transaction from Factory; the other constructors take an explicit IInvTxn56 from
     * the caller.
     */
    public VnfLinkRecordInvObject() throws Exception {
        super("NFV-VnfVirtualLink");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VnfLinkRecordInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-VnfVirtualLink", invTxn);
        initialize(invTxn);
    }

    public VnfLinkRecordInvObject(String oid, IInvTxn56 invTxn) throws Exception {
        super(oid, "NFV-VnfVirtualLink", invTxn);
        initialize(invTxn);
    }

    /**
     * Wraps an existing entity bean, whose generic type ties it to VnfLinkRecordBean.
     */
    public VnfLinkRecordInvObject(IDSIBaseEntity<VnfLinkRecordBean> entity, IInvTxn56 invTxn) throws Exception {
        super(entity, "NFV-VnfVirtualLink", invTxn);
        initialize(invTxn);
    }

    /**
     * Delegates entirely to the base copy constructor and does not call initialize, so no
     * attribute rules are registered again and no new UUID is generated for the copy.
     */
    public VnfLinkRecordInvObject(VnfLinkRecordInvObject copy) throws Exception {
        super(copy);
    }

    @Override
    public Object clone() {
        // Any exception from the copy constructor is caught and null is returned, so callers of
        // clone must handle a null result.
        try {
            return new VnfLinkRecordInvObject(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Of the sixteen general attributes, fourteen are passed to readOnlyAttributes here, leaving
     * name and description as the only others, with name mandatory.
     */
    private void initialize(IInvTxn56 invTxn)
            throws Exception {
        // Each key joins the bean class name and a field name with an underscore, so renaming a
        // VnfLinkRecordBean field means updating these strings as well.
        objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.record.inventory.VnfLinkRecordBean_created", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_updated",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_vendor", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_version", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_descriptorId",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_vimId", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_serviceOid",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_connectivityType", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_rootBandwidth", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_uuid",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_leafBandwidth", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_testAccess", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_linkStatus",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_qosOptions"
        });

        objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.record.inventory.VnfLinkRecordBean_name"
        });

        objImpl.getStringAttr("com.obviro.nfv.record.inventory.VnfLinkRecordBean_description").setMultiLine();
        // Attribute rules are registered before initializationComplete is called, and the UUID is
        // written afterwards only when isNew is true, so an object built around a loaded entity
        // gets no new UUID here.
        objImpl.initializationComplete();

        if (this.isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VnfLinkRecordBean_uuid", NFVUtil.generateUUID());
        }
    }

    /**
     * Adds one container titled with message 1001 from the RC_INVENTORY catalog and listing the
     * general attributes.
     */
    protected void buildLayout(Layout layout) {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
                this.getGeneralAttributes()));
    }

    /**
     * Builds a new list on every call, so a caller may change the result without affecting later
     * calls; the sixteen names are returned in the order written.
     */
    protected List<String> getGeneralAttributes() {
        return Lists.newArrayList(new String[]{"com.obviro.nfv.record.inventory.VnfLinkRecordBean_name", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_description",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_vendor", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_version",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_descriptorId", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_vimId",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_serviceOid", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_connectivityType",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_rootBandwidth", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_leafBandwidth",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_testAccess", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_linkStatus",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_qosOptions", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_uuid",
                "com.obviro.nfv.record.inventory.VnfLinkRecordBean_created", "com.obviro.nfv.record.inventory.VnfLinkRecordBean_updated"
        });
    }
}
