/*
 * Wraps an NFV-DataSet record as an inventory object whose data values can be viewed but not
 * changed. Every constructor except the copy constructor calls initialize with its transaction.
 * initialize registers the dataValues containment, strips add and delete capabilities from each
 * containment state and marks the seven general attributes read-only, and only then signals that
 * initialization is complete. buildLayout shows those same seven attributes in one section. The
 * containment hooks at the end do nothing, and createContained returns null, matching the
 * capabilities removed in initialize.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.bom.OWBOMAPIException;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvBaseObject57;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public class DataSetInvObject extends AbstractBaseObject implements
		IInvContainedObject56, IInvHasContainment56, IManagedContainmentState {

	private static final long serialVersionUID = -5647334546655669008L;

	public DataSetInvObject() throws Exception {
		super("NFV-DataSet"); //$NON-NLS-1$
		// With no transaction given, one is taken from the Factory and passed to initialize.
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public DataSetInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-DataSet", invTxn); //$NON-NLS-1$
		initialize(invTxn);
	}

	public DataSetInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-DataSet", invTxn); //$NON-NLS-1$
		initialize(invTxn);
	}

	public DataSetInvObject(IDSIBaseEntity<DataSetBean> entity,
			IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-DataSet", invTxn); //$NON-NLS-1$
		initialize(invTxn);
	}

	/**
	 * Copies only the underlying objImpl through its clone and does not run initialize, so the
	 * copy carries whatever containment and attribute settings the cloned objImpl holds.
	 */
	public DataSetInvObject(DataSetInvObject copy) throws OWUserException,
			OWBOMAPIException {
		objImpl = (IInvBaseObject57) copy.objImpl.clone();
	}

	/**
	 * Returns null instead of throwing when the copy constructor fails.
	 */
	@Override
	public Object clone() {
		try {
			return new DataSetInvObject(this);
		} catch (Exception e) {
		}
		return null;
	}

	private void initialize(IInvTxn56 invTxn) throws Exception {

		// Runs before initializeContainmentStates so that the dataValues containment, which holds
		// NFV-DataValue objects, is among the states loaded and restricted below.
		objImpl.manageContainment(
				"dataValues", "NFV-DataValue", invTxn); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
		// Load Containment States
		initializeContainmentStates();
		// Contained entries may be neither added nor deleted
		for (Map.Entry<String, ContainmentState> entry : getContainmentStates()
				.entrySet()) {
			// Clears only the add and delete bits, keeping any other capability the state had, and
			// writes the result back to the state looked up by the same key.
			int mask = entry.getValue().getCapabilities();
			mask = AbstractBaseObject.removeADDPermission(mask);
			mask = AbstractBaseObject.removeDeletePermission(mask);
			getContainmentStates().get(entry.getKey()).setCapabilities(mask);
		}
		objImpl.readOnlyAttributes(new String[] {
				"com.obviro.nfv.record.inventory.DataSetBean_created", "com.obviro.nfv.record.inventory.DataSetBean_updated", "com.obviro.nfv.record.inventory.DataSetBean_eventType", "com.obviro.nfv.record.inventory.DataSetBean_name", "com.obviro.nfv.record.inventory.DataSetBean_recordId", "com.obviro.nfv.record.inventory.DataSetBean_uuid","com.obviro.nfv.record.inventory.DataSetBean_description" } );
		// Description is the one attribute shown as multi-line text. It is looked up by the same
		// full attribute key used in the read-only list.
		objImpl.getStringAttr("com.obviro.nfv.record.inventory.DataSetBean_description").setMultiLine(); //$NON-NLS-1$

		// Called last, after containments, capabilities and attribute flags are all set.
		objImpl.initializationComplete();
	}

	/**
	 * Builds one section, titled by message 1001 of RC_INVENTORY, that lists the general
	 * attributes in the order getGeneralAttributes returns them.
	 */
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));
	}

	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[] {
				"com.obviro.nfv.record.inventory.DataSetBean_name", "com.obviro.nfv.record.inventory.DataSetBean_description", //$NON-NLS-2$
				"com.obviro.nfv.record.inventory.DataSetBean_uuid", "com.obviro.nfv.record.inventory.DataSetBean_eventType", "com.obviro.nfv.record.inventory.DataSetBean_recordId", "com.obviro.nfv.record.inventory.DataSetBean_created", "com.obviro.nfv.record.inventory.DataSetBean_updated" }); //$NON-NLS-5$//$NON-NLS-4$//$NON-NLS-3$
	}

	public void removeContained(String pContainmentName, String pContainedOID) {
	}

	public void updateContained(String pContainmentName,
			IInvObject54 pCOntainedObject) {
	}

	public IInvObject54 createContained(String pContainmentName) {
		return null;
	}
}
