/*
 * Static factories for the lifecycle builders. Each method returns a brand-new builder over a
 * brand-new object, so two calls never share state, and the static methods hold no fields of their
 * own.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.obviro.rest.nfv.api.lifecycle.builders.EventDataBuilder;
import com.obviro.rest.nfv.api.lifecycle.builders.LifecycleTaskBuilder;
import com.obviro.rest.nfv.api.lifecycle.builders.LifecycleTaskContainerBuilder;
import com.obviro.rest.nfv.api.lifecycle.builders.NetworkServiceInstantiationParamsBuilder;
import com.obviro.rest.nfv.api.lifecycle.builders.TaskMappingEntryBuilder;
import com.obviro.rest.nfv.api.lifecycle.builders.VnfInstantiationParamsBuilder;

/**
 * Entry points of the lifecycle builders; each call starts a new object.
 */
public class Builders
{
	/**
	 * Same as new LifecycleTaskBuilder(); the task starts with every field unset.
	 */
	public static LifecycleTaskBuilder task()
	{
		return new LifecycleTaskBuilder();
	}

	public static TaskMappingEntryBuilder mapping()
	{
		return new TaskMappingEntryBuilder();
	}

	public static LifecycleTaskContainerBuilder taskContainer()
	{
		return new LifecycleTaskContainerBuilder();
	}

	/**
	 * Fresh EventDataBuilder whose data value list stays null until add() is first called.
	 */
	public static EventDataBuilder eventData()
	{
		return new EventDataBuilder();
	}

	/**
	 * nsInstantiation and vnfInstantiation return builders whose descriptorId and flavor methods
	 * write the nsd and vnfd fields.
	 */
	public static NetworkServiceInstantiationParamsBuilder nsInstantiation()
	{
		return new NetworkServiceInstantiationParamsBuilder();
	}

	public static VnfInstantiationParamsBuilder vnfInstantiation()
	{
		return new VnfInstantiationParamsBuilder();
	}
}
