/* Stand-in for the platform's binder module of its inventory: the inventory managers, transactions and utilities. */
package com.obviro.redcell.inventory.base;

import com.obviro.common.binder.AbstractModule;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.bom.OWBOMClient;
import com.obviro.redcell.rci.inventory.base.IDSDataMgr58;
import com.obviro.redcell.rci.inventory.base.IDSDefinitionMgr57;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IEntityTypeDefMgr57;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IInventoryUtil;
import com.obviro.redcell.rci.inventory.equipment.IEquipmentMgr57;

public class InventoryModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(IInvTxn56.class).to(InvTxn.class);
		bind(IInvTxn.class).to(InvTxn.class);
		bind(IDSObjectMgr57.class).to(DSInvDataMgr.class);
		bind(IDSDataMgr58.class).to(DSInvDataMgr.class);
		bind(IDSDefinitionMgr57.class).to(DSInvDataMgr.class);
		bind(IEntityTypeDefMgr57.class).to(EntityTypeDefMgr.class);
		bind(IInventoryUtil.class).to(InventoryUtil.class);
		bind(IEquipmentMgr57.class).to(EquipmentMgr.class);
		bind(IOWBOMClient.class).to(OWBOMClient.class);
	}
}
