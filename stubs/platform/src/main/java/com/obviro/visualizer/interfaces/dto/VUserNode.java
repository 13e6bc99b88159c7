/* Stand-in for the platform's visualizer: a node drawn with an icon, or as a user shape such as a label. */
package com.obviro.visualizer.interfaces.dto;

import com.obviro.visualizer.interfaces.builder.VUserNodeBuilder;
import com.obviro.visualizer.interfaces.vo.UserShape;

public class VUserNode extends VNode {
	private IconType icon;
	private int width;
	private int height;
	private UserShape shape;
	private String text;

	public VUserNode(String id) {
		super(id);
	}

	/** A node drawn with an icon. */
	public static VUserNodeBuilder builder(String id) {
		return new VUserNodeBuilder(id);
	}

	/** A node drawn as a user shape; give it one with shape(...). */
	public static VUserNodeBuilder builderUserNode(String id) {
		return new VUserNodeBuilder(id);
	}

	public void setIcon(IconType icon) {
		this.icon = icon;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setShape(UserShape shape, String text) {
		this.shape = shape;
		this.text = text;
	}
}
