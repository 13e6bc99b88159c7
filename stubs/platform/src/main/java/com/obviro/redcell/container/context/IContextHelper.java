/*
 * Stand-in for the platform's data contexts: a component's helper, bound under an entity type's
 * name, that restricts queries of that type to what relates to a context.
 */
package com.obviro.redcell.container.context;

import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaBaseNPC;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IContextHelper extends Serializable {
	void initializeContext(IDataContext context, String userOID);

	/** The context's restriction as an inventory filter, or null for none. */
	InvFilterCriteriaBaseNPC getContextFilter();

	InvFilterCriteriaBaseNPC getContextFilter(Map<String, List<String>> contextItems);

	/** The entity types this helper can restrict by; null or empty for none. */
	String[] getSupportedContextEntityTypes();

	ConstraintType getConstraintType();
}
