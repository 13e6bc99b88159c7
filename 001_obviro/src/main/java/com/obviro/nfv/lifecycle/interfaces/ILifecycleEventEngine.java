/*
 * Engine for one kind of lifecycle event: validate reports an OperationStatus, execute runs the
 * event and reports success, and getDataObject builds the event's data object.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.redcell.rci.inventory.base.IInvObject70;

public interface ILifecycleEventEngine<T extends GenericLifecycleEvent>
{
	enum OperationStatus {NO_OP,NOT_APPLICABLE,VALID,INVALID};
	public OperationStatus validate(T event) throws Exception;
	public boolean execute(T event) throws Exception;
	public IInvObject70 getDataObject(T event) throws Exception;
}
