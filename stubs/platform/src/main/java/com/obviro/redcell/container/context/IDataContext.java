/* Stand-in for the platform's data contexts: the entity (type and OIDs) whose related data is being asked for. */
package com.obviro.redcell.container.context;

import java.util.List;

public interface IDataContext {
	/** The entity type of the context, e.g. "NFV-VIM". */
	String getEntityType();

	/** The OIDs of the context's entities. */
	List<String> getContextItems();
}
