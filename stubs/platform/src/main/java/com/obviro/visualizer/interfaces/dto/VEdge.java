/* Stand-in for the platform's visualizer: an edge between the nodes with ids A and Z. */
package com.obviro.visualizer.interfaces.dto;

import com.obviro.visualizer.interfaces.builder.VEdgeBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class VEdge {
	private final String id;
	private String a;
	private String z;
	private String entityType;
	private final Map<String, String> toolTips = new LinkedHashMap<String, String>();

	public VEdge(String id) {
		this.id = id;
	}

	public static VEdgeBuilder builder(String id) {
		return new VEdgeBuilder(id);
	}

	public String getId() {
		return id;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setZ(String z) {
		this.z = z;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void addToolTip(String label, String text) {
		toolTips.put(label, text);
	}
}
