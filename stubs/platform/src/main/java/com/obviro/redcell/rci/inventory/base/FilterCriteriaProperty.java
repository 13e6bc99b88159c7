/* Stand-in for the platform's inventory: display properties of a filter criterion, as bits. */
package com.obviro.redcell.rci.inventory.base;

public enum FilterCriteriaProperty {
	HIDDEN(1);

	private final int value;

	FilterCriteriaProperty(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
