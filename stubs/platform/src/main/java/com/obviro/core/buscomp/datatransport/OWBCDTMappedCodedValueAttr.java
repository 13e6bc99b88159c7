/*
 * Stand-in for the platform's business components: an attribute whose value is a code chosen from
 * a map of codes to labels (an enum constant, an OID, a number).
 */
package com.obviro.core.buscomp.datatransport;

import java.util.LinkedHashMap;
import java.util.Map;

public class OWBCDTMappedCodedValueAttr extends OWBCDTAttribute {
	private static final long serialVersionUID = 1L;

	private Map<Object, Object> codes;

	public OWBCDTMappedCodedValueAttr(String name, String label) {
		super(name, label);
	}

	@Override
	protected OWBCDTAttribute newInstance() {
		OWBCDTMappedCodedValueAttr c = new OWBCDTMappedCodedValueAttr(getName(), getLabel());
		c.codes = codes == null ? null : new LinkedHashMap<Object, Object>(codes);
		return c;
	}

	/** The codes (keys) the attribute may take, each with its label; null lifts the restriction. */
	public void setValidValueMap(Map<?, ?> codeToLabel) {
		codes = codeToLabel == null ? null : new LinkedHashMap<Object, Object>(codeToLabel);
	}

	public OWBCDTMappedCodedValueAttr validValueMap(Map<?, ?> codeToLabel) {
		setValidValueMap(codeToLabel);
		return this;
	}

	/** The codes with their labels; changes to the map change the codes. */
	public Map getValidValueMap() {
		if (codes == null)
			codes = new LinkedHashMap<Object, Object>();
		return codes;
	}

	/** A label given as the value stands for its code. */
	@Override
	public void setValue(Object newValue) {
		if (codes != null && newValue != null && !codes.containsKey(newValue))
			for (Map.Entry<Object, Object> code : codes.entrySet())
				if (newValue.equals(code.getValue())) {
					newValue = code.getKey();
					break;
				}
		super.setValue(newValue);
	}

	public Object getCodeValue() {
		return getValue();
	}

	public OWBCDTMappedCodedValueAttr setCodeValue(Object code) {
		setValue(code);
		return this;
	}

	@Override
	protected boolean isValidValue() {
		return codes == null || isAmong(getValue(), codes.keySet());
	}
}
