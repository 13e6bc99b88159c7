/*
 * Wraps a VNFC connection point record as an inventory object of type NFV-VnfccpInstance that
 * lives inside another object. The four regular constructors pass that type name to the base class
 * and then call initialize. initialize makes most attributes read-only, requires a name, marks the
 * description multi-line, completes initialization and gives new objects a UUID. The copy
 * constructor instead clones the source's objImpl, and buildLayout shows a single section of
 * general attributes.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.bom.OWBOMAPIException;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvBaseObject57;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Inventory layer class for Vnfc Connection point record.
 *
 */
public class VnfcConnectionPointRecInvObject extends AbstractBaseObject implements IInvContainedObject56 {

    private static Logger log = Logger.getLogger(VnfcConnectionPointRecInvObject.class);

    /**
     * Takes its transaction from the Factory binding for IInvTxn56, so that binding must be
     * available when this constructor runs.
     */
    public VnfcConnectionPointRecInvObject() throws Exception {
	super("NFV-VnfccpInstance");
	initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VnfcConnectionPointRecInvObject(IInvTxn56 invTxn) throws Exception {
	super("NFV-VnfccpInstance", invTxn);
	initialize(invTxn);

    }

    public VnfcConnectionPointRecInvObject(String oid, IInvTxn56 invTxn) throws Exception {
	super(oid, "NFV-VnfccpInstance", invTxn);
	initialize(invTxn);
    }

    /**
     * Accepts an entity typed as VnfcConnectionPointBean and hands it, with the type name, to the
     * base class before calling initialize.
     */
    public VnfcConnectionPointRecInvObject(IDSIBaseEntity<VnfcConnectionPointBean> entity, IInvTxn56 invTxn) throws Exception {
	super(entity, "NFV-VnfccpInstance", invTxn);
	initialize(invTxn);
    }

    /**
     * Relies on the base class's no-argument constructor and then replaces objImpl with a clone of
     * the source's. initialize is not run, so no new UUID is assigned and the rules come from the
     * cloned objImpl.
     */
    public VnfcConnectionPointRecInvObject(final VnfcConnectionPointRecInvObject copy) throws OWUserException, OWBOMAPIException {
	this.objImpl = (IInvBaseObject57) copy.objImpl.clone();
    }

    /**
     * Any exception from the copy constructor is swallowed and null is returned, so callers must
     * check for null.
     */
    @Override
    public Object clone() {
	try {
	    return new VnfcConnectionPointRecInvObject(this);
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Among the bean's DSI attributes, only name, description, virtualLinkDescriptorId, vimId and
     * role stay editable after this list. The uuid attribute is read-only, yet this method still
     * writes it for new objects.
     */
    private void initialize(final IInvTxn56 invTxn) throws Exception {
	// clients are not allowed to change these properties
	this.objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_created",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_updated",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_vnfcId",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_virtualLinkReference",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_type",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_equipmentOid",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_parentType",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_uuid",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_serviceOid",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_networkId",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_subnet",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_ipAddress",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_secondaryIpAddress",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_macAddress",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_status",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_managementInterface" });

	// name is the only mandatory attribute; the bean also feeds it into its unique key.
	this.objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_name" });

	this.objImpl.getStringAttr("com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_description").setMultiLine();

	// The UUID is written only after initializationComplete and only when isNew, so an object
	// built from stored data keeps its existing UUID.
	objImpl.initializationComplete();
	if (this.isNew()) {
	    this.objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_uuid", NFVUtil.generateUUID());
	}
    }

    /**
     * Uses the same RC_INVENTORY message 1001 title as the general section of the VNF record
     * layout, and adds no tabs.
     */
    protected void buildLayout(final Layout layout) {
	layout.addContainer(LayoutSection.create(
		OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), this.getGeneralAttributes()));

    }

    /**
     * Returns a new list on each call. It leaves out vnfcId, virtualLinkDescriptorId, parentType,
     * vimId and role, so those do not appear in the layout section.
     */
    protected List<String> getGeneralAttributes() {
	return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_name",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_description",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_virtualLinkReference",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_type",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_equipmentOid",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_serviceOid",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_networkId",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_subnet",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_macAddress",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_ipAddress",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_secondaryIpAddress",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_status",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_managementInterface",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_uuid",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_created",
		"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_updated" });
    }

}
