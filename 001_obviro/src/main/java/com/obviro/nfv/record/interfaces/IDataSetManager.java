/*
 * Contract for data sets tied to NFV nodes. Lookups take a node id and a lifecycle event type and
 * return either the inventory object or its data values. removeAll takes an id, and addToUOW takes
 * a record, an event type and an inventory object.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.BasicRecord;

import java.util.Set;

public interface IDataSetManager
{
	public void removeAll(String id) throws Exception;

	public IInvObject70 get(String nodeId, LifecycleEventType eventType);

	public Set<NfvDataValue> getDataValues(String nodeId,
			LifecycleEventType eventType);

	public void addToUOW(BasicRecord pBasicRecord, LifecycleEventType start,
			IInvObject70 pObj);
}
