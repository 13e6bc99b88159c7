/*
 * Builds one LifecycleTaskContainerImpl without a base builder, holding its own final target. It
 * sets the descriptor OID and the whole task set, and build() returns the same object.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTaskContainer;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskContainerImpl;

import java.util.Set;

/**
 * Sets the fields of a LifecycleTaskContainer; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class LifecycleTaskContainerBuilder
{
	private final LifecycleTaskContainerImpl target;

	public LifecycleTaskContainerBuilder()
	{
		this(new LifecycleTaskContainerImpl());
	}

	/**
	 * Wraps an existing container so both setters change it in place.
	 */
	public LifecycleTaskContainerBuilder(LifecycleTaskContainerImpl target)
	{
		this.target = target;
	}

	public LifecycleTaskContainerBuilder descriptorOid(String descriptorOid)
	{
		target.setDescriptorOid(descriptorOid);
		return this;
	}

	/**
	 * Replaces the whole task set; a later call discards the tasks set before.
	 */
	public LifecycleTaskContainerBuilder tasks(Set<LifecycleTask> tasks)
	{
		target.setTasks(tasks);
		return this;
	}

	public LifecycleTaskContainer build()
	{
		return target;
	}
}
