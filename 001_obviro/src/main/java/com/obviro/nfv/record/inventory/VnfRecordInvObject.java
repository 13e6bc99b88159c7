/*
 * Wraps a VNF record as an inventory object of type NFV-VnfRecord. Every constructor except the
 * copy constructor passes that type name to the base class and then runs initialize. initialize
 * registers four containments, a data-set broker and an association to network service records. It
 * then strips add and delete rights from every containment state, fixes which attributes are
 * read-only or mandatory, and gives new objects a generated UUID. createContained and
 * removeContained do nothing, and getContained makes returned data values read-only. buildLayout
 * arranges the attribute lists from the four list methods into one section and a three-tab set.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.DataValueInvObject;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.record.DataSetContainmentBroker;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * NFVI inventory class for the vnf record.
 * 
 */
public class VnfRecordInvObject extends AbstractBaseObject implements IInvHasContainment56, IManagedContainmentState {

    private static Logger log = Logger.getLogger(VnfRecordInvObject.class);

    /**
     * Takes its transaction from the Factory binding for IInvTxn56, so that binding must be
     * available when this constructor runs.
     */
    public VnfRecordInvObject() throws Exception {
	super("NFV-VnfRecord");
	initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VnfRecordInvObject(IInvTxn56 invTxn) throws Exception {
	super("NFV-VnfRecord", invTxn);
	initialize(invTxn);

    }

    /**
     * Same setup as the transaction-only constructor, but also passes the given oid to the base
     * class.
     */
    public VnfRecordInvObject(String oid, IInvTxn56 invTxn) throws Exception {
	super(oid, "NFV-VnfRecord", invTxn);
	initialize(invTxn);
    }

    /**
     * Builds the object from a VnfRecordBean entity and then applies the same initialize setup as
     * the other constructors.
     */
    public VnfRecordInvObject(IDSIBaseEntity<VnfRecordBean> entity, IInvTxn56 invTxn) throws Exception {
	super(entity, "NFV-VnfRecord", invTxn);
	initialize(invTxn);
    }

    /**
     * Any exception from the copy constructor is swallowed, so callers get null rather than an
     * exception and must check for it.
     */
    @Override
    public Object clone() {
	try {
	    return new VnfRecordInvObject(this);
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Runs only the base copy, not initialize, so no containment is registered a second time and
     * no new UUID is generated for the copy.
     */
    public VnfRecordInvObject(final VnfRecordInvObject copy) throws Exception {
	super(copy);
    }

    /**
     * Order matters: containments and associations are registered first so the two state
     * initializers see them. Capabilities are trimmed only after the containment states exist. The
     * UUID is written only after initializationComplete and only for new objects, so a loaded
     * record keeps its stored UUID.
     */
    private void initialize(final IInvTxn56 invTxn) throws Exception {
	objImpl.manageContainment("vdus", "NFV-VduRecord", invTxn);

	objImpl.manageContainment("connectionPoints", "NFV-ConnectionPointRecord", invTxn);

	objImpl.manageContainment("virtualLinks", "NFV-VnfVirtualLink", invTxn);

	objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);

	// The broker is not kept in a field; whatever it sets up on objImpl for the dataSet name
	// happens in its constructor.
	new DataSetContainmentBroker(objImpl, "dataSet", invTxn);

	// Records the association to NFV-NetworkServiceRecord objects under the name networkServices;
	// the first two arguments are passed as null.
	objImpl.manageAssociates(null, null, "NFV-NetworkServiceRecord", "networkServices", invTxn);
	initializeAssociationStates();
	initializeContainmentStates();
	// contained objects can neither be added nor deleted by clients
	for (final Map.Entry<String, ContainmentState> contained : this.getContainmentStates().entrySet()) {
	    // Each state's capability value is reduced twice, first losing the add right and then the
	    // delete right, and the result is written back to the state found under the same key.
	    int containedCapabilities = contained.getValue().getCapabilities();
	    containedCapabilities = AbstractBaseObject.removeADDPermission(containedCapabilities);
	    containedCapabilities = AbstractBaseObject.removeDeletePermission(containedCapabilities);
	    this.getContainmentStates().get(contained.getKey()).setCapabilities(containedCapabilities);
	}

	// The uuid attribute is read-only here, yet initialize still sets it through setAttributeValue
	// for new objects. Of the attributes in getGeneralAttributes, only name and description are
	// left editable by this list.
	this.objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.record.inventory.VnfRecordBean_created",
		"com.obviro.nfv.record.inventory.VnfRecordBean_updated",
		"com.obviro.nfv.record.inventory.VnfRecordBean_vendor",
		"com.obviro.nfv.record.inventory.VnfRecordBean_version",
		"com.obviro.nfv.record.inventory.VnfRecordBean_descriptorId",
		"com.obviro.nfv.record.inventory.VnfRecordBean_deploymentFlavor",
		"com.obviro.nfv.record.inventory.VnfRecordBean_ossId",
		"com.obviro.nfv.record.inventory.VnfRecordBean_vimId",
		"com.obviro.nfv.record.inventory.VnfRecordBean_namespace",
		"com.obviro.nfv.record.inventory.VnfRecordBean_vnfmId",
		"com.obviro.nfv.record.inventory.VnfRecordBean_vnfAddress",
		"com.obviro.nfv.record.inventory.VnfRecordBean_status",
		"com.obviro.nfv.record.inventory.VnfRecordBean_localization",
		"com.obviro.nfv.record.inventory.VnfRecordBean_monitoringParameters",
		"com.obviro.nfv.record.inventory.VnfRecordBean_uuid",
		"com.obviro.nfv.record.inventory.VnfRecordBean_operationTime",
		"com.obviro.nfv.record.inventory.VnfRecordBean_activeOperation" });

	this.objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.record.inventory.VnfRecordBean_name" });

	this.objImpl.getStringAttr("com.obviro.nfv.record.inventory.VnfRecordBean_description").setMultiLine();
	objImpl.initializationComplete();
	// isNew separates a freshly created record from one built from stored data; only the former
	// receives a UUID from NFVUtil.generateUUID.
	if (this.isNew()) {
	    this.objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VnfRecordBean_uuid", NFVUtil.generateUUID());
	}
    }

