/*
 * Stand-in for the platform's inventory: an inventory transaction. Work done through it (beans
 * saved, notifications added) is committed by execute; work done after that is committed by the
 * next execute.
 */
package com.obviro.redcell.rci.inventory.base;

import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;

public interface IInvTxn {
	/** The stored entity with this OID, or null. */
	IDSIBaseEntity getHibernateEntity(String oid);

	/** Saves the entity (new or changed) with the transaction. */
	void commitObject(IDSIBaseEntity<?> entity);

	void execute() throws InvException;

	/** Asks that the clients of the inventory reload what they show once the transaction is executed. */
	void setNotifyDSIRefreshRequested();
}
