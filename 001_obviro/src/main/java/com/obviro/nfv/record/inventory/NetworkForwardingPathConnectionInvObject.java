/*
 * Presents a forwarding path connection record as a read-only inventory object. Every constructor
 * except the copy constructor runs initialize. initialize locks six attributes and completes
 * initialization, then either gives a new object a generated uuid or, for an existing one, fills
 * the transient connection point summary. The summary resolves the stored connection point OID to
 * its record, then that record's parent to a VNF record, using repositories obtained from Factory.
 * buildLayout shows five attributes, leaving out the raw connection point OID and showing the
 * summary instead.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

public class NetworkForwardingPathConnectionInvObject extends
		AbstractBaseObject implements IInvContainedObject56,
		IInvHasContainment56 {

	public NetworkForwardingPathConnectionInvObject() throws Exception {
		super("NFV-NetworkForwardingPathConnection"); //$NON-NLS-1$
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public NetworkForwardingPathConnectionInvObject(IInvTxn56 invTxn)
			throws Exception {
		super("NFV-NetworkForwardingPathConnection", invTxn); //$NON-NLS-1$
		initialize(invTxn);
	}

	public NetworkForwardingPathConnectionInvObject(String oid, IInvTxn56 invTxn)
			throws Exception {
		super(oid, "NFV-NetworkForwardingPathConnection", invTxn);
		initialize(invTxn);
	}

	public NetworkForwardingPathConnectionInvObject(
			IDSIBaseEntity<NetworkForwardingPathConnectionBean> entity,
			IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-NetworkForwardingPathConnection", invTxn);
		initialize(invTxn);
	}

	/**
	 * Copies through the superclass copy constructor only. initialize does not run again, so the
	 * summary is not recomputed.
	 */
	public NetworkForwardingPathConnectionInvObject(
			NetworkForwardingPathConnectionInvObject copy) throws Exception {
		super(copy);
	}

	private void initialize(IInvTxn56 invTxn) throws Exception {
		objImpl.readOnlyAttributes(new String[] {
				"com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_name", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_description", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_uuid", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_ordinal", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_connectionPoint", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_connectionPointSummary" } ); //$NON-NLS-6$//$NON-NLS-5$//$NON-NLS-4$//$NON-NLS-3$//$NON-NLS-1$//$NON-NLS-2$
		objImpl.initializationComplete();
		// New objects get their uuid here, after initializationComplete; existing objects keep
		// their stored uuid.
		if (isNew()) {
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_uuid", NFVUtil.generateUUID()); //$NON-NLS-2$
		} else {
			// Show the owning VNF record and connection point name as summary
			OWBCDTAttribute summary = objImpl
					.getAttribute("com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_connectionPointSummary");//$NON-NLS-1$
			// Looks up the connection point record by the string value of the connectionPoint
			// attribute.
			ConnectionPointRecordBean connect = (ConnectionPointRecordBean) ((IConnectionPointRecordRepository) Factory
					.getInstance(IConnectionPointRecordRepository.class))
					.get(objImpl
							.getAttribute("com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_connectionPoint")
							.getValueAsString());
			// When no record matches the OID, the summary is set to message 4 of VnffgrMessages.
			if (connect == null) {
				String emptyCPSummaryLabel = OWMSGQuery.fetchMessage(
						"VnffgrMessages", 4L);
				summary.setValue(emptyCPSummaryLabel);
			} else {
				// Passes ConnectionPointRecSummaryProvider two names: that of the VNF record found
				// by the connection point's parentId, and the connection point's own.
				summary.setValue(ConnectionPointRecSummaryProvider
						.getSummaryText(((IVnfRecordManager) Factory
								.getInstance(IVnfRecordManager.class))
								.getVnfRecord(connect.getParentId()).getName(),
								connect.getName()));
			}
		}
	}

	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));
	}

	/**
	 * This order is the display order in the single layout section. connectionPoint itself is
	 * read-only but not listed.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[] {
				"com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_name", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_description", //$NON-NLS-2$
				"com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_uuid", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_ordinal", "com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean_connectionPointSummary" } ); //$NON-NLS-4$//$NON-NLS-3$
	}

	/**
	 * Returns null instead of throwing when copying fails.
	 */
	@Override
	public Object clone() {
		try {
			return new NetworkForwardingPathConnectionInvObject(this);
		} catch (Exception e) {
		}
		return null;
	}
}
