/* Stand-in for the platform's notifications: the definition of a notification (trap) and the variables it carries. */
package com.obviro.redcell.rci.notifications;

import com.obviro.runtime.AbstractNPBean;
import com.obviro.runtime.OWSet;

public class NotificationDefinitionNP extends AbstractNPBean {
	private static final long serialVersionUID = 1L;

	private final String oid;
	private final String name;
	private final OWSet<String> objectsInTrap = new OWSet<String>(String.class);

	public NotificationDefinitionNP(String oid, String name) {
		this.oid = oid;
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public String getName() {
		return name;
	}

	/** The OIDs of the variables carried, in order. */
	public OWSet<String> getObjectsInTrap() {
		return objectsInTrap;
	}
}
