/* Stand-in for the platform's visualizer: the graph a view provider fills with nodes, groups and edges. */
package com.obviro.visualizer.interfaces.dto;

import com.obviro.visualizer.interfaces.vo.VLayout;

import java.util.ArrayList;
import java.util.List;

public class VGraphView {
	private VLayout layout;
	private final List<VNode> nodes = new ArrayList<VNode>();
	private final List<VEdge> edges = new ArrayList<VEdge>();

	public void setLayout(VLayout layout) {
		this.layout = layout;
	}

	public void setStaticLayout(boolean staticLayout) {
	}

	public void addNode(VNode node) {
		nodes.add(node);
	}

	public void addEdges(List<VEdge> edges) {
		this.edges.addAll(edges);
	}

	public List<VNode> getNodes() {
		return nodes;
	}
}
