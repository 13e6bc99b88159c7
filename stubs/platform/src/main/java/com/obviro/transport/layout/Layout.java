/* Stand-in for the platform's UI layouts: the layout of an inventory object's form, a list of sections and tab sets. */
package com.obviro.transport.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Layout implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<LayoutContainer> containers = new ArrayList<LayoutContainer>();

	public void addContainer(LayoutContainer container) {
		containers.add(container);
	}
}
