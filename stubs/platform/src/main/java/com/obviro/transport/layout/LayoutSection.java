/* Stand-in for the platform's UI layouts: a titled section showing the named attributes in order. */
package com.obviro.transport.layout;

import java.util.ArrayList;
import java.util.List;

public class LayoutSection extends LayoutContainer {
	private static final long serialVersionUID = 1L;

	private final List<String> attributes;

	private LayoutSection(String title, List<String> attributes) {
		super(title);
		this.attributes = new ArrayList<String>(attributes);
	}

	public static LayoutSection create(String title, List<String> attributes) {
		return new LayoutSection(title, attributes);
	}
}
