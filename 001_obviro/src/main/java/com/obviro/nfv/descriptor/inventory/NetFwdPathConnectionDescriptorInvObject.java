/*
 * Wraps the persisted NFV-NetForwardingConnectionDescriptor entity as an inventory object whose
 * listed attributes are all read-only. Every constructor except the copy constructor runs
 * initialize, which marks those attributes read-only, closes initialization and gives new objects
 * a generated UUID. buildLayout then shows the same attributes in one section.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasOrdinal;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

public class NetFwdPathConnectionDescriptorInvObject extends AbstractBaseObject implements IInvHasOrdinal {

	/**
	 * Uses a transaction obtained from Factory rather than one passed in by the caller.
	 */
	public NetFwdPathConnectionDescriptorInvObject() throws Exception {
		super("NFV-NetForwardingConnectionDescriptor");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));

	}

	public NetFwdPathConnectionDescriptorInvObject(IInvTxn56 pInvTxn) throws Exception {
		super("NFV-NetForwardingConnectionDescriptor", pInvTxn);
		initialize(pInvTxn);
	}

	public NetFwdPathConnectionDescriptorInvObject(String pOID, IInvTxn56 pInvTxn) throws Exception {
		super(pOID, "NFV-NetForwardingConnectionDescriptor", pInvTxn);
		initialize(pInvTxn);

	}

	public NetFwdPathConnectionDescriptorInvObject(IDSIBaseEntity<PnfdBean> pBean, IInvTxn56 pInvTxn) throws Exception {
		super(pBean, "NFV-NetForwardingConnectionDescriptor", pInvTxn);
		initialize(pInvTxn);
	}

	/**
	 * Does not call initialize, so it skips read-only marking and UUID generation.
	 */
	public NetFwdPathConnectionDescriptorInvObject(NetFwdPathConnectionDescriptorInvObject pSourceObject) throws Exception {
		super(pSourceObject);
	}

	@Override
	public Object clone() {
		// Returns null instead of throwing when the copy constructor fails, so callers must check
		// the result.
		try {
			return new NetFwdPathConnectionDescriptorInvObject(this);
		} catch (Exception e) {
			return null;
		}
	}

	private void initialize(IInvTxn56 pInvTxn) throws Exception {
		objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_uuid",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_created",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_updated",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_name",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_connectionPoint",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_ordinal" });
		// The uuid is written only after initializationComplete and only for new objects, so
		// loaded objects keep their stored uuid.
		initializationComplete();

		if (isNew())
			objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_uuid",
					NFVUtil.generateUUID());
	}

	@Override
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));
	}

	/**
	 * List order is the display order inside the single section built by buildLayout, with name
	 * and ordinal first.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_name",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_ordinal",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_connectionPoint",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_uuid",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_created",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean_updated");

	}
}
