/* Stand-in for the platform's inventory: a filter selecting the objects of one entity type that meet its criteria. */
package com.obviro.redcell.rci.inventory.base;

import java.io.Serializable;
import java.util.function.Function;

public class InvFilterNPC implements Serializable {
	private static final long serialVersionUID = 1L;

	private IInvEntityType57 entityType;
	private InvFilterCriteriaBaseNPC filterCriteria;
	private boolean isDefault;

	public void setEntityType(IInvEntityType57 entityType) {
		this.entityType = entityType;
	}

	public IInvEntityType57 getEntityType() {
		return entityType;
	}

	public void setFilterCriteria(InvFilterCriteriaBaseNPC filterCriteria) {
		this.filterCriteria = filterCriteria;
	}

	/** Whether this is the filter used when the user picks none. */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/** Whether an object of the filter's entity type, with the given attribute values, is selected. */
	public boolean matches(Function<String, Object> values) {
		return filterCriteria == null || filterCriteria.matches(values);
	}
}
