/*
 * Inventory object for entity type NFV-VnfForwardingGraph, the object class named by
 * VnfForwardingGraphBean. Each constructor except the copy constructor hands the type to
 * AbstractBaseObject and then runs initialize. That method registers the two child containments,
 * makes most attributes read-only, makes description multi-line, ends initialization and gives new
 * objects a uuid. buildLayout shows a single section built from getGeneralAttributes, and the
 * containment add and remove hooks do nothing here.
 */
package com.obviro.nfv.record.inventory;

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

import java.util.List;

import org.apache.log4j.Logger;

public class VnfForwardingGraphInvObject extends AbstractBaseObject implements IInvHasContainment56, IInvContainedObject56
{
	private static final long serialVersionUID = 3633564146487674970L;

	private static Logger log = Logger.getLogger(VnfForwardingGraphInvObject.class);

	/**
	 * Takes its transaction from Factory instead of a caller, then configures the object like the
	 * other constructors.
	 */
	public VnfForwardingGraphInvObject() throws Exception
	{
		super("NFV-VnfForwardingGraph");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public VnfForwardingGraphInvObject(IInvTxn56 invTxn) throws Exception
	{
		super("NFV-VnfForwardingGraph", invTxn);
		initialize(invTxn);
	}

	/**
	 * Binds the object to an existing oid within the given transaction before configuring it.
	 */
	public VnfForwardingGraphInvObject(String oid, IInvTxn56 invTxn) throws Exception
	{
		super(oid, "NFV-VnfForwardingGraph", invTxn);
		initialize(invTxn);
	}

	/**
	 * Wraps an already built bean, so the attribute values come from the entity.
	 */
	public VnfForwardingGraphInvObject(IDSIBaseEntity<VnfForwardingGraphBean> entity, IInvTxn56 invTxn) throws Exception
	{
		super(entity, "NFV-VnfForwardingGraph", invTxn);
		initialize(invTxn);
	}

	/**
	 * Does not call initialize; the containments, read-only flags and uuid are expected to come
	 * across through the superclass copy.
	 */
	public VnfForwardingGraphInvObject(VnfForwardingGraphInvObject copy) throws Exception
	{
		super(copy);
	}

	/**
	 * Returns null when the copy constructor throws, so callers must check the result.
	 */
	public Object clone()
	{
		try
		{
			VnfForwardingGraphInvObject clone = new VnfForwardingGraphInvObject(this);

			return clone;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void initialize(IInvTxn56 invTxn) throws Exception
	{
		// Containment names match the bean fields networkForwardingPaths and dataValues, and the
		// types match the child entity types.
		objImpl.manageContainment("networkForwardingPaths", "NFV-NetworkForwardingPath", invTxn);
		objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);

		// Of the general attributes shown in the layout, description is the only one left
		// editable; name and uuid are locked too.
		objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_uuid", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_name", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_created", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_updated", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_descriptorId", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_connectionPoints", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_numberOfEndpoints",
				"com.obviro.nfv.record.inventory.VnfForwardingGraphBean_virtualLinkReferences", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_numberOfVirtualLinks", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_vendor", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_descriptorVersion", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_status", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_version", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_vnfReferences" });

		// The attribute key must match an attribute of string type, since getStringAttr is used to
		// reach it.
		objImpl.getStringAttr("com.obviro.nfv.record.inventory.VnfForwardingGraphBean_description").setMultiLine();

		objImpl.initializationComplete();

		// Only new objects get a generated uuid, so objects loaded by oid or entity keep their
		// stored one.
		if (isNew())
		{
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VnfForwardingGraphBean_uuid", NFVUtil.generateUUID());
		}
	}

	@Override
	protected void buildLayout(Layout layout)
	{
		// The layout has one section, titled by a message fetched from the RC_INVENTORY catalogue,
		// listing the general attributes in the order returned below.
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
	}

	private List<String> getVnfAttributes()
	{
		return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_vnfReferences" });
	}

	private List<String> getVirtualLinkAttributes()
	{
		return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_numberOfVirtualLinks", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_virtualLinkReferences" });
	}

	private List<String> getConnectionAttributes()
	{
		return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_numberOfEndpoints", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_connectionPoints" });
	}

	/**
	 * Protected, so a subclass can change which attributes the layout shows.
	 */
	protected List<String> getGeneralAttributes()
	{
		return Lists.newArrayList(new String[] { "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_name", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_description", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_uuid", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_created", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_updated", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_vendor", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_descriptorVersion", "com.obviro.nfv.record.inventory.VnfForwardingGraphBean_version",
				"com.obviro.nfv.record.inventory.VnfForwardingGraphBean_status" });
	}

	/**
	 * Does nothing; child paths and data values are not removed through this hook.
	 */
	public void removeContained(String pContainmentName, String pContainedOID)
	{

	}

	/**
	 * Always returns null, so no contained object is created through this path.
	 */
	public IInvObject54 createContained(String pContainmentName)
	{
		return null;
	}
}
