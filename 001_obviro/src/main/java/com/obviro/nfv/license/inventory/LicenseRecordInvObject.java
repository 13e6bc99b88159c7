/*
 * Defines the inventory object for the "NFV-LicenseRecord" type. Every constructor passes that
 * type name to the base class and then runs initialize, which marks attributes read-only or
 * mandatory, makes the description multi-line, ends attribute setup and gives new objects a
 * generated UUID. buildLayout places the general attributes in a section and the date attributes
 * in a tab set. validate adds a name check for new objects to the base validation result.
 */
package com.obviro.nfv.license.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class LicenseRecordInvObject extends AbstractBaseObject implements IInvHasContainment56 {
    private static Logger log = Logger.getLogger(LicenseRecordInvObject.class);

    /**
     * With no arguments, the transaction comes from Factory instead of from the caller.
     */
    public LicenseRecordInvObject() throws Exception {
        super("NFV-LicenseRecord");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    // constructor for creation
    public LicenseRecordInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-LicenseRecord", invTxn);
        initialize(invTxn);
    }

    // constructor for an existing object identified by its OID
    public LicenseRecordInvObject(String oid, IInvTxn56 invTxn) throws Exception {
        super(oid, "NFV-LicenseRecord", invTxn);
        initialize(invTxn);
    }

    // Copy constructor
    public LicenseRecordInvObject(IDSIBaseEntity<LicenseDescriptorBean> entity, IInvTxn56 invTxn) throws Exception {
        super(entity, "NFV-LicenseRecord", invTxn);
        initialize(invTxn);
    }

    /**
     * Every constructor calls this after super, so attribute flags are always set before
     * initializationComplete, and a UUID is generated only once the object knows whether it is
     * new.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception {
        // Timestamps and uuid are read-only. They are still shown in the layout lists below.
        objImpl.readOnlyAttributes(
                  new String[] { "com.obviro.nfv.license.inventory.LicenseRecordBean_created",
                                 "com.obviro.nfv.license.inventory.LicenseRecordBean_updated",
                                 "com.obviro.nfv.license.inventory.LicenseRecordBean_uuid" });
        objImpl.readOnlyAttributes(
                  new String[] { "com.obviro.nfv.license.inventory.LicenseRecordBean_activationDate",
                                 "com.obviro.nfv.license.inventory.LicenseRecordBean_expirationDate" });
        objImpl.readOnlyAttributes(
                  new String[] { "com.obviro.nfv.license.inventory.LicenseRecordBean_issueDate",
                                 "com.obviro.nfv.license.inventory.LicenseRecordBean_status" });

        // Name is the only mandatory attribute.
        objImpl.mandatoryAttributes(
                       new String[] { "com.obviro.nfv.license.inventory.LicenseRecordBean_name" });

        // Description is edited as multi-line text.
        objImpl.getStringAttr("com.obviro.nfv.license.inventory.LicenseRecordBean_description").setMultiLine();

        objImpl.initializationComplete();

        // Objects loaded by OID or from an entity keep their stored uuid. Only new ones get a
        // fresh value from NFVUtil.
        if (isNew()) {
            // assign a general UUID
            objImpl.setAttributeValue("com.obviro.nfv.license.inventory.LicenseRecordBean_uuid",
                                      NFVUtil.generateUUID());
        }
    }

    /**
     * Containers are added in order: a section titled by RC_INVENTORY message 1001 holding the
     * general attributes, then a tab set titled by message 1002 whose one tab, titled by
     * LicenseRecordMessage 1, holds the date attributes.
     */
    protected void buildLayout(Layout layout) {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
                                                 getGeneralAttributes()));

        LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L)).add(
               LayoutTab.create(OWMSGQuery.fetchMessage("LicenseRecordMessage", 1L),
                                                        getDateAttributes()));
        layout.addContainer(ts);
    }

    // These lists are used to build a layout panel that will contain these attributes.
    protected List<String> getGeneralAttributes() {
        // Read-only status and uuid are listed with the editable name, description and vendor.
        return Lists.newArrayList("com.obviro.nfv.license.inventory.LicenseRecordBean_name",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_description",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_vendor",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_status",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_uuid");
    }

    /**
     * All five date-like attributes, including the read-only created and updated stamps.
     */
    protected List<String> getDateAttributes() {
        return Lists.newArrayList("com.obviro.nfv.license.inventory.LicenseRecordBean_activationDate",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_expirationDate",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_issueDate",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_created",
                                  "com.obviro.nfv.license.inventory.LicenseRecordBean_updated");
    }

    // Override AbstractBaseObject.createContained(pContainmentName)
    @Override
    public IInvObject54 createContained(String pContainmentName) {
        // Delegates to the base class unchanged.
        IInvObject54 containedObj = super.createContained(pContainmentName);
        return containedObj;
    }

    @Override
    public IOWBCDTValidationError validate(IInvTxn56 invTxn) {
        // The base result is cast to the interface here and later to the concrete
        // OWBCDTObjectValidationError class, so any other result type throws ClassCastException.
        @SuppressWarnings("cast")
        IOWBCDTObjectValidationError retVal = (IOWBCDTObjectValidationError) super.validate();
        ILicenseDescriptorRepository repo = Factory.getInstance(ILicenseDescriptorRepository.class);
        // Looks up license descriptors whose name equals this object's current name attribute.
        List<LicenseDescriptorBean> nameList = repo.findByName(this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseRecordBean_name")
                      .getValueAsString());
        // Only new objects are checked. For example, a new record named "Gold" with one matching
        // descriptor gets error RC_INVENTORY 63, severity argument 3, with parameters "Gold" and
        // "NFV-LicenseRecord". An existing object with the same name passes.
        if (nameList.size() > 0 && isNew()) {
            ((OWBCDTObjectValidationError) retVal).addValidationError("RC_INVENTORY", 63, 3, new String[] {
                     this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseRecordBean_name").getValueAsString(),
                     "NFV-LicenseRecord"
            });
        }
        return retVal;
    }
}
