/*
 * Stand-in for the platform's business components: one named attribute of an object. It holds the
 * value, the value it was loaded with, its properties (hidden, mandatory, read-only, ...), its
 * valid values and the validation errors raised against it. The setters that shape the attribute
 * return it, so they can be chained.
 */
package com.obviro.core.buscomp.datatransport;

import java.io.Serializable;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.ejb.buscomp.OWBCObject;

public class OWBCDTAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private String label;
	private Object value;
	private Object databaseValue;
	private final EnumSet<OWBCDTAttrProp> properties = EnumSet.noneOf(OWBCDTAttrProp.class);
	private Set validValues;
	private OWBCDTValidationError validationError;

	public OWBCDTAttribute(String name, String label) {
		this.name = name;
		this.label = label != null ? label : name;
	}

	/** A copy with the same value, properties and valid values, for copies of the owning object. */
	public OWBCDTAttribute copy() {
		OWBCDTAttribute c = newInstance();
		copyInto(c);
		return c;
	}

	protected OWBCDTAttribute newInstance() {
		return new OWBCDTAttribute(name, label);
	}

	protected void copyInto(OWBCDTAttribute c) {
		c.value = value;
		c.databaseValue = databaseValue;
		c.properties.addAll(properties);
		c.validValues = validValues == null ? null : new LinkedHashSet<Object>(validValues);
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	/** Sets the value it was loaded with, which is also its current value and leaves it unmodified. */
	public void load(Object storedValue) {
		this.databaseValue = storedValue;
		this.value = storedValue;
		this.validationError = null;
		properties.remove(OWBCDTAttrProp.MODIFIED);
	}

	public Object getValue() {
		return value;
	}

	public String getValueAsString() {
		return value == null ? null : String.valueOf(value);
	}

	/** The value as loaded, before any change made since. */
	public Object getDatabaseValue(OWBCObject.Marker marker) {
		return databaseValue;
	}

	public void setValue(Object newValue) {
		boolean changed = newValue == null ? value != null : !newValue.equals(value);
		if (changed)
			validationError = null;
		this.value = newValue;
		boolean same = newValue == null ? databaseValue == null : newValue.equals(databaseValue);
		setAttributeProperty(OWBCDTAttrProp.MODIFIED, !same);
	}

	public OWBCDTAttribute value(Object newValue) {
		setValue(newValue);
		return this;
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isModified() {
		return properties.contains(OWBCDTAttrProp.MODIFIED);
	}

	public boolean isHidden() {
		return properties.contains(OWBCDTAttrProp.HIDDEN);
	}

	public boolean isAttributePropertySet(OWBCDTAttrProp property) {
		if (property == OWBCDTAttrProp.NULL)
			return value == null;
		if (property == OWBCDTAttrProp.ERROR && validationError != null)
			return true;
		return properties.contains(property);
	}

	public void setAttributeProperty(OWBCDTAttrProp property, boolean set) {
		if (set)
			properties.add(property);
		else
			properties.remove(property);
	}

	public OWBCDTAttribute setHidden() {
		setAttributeProperty(OWBCDTAttrProp.HIDDEN, true);
		return this;
	}

	public OWBCDTAttribute setVisible() {
		setAttributeProperty(OWBCDTAttrProp.HIDDEN, false);
		return this;
	}

	public OWBCDTAttribute setReadOnly() {
		setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, true);
		return this;
	}

	public OWBCDTAttribute setReadWrite() {
		setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, false);
		return this;
	}

	public OWBCDTAttribute setManadatory() {
		setAttributeProperty(OWBCDTAttrProp.MANDATORY, true);
		return this;
	}

	public OWBCDTAttribute setAffectsEdits() {
		setAttributeProperty(OWBCDTAttrProp.AFFECTS_EDITS, true);
		return this;
	}

	public OWBCDTAttribute setBypassValidValueCheck() {
		setAttributeProperty(OWBCDTAttrProp.BYPASS_VALIDVALUE_CHECK, true);
		return this;
	}

	/** The values the attribute may take; null or empty lifts the restriction. */
	public void setValidValues(Collection<?> values) {
		this.validValues = values == null ? null : new LinkedHashSet<Object>(values);
	}

	public OWBCDTAttribute validValues(Collection<?> values) {
		setValidValues(values);
		return this;
	}

	public Set getValidValues() {
		return validValues;
	}

	public void addValidationError(String catalog, int messageId, int severity, String[] substitutions) {
		if (validationError == null)
			validationError = new OWBCDTValidationError(label);
		validationError.addValidationError(catalog, messageId, severity, substitutions);
	}

	/** The errors raised against the attribute since its value last changed, or null. */
	public IOWBCDTValidationError getValidationError() {
		return validationError;
	}

	/**
	 * Checks the value: a mandatory attribute must have one, and a value must be among the valid
	 * values unless the check is bypassed. Returns these errors together with those raised against
	 * the attribute, or null when there are none.
	 */
	public IOWBCDTValidationError validate() {
		OWBCDTValidationError checked = new OWBCDTValidationError(label);
		boolean failed = false;
		if (properties.contains(OWBCDTAttrProp.MANDATORY) && isEmptyValue()) {
			checked.addValidationError("RC_INVENTORY", 60, OWBCDTValidationError.ERROR, new String[] { label });
			failed = true;
		} else if (!isEmptyValue() && !properties.contains(OWBCDTAttrProp.BYPASS_VALIDVALUE_CHECK)
				&& !isValidValue()) {
			checked.addValidationError("RC_INVENTORY", 61, OWBCDTValidationError.ERROR,
					new String[] { getValueAsString(), label });
			failed = true;
		}
		if (!failed)
			return validationError;
		checked.addNested(validationError);
		return checked;
	}

	protected boolean isEmptyValue() {
		if (value == null)
			return true;
		if (value instanceof String)
			return ((String) value).isEmpty();
		if (value instanceof Collection)
			return ((Collection<?>) value).isEmpty();
		return false;
	}

	protected boolean isValidValue() {
		return isAmong(value, validValues);
	}

	/** Whether the value (each of them, for a collection) is one of the valid ones; none lifts the restriction. */
	protected static boolean isAmong(Object value, Collection<?> valid) {
		if (valid == null || valid.isEmpty())
			return true;
		if (value instanceof Collection) {
			for (Object v : (Collection<?>) value)
				if (!containsValid(v, valid))
					return false;
			return true;
		}
		return containsValid(value, valid);
	}

	private static boolean containsValid(Object v, Collection<?> validValues) {
		for (Object valid : validValues)
			if (valid.equals(v) || String.valueOf(valid).equals(String.valueOf(v)))
				return true;
		return false;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
