/*
 * Inventory object for the "NFV-PnfDescriptor" entity type that wraps a PnfdBean and adds
 * containment, layout and validation rules to AbstractBaseObject. Every constructor hands the
 * entity type to the base class and then runs initialize with the same transaction. initialize
 * registers the connectionPoints and dataValues containments, sets attribute flags and gives new
 * objects a UUID. createContained links new connection points back to this descriptor. validate
 * adds name-uniqueness, child-name and enabled-state checks to the base result.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.descriptor.IPnfdRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PnfdInvObject extends AbstractBaseObject implements IInvHasContainment56 {

	private static Logger log = Logger.getLogger(PnfdInvObject.class);

	/**
	 * The no-argument form gets its transaction from Factory, so the containments are registered
	 * against that instance and not one the caller supplies.
	 */
	public PnfdInvObject() throws Exception {
		super("NFV-PnfDescriptor");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public PnfdInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-PnfDescriptor", invTxn);
		initialize(invTxn);
	}

	public PnfdInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-PnfDescriptor", invTxn);
		initialize(invTxn);
	}

	public PnfdInvObject(IDSIBaseEntity<PnfdBean> entity, IInvTxn56 invTxn)
			throws Exception {
		super(entity, "NFV-PnfDescriptor", invTxn);
		initialize(invTxn);
	}

	/**
	 * Containments and attribute flags are set before initializationComplete. The UUID is written
	 * afterward and only when isNew is true, so objects built from a stored entity keep their
	 * stored UUID.
	 */
	private void initialize(IInvTxn56 invTxn) throws Exception {
		objImpl.manageContainment("connectionPoints", "NFV-ConnectionPoint",
				invTxn);
		objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);

		// created, updated and uuid become read-only, and name is the only attribute made
		// mandatory here.
		objImpl.readOnlyAttributes(new String[] {
				"com.obviro.nfv.descriptor.inventory.PnfdBean_created",
				"com.obviro.nfv.descriptor.inventory.PnfdBean_updated",
				"com.obviro.nfv.descriptor.inventory.PnfdBean_uuid" });
		objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.PnfdBean_name" });
		// Only description is switched to multi-line entry; the other string attributes keep the
		// default.
		objImpl.getStringAttr(
				"com.obviro.nfv.descriptor.inventory.PnfdBean_description")
				.setMultiLine();
		objImpl.initializationComplete();
		if (isNew()) {
			objImpl.setAttributeValue(
					"com.obviro.nfv.descriptor.inventory.PnfdBean_uuid",
					NFVUtil.generateUUID());
		}
	}

	/**
	 * Adds two containers in order: a section with the general attributes, then a tab set whose
	 * single tab holds the version attributes. Titles are fetched from message catalogs by number.
	 */
	protected void buildLayout(Layout layout) {

		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));
		LayoutTabSet ts = LayoutTabSet.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L)).add(
				LayoutTab.create(
						OWMSGQuery.fetchMessage("PnfdMessages", 1L),
						getVersionAttributes()));
		layout.addContainer(ts);
	}

	protected List<String> getGeneralAttributes() {
		return Lists
				.newArrayList(new String[] {
						"com.obviro.nfv.descriptor.inventory.PnfdBean_name",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_description",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_enabled",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_onboardDate",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_uuid",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_created",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_updated" });
	}

	protected List<String> getVersionAttributes() {
		return Lists
				.newArrayList(new String[] {
						"com.obviro.nfv.descriptor.inventory.PnfdBean_version",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_vendor",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_descriptorVersion",
						"com.obviro.nfv.descriptor.inventory.PnfdBean_versionDate" });
	}

	/**
	 * The base class builds the child. For connectionPoints only, the child is cast to
	 * ConnectionPointInvObject and given this descriptor's OID with ObjectType.PNF as its parent,
	 * so that containment must yield that type. Children of dataValues are returned unchanged.
	 */
	@Override
	public IInvObject54 createContained(String pContainmentName) {
		IInvObject54 containedObj = super.createContained(pContainmentName);
		if (pContainmentName.equals("connectionPoints")) {
			((ConnectionPointInvObject) containedObj).setParent(this.getOID(),
					ObjectType.PNF);
		}
		return containedObj;
	}

	/**
	 * Maps OID to name for every contained connection point. Keying by OID means two points with
	 * the same name both appear, and with no points the map is empty.
	 */
	public Map<String, String> getAvailableConnectionPoints() {
		Map<String, String> retVal = new HashMap<String, String>();
		Map<String, ConnectionPointInvObject> cps = this.objImpl
				.getContainmentMap("connectionPoints");
		for (ConnectionPointInvObject cp : cps.values()) {
			retVal.put(cp.getOID(), cp.getName());
		}
		return retVal;
	}

	@Override
	public IOWBCDTValidationError validate(IInvTxn56 invTxn) {
		IOWBCDTObjectValidationError retVal = (IOWBCDTObjectValidationError) super.validate();

		/* Check that the name is unique */
		IPnfdRepository repository = (IPnfdRepository) Factory
				.getInstance(IPnfdRepository.class);
		List<PnfdBean> results = repository.findByName(objImpl
				.getAttribute("com.obviro.nfv.descriptor.inventory.PnfdBean_name").getValueAsString());
		// The name lookup runs for every object, but the error is added only when the object is
		// new and at least one descriptor with that name exists. Objects already saved are never
		// flagged by this check.
		if ((results.size() > 0) && this.isNew()) {
			((OWBCDTObjectValidationError) retVal).addValidationError(
					"RC_INVENTORY", 63, 3, new String[] {
							objImpl.getAttribute(
									"com.obviro.nfv.descriptor.inventory.PnfdBean_name")
									.getValueAsString(), "NFV-PnfDescriptor" });
		}

		// Each call reports duplicate names among one containment's children, using the given
		// child attribute and a fetched label in the message.
		validateUniqueContainedNames((OWBCDTObjectValidationError) retVal,
				"connectionPoints", "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name",
				OWMSGQuery.fetchMessage("NFV-ConnectionPoint", 1L));
		validateUniqueContainedNames((OWBCDTObjectValidationError) retVal,
				"dataValues", "com.obviro.nfv.descriptor.inventory.DataValueBean_name",
				OWMSGQuery.fetchMessage("NFV-DataValue", 1L));

		// A null enabled value counts as disabled. Only an explicit true requires at least one
		// connection point; with none, the PnfdMessages error is added.
		OWBCDTAttribute enabled = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.PnfdBean_enabled");
		if ((enabled.getValue() != null) && (((Boolean) enabled.getValue()).booleanValue())) {
			Collection<ConnectionPointInvObject> connect = this.objImpl
					.getContainmentMap("connectionPoints").values();
			if (connect.size() < 1)
				((OWBCDTObjectValidationError) retVal).addValidationError(
						"PnfdMessages", 2, 3, null);
		}
		return retVal;
	}
}
