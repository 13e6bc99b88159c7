/* Stand-in for the platform's inventory: the definitions of the entity types and of their attributes. */
package com.obviro.redcell.rci.inventory.base;

public interface IDSDefinitionMgr57 {
	/** The attribute with this id (e.g. "OWOID", "...VnfRecordBean_name"), or null. */
	InvAttributeNPC getInvAttribute(String attributeId);

	/** The entity type with this name, or null. */
	IInvEntityType57 getInvEntityType(String entityType);
}
