/*
 * Wraps a VNF virtual link descriptor entity as an inventory object whose attributes are addressed
 * by bean-qualified keys. Every constructor except the copy constructor passes its transaction to
 * initialize. initialize fills the connectivity type from the stored entity when it is unset and
 * records the names of connection points already linked. It then sets the read-only and mandatory
 * attributes and, for new objects, assigns a UUID. A caller supplies the selectable connection
 * points later through setAvailableVnfcCPs, which relies on those recorded names to restore the
 * current selection, and buildLayout groups the same attribute keys into a general section and
 * three tabs.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VnfLinkDescriptorInvObject extends AbstractBaseObject
		implements IInvContainedObject56 {
	private static Logger log = Logger.getLogger(VnfLinkDescriptorInvObject.class);

	/**
	 * Name-to-OID and OID-to-name lookups, set only by setAvailableVnfcCPs when it receives a
	 * non-empty value set; objects made by the copy constructor share these same map instances.
	 */
	private Map<String,String> nameToOIDMap;
	private Map<String,String> oidToNameMap;
	/**
	 * Names of connection points that already reference this link, filled during initialization;
	 * it stays null when the entity has none, so every reader must tolerate null.
	 */
	private Set<String> existingVnfcCps;

	/**
	 * @throws Exception
	 */
	public VnfLinkDescriptorInvObject() throws Exception  {
		super("NFV-VnfVirtualLinkDescriptor");
		// No transaction is passed to super here; the one obtained from Factory is used only by
		// initialize, to load the entity and its connection points.
		initialize((IInvTxn56)Factory.getInstance(IInvTxn56.class));
	}

	/**
	 * @param invTxn      The inventory transaction in which the object should be
	 *                    created, for example 'OWS'.
	 * @throws Exception  Any exception
	 */
	public VnfLinkDescriptorInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-VnfVirtualLinkDescriptor",invTxn);
		initialize(invTxn);
	}

	/**
	 * @param oid         The object identifier of the shell to use.
	 * @param invTxn      The inventory transaction in which the object should be
	 *                    created, for example 'OWS'.
	 * @throws Exception  Any exception.
	 */
	public VnfLinkDescriptorInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid,"NFV-VnfVirtualLinkDescriptor",invTxn);
		initialize(invTxn);
	}

	/**
	 * @param entity        The bean to use.
	 * @param invTxn      The inventory transaction in which the object should be
	 *                    created, for example 'OWS'.
	 * @throws Exception  Any exception
	 */
	public VnfLinkDescriptorInvObject(IDSIBaseEntity<VnfLinkDescriptorBean> entity, IInvTxn56 invTxn) throws Exception {
		super(entity,"NFV-VnfVirtualLinkDescriptor",invTxn);
		initialize(invTxn);
	}

	public VnfLinkDescriptorInvObject(VnfLinkDescriptorInvObject copy) throws Exception {
		// The copy skips initialize, and the three fields below are assigned by reference, so both
		// objects see the same maps and set.
		super(copy);
		this.nameToOIDMap = copy.nameToOIDMap;
		this.oidToNameMap = copy.oidToNameMap;
		this.existingVnfcCps = copy.existingVnfcCps;
	}

	@Override
	public Object clone() {
		// Returns null instead of throwing when the copy constructor fails, so callers of clone
		// must check for null.
		try {
			VnfLinkDescriptorInvObject copy = new VnfLinkDescriptorInvObject(this);
			return copy;
		} catch(Exception ex) {
			return null;
		}
	}

	private void initialize(IInvTxn56 invTxn) throws Exception {
		//For an existing object, load the connectivity type from the bean if it is not set
		if (!(isNew())) {
			// this check would enable us not to go all the way to the DB if user wants to modify all
			// the attributes
			OWBCDTAttribute linkType = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_connectivityType");
			// The stored entity is loaded only when the attribute is still empty, so a value
			// already supplied is kept; the stored value is applied through
			// setBypassValidValueCheck rather than checked against the current valid values.
			if (linkType.isNull()) {
				IDSIBaseEntity<VnfLinkDescriptorBean> iBean = objImpl.getHibernateEntity((IInvTxn)invTxn);
				VnfLinkDescriptorBean myBean = (VnfLinkDescriptorBean)iBean;
				linkType.setBypassValidValueCheck().value(myBean.getConnectivityType());
			}
		}
		// Runs for new and existing objects alike, before the read-only setup; an entity with no
		// connection references leaves existingVnfcCps null.
		intializeConnectionPointNames((IInvTxn)invTxn);
		//These attributes will be set programmatically from the db value of the attribute queried...

		objImpl.readOnlyAttributes(
				new String[]{
						"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_created",
						"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_updated",
						"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_vnfcConnectionPoints",
						"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_vnfId",
						"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_uuid"
				});

		objImpl.mandatoryAttributes(
				new String[]{
						"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_name"
				});

		objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_description").setMultiLine();

		// The attribute rules above are applied before initializationComplete; the UUID is
		// generated only afterwards and only for new objects, so existing objects keep their
		// stored UUID.
		objImpl.initializationComplete();

		if(isNew()) {
			objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_uuid", NFVUtil.generateUUID());
			// The UUID is already in the read-only list above; the marking is repeated after the
			// generated value is written.
			objImpl.readOnlyAttributes(
					new String[]{
							"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_uuid"
					});
		}
	}

	private void intializeConnectionPointNames(IInvTxn invTxn) throws Exception {
		IDSIBaseEntity<VnfLinkDescriptorBean> iBean = objImpl.getHibernateEntity(invTxn);
		VnfLinkDescriptorBean bean = (VnfLinkDescriptorBean)iBean;
		Set<VnfcConnectionPointBean> vnfcConnectionReferences =  bean.getConnectionReferences();
		
		// A null or empty reference set skips the block and leaves existingVnfcCps unallocated;
		// duplicate names collapse to one entry in the HashSet.
		if(CollectionUtils.isNotEmpty(vnfcConnectionReferences)) {
			existingVnfcCps = new HashSet<>();
			
			for(VnfcConnectionPointBean cp : vnfcConnectionReferences) {
				existingVnfcCps.add(cp.getName());
			}
		}
		
	}

	/**
	 * A null or empty validValueSet makes the connection point attribute read-only and leaves the
	 * maps untouched. Otherwise the maps are stored, the valid values replaced, and any names
	 * captured during initialization written back as the current value.
	 */
	public void setAvailableVnfcCPs(Map<String,String> nameToOIDMap, Map<String,String> oidToNameMap, Set<String> validValueSet) {
		if (CollectionUtils.isNotEmpty(validValueSet)) {
			OWBCDTAttribute tempAttr;
			tempAttr = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_vnfcConnectionPoints");
			this.nameToOIDMap=nameToOIDMap;
			this.oidToNameMap=oidToNameMap;

			tempAttr.setValidValues(validValueSet);

			//retain the existing cps on edit. This would've resulted in changing the attributes otherwise
			if(CollectionUtils.isNotEmpty(existingVnfcCps)) {
				tempAttr.setValue(existingVnfcCps);
				// Clearing MODIFIED marks the restored selection as unchanged, so it does not
				// count as a user edit.
				tempAttr.setAttributeProperty(OWBCDTAttrProp.MODIFIED, false);
			}
		} else {
			objImpl.readOnlyAttributes(
					new String[]{
							"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_vnfcConnectionPoints"
					});
		}
	}

	/**
	 * Places the general attributes in a section, then adds a tab set holding property, connection
	 * point and QoS tabs; titles are fetched from message catalogs by number.
	 */
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));

		LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
				.add(LayoutTab.create(OWMSGQuery.fetchMessage("VnfvldMessages", 1L),
						getPropertyAttributes()))
				.add(LayoutTab.create(OWMSGQuery.fetchMessage("VnfvldMessages", 2L),
						getConnectionPointsAttributes()))
				.add(LayoutTab.create(OWMSGQuery.fetchMessage("VnfvldMessages", 3L),
						getQosAttributes()));
		layout.addContainer(ts);
	}

	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_name",
				"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_description",
				"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_uuid",
				"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_created",
				"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_updated"
				);
	}
	protected List<String> getPropertyAttributes() {
		return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_connectivityType",
				"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_rootBandwidth",
				"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_leafBandwidth",
				"com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_testAccess"
				);
	}

	protected List<String> getConnectionPointsAttributes() {
		return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_vnfcConnectionPoints"
				);
	}

	protected List<String> getQosAttributes() {
		return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_qosOptions"
				);
	}

	/**
	 * Package-private accessor that reads the current name attribute of this object as a string.
	 */
	String getName() {
		return objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_name").getValueAsString();
	}
}
