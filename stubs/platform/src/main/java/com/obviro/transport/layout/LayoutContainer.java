/* Stand-in for the platform's UI layouts: a titled part of the layout of an inventory object's form. */
package com.obviro.transport.layout;

import java.io.Serializable;

public abstract class LayoutContainer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String title;

	protected LayoutContainer(String title) {
		this.title = title;
	}
}
