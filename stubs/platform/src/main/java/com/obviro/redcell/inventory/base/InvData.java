/* Stand-in for the platform's inventory: the rows an inventory data query selected. */
package com.obviro.redcell.inventory.base;

import java.util.List;

import com.obviro.redcell.rci.inventory.base.IInvData57;

class InvData implements IInvData57 {
	private final List<Object> rows;

	InvData(List<Object> rows) {
		this.rows = rows;
	}

	@Override
	public List<Object> getModel() {
		return rows;
	}
}
