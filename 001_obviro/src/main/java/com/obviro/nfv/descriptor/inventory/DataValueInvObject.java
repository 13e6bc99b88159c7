/*
 * Editable inventory object wrapping a DataValueBean that controls which value attribute the user
 * sees. Every constructor except the copy constructor runs initialize. initialize loads the stored
 * data type into its coded value attribute, sets read-only, mandatory and multi-line flags, and
 * runs runThroughEdits before marking initialization complete. runThroughEdits runs again after
 * each storeAttributes call, so the visible attribute and the derived _value follow the selected
 * data type while the typed values of other types are cleared. Attributes are addressed by the
 * bean's class name, an underscore and the field name.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class DataValueInvObject extends AbstractBaseObject implements IInvContainedObject56 {


	private static final long serialVersionUID = 730811214496353203L;

	private static Logger log = Logger.getLogger(DataValueInvObject.class);


	/**
	 * Used when creating a new data value object.
	 *
	 */
	public DataValueInvObject() throws Exception  {
		super( "NFV-DataValue");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));

	}

	/**
	 * Used when creating a new data value object.
	 *
	 */
	public DataValueInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-DataValue", invTxn);
		initialize(invTxn);

	}

	/**
	 * Used when loading an existing data value object.
	 * @param oid            The OID
	 * @param invTxn	The search transaction.
	 */
	public DataValueInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-DataValue", invTxn);
		initialize(invTxn);
	}

	/**
	 * Used when loading an existing data value object.
	 * @param inBean         The Hibernate entity for the object.
	 * @param invTxn	The search transaction.
	 */
	public DataValueInvObject(IDSIBaseEntity<DataValueBean> inBean, IInvTxn56 invTxn)
			throws Exception {
		super(inBean, "NFV-DataValue", invTxn);
		initialize(invTxn);

	}
	
	/**
	 * Copy constructor; unlike the other constructors it does not call initialize.
	 */
	public DataValueInvObject(DataValueInvObject incoming) throws Exception {
		super(incoming);
	}


	/**
	 * Returns null instead of throwing if the copy constructor fails.
	 */
	@Override
	public Object clone() {
		try {
			return new DataValueInvObject(this);
		} catch (Exception e) {
			return null;
		}
	}

	private void initialize(IInvTxn56 invTxn) throws Exception { 
		
		// Copy the stored data type into the coded value attribute
		
		if (!isNew()) {
			// For a loaded object, the bean's enum is turned into the coded value attribute's
			// entry by looking up dataType.value() in that attribute's valid value map. A bean
			// with no data type leaves the attribute untouched.
			IDSIBaseEntity<DataValueBean> myBean = objImpl.getHibernateEntity((IInvTxn) invTxn);
			DataType dataType = ((DataValueBean) myBean).getDataType();
			if (dataType != null) {
				this.objImpl.setAttributeValue(DataValueBean.class.getName()
						+ "_dataType", ((OWBCDTMappedCodedValueAttr) (Object) objImpl
						.getAttribute(DataValueBean.class.getName()
								+ "_dataType")).getValidValueMap().get(dataType.value() ));
			}
			
			
		}
		
		//Set the initial state of the object
		this.objImpl.affectEditsAttributes(
				new String[] { DataValueBean.class.getName() + "_dataType",
						DataValueBean.class.getName() + "_dateValue",
						DataValueBean.class.getName() + "_stringValue",
						DataValueBean.class.getName() + "_longValue"});

		this.objImpl.readOnlyAttributes(new String[] {
				DataValueBean.class.getName()  + "_created",
				DataValueBean.class.getName() + "_updated",
				DataValueBean.class.getName() + "_uuid" });

		this.objImpl.mandatoryAttributes(new String[] {
				DataValueBean.class.getName() + "_name",
				DataValueBean.class.getName() + "_dataType" });

		this.objImpl.getStringAttr(DataValueBean.class.getName() + "_description").setMultiLine();
		
		// Runs before initializationComplete so a loaded object opens with only the attribute for
		// its type visible. On a new object the type is still unset, so the call returns without
		// changing anything.
		runThroughEdits();
		
		this.objImpl.initializationComplete();
		
		// New objects get a fresh uuid, and all value attributes stay hidden until a data type is
		// picked and storeAttributes runs the edits again.
		if (this.isNew()) {
			this.objImpl.setAttributeValue(DataValueBean.class.getName() + "_uuid", 
					NFVUtil.generateUUID());
			
			this.objImpl.hiddenAttributes(new String[] {
					DataValueBean.class.getName() + "_longValue",
					DataValueBean.class.getName() + "_stringValue",
					DataValueBean.class.getName() + "_dateValue",
					DataValueBean.class.getName() + "_value" });
		}
		
	}
	

	@Override	
	public void storeAttributes(List theAttrList) {

		// Edits run after super stores the submitted attributes, so a changed data type at once
		// clears and hides the values of the other types.
		super.storeAttributes(theAttrList);


		runThroughEdits();

	}


	/**
	 * Locks name, data type and the three typed values; description is left as it was.
	 */
	public void setReadOnly() {
		objImpl.readOnlyAttributes(new String[]{ DataValueBean.class.getName() + "_name",
				DataValueBean.class.getName() + "_dataType",
				DataValueBean.class.getName() + "_dateValue",
				DataValueBean.class.getName() + "_stringValue",
				DataValueBean.class.getName() + "_longValue"
		});
	}

	/**
	 * Reverses setReadOnly for the same five attributes.
	 */
	public void setReadWrite() {
		objImpl.writeableAttributes(new String[]{ DataValueBean.class.getName() + "_name",
				DataValueBean.class.getName() + "_dataType",
				DataValueBean.class.getName() + "_dateValue",
				DataValueBean.class.getName() + "_stringValue",
				DataValueBean.class.getName() + "_longValue"
		});
	}
	
	/**
	 * Persists the underlying bean through objImpl. It returns a validation result carrying the
	 * OID and entity name, with a null third argument.
	 */
	@Override	
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {

		objImpl.saveHibernateEntity((IInvTxn) pInvTxn);

		return new OWBCDTObjectValidationError(
				objImpl.getOID(),
				objImpl.getEntityName(),
				null);
	}
	
	/**
	 * Builds a single section, titled by message 1001 of the RC_INVENTORY catalog, that holds the
	 * attributes from getGeneralAttributes.
	 */
	protected void buildLayout(Layout ioLayout) {

		ioLayout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage(
				"RC_INVENTORY", 1001L), getGeneralAttributes()));

	}

	/**
	 * Includes all three typed values and leaves out the derived _value; runThroughEdits decides
	 * which typed values are visible.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(
				DataValueBean.class.getName() + "_name",
				DataValueBean.class.getName() + "_description",
				DataValueBean.class.getName() + "_dataType",
				DataValueBean.class.getName() + "_longValue",
				DataValueBean.class.getName() + "_stringValue",
				DataValueBean.class.getName() + "_dateValue",
				DataValueBean.class.getName() + "_uuid",
				DataValueBean.class.getName() + "_created",
				DataValueBean.class.getName() + "_updated"
				);
	}

	
	/**
	 * Reads the data type attribute's stored integer code and returns at once when it is null. For
	 * a resolved type, the matching typed value is copied into _value and shown, while the other
	 * two are cleared and hidden along with _value. For example, LONG with longValue 42 gives
	 * _value "42" and sets dateValue and stringValue to null. Types with no case, such as DATE,
	 * change no visibility and set _value to null. A code that resolves to no type hides all four
	 * value attributes.
	 */
	protected void runThroughEdits() {
		
		// Show only the value attribute matching the selected data type and clear the others
		
		Integer typeValue = (Integer)objImpl.getAttribute(DataValueBean.class.getName() + "_dataType")
				.getDatabaseValue(null);
		if (typeValue == null) {
			return;
		}
		DataType type = DataType.resolve(typeValue);
		String value = null;
		
		if (type != null) {
			switch (type) {
			case DATETIME:				
				value = objImpl.getAttribute(DataValueBean.class.getName() + "_dateValue")
						.getValueAsString();
				this.objImpl.getAttribute(DataValueBean.class.getName() + "_longValue")
				.setValue(null);
				this.objImpl.getAttribute(DataValueBean.class.getName() + "_stringValue")
						.setValue(null);
				objImpl.hiddenAttributes(new String[] {
						DataValueBean.class.getName() + "_longValue",
						DataValueBean.class.getName() + "_stringValue",
						DataValueBean.class.getName() + "_value" });
				objImpl.visibleAttributes(new String[] {
						DataValueBean.class.getName() + "_dateValue" });
				break;
			case INT:
			case LONG:
				value = objImpl.getAttribute(DataValueBean.class.getName() + "_longValue")
				        .getValueAsString();
				this.objImpl.getAttribute(DataValueBean.class.getName() + "_dateValue")
				.setValue(null);
		        this.objImpl.getAttribute(DataValueBean.class.getName() + "_stringValue")
				.setValue(null);
		        objImpl.hiddenAttributes(new String[] {
						DataValueBean.class.getName() + "_dateValue",
						DataValueBean.class.getName() + "_stringValue",
						DataValueBean.class.getName() + "_value" });
		        objImpl.visibleAttributes(new String[] {
						DataValueBean.class.getName() + "_longValue" });
				
				break;
			case STRING:			
				value = (String) objImpl.getAttribute(DataValueBean.class.getName() + "_stringValue")
						.getValue();
				objImpl.hiddenAttributes(new String[] {
						DataValueBean.class.getName() + "_dateValue",
						DataValueBean.class.getName() + "_longValue",
						DataValueBean.class.getName() + "_value" });
				objImpl.visibleAttributes(new String[] { 
						DataValueBean.class.getName() + "_stringValue"});
				this.objImpl.getAttribute(DataValueBean.class.getName() + "_dateValue")
						.setValue(null);
				this.objImpl.getAttribute(DataValueBean.class.getName() + "_longValue")
						.setValue(null);
				break;

			default:
				break;
			}
			
			
			// Runs for every resolved type, including the default case, where value is still null.
			this.objImpl.getAttribute(DataValueBean.class.getName() + "_value")
			.setValue(value);
		} else {
			objImpl.hiddenAttributes(new String[] {
					DataValueBean.class.getName() + "_longValue",
					DataValueBean.class.getName() + "_stringValue",
					DataValueBean.class.getName() + "_dateValue",
					DataValueBean.class.getName() + "_value" });
		}
		
	}
}
