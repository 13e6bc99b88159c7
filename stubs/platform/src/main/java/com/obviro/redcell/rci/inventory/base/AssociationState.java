/*
 * Stand-in for the platform's inventory: the state of one association of an object: the type of
 * the associated objects, the association's name and what a user may do with it (a mask of the
 * ContainmentState ADD and DELETE bits).
 */
package com.obviro.redcell.rci.inventory.base;

import java.io.Serializable;

public class AssociationState implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String entityType;
	public int capabilities = ContainmentState.VIEW | ContainmentState.ADD | ContainmentState.DELETE;

	public AssociationState(String name, String entityType) {
		this.name = name;
		this.entityType = entityType;
	}

	public String getName() {
		return name;
	}

	public int getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(int capabilities) {
		this.capabilities = capabilities;
	}
}
