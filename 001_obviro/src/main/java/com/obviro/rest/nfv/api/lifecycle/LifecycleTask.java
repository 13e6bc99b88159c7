/*
 * Read side of one lifecycle task. Jackson reads JSON bound to this interface into
 * LifecycleTaskImpl, and LifecycleTaskBuilder writes these same fields through its own method
 * names.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.lifecycle.builders.LifecycleTaskBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskImpl;

import java.util.Set;

/**
 * A task run for one lifecycle event of a descriptor, with the mappings that move data between
 * the records and the task. The natural order is the ordinal, the order the tasks of one event run in.
 */
@JsonDeserialize(as = LifecycleTaskImpl.class)
public interface LifecycleTask extends BasicNFVEntity, Buildable<LifecycleTaskBuilder>, Comparable<LifecycleTask>
{
	public String getDescriptorId();

	public String getCloudProvider();

	/**
	 * The ordinal sets the task's place among the tasks of its event; LifecycleTaskBuilder.ordinal
	 * writes it.
	 */
	public int getOrdinal();

	public LifecycleEventType getEventType();

	public String getTaskDefinitionId();

	/**
	 * TaskProviderType names which provider carries out the task.
	 */
	public TaskProviderType getTaskProvider();

	public String getTaskContent();

	public String getTaskUrl();

	public String getSchemaId();

	public boolean requiresData();

	/**
	 * Each entry pairs an NFV attribute with a task attribute, and its MapDirection decides
	 * whether it copies in, out or both.
	 */
	public Set<TaskMappingEntry> getMapping();
}
