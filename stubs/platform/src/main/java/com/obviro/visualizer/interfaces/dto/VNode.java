/* Stand-in for the platform's visualizer: a node of a graph view, with its tooltips and alarm severity. */
package com.obviro.visualizer.interfaces.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class VNode {
	private final String id;
	private String name;
	private String entityType;
	private int severity;
	private final Map<String, String> toolTips = new LinkedHashMap<String, String>();

	public VNode(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	/** A tooltip named again replaces the earlier text. */
	public void addToolTip(String label, String text) {
		toolTips.put(label, text);
	}
}
