/* Stand-in for the platform's inventory: an inventory transaction that also carries notifications and saves beans. */
package com.obviro.redcell.rci.inventory.base;

import com.obviro.redcell.rci.notifications.INotification;

public interface IInvTxn56 extends IInvTxn {
	/** The notification is published once the transaction is executed. */
	void addNotification(INotification notification);
}
