/*
 * Inventory object for DSI type "NFV-Hypervisor", the class named as objectClass on
 * HypervisorBean. Each constructor except the copy constructor passes the type and a transaction
 * to AbstractBaseObject, then calls initialize. initialize registers the reservation containment,
 * sets read-only and mandatory attribute rules, and gives a new object a fresh UUID. buildLayout
 * arranges the bean's attributes into a general section and a tab set with CPU, memory and disk
 * tabs, each fed by one of the attribute-list helpers.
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

/**
 * Responsible for NFV Hypervisor persistence operations. 
 */
public class HypervisorInvObject extends AbstractBaseObject
{
	private static Logger log = Logger.getLogger(HypervisorInvObject.class);
	
    /**
     * Without a transaction argument, the IInvTxn56 comes from Factory.
     */
    public HypervisorInvObject() throws Exception
    {
        super("NFV-Hypervisor");
        initialize(Factory.getInstance(IInvTxn56.class));
    }

    public HypervisorInvObject(IInvTxn56 invTxn) throws Exception
    {
        super("NFV-Hypervisor", invTxn);
        initialize(invTxn);
    }

    public HypervisorInvObject(String oid, IInvTxn56 invTxn) throws Exception
    {
        super(oid, "NFV-Hypervisor", invTxn);
        initialize(invTxn);
    }

    public HypervisorInvObject(IDSIBaseEntity<HypervisorBean> entity, IInvTxn56 invTxn) throws Exception
    {
        super(entity, "NFV-Hypervisor", invTxn);
        initialize(invTxn);
    }

    /**
     * Skips initialize, so containment and attribute rules come only from whatever the superclass
     * copy carries over.
     */
    public HypervisorInvObject(HypervisorInvObject copy) throws Exception
    {
        super(copy);
    }

    /**
     * Returns null if the copy constructor throws, so callers must check the result.
     */
    @Override
	public Object clone()
    {
        try {
			return new HypervisorInvObject(this);
		} catch (Exception e) {
			// copy failed; no clone available
		}
        return null;
    }

    /**
     * The containment and attribute rules are registered before initializationComplete. The UUID
     * is assigned only after it.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception
    {
        // "reservations" matches the collection field on HypervisorBean, whose children are DSI
        // type "NFV-VDUReservation".
        objImpl.manageContainment("reservations",  "NFV-VDUReservation", invTxn);
        
		// Covers every HypervisorBean DSI attribute except description, which is the only one left
		// editable, plus created and updated.
		objImpl.readOnlyAttributes(
				new String[]
		    			{ 
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_uuid",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_name",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_keyValue",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_cloudId",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_hostId",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_hostIpAddress",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_hypervisorType",
							
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuTotal",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuUsed",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuFree",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuReserved",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuUnallocated",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryTotal",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryUsed",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryFree",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryReserved",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryUnallocated",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskTotal",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskUsed",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskFree",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskReserved",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskUnallocated",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_lastSynced",
							
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_created",
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_updated"
		                });
		          
		// Name is mandatory although also read-only above, so it must come with the object rather
		// than be typed in.
		objImpl.mandatoryAttributes(
		        new String[]
		            {
							"com.obviro.nfv.nfvi.inventory.HypervisorBean_name"
		        	});
		
        objImpl.getStringAttr("com.obviro.nfv.nfvi.inventory.HypervisorBean_description").setMultiLine();
        objImpl.initializationComplete();

        
        // Existing objects keep their stored UUID; only a new object gets a fresh one, which
        // satisfies the bean's non-null uuid column.
        if(isNew())
        	objImpl.setAttributeValue("com.obviro.nfv.nfvi.inventory.HypervisorBean_uuid", NFVUtil.generateUUID());
    }

    /**
     * Section and tab titles are looked up by catalog name and numeric id through OWMSGQuery.
     */
    @Override
	protected void buildLayout(Layout layout)
    {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
        LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VimCapacityMessages", 1L), getCPUAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VimCapacityMessages", 2L), getMemoryAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VimCapacityMessages", 3L), getDiskAttributes()));

        layout.addContainer(ts);
    }

    
    /**
     * Identity and host fields come first, followed by uuid and the created and updated
     * timestamps.
     */
    protected List<String> getGeneralAttributes()
    {
		return Lists.newArrayList(new String[]
    			{
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_name",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_description",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_cloudId",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_hostId",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_hostIpAddress",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_hypervisorType",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_lastSynced",
						
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_uuid",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_created",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_updated"
    			});
    }

    /**
     * Each resource tab lists total, used, free, reserved and unallocated in that order, which
     * differs from the field order in HypervisorBean.
     */
    protected List<String> getCPUAttributes()
    {
		return Lists.newArrayList(
    			new String[]
    			{
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuTotal",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuUsed",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuFree",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuReserved",
						"com.obviro.nfv.nfvi.inventory.HypervisorBean_cpuUnallocated"
    			});
    }
    
    protected List<String> getMemoryAttributes()
    {
		return Lists.newArrayList(
    			new String[]
    			{
    					"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryTotal",
    					"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryUsed",
    					"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryFree",
    					"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryReserved",
    					"com.obviro.nfv.nfvi.inventory.HypervisorBean_memoryUnallocated"
    			});
    }
    
    protected List<String> getDiskAttributes()
    {
		return Lists.newArrayList(
    			new String[]
    			{
	    				"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskTotal",
	    				"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskUsed",
	    				"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskFree",
	    				"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskReserved",
	    				"com.obviro.nfv.nfvi.inventory.HypervisorBean_diskUnallocated"
    			});
    }
}
