/* Stand-in for the platform's inventory: an attribute as filters and queries name it: its id, display name and type. */
package com.obviro.redcell.rci.inventory.base;

import java.io.Serializable;

import com.obviro.transport.attributes.DataType;

public class InvAttributeNPC implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private final DataType type;

	public InvAttributeNPC(String id, String name, DataType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	/** The display name. */
	public String getName() {
		return name;
	}
}
