/* Stand-in for the platform's inventory: options of an inventory data query. */
package com.obviro.redcell.rci.inventory.base;

public enum InvDataProperty {
	EXTENDED_INV_CODE, EXTENDED_UI_REQUEST
}
