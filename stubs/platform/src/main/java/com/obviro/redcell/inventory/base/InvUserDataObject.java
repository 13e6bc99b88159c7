/*
 * Stand-in for the platform's inventory: user data, a free-form inventory object holding named
 * values (the data of a task or of a lifecycle event). Attributes come from a list of names, a
 * schema, or a map of aliases (each standing for a list of task attribute names); storing or
 * asking for an attribute it does not have adds it.
 */
package com.obviro.redcell.inventory.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.inventory.base.InvAttributeType;
import com.obviro.redcell.rci.inventory.base.InvEntityType;

public class InvUserDataObject extends OWBCObject implements IInvObject70, IInvObjectMutator57 {
	private static final long serialVersionUID = 1L;

	/** The entity type in the OIDs of user data. */
	static final String ENTITY_TYPE = "RCDSI-UserData";

	private final String oid;
	private final Map<String, String> aliasToAttributeName = new LinkedHashMap<String, String>();

	public InvUserDataObject() {
		this(new ArrayList<String>());
	}

	public InvUserDataObject(List<String> attributeNames) {
		this(ENTITY_TYPE + ":" + UUID.randomUUID().toString().replace("-", ""));
		addAttributes(attributeNames);
	}

	/** One attribute an alias; each alias stands for the task attributes listed for it (the first is kept). */
	public InvUserDataObject(Map<String, List<String>> aliasToAttributeNames) {
		this(new ArrayList<String>(aliasToAttributeNames.keySet()));
		for (Map.Entry<String, List<String>> e : aliasToAttributeNames.entrySet())
			if (e.getValue() != null && !e.getValue().isEmpty())
				aliasToAttributeName.put(e.getKey(), e.getValue().get(0));
	}

	/** The attributes of a schema, with their types and default values. */
	public InvUserDataObject(InvEntityType schema) {
		this(ENTITY_TYPE + ":" + UUID.randomUUID().toString().replace("-", ""));
		for (InvAttributeType t : schema.getAttributeTypes())
			addAttribute(t.createAttribute());
	}

	private InvUserDataObject(String oid) {
		this.oid = oid;
	}

	@Override
	public String getOID() {
		return oid;
	}

	public void addAttributes(List<String> attributeNames) {
		if (attributeNames != null)
			for (String name : attributeNames)
				if (super.getAttribute(name) == null)
					addAttribute(new OWBCDTAttribute(name, name));
	}

	/** The attribute of the name, added when the object does not have it yet. */
	@Override
	public OWBCDTAttribute getAttribute(String attributeName) {
		OWBCDTAttribute a = super.getAttribute(attributeName);
		if (a == null) {
			a = new OWBCDTAttribute(attributeName, attributeName);
			addAttribute(a);
		}
		return a;
	}

	@Override
	public Object readProperty(String attributeName) {
		OWBCDTAttribute a = super.getAttribute(attributeName);
		return a == null ? null : a.getValue();
	}

	@Override
	public void storeProperty(String attributeName, Object value) {
		getAttribute(attributeName).setValue(value);
	}

	public void storeProperties(Map<String, Object> values) {
		for (Map.Entry<String, Object> e : values.entrySet())
			storeProperty(e.getKey(), e.getValue());
	}

	@Override
	public void storeAttributes(List attributes) {
		if (attributes == null)
			return;
		for (Object o : attributes) {
			OWBCDTAttribute edited = (OWBCDTAttribute) o;
			storeProperty(edited.getName(), edited.getValue());
		}
	}

	public void setAttributeProperty(String attributeName, OWBCDTAttrProp property, boolean set) {
		getAttribute(attributeName).setAttributeProperty(property, set);
	}

	public void setAttributeProperties(Collection<String> attributeNames, OWBCDTAttrProp property, boolean set) {
		for (String name : attributeNames)
			setAttributeProperty(name, property, set);
	}

	/** The names of the attributes whose property is (or is not) set. */
	public List<String> getAttributeNamesByPropertyState(OWBCDTAttrProp property, boolean set) {
		List<String> names = new ArrayList<String>();
		for (OWBCDTAttribute a : attributes())
			if (a.isAttributePropertySet(property) == set)
				names.add(a.getName());
		return names;
	}

	/** Each alias with the (first) task attribute it stands for. */
	public Map<String, String> getAliasToAttributeNameMap() {
		return aliasToAttributeName;
	}

	@Override
	public IOWBCDTValidationError validate() {
		return validate(oid, ENTITY_TYPE);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (OWBCDTAttribute a : attributes()) {
			if (sb.length() > 1)
				sb.append(", ");
			sb.append(a);
		}
		return sb.append('}').toString();
	}
}
