/*
 * Builds one TaskMappingEntryImpl without a base builder, so it holds its own final target and
 * sets oid and uuid itself. Each setter writes one field and returns the builder, and build()
 * returns the same object.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.domain.lifecycle.TaskMappingEntryImpl;

/**
 * Sets the fields of a TaskMappingEntry; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class TaskMappingEntryBuilder
{
	private final TaskMappingEntryImpl target;

	public TaskMappingEntryBuilder()
	{
		this(new TaskMappingEntryImpl());
	}

	/**
	 * Wraps an existing entry so the setters change it in place.
	 */
	public TaskMappingEntryBuilder(TaskMappingEntryImpl target)
	{
		this.target = target;
	}

	public TaskMappingEntryBuilder oid(String oid)
	{
		target.setOid(oid);
		return this;
	}

	public TaskMappingEntryBuilder uuid(String uuid)
	{
		target.setUuid(uuid);
		return this;
	}

	public TaskMappingEntryBuilder nfvAttribute(String nfvAttribute)
	{
		target.setNfvAttribute(nfvAttribute);
		return this;
	}

	public TaskMappingEntryBuilder taskAttribute(String taskAttribute)
	{
		target.setTaskAttribute(taskAttribute);
		return this;
	}

	/**
	 * Stores the direction as given; null is not replaced by any default here.
	 */
	public TaskMappingEntryBuilder direction(MapDirection direction)
	{
		target.setDirection(direction);
		return this;
	}

	/**
	 * The default is a plain String, whatever the attribute's type.
	 */
	public TaskMappingEntryBuilder defaultValue(String defaultValue)
	{
		target.setDefaultValue(defaultValue);
		return this;
	}

	public TaskMappingEntryBuilder scope(DataScope scope)
	{
		target.setScope(scope);
		return this;
	}

	/**
	 * Returns the builder's own target with no check that both attributes or a direction were set.
	 */
	public TaskMappingEntry build()
	{
		return target;
	}
}
