/*
 * Stand-in for the platform's monitors: the definition of a monitor type that its setup rule fills
 * in. Each value is kept as the property of the same name (e.g. "WorkerClassName"), which is how
 * OCIAdaptor reads it.
 */
package com.obviro.redcell.rci.monitor;

import com.obviro.runtime.AbstractEvent;

import java.util.ArrayList;
import java.util.List;

public class MonitorTypeAPI extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	public MonitorTypeAPI() {
		storeProperty("SupportedEntityTypes", new ArrayList<String>());
	}

	public String getMonitorTypeID() {
		return (String) readProperty("MonitorTypeID");
	}

	public void setMonitorTypeID(String id) {
		storeProperty("MonitorTypeID", id);
	}

	public String getDisplayName() {
		return (String) readProperty("DisplayName");
	}

	public void setDisplayName(String name) {
		storeProperty("DisplayName", name);
	}

	public void setDescription(String description) {
		storeProperty("Description", description);
	}

	public void setDropInFormClassName(String name) {
		storeProperty("DropInFormClassName", name);
	}

	/** The entity types whose objects can be targets; add to the returned list. */
	@SuppressWarnings("unchecked")
	public List<String> getSupportedEntityTypes() {
		return (List<String>) readProperty("SupportedEntityTypes");
	}

	public void setWorkerClassName(String name) {
		storeProperty("WorkerClassName", name);
	}

	public void setRouterClassName(String name) {
		storeProperty("RouterClassName", name);
	}

	/** The parameters whose named rule sets up the contexts of this type's targets. */
	public InitializeTargetContextParams getInitializeTargetContext() {
		return (InitializeTargetContextParams) readProperty("InitializeTargetContext");
	}

	public void setInitializeTargetContext(InitializeTargetContextParams params) {
		storeProperty("InitializeTargetContext", params);
	}
}
