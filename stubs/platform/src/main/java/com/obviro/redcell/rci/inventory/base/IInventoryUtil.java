/* Stand-in for the platform's inventory: builds filter criteria on attributes named by id. */
package com.obviro.redcell.rci.inventory.base;

import java.util.Set;

public interface IInventoryUtil {
	InvFilterCriteriaGroupNPC createGroupFilterCriteria(ConcatOperator operator);

	InvFilterSetCriteriaNPC createSetFilterCriteria(String attributeId, ComparativeOperator operator, Set<String> values);

	InvFilterCriteriaBaseNPC createFilterCriteria(String attributeId, ComparativeOperator operator, Object value);
}
