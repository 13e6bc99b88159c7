/* Stand-in for the platform's inventory: how the criteria of a filter group are joined. */
package com.obviro.redcell.rci.inventory.base;

public enum ConcatOperator {
	AND
}
