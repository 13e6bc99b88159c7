/*
 * Builds one EventDataImpl without a base builder, so it holds its own final target. Setters
 * overwrite one field each and return the builder, add() appends named values, and build() returns
 * the same object so later calls still change it.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.lifecycle.EventData;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.obviro.rest.nfv.domain.lifecycle.EventDataImpl;

import java.util.ArrayList;

/**
 * Sets the fields of an EventData; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class EventDataBuilder
{
	/**
	 * Final, so the builder always writes the one object it was made with.
	 */
	private final EventDataImpl target;

	public EventDataBuilder()
	{
		this(new EventDataImpl());
	}

	/**
	 * Wraps an existing EventDataImpl; add() then appends to whatever list that object already
	 * holds.
	 */
	public EventDataBuilder(EventDataImpl target)
	{
		this.target = target;
	}

	public EventDataBuilder name(String name)
	{
		target.setName(name);
		return this;
	}

	public EventDataBuilder description(String description)
	{
		target.setDescription(description);
		return this;
	}

	public EventDataBuilder descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return this;
	}

	public EventDataBuilder flavorId(String flavorId)
	{
		target.setFlavorId(flavorId);
		return this;
	}

	public EventDataBuilder recordId(String recordId)
	{
		target.setRecordId(recordId);
		return this;
	}

	public EventDataBuilder eventType(LifecycleEventType eventType)
	{
		target.setEventType(eventType);
		return this;
	}

	/**
	 * Adds a named value to the event data.
	 */
	public EventDataBuilder add(String name, Object value)
	{
		// The list is created only on the first add(), so an EventData built with no add() calls
		// keeps whatever getDataValues() held before, null for a fresh object.
		if (target.getDataValues() == null)
		{
			target.setDataValues(new ArrayList<NfvDataValue>());
		}
		// Each call makes a new DataValueImpl, so add("x", 1) then add("x", 2) leaves two entries
		// named x rather than replacing the first.
		DataValueImpl dataValue = new DataValueImpl();
		dataValue.setName(name);
		dataValue.setValue(value);
		target.getDataValues().add(dataValue);
		return this;
	}

	/**
	 * Returns the builder's own target with no check that a record or event type was set.
	 */
	public EventData build()
	{
		return target;
	}
}
