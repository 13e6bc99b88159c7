/* Stand-in for the platform's form layer: a form with a title. */
package com.obviro.ddi.view.form;

public class FormPresentation extends AbstractPresentation<FormPresentation> {
	public FormPresentation(String title) {
		super(title);
	}
}
