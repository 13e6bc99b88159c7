/*
 * Stand-in for the platform's inventory: the state of one containment of an object: the type of
 * its members, its label and group, the attribute that orders its members, and what a user may do
 * with it (a mask of the ADD, DELETE, EDIT and ORDER bits).
 */
package com.obviro.redcell.rci.inventory.base;

import java.io.Serializable;

public class ContainmentState implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int VIEW = 1;
	public static final int ADD = 2;
	public static final int DELETE = 4;
	public static final int EDIT = 8;
	public static final int ORDER = 16;

	private final String name;
	private final String entityType;
	private String label;
	private String group;
	private String ordinalAttributeName;
	private int capabilities = VIEW | ADD | DELETE | EDIT;

	public ContainmentState(String name, String entityType) {
		this.name = name;
		this.entityType = entityType;
		this.label = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setOrdinalAttributeName(String ordinalAttributeName) {
		this.ordinalAttributeName = ordinalAttributeName;
	}

	public int getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(int capabilities) {
		this.capabilities = capabilities;
	}
}
