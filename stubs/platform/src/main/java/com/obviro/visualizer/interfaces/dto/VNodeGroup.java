/* Stand-in for the platform's visualizer: a node that holds other nodes, drawn with an optional header. */
package com.obviro.visualizer.interfaces.dto;

import java.util.ArrayList;
import java.util.List;

public class VNodeGroup extends VNode {
	private final List<VNode> nodes = new ArrayList<VNode>();
	private boolean headerVisible;

	public VNodeGroup(String id) {
		super(id);
	}

	public void addNode(VNode node) {
		nodes.add(node);
	}

	public List<VNode> getNodes() {
		return nodes;
	}

	public void setHeaderVisible(boolean headerVisible) {
		this.headerVisible = headerVisible;
	}
}
