/*
 * Maps one NFV attribute to one task attribute, with a direction, a default value and a data
 * scope, as an entry in a lifecycle task's mapping set. It keeps its own oid and uuid rather than
 * inheriting them. It has no root element, so JAXB reads it only nested inside a task.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.api.lifecycle.builders.TaskMappingEntryBuilder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The TaskMappingEntry that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskMappingEntryImpl implements TaskMappingEntry
{
	private static final long serialVersionUID = 1L;

	private String oid;
	private String uuid;
	/**
	 * Both attribute names are free text; nothing here checks that they exist on either side.
	 */
	private String nfvAttribute;
	private String taskAttribute;
	private MapDirection direction;
	/**
	 * Stored as text whatever the type of the attribute it feeds, and may be null.
	 */
	private String defaultValue;
	/**
	 * scope and direction are null until set, since nothing here gives them a default.
	 */
	private DataScope scope;

	public TaskMappingEntryImpl()
	{
	}

	@Override
	public String getOid()
	{
		return oid;
	}

	public void setOid(String oid)
	{
		this.oid = oid;
	}

	@Override
	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	@Override
	public String getNfvAttribute()
	{
		return nfvAttribute;
	}

	public void setNfvAttribute(String nfvAttribute)
	{
		this.nfvAttribute = nfvAttribute;
	}

	@Override
	public String getTaskAttribute()
	{
		return taskAttribute;
	}

	public void setTaskAttribute(String taskAttribute)
	{
		this.taskAttribute = taskAttribute;
	}

	@Override
	public MapDirection getDirection()
	{
		return direction;
	}

	public void setDirection(MapDirection direction)
	{
		this.direction = direction;
	}

	@Override
	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	@Override
	public DataScope getScope()
	{
		return scope;
	}

	public void setScope(DataScope scope)
	{
		this.scope = scope;
	}

	@Override
	public TaskMappingEntryBuilder toBuilder()
	{
		return new TaskMappingEntryBuilder(this);
	}
}
