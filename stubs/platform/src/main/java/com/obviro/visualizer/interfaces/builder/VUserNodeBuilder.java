/* Stand-in for the platform's visualizer: builds a VUserNode. */
package com.obviro.visualizer.interfaces.builder;

import com.obviro.visualizer.interfaces.dto.IconType;
import com.obviro.visualizer.interfaces.dto.VUserNode;
import com.obviro.visualizer.interfaces.vo.UserShape;

public class VUserNodeBuilder {
	private final VUserNode node;

	public VUserNodeBuilder(String id) {
		node = new VUserNode(id);
	}

	public VUserNodeBuilder icon(IconType icon) {
		node.setIcon(icon);
		return this;
	}

	public VUserNodeBuilder size(int width, int height) {
		node.setSize(width, height);
		return this;
	}

	public VUserNodeBuilder tooltip(String label, String text) {
		node.addToolTip(label, text);
		return this;
	}

	public VUserNodeBuilder name(String name) {
		node.setName(name);
		return this;
	}

	public VUserNodeBuilder severity(int severity) {
		node.setSeverity(severity);
		return this;
	}

	public VUserNodeBuilder shape(UserShape shape, String text) {
		node.setShape(shape, text);
		return this;
	}

	/** Returns the node built so far; building again returns the same node. */
	public VUserNode build() {
		return node;
	}
}
