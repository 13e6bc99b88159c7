/*
 * Stand-in for the platform's equipment inventory: the devices ("EquipmentManager" objects) kept
 * by the inventory data manager. The stand-in holds devices only, not their parts, so the top-level
 * equipment of a device is the device itself.
 */
package com.obviro.redcell.inventory.base;

import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.redcell.rci.inventory.equipment.IEquipmentMgr57;

public class EquipmentMgr implements IEquipmentMgr57 {
	static final String EQUIPMENT_TYPE = "EquipmentManager";

	@Override
	public String getTopLevelEquipmentOid(String equipmentOid) throws InvException {
		if (DSInvDataMgr.instance().getInvObject(EQUIPMENT_TYPE, equipmentOid) == null)
			throw new InvException("No equipment " + equipmentOid);
		return equipmentOid;
	}
}
