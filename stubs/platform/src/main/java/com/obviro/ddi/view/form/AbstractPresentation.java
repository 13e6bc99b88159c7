/* Stand-in for the platform's form layer: a titled presentation of settings shown to a user. */
package com.obviro.ddi.view.form;

public abstract class AbstractPresentation<T extends AbstractPresentation<T>> {
	private final String title;

	protected AbstractPresentation(String title) {
		this.title = title;
	}
}
