/*
 * Inventory object for a forwarding path descriptor that keeps the user-selected set of
 * connection-point names in step with the descriptor's ordered connection rows. A caller first
 * supplies the name-to-OID maps and the allowed names through setConnectionPoints, or only the
 * maps through netFowardPathInitializeForSave. For a stored descriptor, setConnectionPoints also
 * fills the attribute from the existing rows. changeNetFwdPath drops names that are no longer
 * allowed and marks the attribute modified. saveObject then saves the descriptor and either
 * rebuilds the rows from the selected names or only deletes rows for disallowed points and
 * renumbers the rest.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.runtime.OWSet;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class NetFwdPathDescriptorInvObject extends AbstractBaseObject
		implements IInvContainedObject56, IInvHasContainment56 {

	/**
	 * Lookups between connection-point names and OIDs supplied by the caller; saveObject uses
	 * conNameToOidMap when rebuilding rows and conOidToNameMap when removing them.
	 */
	private Map<String, String> conNameToOidMap, conOidToNameMap;
	/**
	 * validvalues is the allowed-name set passed to setConnectionPoints and must be set before
	 * saveObject or changeNetFwdPath, which call contains on it; currentCon holds the names last
	 * read from the attribute.
	 */
	private Set<String> currentCon, validvalues;

	public NetFwdPathDescriptorInvObject() throws Exception {
		super("NFV-NetForwardingPathDescriptor");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public NetFwdPathDescriptorInvObject(IInvTxn56 pInvTxn) throws Exception {
		super("NFV-NetForwardingPathDescriptor", pInvTxn);
		initialize(pInvTxn);
	}

	public NetFwdPathDescriptorInvObject(String pOID, IInvTxn56 pInvTxn) throws Exception {
		super(pOID, "NFV-NetForwardingPathDescriptor", pInvTxn);
		initialize(pInvTxn);

	}

	public NetFwdPathDescriptorInvObject(IDSIBaseEntity<PnfdBean> pBean, IInvTxn56 pInvTxn) throws Exception {
		super(pBean, "NFV-NetForwardingPathDescriptor", pInvTxn);
		initialize(pInvTxn);
	}

	public NetFwdPathDescriptorInvObject(NetFwdPathDescriptorInvObject pSourceObject) throws Exception {
		super(pSourceObject);
	}

	private void initialize(IInvTxn56 pInvTxn) throws Exception {
		objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_uuid",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_created",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_updated" });
		// Data values are managed as contained NFV-DataValue objects under the bean's
		// netFwdPathDataValues field.
		objImpl.manageContainment("netFwdPathDataValues", "NFV-DataValue", pInvTxn);
		objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name" });
		objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_description").setMultiLine();
		objImpl.affectEditsAttributes(
				new String[] { "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_connectionPoints" });

		objImpl.initializationComplete();

		if (isNew())
			objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_uuid",
					NFVUtil.generateUUID());
	}

	@Override
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));
	}

	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_description",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_policy",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_uuid",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_connectionPoints",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_created",
				"com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_updated");

	}

	@Override
	public Object clone() {
		try {
			return new NetFwdPathDescriptorInvObject(this);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The descriptor is saved first, then its connection rows are reconciled on the Hibernate
	 * entity of the same transaction. Selected names outside validvalues go into toRemove, and
	 * they are neither stored nor given an ordinal.
	 */
	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {
		IOWBCDTValidationError retVal = super.saveObject(pInvTxn);

		OWBCDTSetAttr tempAttrCon = (OWBCDTSetAttr) objImpl
				.getAttribute("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_connectionPoints");

		OWSet<String> tempAttrSet = (OWSet<String>) tempAttrCon.getValue();
		IDSIBaseEntity<NetFwdPathDescriptorBean> saver = objImpl.getHibernateEntity((IInvTxn) pInvTxn);
		Set<NetFwdPathConnectionDescriptorBean> fwdPaths = ((NetFwdPathDescriptorBean) saver).getPathConnections();

		Set<String> toRemove = new HashSet<>();
		if (tempAttrSet != null && !tempAttrSet.isEmpty()) {
			for (String s : tempAttrSet) {
				if (!validvalues.contains(s)) {
					toRemove.add(s);
				}
			}
		}
		boolean setWasModified = tempAttrCon.isModified();

		Set<NetFwdPathConnectionDescriptorBean> toSave = new HashSet<>();
		// Rebuild path: selected names, in the set's iteration order, are given to existing rows
		// in their own iteration order rather than matched by connection point, and each takes the
		// next ordinal. For selected A, B and C, with B disallowed and two existing rows, A goes
		// to the first row with ordinal 0 and C to the second with ordinal 1.
		if (setWasModified) {

			String pathName = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name")
					.getValueAsString();

			int ordinal = 0;

			Iterator<NetFwdPathConnectionDescriptorBean> netCons = null;

			if (fwdPaths != null) {
				netCons = fwdPaths.iterator();
			} else {
				fwdPaths = new HashSet<>();
				netCons = (new HashSet<NetFwdPathConnectionDescriptorBean>()).iterator();
			}

			for (String name : tempAttrSet) {
				// Once existing rows run out, a new connection object is saved to obtain a bean,
				// which is then filled in; new beans join fwdPaths only after the loop.
				if (!netCons.hasNext()) {
					if (toRemove.contains(name)) {
						continue;
					}
					NetFwdPathConnectionDescriptorInvObject newObject = new NetFwdPathConnectionDescriptorInvObject(
							pInvTxn);
					newObject.saveObject(pInvTxn);
					@SuppressWarnings("unchecked")
					IDSIBaseEntity<NetFwdPathConnectionDescriptorBean> iSaveBean = (IDSIBaseEntity<NetFwdPathConnectionDescriptorBean>) newObject
							.getHibernateEntity(pInvTxn);
					NetFwdPathConnectionDescriptorBean saveBean = (NetFwdPathConnectionDescriptorBean) iSaveBean;
					saveBean.setConnectionPoint(conNameToOidMap.get(name));
					saveBean.setOrdinal(ordinal);
					// Names follow pathName:connection:ordinal, e.g. p1:connection:0.
					saveBean.setName(pathName + ":connection" + ":" + ordinal);
					saveBean.setParent((NetFwdPathDescriptorBean) saver);
					toSave.add(saveBean);
				} else {
					if (toRemove.contains(name)) {
						continue;
					}
					NetFwdPathConnectionDescriptorBean edit = netCons.next();
					edit.setConnectionPoint(conNameToOidMap.get(name));
					edit.setOrdinal(ordinal);
					edit.setName(pathName + ":connection" + ":" + edit.getOrdinal());
				}
				ordinal++;
			}
			// Rows left over beyond the selected names are removed from the set, and orphanRemoval
			// turns that into deletes. New beans are created only after existing rows run out, so
			// the two branches never both apply.
			if (netCons.hasNext()) {
				while (netCons.hasNext()) {
					netCons.next();
					netCons.remove();
				}
			} else {
				if (toSave != null && !toSave.isEmpty()) {
					fwdPaths.addAll(toSave);
				}
			}

			// Make sure every path connection points back to this descriptor.
			if (((NetFwdPathDescriptorBean) saver).getPathConnections() != null) {
				for (NetFwdPathConnectionDescriptorBean fwdPath : ((NetFwdPathDescriptorBean) saver)
						.getPathConnections()) {
					fwdPath.setParent((NetFwdPathDescriptorBean) saver);
				}
			}
			return retVal;
		}
		// Unmodified attribute: only rows whose point maps to a disallowed name are dropped.
		if (!toRemove.isEmpty()) {
			Iterator<NetFwdPathConnectionDescriptorBean> netCons = null;
			String pathName = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name")
					.getValueAsString();
			if (fwdPaths != null) {
				netCons = fwdPaths.iterator();
			} else {
				fwdPaths = new HashSet<>();
				netCons = (new HashSet<NetFwdPathConnectionDescriptorBean>()).iterator();
			}
			// Drop connections to points that are no longer valid and shift the ordinals of the rest.
			List<Integer> removedOrdinals = Lists.newArrayList();
			while (netCons.hasNext()) {
				NetFwdPathConnectionDescriptorBean bean = netCons.next();
				if (toRemove.contains(conOidToNameMap.get(bean.getConnectionPoint()))) {
					removedOrdinals.add(bean.getOrdinal());

					netCons.remove();
				}
			}
			// Each remaining ordinal shifts down by the number of removed ordinals below it. With
			// rows 0 to 3 and row 1 removed, 2 becomes 1 and 3 becomes 2, and the names are
			// rewritten to match.
			for (NetFwdPathConnectionDescriptorBean bean : fwdPaths) {
				bean.setOrdinal(bean.getOrdinal() - countBelow(removedOrdinals, bean.getOrdinal()));
				bean.setName(pathName + ":connection" + ":" + bean.getOrdinal());
			}

		}
		return retVal;
	}

	@Override
	public void storeAttributes(List pAttributes) {
		super.storeAttributes(pAttributes);
		runThroughEdits();
	}

	/**
	 * Runs after each storeAttributes so currentCon reflects the names just stored; a null or
	 * empty value leaves it empty.
	 */
	void runThroughEdits() {
		currentCon = new HashSet<>();
		OWSet<String> set = (OWSet<String>) objImpl
				.getAttribute("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_connectionPoints")
				.getValue();
		if (set != null && !set.isEmpty())
			currentCon.addAll(set);
	}

	/**
	 * The currentCon argument becomes validvalues and this.currentCon is reset. Valid values are
	 * applied to the attribute only when non-empty. New objects stop there; stored ones load their
	 * selection from the persisted rows only when the attribute has no value yet.
	 */
	public void setConnectionPoints(Map<String, String> conNametoOidMap, Map<String, String> conOidtoNameMap,
			Set<String> currentCon, List<String> conUUID, OWBCDTAttribute attribute) {
		conNameToOidMap = conNametoOidMap;
		conOidToNameMap = conOidtoNameMap;
		this.currentCon = new HashSet<>();
		validvalues = currentCon;
		Map<Integer, String> orderOfCons = new HashMap<>();
		OWBCDTSetAttr tempAttrCon = (OWBCDTSetAttr) objImpl
				.getAttribute("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_connectionPoints");

		if (validvalues != null && CollectionUtils.isNotEmpty(validvalues)) {
			tempAttrCon.setValidValues(validvalues);
		}
		if (isNew()) {
			return;
		} else if (tempAttrCon.getValue() == null) {
			IDSIBaseEntity<NetFwdPathDescriptorBean> saver = null;
			try {
				// Loads the stored bean through a transaction from Factory, not one supplied by
				// the caller.
				saver = objImpl.getHibernateEntity((IInvTxn) Factory.getInstance(IInvTxn56.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Set<NetFwdPathConnectionDescriptorBean> concons = ((NetFwdPathDescriptorBean) saver).getPathConnections();
			List<Integer> unknownOrdinals = Lists.newArrayList();
			// Rows whose point is missing from conOidToNameMap are skipped and their ordinals
			// closed up. Rows 0 (A), 1 (unknown) and 2 (C) give A at 0 and C at 2 minus 1, i.e. 1.
			for (NetFwdPathConnectionDescriptorBean con : concons) {
				if (conOidToNameMap.get(con.getConnectionPoint()) == null) {
					unknownOrdinals.add(con.getOrdinal());
				}
			}
			for (NetFwdPathConnectionDescriptorBean con : concons) {
				String name = conOidToNameMap.get(con.getConnectionPoint());
				if (name != null) {
					orderOfCons.put(con.getOrdinal() - countBelow(unknownOrdinals, con.getOrdinal()), name);
				}
			}

			this.currentCon.addAll(orderOfCons.values());
			if (CollectionUtils.isNotEmpty(orderOfCons.values()) && tempAttrCon.getValidValues() != null
					&& !tempAttrCon.getValidValues().isEmpty()) {
				tempAttrCon.setValue(orderOfCons.values());
				// Clearing MODIFIED makes the loaded selection look unchanged, so a following
				// saveObject takes the removal-only branch instead of rebuilding rows.
				tempAttrCon.setAttributeProperty(OWBCDTAttrProp.MODIFIED, false);
			}
		}

	}

	/**
	 * Iterates over a copy so names can be removed from the live set; setting MODIFIED makes the
	 * next saveObject rebuild the rows from what remains.
	 */
	public void changeNetFwdPath() {

		OWBCDTSetAttr tempAttrCon = (OWBCDTSetAttr) objImpl
				.getAttribute("com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_connectionPoints");
		OWSet<String> tempAttrSet = (OWSet<String>) tempAttrCon.getValue();

		for (String s : new HashSet<String>(tempAttrSet)) {
			if (!validvalues.contains(s)) {
				tempAttrSet.remove(s);
				if (!tempAttrCon.isModified()) {
					tempAttrCon.setAttributeProperty(OWBCDTAttrProp.MODIFIED, true);
				}
			}
		}

		tempAttrCon.setValue(tempAttrSet);
		System.out.println();

	}

	/**
	 * Sets only the two maps and leaves validvalues as it was, so saveObject still depends on an
	 * earlier setConnectionPoints for that set.
	 */
	public void netFowardPathInitializeForSave(Map<String, String> conNametoOidMap,
			Map<String, String> conOidtoNameMap) {
		conNameToOidMap = conNametoOidMap;
		conOidToNameMap = conOidtoNameMap;
	}

	/** How many of the ordinals are lower than the given one. */
	private static int countBelow(List<Integer> ordinals, int ordinal) {
		int count = 0;
		for (int o : ordinals) {
			// Counts strictly lower values only, so an equal ordinal is not counted: ordinals 1
			// and 3 with ordinal 3 give 1.
			if (o < ordinal) {
				count++;
			}
		}
		return count;
	}
}
