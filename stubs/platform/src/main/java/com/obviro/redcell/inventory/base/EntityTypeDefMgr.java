/*
 * Stand-in for the platform's inventory: makes entity type definitions from their JSON form. The
 * attributes are named "<definition name>_<attribute name>", with underscores within either name
 * turned into hyphens, as the platform names the attributes of user data; the type is a data type
 * name ("String", "Integer", ...) or constant (STRING, INT, ...), String when absent.
 */
package com.obviro.redcell.inventory.base;

import java.util.UUID;

import com.obviro.redcell.rci.inventory.base.IEntityTypeDefMgr57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.InvAttributeType;
import com.obviro.redcell.rci.inventory.base.InvEntityType;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.rest.inventory.domain.EntityDefinitionImpl;
import com.obviro.transport.attributes.DataType;

public class EntityTypeDefMgr implements IEntityTypeDefMgr57 {
	@Override
	public IInvEntityType57 fromPojo(EntityDefinitionImpl definition) throws InvException {
		String name = definition.getName() != null ? definition.getName() : definition.getLabel();
		if (name == null || name.trim().isEmpty())
			throw new InvException("An entity type definition needs a name");
		String prefix = name.trim().replace('_', '-').replace(' ', '-');
		InvEntityType type = new InvEntityType(InvEntityType.DEFINITION_TYPE + ":" + UUID.randomUUID().toString().replace("-", ""),
				definition.getLabel() != null ? definition.getLabel() : name);
		if (definition.getAttributes() != null)
			for (EntityDefinitionImpl.Attribute a : definition.getAttributes()) {
				if (a.getName() == null)
					throw new InvException("An attribute of " + name + " has no name");
				DataType t = dataType(a.getType());
				type.addAttribute(new InvAttributeType(prefix + "_" + a.getName().trim().replace('_', '-'),
						a.getLabel() != null ? a.getLabel() : a.getName(), t, null,
						a.getDefaultValue() == null ? null : defaultValue(t, a.getDefaultValue()), false));
			}
		return type;
	}

	private static DataType dataType(String name) throws InvException {
		if (name == null || name.isEmpty())
			return DataType.STRING;
		for (DataType t : DataType.values())
			if (t.stringType().equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name))
				return t;
		throw new InvException("No data type " + name);
	}

	private static Object defaultValue(DataType t, String text) {
		switch (t) {
		case INT:
			return Values.convert(text, Integer.class);
		case LONG:
			return Values.convert(text, Long.class);
		case FLOAT:
			return Values.convert(text, Float.class);
		case DOUBLE:
			return Values.convert(text, Double.class);
		case BOOL:
			return Values.convert(text, Boolean.class);
		default:
			return text;
		}
	}
}
