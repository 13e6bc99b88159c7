/*
 * Read side of one mapping entry of a lifecycle task. Jackson reads JSON bound to this interface
 * into TaskMappingEntryImpl, and the interface extends Serializable so entries can pass through
 * Java serialization along with the task that holds them.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.builders.TaskMappingEntryBuilder;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.common.GenericNfvEntity;
import com.obviro.rest.nfv.domain.lifecycle.TaskMappingEntryImpl;

import java.io.Serializable;

/**
 * One mapping of a lifecycle task: which NFV attribute of which record scope feeds which task
 * attribute, in which direction, with an optional default value.
 */
@JsonDeserialize(as = TaskMappingEntryImpl.class)
public interface TaskMappingEntry extends GenericNfvEntity, Buildable<TaskMappingEntryBuilder>, Serializable
{
	/**
	 * Unlike the BasicNFVEntity types, the entry declares its own OID and UUID, which
	 * TaskMappingEntryBuilder sets directly.
	 */
	public String getOid();

	public String getUuid();

	public String getNfvAttribute();

	public String getTaskAttribute();

	public MapDirection getDirection();

	/**
	 * A String, whatever the type of the attribute it stands in for.
	 */
	public String getDefaultValue();

	public DataScope getScope();
}