    /**
     * Removal requests are ignored without error, which matches the containment states having lost
     * their delete right.
     */
    @Override
    public void removeContained(final String pContainmentName, final String pContainedOID) {
	//NOP
    }

    /**
     * Always returns null, so callers asking to create a contained object receive nothing.
     */
    @Override
    public IInvObject54 createContained(final String pContainmentName) {
	//NOP
	return null;
    }

    @Override
    public IInvObject54 getContained(final String pContainmentName, final String pContainedOID) {
	final IInvObject54 retVal = super.getContained(pContainmentName, pContainedOID);
	// The name check is exact and case-sensitive. Only objects from the dataValues containment are
	// cast to DataValueInvObject and made read-only; all others are returned as the base class
	// gives them.
	if (pContainmentName.contentEquals("dataValues")) {
	    ((DataValueInvObject) retVal).setReadOnly();
	}
	return retVal;
    }

    /**
     * Places the general attributes in a section titled by RC_INVENTORY message 1001. A tab set
     * titled by message 1002 follows, with tabs for VnfrMessages 1, 2 and 3 holding status,
     * reference and monitoring attributes, in that order.
     */
    protected void buildLayout(final Layout layout) {
	layout.addContainer(LayoutSection.create(
		OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), this.getGeneralAttributes()));

	final LayoutTabSet ts = LayoutTabSet
		.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
		.add(LayoutTab.create(
			OWMSGQuery.fetchMessage("VnfrMessages", 1L), this.getStatusAttributes()))
		.add(LayoutTab.create(
			OWMSGQuery.fetchMessage("VnfrMessages", 2L), this.getReferenceAttributes()))
		.add(LayoutTab.create(
			OWMSGQuery.fetchMessage("VnfrMessages", 3L),
			this.getMonitoringParameterAttributes()));

	layout.addContainer(ts);

    }

    /**
     * Each list method builds a new ArrayList on every call, so a caller may change the returned
     * list without affecting later calls.
     */
    protected List<String> getStatusAttributes() {
	return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfRecordBean_vnfAddress",
		"com.obviro.nfv.record.inventory.VnfRecordBean_status",
		"com.obviro.nfv.record.inventory.VnfRecordBean_deploymentFlavor",
		"com.obviro.nfv.record.inventory.VnfRecordBean_activeOperation",
		"com.obviro.nfv.record.inventory.VnfRecordBean_operationTime" });

    }

    protected List<String> getMonitoringParameterAttributes() {
	return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfRecordBean_monitoringParameters" });

    }

    protected List<String> getReferenceAttributes() {
	return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfRecordBean_vimId",
		"com.obviro.nfv.record.inventory.VnfRecordBean_namespace",
		"com.obviro.nfv.record.inventory.VnfRecordBean_ossId",
		"com.obviro.nfv.record.inventory.VnfRecordBean_vnfmId" });

    }

    /**
     * Of these attributes, only name is mandatory.
     */
    protected List<String> getGeneralAttributes() {
	return Lists.newArrayList(
		new String[] { "com.obviro.nfv.record.inventory.VnfRecordBean_name",
			"com.obviro.nfv.record.inventory.VnfRecordBean_description",
			"com.obviro.nfv.record.inventory.VnfRecordBean_descriptorId",
			"com.obviro.nfv.record.inventory.VnfRecordBean_version",
			"com.obviro.nfv.record.inventory.VnfRecordBean_vendor",
			"com.obviro.nfv.record.inventory.VnfRecordBean_uuid",
			"com.obviro.nfv.record.inventory.VnfRecordBean_created",
			"com.obviro.nfv.record.inventory.VnfRecordBean_updated" });

    }

}
