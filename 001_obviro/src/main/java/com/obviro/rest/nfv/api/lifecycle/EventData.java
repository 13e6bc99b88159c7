/*
 * Read side of one lifecycle event's parameters. Jackson reads JSON bound to this interface into
 * EventDataImpl, and toBuilder() from Buildable reopens it in an EventDataBuilder.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.lifecycle.builders.EventDataBuilder;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.lifecycle.EventDataImpl;

import java.util.List;

/**
 * The parameters of one lifecycle event of a record: which record and event, and the named values
 * a client may change before the event runs.
 */
@JsonDeserialize(as = EventDataImpl.class)
public interface EventData extends Buildable<EventDataBuilder>
{
	/**
	 * Kept as a List, so order is kept and a name may appear more than once; EventDataBuilder.add
	 * appends to it.
	 */
	public List<NfvDataValue> getDataValues();
}
