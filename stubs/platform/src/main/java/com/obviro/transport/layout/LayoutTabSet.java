/* Stand-in for the platform's UI layouts: a titled set of tabs. */
package com.obviro.transport.layout;

import java.util.ArrayList;
import java.util.List;

public class LayoutTabSet extends LayoutContainer {
	private static final long serialVersionUID = 1L;

	private final List<LayoutTab> tabs = new ArrayList<LayoutTab>();

	private LayoutTabSet(String title) {
		super(title);
	}

	public static LayoutTabSet create(String title) {
		return new LayoutTabSet(title);
	}

	public LayoutTabSet add(LayoutTab tab) {
		tabs.add(tab);
		return this;
	}
}
