/*
 * Wraps a VimControllerBean record as an inventory object of type NFV-VimController, bound to an
 * IInvTxn56 transaction. The caller supplies the transaction, or, with the no-argument
 * constructor, Factory does. Every constructor except the copy constructor runs initialize. That
 * method declares the read-only and mandatory attributes, ends configuration, and gives new
 * objects a uuid. buildLayout shows the attributes from getGeneralAttributes in a single section.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

public class VimControllerInvObject extends AbstractBaseObject {

	public VimControllerInvObject() throws Exception {
		super("NFV-VimController");
		this.initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}
	
	public VimControllerInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-VimController", invTxn);
		this.initialize(invTxn);
	}
		
	public VimControllerInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-VimController", invTxn);
		this.initialize(invTxn);
	}
	
	public VimControllerInvObject(IDSIBaseEntity<VimBean> entity, IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-VimController", invTxn);
		this.initialize(invTxn);
	}
	
	/**
	 * Copies through the base class and skips initialize, so the attribute rules are only what
	 * super(obj) carries over.
	 */
	public VimControllerInvObject(VimControllerInvObject obj) throws Exception {
		super(obj);
	}

	/**
	 * Returns null instead of throwing when the copy fails, so callers must check the result.
	 */
	@Override
	public Object clone() {		
		try {
			return new VimControllerInvObject(this);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	private void initialize(IInvTxn56 invTxn) throws Exception {
		
		objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.record.inventory.VimControllerBean_created",
				"com.obviro.nfv.record.inventory.VimControllerBean_updated",
				"com.obviro.nfv.record.inventory.VimControllerBean_uuid"});
        objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.record.inventory.VimControllerBean_name",
				"com.obviro.nfv.record.inventory.VimControllerBean_user",
				"com.obviro.nfv.record.inventory.VimControllerBean_password",
				"com.obviro.nfv.record.inventory.VimControllerBean_priority",
				"com.obviro.nfv.record.inventory.VimControllerBean_url"});

        objImpl.getStringAttr("com.obviro.nfv.record.inventory.VimControllerBean_description").setMultiLine();      
        

        // Attribute rules are declared before this call. The uuid is written after it, and only
        // when isNew() is true, so loaded objects keep their stored uuid.
        objImpl.initializationComplete();
        
        if(isNew()){
        	objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimControllerBean_uuid", NFVUtil.generateUUID());
        }
	}
	
	
	protected void buildLayout(Layout layout) {	
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
	}
	
	/**
	 * List order is the display order in the section; a new list is built on each call.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[]{"com.obviro.nfv.record.inventory.VimControllerBean_name",
				"com.obviro.nfv.record.inventory.VimControllerBean_description",
				"com.obviro.nfv.record.inventory.VimControllerBean_url",
				"com.obviro.nfv.record.inventory.VimControllerBean_priority",
				"com.obviro.nfv.record.inventory.VimControllerBean_user",
				"com.obviro.nfv.record.inventory.VimControllerBean_password",
				"com.obviro.nfv.record.inventory.VimControllerBean_uuid",
				"com.obviro.nfv.record.inventory.VimControllerBean_created",
				"com.obviro.nfv.record.inventory.VimControllerBean_updated"		
				});		
	}

}
