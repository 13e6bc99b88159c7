/*
 * Wraps a MonitorAttributeBean for the inventory framework, reaching each field through objImpl by
 * a key of the form "MonitorAttributeBean_" plus the field name. Every constructor except the copy
 * constructor runs initialize, which marks read-only, mandatory and edit-triggering attributes,
 * finishes setup, gives new objects a UUID and then runs runThroughEdits. runThroughEdits shows
 * the min and max value fields only for numeric data types, and it runs again after
 * storeAttributes and applyPojo so visibility follows the current type. buildLayout arranges the
 * attributes into a general section and two tabs. saveObject persists the entity, then registers
 * the saved descriptor with the performance API under its owner.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.nfv.record.inventory.factory.FactoryFunctions;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.obviro.rest.nfv.api.descriptor.PollingAttributeType;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class MonitorAttributeInvObject extends AbstractBaseObject{

	private static Logger log = Logger.getLogger(MonitorAttributeInvObject.class);

	/**
	 * Takes its transaction from the Factory instead of from the caller, then runs the same
	 * initialization as the other constructors.
	 */
	public MonitorAttributeInvObject() throws Exception {
		super("NFV-MonitoringAttributeDescriptor");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));	
	}

	public MonitorAttributeInvObject(IInvTxn56 invTxn) throws Exception  {
		super("NFV-MonitoringAttributeDescriptor", invTxn);
		initialize(invTxn);		
	}

	public MonitorAttributeInvObject(String oid, IInvTxn56 invTxn) throws Exception  {

		super(oid, "NFV-MonitoringAttributeDescriptor", invTxn);
		initialize(invTxn);	
	}
    
	/**
	 * Wraps an entity that already exists, then applies the same read-only, mandatory and
	 * visibility setup.
	 */
	public MonitorAttributeInvObject(IDSIBaseEntity<DependencyBean> entity, IInvTxn56 invTxn) throws Exception  {
		super(entity, "NFV-MonitoringAttributeDescriptor", invTxn);		
		initialize(invTxn);  
	}

	/**
	 * Does not call initialize, so the copy depends on the superclass copy for its read-only,
	 * mandatory and visibility settings.
	 */
	public MonitorAttributeInvObject(final MonitorAttributeInvObject copy) throws Exception {
		super(copy);
	}

	/**
	 * Returns null if the copy constructor throws, so a caller of clone must check for null before
	 * using the result.
	 */
	@Override
	public Object clone(){
		try {
			return new MonitorAttributeInvObject(this);
		}
		catch (Exception e) {
			return null;
		}
	}

	private void initialize(IInvTxn56 invTxn) throws Exception  {
		// Creation and update stamps, uuid and attributeId can't be edited; uuid is set only by
		// code in this method.
		this.objImpl.readOnlyAttributes(new String[] {
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_created",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_updated",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_uuid",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_attributeId" });
		
		// Six attributes must be filled before the object is valid; description, units, bounds and
		// versions may stay empty.
		this.objImpl.mandatoryAttributes(new String[] {
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_name",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_foreignId",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_owner",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_parentType",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_type",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_metricType"});
		
		// Marks type as an attribute whose change affects others; runThroughEdits is where type
		// decides whether minValue and maxValue are shown.
		objImpl.affectEditsAttributes(new String[]{
				  "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_type"	
		});
		this.objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_description").setMultiLine();
		// The UUID assignment and the visibility pass come after this call, once the attribute
		// definitions above are in place.
		this.objImpl.initializationComplete();
		// Only a new object gets a generated UUID; a loaded object keeps its stored one, which the
		// read-only flag above protects.
		if (this.isNew())
		{
			// initialize UUID attribute
			this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_uuid", NFVUtil.generateUUID());
		}
		// Sets min and max visibility to match the type the object starts with, whether loaded or
		// empty.
		this.runThroughEdits();
	}
	
	@Override
	public void storeAttributes(List pAttributes) {
		super.storeAttributes(pAttributes);
		this.runThroughEdits();
		
	}

	/**
	 * A numeric type shows minValue and maxValue, and any other type hides them: TYPE_INT reaches
	 * the first case and shows them, while TYPE_STRING, TYPE_BOOL or TYPE_IP fall to default and
	 * hide them.
	 */
	void runThroughEdits(){		
		PollingAttributeType attrType = (PollingAttributeType) objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_type").getCodeValue();
		if(attrType!=null){
			switch(attrType){
			case TYPE_LONG:case TYPE_FLOAT:case TYPE_DOUBLE:case TYPE_INT:
				objImpl.visibleAttributes(new String[]{
							  "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_minValue",
							  "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_maxValue"	});
				break;
			default:
				objImpl.hiddenAttributes(new String[]{
							"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_minValue",
							"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_maxValue" });
				break;
			}
		}else{
			objImpl.hiddenAttributes(new String[]{
					"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_minValue",
					"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_maxValue" });
		}
	}


	/**
	 * Puts the general attributes in a top section, then a tab set holding the property and
	 * version tabs, with all titles fetched by message id.
	 */
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
		LayoutTabSet ts =
		LayoutTabSet.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
				.add(LayoutTab.create(OWMSGQuery.fetchMessage("MonitorAttributeMessages", 1L), getPropertyAttributes()))
				.add(LayoutTab.create(OWMSGQuery.fetchMessage("MonitorAttributeMessages", 2L), getVersionAttributes()));
				layout.addContainer(ts);
	}


	/**
	 * Lists the attributes for the second tab; attributeId here is read-only, as set in
	 * initialize.
	 */
	protected List<String> getVersionAttributes() {
		return Lists.newArrayList(
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_attributeId",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_foreignId",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_minVersion",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_maxVersion" );
	}

	/**
	 * minValue and maxValue sit in this tab, but runThroughEdits decides whether they appear.
	 */
	protected List<String> getPropertyAttributes() {
		return Lists.newArrayList(
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_units",
			    "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_type",
			    "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_metricType",
			    "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_minValue",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_maxValue");
	}

	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_name",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_description",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_owner",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_parentType",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_uuid",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_created",
				"com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_updated");
	}

	/**
	 * Saves the entity first so the bean read back in the same transaction holds the saved values,
	 * then converts that bean to an NFVAttributeDef and adds it to the performance API keyed by
	 * the owner's string value.
	 */
	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn)	throws Exception {
		objImpl.saveHibernateEntity((IInvTxn) pInvTxn);
		@SuppressWarnings("unchecked")
		IDSIBaseEntity<MonitorAttributeBean> myBean = objImpl.getHibernateEntity((IInvTxn) pInvTxn);
		INFVPerformanceAPI perfApi=(INFVPerformanceAPI) Factory.getInstance(INFVPerformanceAPI.class);
		perfApi.addAttr(objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_owner").getValueAsString(),
		(NFVAttributeDef)FactoryFunctions.monitorAttributeToNFVAttributeDef.apply((MonitorAttributeBean)myBean));
		// Builds the result from the object's OID and entity name, with null passed as the third
		// argument.
		return new OWBCDTObjectValidationError(this.objImpl.getOID(), this.objImpl.getEntityName(), null);

	}
	
	/**
	 * Copies every field of the REST MonitorAttribute into the matching attribute; uuid and
	 * attributeId are not among them, so they keep their current values.
	 */
	public void applyPojo(MonitorAttribute monAttr){
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_name", monAttr.getName());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_description", monAttr.getDescription());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_foreignId", monAttr.getForeignId());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_units", monAttr.getUnits());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_owner", monAttr.getOwner());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_type", monAttr.getType());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_metricType", monAttr.getMetricType());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_composite", monAttr.isComposite());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_minValue", monAttr.getMinValue());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_maxValue", monAttr.getMaxValue());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_minVersion", monAttr.getMinVersion());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_maxVersion", monAttr.getMaxVersion());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_parentType", monAttr.getParentType());
		this.objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_name", monAttr.getName());

        // Runs last so min and max visibility follows the type just copied in.
        this.runThroughEdits();
	}

}
