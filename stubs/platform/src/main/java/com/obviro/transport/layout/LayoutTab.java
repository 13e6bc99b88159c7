/* Stand-in for the platform's UI layouts: one tab of a tab set, showing the named attributes in order. */
package com.obviro.transport.layout;

import java.util.ArrayList;
import java.util.List;

public class LayoutTab extends LayoutContainer {
	private static final long serialVersionUID = 1L;

	private final List<String> attributes;

	private LayoutTab(String title, List<String> attributes) {
		super(title);
		this.attributes = new ArrayList<String>(attributes);
	}

	public static LayoutTab create(String title, List<String> attributes) {
		return new LayoutTab(title, attributes);
	}
}
