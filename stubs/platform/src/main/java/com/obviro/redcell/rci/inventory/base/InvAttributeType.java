/*
 * Stand-in for the platform's inventory: the definition of one attribute of an entity type: its
 * name, label, data type, default value, the entity type an OID attribute refers to, the codes of
 * a coded value. It makes the attribute objects of the inventory objects of the type.
 */
package com.obviro.redcell.rci.inventory.base;

import java.io.Serializable;
import java.util.Map;

import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTIpAddressAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTReferenceOIDAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTStringAttr;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.transport.attributes.DataType;

public class InvAttributeType implements IInvAttributeType57, Serializable {
	private static final long serialVersionUID = 1L;

	private final String attrName;
	private final String label;
	private final DataType type;
	private final String referenceType;
	private final Object defaultValue;
	private final boolean mandatory;
	private boolean readOnly;
	private Map<?, String> codes;

	public InvAttributeType(String attrName, String label, DataType type, String referenceType, Object defaultValue,
			boolean mandatory) {
		this.attrName = attrName;
		this.label = label != null ? label : attrName;
		this.type = type != null ? type : DataType.STRING;
		this.referenceType = referenceType == null || referenceType.isEmpty() ? null : referenceType;
		this.defaultValue = defaultValue;
		this.mandatory = mandatory;
	}

	@Override
	public String getAttrName() {
		return attrName;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}

	public DataType getType() {
		return type;
	}

	/** An attribute computed by its entity, which users cannot set. */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** The codes of a coded value attribute, each with its label. */
	public void setCodes(Map<?, String> codes) {
		this.codes = codes;
	}

	public InvAttributeNPC toNPC() {
		return new InvAttributeNPC(attrName, label, type);
	}

	/** A new attribute object of this definition, holding the default value. */
	public OWBCDTAttribute createAttribute() {
		OWBCDTAttribute a;
		switch (type) {
		case STRING:
			a = new OWBCDTStringAttr(attrName, label);
			break;
		case IP:
			a = new OWBCDTIpAddressAttr(attrName, label);
			break;
		case OWOID:
			a = new OWBCDTReferenceOIDAttr(attrName, label, referenceType);
			break;
		case CODED_VALUE:
			OWBCDTMappedCodedValueAttr coded = new OWBCDTMappedCodedValueAttr(attrName, label);
			if (codes != null)
				coded.validValueMap(codes);
			a = coded;
			break;
		case SET:
			OWBCDTAttribute template = referenceType != null
					? new OWBCDTReferenceOIDAttr(attrName, label, referenceType)
					: new OWBCDTStringAttr(attrName, label);
			a = new OWBCDTSetAttr(attrName, label, template);
			break;
		default:
			a = new OWBCDTAttribute(attrName, label);
			break;
		}
		a.load(defaultValue);
		if (mandatory)
			a.setAttributeProperty(OWBCDTAttrProp.MANDATORY, true);
		if (readOnly)
			a.setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, true);
		return a;
	}
}
