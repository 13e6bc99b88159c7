/*
 * Wraps a virtual link record in the inventory framework under the entity type
 * NFV-VirtualLinkRecord and configures how its attributes behave. Every constructor except the
 * copy constructor hands a transaction to initialize. That method registers the data values as
 * managed containment, marks most attributes read-only, requires the name and gives new objects a
 * generated uuid. buildLayout then shows one section whose attributes and order come from
 * getGeneralAttributes. Attribute keys follow the pattern of the bean's class name, an underscore
 * and the field name, so renaming a bean field breaks these strings.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class VirtualLinkRecordInvObject extends AbstractBaseObject

		implements IInvHasContainment56, IInvContainedObject56 {

	private static Logger log = Logger.getLogger(VirtualLinkRecordInvObject.class);

	/**
	 * With no transaction from the caller, it fetches an IInvTxn56 from Factory and passes it only
	 * to initialize; the superclass constructor receives just the entity type.
	 */
	public VirtualLinkRecordInvObject() throws Exception {
		super("NFV-VirtualLinkRecord");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public VirtualLinkRecordInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-VirtualLinkRecord", invTxn);
		initialize(invTxn);
	}

	/**
	 * Binds the object to the record with the given oid before initialize runs.
	 */
	public VirtualLinkRecordInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-VirtualLinkRecord", invTxn);
		initialize(invTxn);
	}

	/**
	 * Builds the object around a bean that is passed in as the entity.
	 */
	public VirtualLinkRecordInvObject(IDSIBaseEntity<VirtualLinkRecordBean> entity, IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-VirtualLinkRecord", invTxn);
		initialize(invTxn);
	}

	/**
	 * Copies state through the superclass and skips initialize, so containment, read-only and
	 * mandatory settings come only from what super(copy) carries over.
	 */
	public VirtualLinkRecordInvObject(VirtualLinkRecordInvObject copy) throws Exception {
		super(copy);
	}

	/**
	 * Returns a copy made by the copy constructor, or null if that constructor throws, so callers
	 * get null rather than an exception.
	 */
	@Override
	public Object clone() {
		try {
			return new VirtualLinkRecordInvObject(this);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Declares the data value containment, the read-only attributes, the mandatory name and the
	 * multi-line description before calling initializationComplete. Only after that, and only when
	 * isNew reports a new object, does it set a generated uuid; an object that is not new keeps
	 * its current uuid.
	 */
	private void initialize(IInvTxn56 invTxn) throws Exception {
		/**
		 * The data value containment is managed explicitly
		 **/
		objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);

		/**
		 * attributes that cannot be modified
		 */
		objImpl.readOnlyAttributes(
				new String[] { "com.obviro.nfv.record.inventory.VirtualLinkRecordBean_created",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_updated",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_vendor",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_version",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_ordinal",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_descriptorId",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_parentNetworkService",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_vimId",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_serviceOid",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_connectivityType",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_rootBandwidth",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_leafBandwidth",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_testAccess",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_linkStatus",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_networkId",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_subnet",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_connectivityStrategy",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_qosOptions",
						"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_uuid" });
		// Name is the only mandatory attribute.
		objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.record.inventory.VirtualLinkRecordBean_name" });
		objImpl.getStringAttr("com.obviro.nfv.record.inventory.VirtualLinkRecordBean_description").setMultiLine();
		objImpl.initializationComplete();
		if (isNew()) {
			// Uses the same NFVUtil.generateUUID as the bean's assignUuid.
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VirtualLinkRecordBean_uuid",
					NFVUtil.generateUUID());
		}
	}

	/**
	 * Lays out a single section, titled by a message fetched from the RC_INVENTORY catalogue
	 * through OWMSGQuery, that holds the general attributes in list order.
	 */
	@Override
	protected void buildLayout(Layout layout) {

		LayoutSection entityDefinition = LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes());

		layout.addContainer(entityDefinition);
	}

	/**
	 * Sets which attributes appear in the general section and in what order; because it is
	 * protected, a subclass can change the section by overriding it.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VirtualLinkRecordBean_name",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_description",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_ordinal",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_vendor",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_version",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_descriptorId",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_parentNetworkService",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_vimId",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_serviceOid",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_connectivityType",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_rootBandwidth",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_leafBandwidth",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_testAccess",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_linkStatus",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_qosOptions",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_uuid",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_networkId",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_subnet",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_connectivityStrategy",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_created",
				"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_updated" });
	}

}
