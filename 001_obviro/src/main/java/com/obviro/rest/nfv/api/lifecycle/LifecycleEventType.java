/*
 * Lifecycle events that tasks and event data name. Each constant's value is its ordinal, so
 * INSTANTIATE is 0, SCALE_IN is 3 and SHUTDOWN is 16. Moving or removing a constant changes the
 * number every later constant stands for.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.obviro.common.pattern.IValueEnum;

import java.util.EnumSet;

/**
 * The lifecycle events of network services, VNFs, VDUs and links. Beans store the position of the
 * constant, so new constants go at the end.
 */
public enum LifecycleEventType implements IValueEnum<Integer>
{
	INSTANTIATE,
	TERMINATE,
	SCALE_OUT,
	SCALE_IN,
	CONFIGURE,
	START,
	STOP,
	SUSPEND,
	RESUME,
	REBOOT,
	MIGRATE,
	HEAL,
	UPDATE,
	UPGRADE,
	DIAGNOSTICS,
	DISASTER_RECOVERY,
	SHUTDOWN;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}

	/**
	 * The events a lifecycle task may be written for: every event has an engine that runs the tasks
	 * of its descriptor.
	 */
	public static EnumSet<LifecycleEventType> getCustomizableEvents()
	{
		// EnumSet.allOf makes a new set on each call holding all seventeen constants, so a caller
		// may change the set it gets without affecting any other caller.
		return EnumSet.allOf(LifecycleEventType.class);
	}

	/**
	 * True for the events lifecycle tasks may be written for, see getCustomizableEvents.
	 */
	public boolean isSupported()
	{
		// Because the set holds every constant, this is always true; each call also builds a new
		// set just for the lookup.
		return getCustomizableEvents().contains(this);
	}
}
