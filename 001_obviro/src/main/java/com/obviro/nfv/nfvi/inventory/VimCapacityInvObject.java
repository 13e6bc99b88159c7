/*
 * Inventory object for the "NFV-VimCapacity" type that sets attribute rules and a tabbed detail
 * layout over VimCapacityBean fields. Every constructor except the copy constructor passes the
 * type name to the base class and then runs initialize with the same transaction implementation.
 * initialize registers the hypervisors containment, marks attributes read-only or mandatory and
 * gives new objects a uuid. buildLayout groups the attribute keys returned by the four
 * get...Attributes methods into one general section and a tab set of CPU, memory and disk tabs.
 */
package com.obviro.nfv.nfvi.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class VimCapacityInvObject extends AbstractBaseObject {

    private static Logger log = Logger
            .getLogger(VimCapacityInvObject.class);

    /**
     * The transaction implementation comes from Factory.getInstance rather than from the caller.
     */
    public VimCapacityInvObject() throws Exception {
        super("NFV-VimCapacity");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VimCapacityInvObject(IInvTxn56 impl) throws Exception {
        super("NFV-VimCapacity", impl);
        initialize(impl);
    }

    public VimCapacityInvObject(String oid, IInvTxn56 impl) throws Exception {
        super(oid, "NFV-VimCapacity", impl);
        initialize(impl);
    }

    /**
     * Wraps an existing entity; initialize still runs, but a uuid is generated only if isNew()
     * reports true for it.
     */
    public VimCapacityInvObject(IDSIBaseEntity<VimCapacityBean> entity,
                            IInvTxn56 impl) throws Exception {
        super(entity, "NFV-VimCapacity", impl);
        initialize(impl);
    }

    /**
     * Does not call initialize, so this constructor does no containment or attribute setup and
     * generates no fresh uuid for the copy.
     */
    public VimCapacityInvObject(VimCapacityInvObject copy) throws Exception {
        super(copy);
    }

    /**
     * Any exception from the copy constructor is caught and null is returned, so callers have to
     * check the result.
     */
    public Object clone() {
        try {
            return new VimCapacityInvObject(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Containment and attribute rules are declared before objImpl.initializationComplete is
     * called, and the uuid is written only after that call.
     */
    private void initialize(IInvTxn56 impl) throws Exception {
        objImpl.manageContainment("hypervisors",
                "NFV-Hypervisor", impl);

        // Each key is the bean class name, an underscore and the field name; keyValue is listed
        // here but appears in none of the layout lists below.
        objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.nfvi.inventory.VimCapacityBean_uuid",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_keyValue",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cloudId",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuTotal",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuUsed",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuFree",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuReserved",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuUnallocated",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryTotal",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryUsed",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryFree",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryReserved",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryUnallocated",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskTotal",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskUsed",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskFree",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskReserved",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskUnallocated",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_lastSynced",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_created",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_updated"}
        );
        // name is the only mandatory attribute.
        objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.nfvi.inventory.VimCapacityBean_name"});
        objImpl.getStringAttr("com.obviro.nfv.nfvi.inventory.VimCapacityBean_description").setMultiLine();
        objImpl.initializationComplete();
        // Only objects for which isNew() is true get a generated uuid; others are left untouched
        // here.
        if (isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.nfvi.inventory.VimCapacityBean_uuid", NFVUtil.generateUUID());
        }
    }

    /**
     * Adds two containers in order: a section titled by RC_INVENTORY message 1001 holding the
     * general attributes, then a tab set titled by message 1002 whose tabs use VimCapacityMessages
     * 1, 2 and 3 for CPU, memory and disk.
     */
    protected void buildLayout(Layout layout) {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001), getGeneralAttributes()));
        LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VimCapacityMessages", 1), getCPUAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VimCapacityMessages", 2), getMemoryAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VimCapacityMessages", 3), getDiskAttributes()))
        ;

        layout.addContainer(ts);
    }

    /**
     * Each call returns a new mutable list, so a caller can change it without affecting later
     * calls.
     */
    protected List<String> getGeneralAttributes() {
        return Lists.newArrayList(
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_name",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_description",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cloudId",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_lastSynced",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_uuid",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_created",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_updated"
        );
    }

    /**
     * The five CPU keys use the same total, used, free, reserved, unallocated order as the memory
     * and disk lists.
     */
    protected List<String> getCPUAttributes() {
        return Lists.newArrayList(
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuTotal",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuUsed",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuFree",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuReserved",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_cpuUnallocated"
        );
    }

    protected List<String> getMemoryAttributes() {
        return Lists.newArrayList(
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryTotal",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryUsed",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryFree",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryReserved",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_memoryUnallocated"
        );
    }

    protected List<String> getDiskAttributes() {
        return Lists.newArrayList(
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskTotal",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskUsed",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskFree",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskReserved",
                "com.obviro.nfv.nfvi.inventory.VimCapacityBean_diskUnallocated"
        );
    }
}
