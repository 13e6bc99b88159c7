/*
 * Wraps a VNFC instance record as an inventory object of entity type NFV-VnfcInstance and fixes
 * how it may be edited. Every constructor except the copy constructor runs initialize. That step
 * registers the connectionPoints containment, marks the reference and identity attributes
 * read-only, requires a name, strips the add and delete rights from connectionPoints, and gives
 * new objects a generated uuid. getContainmentState strips those rights again on each lookup, and
 * buildLayout shows the general attributes in one section.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class VnfcInstanceInvObject extends AbstractBaseObject implements IInvHasContainment56, IInvContainedObject56,
		IManagedContainmentState {

	private static Logger log = Logger.getLogger(VnfcInstanceInvObject.class);

	/**
	 * With no transaction argument, one is taken from Factory for IInvTxn56 before initialize
	 * runs.
	 */
	public VnfcInstanceInvObject() throws Exception {
		super("NFV-VnfcInstance");
		this.initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public VnfcInstanceInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-VnfcInstance", invTxn);
		this.initialize(invTxn);
	}

	public VnfcInstanceInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-VnfcInstance", invTxn);
		this.initialize(invTxn);
	}

	public VnfcInstanceInvObject(IDSIBaseEntity<VnfcInstanceBean> entity, IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-VnfcInstance", invTxn);
		this.initialize(invTxn);
	}

	/**
	 * Does not call initialize; the copy gets only the state that super(copy) carries over from
	 * the source.
	 */
	public VnfcInstanceInvObject(VnfcInstanceInvObject copy) throws Exception {
		super(copy);
	}

	/**
	 * Returns null instead of throwing when the copy constructor fails, so callers must check the
	 * result.
	 */
	@Override
	public Object clone() {
		try {
			return new VnfcInstanceInvObject(this);
		} catch (Exception e) {
			return null;
		}
	}

	private void initialize(IInvTxn56 invTxn) throws Exception {
		objImpl.manageContainment("connectionPoints", "NFV-VnfccpInstance", invTxn);
		// Attribute keys are the bean class name, an underscore and the field name. This list
		// covers the created and updated stamps, the four reference ids, the virtual machine id
		// and the uuid.
		objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.record.inventory.VnfcInstanceBean_created",
				"com.obviro.nfv.record.inventory.VnfcInstanceBean_updated",
				"com.obviro.nfv.record.inventory.VnfcInstanceBean_vimId",
				"com.obviro.nfv.record.inventory.VnfcInstanceBean_vduId",
				"com.obviro.nfv.record.inventory.VnfcInstanceBean_vnfId",
				"com.obviro.nfv.record.inventory.VnfcInstanceBean_virtualMachineId",
				"com.obviro.nfv.record.inventory.VnfcInstanceBean_equipmentOid",
				"com.obviro.nfv.record.inventory.VnfcInstanceBean_uuid"});
		objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.record.inventory.VnfcInstanceBean_name" });
		objImpl.getStringAttr("com.obviro.nfv.record.inventory.VnfcInstanceBean_description").setMultiLine();
		this.initializeContainmentStates();
		// Reads the current capabilities mask of connectionPoints, clears the add permission and
		// then the delete permission, and writes the mask back, so this containment no longer
		// offers add or delete.
		int mask = super.getContainmentState("connectionPoints").getCapabilities();
		mask = this.removeADDPermission(mask);
		mask = this.removeDeletePermission(mask);
		super.getContainmentState("connectionPoints").setCapabilities(mask);
		objImpl.initializationComplete();
		// Only a new object gets a uuid here; a loaded one keeps its stored value. The value is
		// set through objImpl even though uuid is in the read-only list above.
		if (isNew()) {
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VnfcInstanceBean_uuid", NFVUtil.generateUUID());
		}
	}

	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
	}

	/**
	 * Builds a fresh list on each call, so a caller can change it without affecting later calls.
	 */
	protected List<String> getGeneralAttributes() {
		List<String> list = Lists
				.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfcInstanceBean_name",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_description",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_vimId",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_vduId",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_vnfId",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_virtualMachineId",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_equipmentOid",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_uuid",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_created",
						"com.obviro.nfv.record.inventory.VnfcInstanceBean_updated" });

		return list;
	}

	/**
	 * Repeats the connectionPoints mask change from initialize before every lookup, so the add and
	 * delete rights stay removed whatever initializeContainmentStates produces. Other containment
	 * names are returned as the base class holds them.
	 */
	@Override
	public ContainmentState getContainmentState(String containmentName) {
		this.initializeContainmentStates();
		int mask = super.getContainmentState("connectionPoints").getCapabilities();
		mask = this.removeADDPermission(mask);
		mask = this.removeDeletePermission(mask);
		super.getContainmentState("connectionPoints").setCapabilities(mask);
		return super.getContainmentState(containmentName);
	}
}
