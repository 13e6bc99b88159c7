/*
 * Stand-in for the platform's business components: an object made of named attributes. It keeps
 * the attributes in the order they were added, validates them and reports which were modified.
 * Marker gates the members meant for the platform's own code (a null marker is accepted).
 */
package com.obviro.core.ejb.buscomp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;

public class OWBCObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public interface Marker {
	}

	private final Map<String, OWBCDTAttribute> attributes = new LinkedHashMap<String, OWBCDTAttribute>();

	protected OWBCObject() {
	}

	/** A copy whose attributes are copies of this object's. */
	protected OWBCObject(OWBCObject copy) {
		for (OWBCDTAttribute a : copy.attributes.values())
			attributes.put(a.getName(), a.copy());
	}

	public OWBCDTAttribute getAttribute(String name) {
		return attributes.get(name);
	}

	protected void addAttribute(OWBCDTAttribute attr) {
		attributes.put(attr.getName(), attr);
	}

	protected Collection<OWBCDTAttribute> attributes() {
		return attributes.values();
	}

	public List<String> getAttributeNames() {
		return new ArrayList<String>(attributes.keySet());
	}

	public boolean isModified() {
		for (OWBCDTAttribute a : attributes.values())
			if (a.isAttributePropertySet(OWBCDTAttrProp.MODIFIED))
				return true;
		return false;
	}

	/** Validates every attribute; the attribute errors are gathered under one object error. */
	public IOWBCDTValidationError validate(String oid, String name) {
		List<IOWBCDTValidationError> errors = new ArrayList<IOWBCDTValidationError>();
		for (OWBCDTAttribute a : attributes.values()) {
			IOWBCDTValidationError e = a.validate();
			if (e != null)
				errors.add(e);
		}
		return new OWBCDTObjectValidationError(oid, name, errors);
	}
}
