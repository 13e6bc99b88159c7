/* Stand-in for the platform's equipment inventory: the devices it manages and their parts. */
package com.obviro.redcell.rci.inventory.equipment;

import com.obviro.redcell.rci.inventory.base.InvException;

public interface IEquipmentMgr57 {
	/** The OID of the device an equipment part (card, port, interface) or device belongs to. */
	String getTopLevelEquipmentOid(String equipmentOid) throws InvException;
}
