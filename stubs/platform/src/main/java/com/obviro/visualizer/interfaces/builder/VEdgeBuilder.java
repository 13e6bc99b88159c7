/* Stand-in for the platform's visualizer: builds a VEdge. */
package com.obviro.visualizer.interfaces.builder;

import com.obviro.visualizer.interfaces.dto.VEdge;

public class VEdgeBuilder {
	private final VEdge edge;

	public VEdgeBuilder(String id) {
		edge = new VEdge(id);
	}

	public VEdgeBuilder A(String nodeId) {
		edge.setA(nodeId);
		return this;
	}

	public VEdgeBuilder Z(String nodeId) {
		edge.setZ(nodeId);
		return this;
	}

	public VEdgeBuilder tooltip(String label, String text) {
		edge.addToolTip(label, text);
		return this;
	}

	public VEdge build() {
		return edge;
	}
}
