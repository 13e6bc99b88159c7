/*
 * Stand-in for the platform's inventory: creates, finds, saves and deletes inventory objects of
 * any entity type (NFV entities, entity type definitions, task definitions, platform objects).
 */
package com.obviro.redcell.rci.inventory.base;

import com.obviro.common.utility.OWOID;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;

public interface IDSObjectMgr57 {
	/** A new object of the entity type. */
	<T> T createInvObject(String entityType) throws InvException;

	/** A new object whose attributes are those of the entity type definition (schema) with this OID. */
	<T> T createInvObject(OWOID entityTypeDefinition) throws InvException;

	/** The stored object, or null when there is none. */
	<T> T getInvObject(String entityType, String oid) throws InvException;

	/** Validates and saves the object in a transaction of its own. */
	IOWBCDTValidationError saveInvObject(Object invObject) throws InvException;

	/** Saves the object with the given transaction, which the caller executes. */
	IOWBCDTValidationError saveInvObject(Object invObject, IInvTxn txn, String jobId) throws InvException;

	void deleteInvObject(String entityType, String oid) throws InvException;
}
