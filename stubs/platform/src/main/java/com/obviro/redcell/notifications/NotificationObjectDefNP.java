/* Stand-in for the platform's notifications: the definition of a variable a notification can carry. */
package com.obviro.redcell.notifications;

import com.obviro.runtime.AbstractNPBean;

public class NotificationObjectDefNP extends AbstractNPBean {
	private static final long serialVersionUID = 1L;

	public static final String OCTET_STRING = "OCTET STRING";
	public static final String INTEGER = "INTEGER";

	private final String oid;
	private final String name;
	private final String objectType;

	public NotificationObjectDefNP(String oid, String name, String objectType) {
		this.oid = oid;
		this.name = name;
		this.objectType = objectType;
	}

	public String getOid() {
		return oid;
	}

	public String getName() {
		return name;
	}

	/** The SNMP syntax of the variable, e.g. OCTET STRING. */
	public String getObjectType() {
		return objectType;
	}
}
