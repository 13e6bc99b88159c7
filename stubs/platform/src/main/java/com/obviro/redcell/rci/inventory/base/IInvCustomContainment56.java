/*
 * Stand-in for the platform's inventory: a containment whose members are loaded and saved by the
 * code that registered it (manageLooseContainment) instead of from the owner's bean.
 */
package com.obviro.redcell.rci.inventory.base;

import java.util.Map;
import java.util.Set;

import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.runtime.IOWBean;

public interface IInvCustomContainment56 extends IInvContainedObject56 {
	/** The members of the containment, by OID. */
	Map populateContainment(String containmentName, IInvTxn56 txn);

	void saveCustomContainment(String containmentName, IInvTxn56 txn, IOWBean bean, Map containmentMap,
			Set deletedElements) throws Exception;

	/** Saves the members of the containment of the owner's entity and deletes the removed ones. */
	<T> void saveCustomContainment(String containmentName, IInvTxn56 txn, IDSIBaseEntity<T> entity,
			Map<String, IInvContainedObject56> containmentMap, Set<String> deletedElements) throws Exception;

	/** Deletes the given members: a save of nothing with these deletions. */
	default <T> void removeCustomContainment(String containmentName, IInvTxn56 txn, IDSIBaseEntity<T> entity,
			Set<String> deletedElements) throws Exception {
		saveCustomContainment(containmentName, txn, entity, new java.util.HashMap<String, IInvContainedObject56>(),
				deletedElements);
	}

	void updateContained(IInvBaseObject57 owner, String containmentName, IInvObject54 contained);
}
