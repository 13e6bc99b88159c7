/*
 * Wraps a service flavor record of type NFV-NsdServiceFlavor as an inventory object whose
 * constituentVnfs children are NsdServiceVnfFlavorInvObject entries. A caller first hands in the
 * selectable VNFs and their flavors through setAvailableVnfFlavors. Whenever a child is then
 * fetched or created, the parent gives it a copy of the VNF map with VNFs already used by other
 * children removed, plus its own OID. Every constructor except the copy constructor ends in
 * initialize, which registers the containment and attribute rules.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NsdServiceFlavorInvObject extends AbstractBaseObject implements
		IInvContainedObject56, IInvHasContainment56 {
	private static Logger log = org.apache.log4j.Logger
			.getLogger(NsdServiceFlavorInvObject.class);

	/**
	 * For each VNF, the flavors offered for it; passed unchanged to every constituentVnfs child.
	 */
	private Map<String, Map<String, String>> vnfOidToFlavorOidToNameMap;
	/**
	 * Full set of selectable VNFs; children never get this map itself, only a pruned copy from
	 * pruneVnfOidToNameMap.
	 */
	private Map<String, String> vnfOidToNameMap;

	/**
	 * Takes its transaction from the Factory binding rather than from the caller.
	 */
	public NsdServiceFlavorInvObject() throws Exception {
		super("NFV-NsdServiceFlavor");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public NsdServiceFlavorInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-NsdServiceFlavor", invTxn);
		initialize(invTxn);
	}

	public NsdServiceFlavorInvObject(String oid, IInvTxn56 invTxn)
			throws Exception {
		super(oid, "NFV-NsdServiceFlavor", invTxn);
		initialize(invTxn);
	}

	public NsdServiceFlavorInvObject(IDSIBaseEntity<NsdServiceFlavorBean> entity,
			IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-NsdServiceFlavor", invTxn);
		initialize(invTxn);
	}

	/**
	 * Shares both VNF maps by reference with the original and does not call initialize.
	 */
	public NsdServiceFlavorInvObject(NsdServiceFlavorInvObject copy)
			throws Exception {
		super(copy);
		this.vnfOidToFlavorOidToNameMap = copy.vnfOidToFlavorOidToNameMap;
		this.vnfOidToNameMap = copy.vnfOidToNameMap;
	}

	/**
	 * Returns null instead of throwing when the copy constructor fails.
	 */
	@Override
	public Object clone() {
		try {
			return new NsdServiceFlavorInvObject(this);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Declares the constituentVnfs containment, the read-only and mandatory attributes and the
	 * multi-line description before initializationComplete. Only an object that isNew gets a
	 * generated uuid, so loaded records keep their stored one.
	 */
	private void initialize(IInvTxn56 invTxn) throws Exception {
		this.objImpl.manageContainment("constituentVnfs",
				"NFV-NsdServiceVnfFlavor", invTxn);
		this.objImpl.readOnlyAttributes(new String[] {
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_created",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_updated",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_networkDescriptorId",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_uuid" });

		this.objImpl.mandatoryAttributes(new String[] {
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_flavorKey" });

		this.objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_description")
				.setMultiLine();

		this.objImpl.initializationComplete();

		if (isNew())
			this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_uuid",
					NFVUtil.generateUUID());
	}

	/**
	 * Puts every general attribute into a single section titled by message 1001 of RC_INVENTORY.
	 */
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));
	}

	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[] {
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_description",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_flavorKey",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_scale",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_networkDescriptorId",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_uuid",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_created",
				"com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_updated" });
	}

	/**
	 * For constituentVnfs, the fetched child is offered a VNF list that still includes its own VNF
	 * but not its siblings' VNFs, so it can keep its choice without taking a sibling's VNF. Other
	 * containments are returned as the superclass gives them.
	 */
	@Override
	public IInvObject54 getContained(String pContainmentName, String pContainedOID) {
		IInvObject54 retVal = super.getContained(pContainmentName, pContainedOID);
		if (pContainmentName
				.equals("constituentVnfs")) {
			((NsdServiceVnfFlavorInvObject) retVal).setAvailableVnfFlavors(
					pruneVnfOidToNameMap(retVal), this.vnfOidToFlavorOidToNameMap);
			((NsdServiceVnfFlavorInvObject) retVal).setParentOID(getOID());
		}
		return retVal;
	}

	/**
	 * A constituentVnfs child whose name attribute is null is dropped without being stored or
	 * reported; all other updates go to the superclass.
	 */
	@Override
	public void updateContained(String pContainmentName, IInvObject54 pContainedObject)
	{
		if ((pContainmentName.equals("constituentVnfs")) && 
				(((NsdServiceVnfFlavorInvObject)pContainedObject).getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name").isNull())) {
			return;
		}
		super.updateContained(pContainmentName, pContainedObject);
	}

	/**
	 * A new constituentVnfs child sees only VNFs that no existing child uses. For example, with A,
	 * B and C available and children on A and B, it is offered just C.
	 */
	@Override
	public IInvObject54 createContained(String pContainmentName) {
		IInvObject54 retVal = super.createContained(pContainmentName);
		if (pContainmentName
				.equals("constituentVnfs")) {
			((NsdServiceVnfFlavorInvObject) retVal).setAvailableVnfFlavors(
					pruneVnfOidToNameMap(null), this.vnfOidToFlavorOidToNameMap);
			((NsdServiceVnfFlavorInvObject) retVal).setParentOID(getOID());
		}
		return retVal;
	}

	/**
	 * Must run before getContained or createContained touch constituentVnfs, because pruning
	 * copies vnfOidToNameMap and cannot copy a null map.
	 */
	void setAvailableVnfFlavors(Map<String, String> vnfOidToNameMap,
			Map<String, Map<String, String>> vnfOidToFlavorOidToNameMap) {
		this.vnfOidToNameMap = vnfOidToNameMap;
		this.vnfOidToFlavorOidToNameMap = vnfOidToFlavorOidToNameMap;
	}

	/**
	 * Copies the available VNF map and removes the vnfId of every current child except the one
	 * whose OID matches editObject; with editObject null, every child's VNF is removed. Example:
	 * with A, B and C available and children on A and B, editing the A child leaves A and C.
	 */
	private Map<String, String> pruneVnfOidToNameMap(IInvObject54 editObject)
	{
		Map retVal = Maps.newHashMap(this.vnfOidToNameMap);
		Map vnfFlavors = this.objImpl
				.getContainmentMap("constituentVnfs");
		for (Iterator vnfFlavorItr = vnfFlavors.values().iterator(); vnfFlavorItr
				.hasNext();) {
			NsdServiceVnfFlavorInvObject vnfFlavor = (NsdServiceVnfFlavorInvObject) vnfFlavorItr
					.next();
			String vnfId = (String) vnfFlavor.getVnfId();

			if ((editObject == null)
					|| (!editObject.getOID().equals(vnfFlavor.getOID()))) {

				retVal.remove(vnfId);
			}
		}
		return retVal;
	}

	/**
	 * Lists the current constituentVnfs children as held in the containment map.
	 */
	public Collection<NsdServiceVnfFlavorInvObject> getVnfFlavors() {
		return objImpl.getContainmentMap(
				"constituentVnfs").values();
	}

	/**
	 * Maps each child's vnfId to that child's OID. If two children share a vnfId, whichever the
	 * containment map yields later wins.
	 */
	Map<String, String> getVnfFlavorVnfTargets() {
		Map flavorTargets = Maps.newHashMap();
		Map flavors = this.objImpl
				.getContainmentMap("constituentVnfs");
		for (Iterator flavorItr = flavors.values().iterator(); flavorItr
				.hasNext();) {
			IInvObject54 flavor = (IInvObject54) flavorItr.next();

			flavorTargets.put((String) flavor
					.readProperty("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId"), flavor
					.getOID());
		}
		return flavorTargets;
	}
}
