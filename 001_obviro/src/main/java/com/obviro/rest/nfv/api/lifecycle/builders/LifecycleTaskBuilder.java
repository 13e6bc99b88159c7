/*
 * Fluent setters over one LifecycleTaskImpl, each writing one field and returning the builder;
 * build() returns that same object. The no-argument constructor starts a fresh task, the other
 * edits an existing one in place.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskImpl;

import java.util.Set;

/**
 * Sets the fields of a LifecycleTask; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class LifecycleTaskBuilder extends BasicNFVEntityBuilder<LifecycleTaskBuilder, LifecycleTaskImpl>
{
	public LifecycleTaskBuilder()
	{
		this(new LifecycleTaskImpl());
	}

	/**
	 * Hands the task to the base builder, whose inherited target the setters write.
	 */
	public LifecycleTaskBuilder(LifecycleTaskImpl target)
	{
		super(target);
	}

	/**
	 * The method is named descriptorOid but writes the field getDescriptorId() reads back.
	 */
	public LifecycleTaskBuilder descriptorOid(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return this;
	}

	public LifecycleTaskBuilder cloudProvider(String cloudProvider)
	{
		target.setCloudProvider(cloudProvider);
		return this;
	}

	/**
	 * Stores the number as given; no check here keeps ordinals unique among the tasks of one
	 * event.
	 */
	public LifecycleTaskBuilder ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return this;
	}

	public LifecycleTaskBuilder eventType(LifecycleEventType eventType)
	{
		target.setEventType(eventType);
		return this;
	}

	public LifecycleTaskBuilder taskDefinitionId(String taskDefinitionId)
	{
		target.setTaskDefinitionId(taskDefinitionId);
		return this;
	}

	/**
	 * Stores the provider type; no check ties it to content, URL or schema being set.
	 */
	public LifecycleTaskBuilder taskProvider(TaskProviderType taskProvider)
	{
		target.setTaskProvider(taskProvider);
		return this;
	}

	/**
	 * taskContent and taskUrl are separate fields, and setting one leaves the other as it was.
	 */
	public LifecycleTaskBuilder taskContent(String taskContent)
	{
		target.setTaskContent(taskContent);
		return this;
	}

	public LifecycleTaskBuilder taskUrl(String taskUrl)
	{
		target.setTaskUrl(taskUrl);
		return this;
	}

	public LifecycleTaskBuilder schemaId(String schemaId)
	{
		target.setSchemaId(schemaId);
		return this;
	}

	public LifecycleTaskBuilder requiresData(boolean requiresData)
	{
		target.setRequiresData(requiresData);
		return this;
	}

	/**
	 * Replaces the whole mapping set; the builder has no method to add one entry.
	 */
	public LifecycleTaskBuilder mapping(Set<TaskMappingEntry> mapping)
	{
		target.setMapping(mapping);
		return this;
	}

	/**
	 * Returns the builder's own target with no check that an event type or provider was set.
	 */
	public LifecycleTask build()
	{
		return target;
	}
}
