/* Stand-in for the platform's inventory: hands out the inventory managers and transactions. */
package com.obviro.redcell.rci.inventory.base;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;

public final class InvDataUtilFactory57 {
	private InvDataUtilFactory57() {
	}

	public static IDSObjectMgr57 createInvObjMgr() {
		return Factory.getInstance(IDSObjectMgr57.class);
	}

	public static IDSDefinitionMgr57 createInvDefMgr() {
		return Factory.getInstance(IDSDefinitionMgr57.class);
	}

	/** A transaction working for the given client. */
	public static IInvTxn56 createInvTxn(IOWBOMClient bom) {
		return Factory.getInstance(IInvTxn56.class);
	}
}
