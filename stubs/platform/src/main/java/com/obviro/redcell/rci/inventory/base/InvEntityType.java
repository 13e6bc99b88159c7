/*
 * Stand-in for the platform's inventory: the definition of an entity type, an OID, a label and
 * ordered attribute definitions. Schemas of user data are such definitions; the inventory keeps
 * them (IDSObjectMgr57, entity type "RCDSI-EntityTypeDefinition").
 */
package com.obviro.redcell.rci.inventory.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.obviro.redcell.inventory.base.DSInvDataMgr;

public class InvEntityType implements IInvEntityType57, Serializable {
	private static final long serialVersionUID = 1L;

	/** The entity type of entity type definitions. */
	public static final String DEFINITION_TYPE = "RCDSI-EntityTypeDefinition";

	private final String oid;
	private String label;
	private final Map<String, InvAttributeType> attributes = new LinkedHashMap<String, InvAttributeType>();

	public InvEntityType(String oid, String label) {
		this.oid = oid;
		this.label = label;
	}

	public void addAttribute(InvAttributeType attribute) {
		attributes.put(attribute.getAttrName(), attribute);
	}

	public InvAttributeType getAttribute(String attrName) {
		return attributes.get(attrName);
	}

	@Override
	public String getOID() {
		return oid;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public boolean isUniqueLabel() {
		for (IInvEntityType57 other : DSInvDataMgr.entityTypes())
			if (!other.getOID().equals(oid) && other.getLabel() != null && other.getLabel().equals(label))
				return false;
		return true;
	}

	@Override
	public List<String> getAttributeNames() {
		return new ArrayList<String>(attributes.keySet());
	}

	@Override
	public List<IInvAttributeType57> getOrderedAttribList() {
		return new ArrayList<IInvAttributeType57>(attributes.values());
	}

	public List<InvAttributeType> getAttributeTypes() {
		return new ArrayList<InvAttributeType>(attributes.values());
	}
}
