/* Stand-in for the platform's data contexts: a data context. */
package com.obviro.redcell.container.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataContext implements IDataContext, Serializable {
	private static final long serialVersionUID = 1L;

	private String entityType;
	private List<String> contextItems = new ArrayList<String>();

	public DataContext() {
	}

	public DataContext(String entityType, List<String> contextItems) {
		this.entityType = entityType;
		this.contextItems = contextItems;
	}

	@Override
	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	@Override
	public List<String> getContextItems() {
		return contextItems;
	}

	/** Nothing here reads whether a context is the system's. */
	public void setSystem(boolean system) {
	}
}
