/* Stand-in for the platform's equipment authentications: the kinds of authentication, by the class of their bean. */
package com.obviro.redcell.interfaces.equipment.auth;

import com.obviro.common.pattern.IValueEnum;

public enum AuthenticationType implements IValueEnum<String> {
	/** A user name and password login, as for a command line over SSH. */
	ASCII("RedCell.Config.ASCIIAuthentication");

	private final String beanClass;

	private AuthenticationType(String beanClass) {
		this.beanClass = beanClass;
	}

	@Override
	public String value() {
		return beanClass;
	}
}
