/*
 * Builds the inventory object for the "NFV-VduRecord" entity type and sets its editing rules.
 * Every constructor except the copy constructor runs initialize, which registers the license
 * association and the vnfcInstances and dataValues containments, removes add and delete rights
 * from them, and marks most bean attributes read-only with name mandatory. It then closes
 * initialization and gives new records a generated uuid. buildLayout places the attribute lists
 * from the list methods into a general section and a four-tab set. getContained and
 * getContainmentState keep data values read-only and keep add and delete off for vnfcInstances
 * whenever they are read.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.DataValueInvObject;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.AssociationState;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociationState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VduRecordInvObject extends AbstractBaseObject implements IInvHasContainment56, IInvContainedObject56, IManagedContainmentState,
                                                                      IInvHasAssociationState, IInvHasAssociates56 {

    private static Logger log = Logger.getLogger(VduRecordInvObject.class);

    /**
     * The no-argument constructor gets its transaction from Factory and casts it to IInvTxn56, so
     * every other constructor path receives the transaction from its caller instead.
     */
    public VduRecordInvObject() throws Exception {
        super("NFV-VduRecord");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VduRecordInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-VduRecord", invTxn);
        initialize(invTxn);
    }

    public VduRecordInvObject(String oid, IInvTxn56 invTxn) throws Exception {
        super(oid, "NFV-VduRecord", invTxn);
        initialize(invTxn);
    }

    /**
     * Wraps an existing persisted bean, so isNew() should be false here and initialize keeps its
     * stored uuid rather than generating one.
     */
    public VduRecordInvObject(IDSIBaseEntity<VduRecordBean> entity, IInvTxn56 invTxn) throws Exception {
        super(entity, "NFV-VduRecord", invTxn);
        initialize(invTxn);
    }

    /**
     * Does not run initialize, so none of the association, containment or attribute rules are set
     * up again here, and no new uuid is generated for the copy.
     */
    public VduRecordInvObject(VduRecordInvObject copy) throws Exception {
        super(copy);
    }

    @Override
    public Object clone() {

        VduRecordInvObject obj = null;
        try {
            obj = new VduRecordInvObject(this);
        } catch (Exception e) {
            // A failed copy is swallowed, so clone returns null rather than throwing and callers
            // must check for null.
            obj = null;
        }
        return obj;
    }

    /**
     * The order matters: containment states must exist before their capability masks are read and
     * changed, and the uuid is set only after initializationComplete, so its read-only flag should
     * not stop the first assignment.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception {
        /* This is needed for read-only association */
        objImpl.manageAssociates(null, null, "NFV-LicenseRecord", "licenses", invTxn);

        // Each registered association state, including the licenses one set up just above, keeps
        // its other capability bits but loses the add and delete bits, so licenses can be viewed
        // but not linked or unlinked here.
        for (Map.Entry<String, AssociationState> entry : getAssociationStates().entrySet()) {
            int mask = entry.getValue().capabilities;
            mask = AbstractBaseObject.removeADDPermission(mask);
            mask = AbstractBaseObject.removeDeletePermission(mask);
            getAssociationStates().get(entry.getKey()).setCapabilities(mask);
        }
        // Both containments must be registered before initializeContainmentStates runs below, or
        // there would be no vnfcInstances state to mask.
        objImpl.manageContainment("vnfcInstances", "NFV-VnfcInstance", invTxn);
        objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);

        // The name and description attributes, along with vduIndex, are absent from this list, so
        // they stay editable while everything else on the bean is read-only.
        objImpl.readOnlyAttributes(new String[] {
                "com.obviro.nfv.record.inventory.VduRecordBean_created",
                "com.obviro.nfv.record.inventory.VduRecordBean_updated",
                "com.obviro.nfv.record.inventory.VduRecordBean_cpuRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_memoryRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_diskRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_monitoringParameters",
                "com.obviro.nfv.record.inventory.VduRecordBean_vnfId",
                "com.obviro.nfv.record.inventory.VduRecordBean_created",
                "com.obviro.nfv.record.inventory.VduRecordBean_updated",
                "com.obviro.nfv.record.inventory.VduRecordBean_descriptorId",
                "com.obviro.nfv.record.inventory.VduRecordBean_ipAddress",
                "com.obviro.nfv.record.inventory.VduRecordBean_equipmentOid",
                "com.obviro.nfv.record.inventory.VduRecordBean_image",
                "com.obviro.nfv.record.inventory.VduRecordBean_imageId",
                "com.obviro.nfv.record.inventory.VduRecordBean_flavorId",
                "com.obviro.nfv.record.inventory.VduRecordBean_ordinal",
                "com.obviro.nfv.record.inventory.VduRecordBean_cloudId",
                "com.obviro.nfv.record.inventory.VduRecordBean_vimId",
                "com.obviro.nfv.record.inventory.VduRecordBean_hostName",
                "com.obviro.nfv.record.inventory.VduRecordBean_virtualMachineId",
                "com.obviro.nfv.record.inventory.VduRecordBean_serviceOid",
                "com.obviro.nfv.record.inventory.VduRecordBean_status",
                "com.obviro.nfv.record.inventory.VduRecordBean_bandwidthRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_highAvailability",
                "com.obviro.nfv.record.inventory.VduRecordBean_uuid"
        });

        objImpl.mandatoryAttributes(new String[] {
                "com.obviro.nfv.record.inventory.VduRecordBean_name"
        });

        // Lets the description be edited as several lines of text, not a single line.
        objImpl.getStringAttr("com.obviro.nfv.record.inventory.VduRecordBean_description").setMultiLine();

        initializeContainmentStates();

        // Only vnfcInstances is restricted here; dataValues keeps its default capabilities and is
        // made read-only item by item in getContained instead.
        int mask = super.getContainmentState("vnfcInstances").getCapabilities();
        mask = AbstractBaseObject.removeADDPermission(mask);
        mask = AbstractBaseObject.removeDeletePermission(mask);
        super.getContainmentState("vnfcInstances").setCapabilities(mask);
 
        objImpl.initializationComplete();
        // Records loaded with an oid or entity keep their stored uuid; only a new object gets a
        // fresh one from NFVUtil.generateUUID.
        if (isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VduRecordBean_uuid", NFVUtil.generateUUID());
        }
    }

    /**
     * Section and tab titles come from message catalogs by numeric key, and the tabs appear in the
     * order they are added, each filled from one attribute-list method below.
     */
    protected void buildLayout(Layout layout) {

        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));

        LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VdurMessages", 1L), getVMAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VdurMessages", 2L), getImageAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VdurMessages", 3L), getPropertyAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VdurMessages", 4L), getMonitoringParameterAttributes()));
        layout.addContainer(ts);
    }

    /**
     * Each id is the bean's class name, an underscore, and a field name; a renamed bean field must
     * be renamed here too, or the attribute will not appear.
     */
    protected List<String> getGeneralAttributes() {
        return Lists.newArrayList("com.obviro.nfv.record.inventory.VduRecordBean_name",
                "com.obviro.nfv.record.inventory.VduRecordBean_description",
                "com.obviro.nfv.record.inventory.VduRecordBean_descriptorId",
                "com.obviro.nfv.record.inventory.VduRecordBean_ordinal",
                "com.obviro.nfv.record.inventory.VduRecordBean_status",
                "com.obviro.nfv.record.inventory.VduRecordBean_uuid",
                "com.obviro.nfv.record.inventory.VduRecordBean_created",
                "com.obviro.nfv.record.inventory.VduRecordBean_updated");
    }

    protected List<String> getVMAttributes() {
        return Lists.newArrayList("com.obviro.nfv.record.inventory.VduRecordBean_vimId",
                "com.obviro.nfv.record.inventory.VduRecordBean_virtualMachineId",
                "com.obviro.nfv.record.inventory.VduRecordBean_ipAddress",
                "com.obviro.nfv.record.inventory.VduRecordBean_hostName");
    }

    /**
     * This tab also holds the cpu, memory, disk, bandwidth and high-availability requirements, not
     * just the image fields.
     */
    protected List<String> getImageAttributes() {
        return Lists.newArrayList("com.obviro.nfv.record.inventory.VduRecordBean_image",
                "com.obviro.nfv.record.inventory.VduRecordBean_imageId",
                "com.obviro.nfv.record.inventory.VduRecordBean_cpuRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_memoryRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_diskRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_bandwidthRequired",
                "com.obviro.nfv.record.inventory.VduRecordBean_highAvailability");
    }

    protected List<String> getPropertyAttributes() {
        return Lists.newArrayList("com.obviro.nfv.record.inventory.VduRecordBean_equipmentOid",
                "com.obviro.nfv.record.inventory.VduRecordBean_serviceOid");
    }

    protected List<String> getMonitoringParameterAttributes() {
        return Lists.newArrayList("com.obviro.nfv.record.inventory.VduRecordBean_monitoringParameters");
    }

    /**
     * pContainmentName must not be null, since contentEquals is called on it; for dataValues the
     * result is cast to DataValueInvObject and set read-only before it is returned.
     */
    @Override
    public IInvObject54 getContained(final String pContainmentName, final String pContainedOID) {
        IInvObject54 retVal = super.getContained(pContainmentName, pContainedOID);
        if (pContainmentName.contentEquals("dataValues")) {
            ((DataValueInvObject)retVal).setReadOnly();
        }
        return retVal;
    }

    /**
     * The add and delete bits are stripped from vnfcInstances again on every call, whatever
     * containment is asked for, so they stay off even if that state's capabilities were changed
     * after initialize.
     */
    @Override
    public ContainmentState getContainmentState(final String containmentName) {
        int mask = super.getContainmentState("vnfcInstances").getCapabilities();
        mask = AbstractBaseObject.removeADDPermission(mask);
        mask = AbstractBaseObject.removeDeletePermission(mask);
        super.getContainmentState("vnfcInstances").setCapabilities(mask);
        return super.getContainmentState(containmentName);
    }
    
}
