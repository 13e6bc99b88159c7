/*
 * Maps each network service state to a stored integer and decides which lifecycle events each
 * state allows. Each call returns a new EnumSet that the caller may change freely.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.common.pattern.IValueEnum;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

import java.util.EnumSet;

/**
 * The states of a network service record. Beans store the position of the constant, so new
 * constants go at the end.
 */
public enum NetworkServiceStatus implements IValueEnum<Integer>
{
	NEW,
	DATA_REQUIRED,
	INSTANTIATING,
	NORMAL,
	DEGRADED,
	FAILED,
	OFFLINE,
	TERMINATING,
	TERMINATED;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}

	/**
	 * The lifecycle events that may run on a network service in the given status; none for a null status.
	 */
	public static EnumSet<LifecycleEventType> getValidOperations(NetworkServiceStatus status)
	{
		// Checked first because switching on a null enum throws NullPointerException.
		if (status == null)
		{
			return EnumSet.noneOf(LifecycleEventType.class);
		}
		switch (status)
		{
			// States with nothing running: instantiate is allowed, but heal, upgrade, diagnostics
			// and shutdown are not.
			case NEW:
			case DATA_REQUIRED:
			case OFFLINE:
			case TERMINATED:
				return EnumSet.of(LifecycleEventType.INSTANTIATE, LifecycleEventType.TERMINATE,
						LifecycleEventType.SCALE_IN, LifecycleEventType.SCALE_OUT,
						LifecycleEventType.UPDATE);
			// While an operation is in progress, only terminate and diagnostics may run.
			case INSTANTIATING:
			case TERMINATING:
				return EnumSet.of(LifecycleEventType.TERMINATE, LifecycleEventType.DIAGNOSTICS);
			case NORMAL:
			case DEGRADED:
				return EnumSet.of(LifecycleEventType.TERMINATE, LifecycleEventType.SCALE_IN,
						LifecycleEventType.SCALE_OUT, LifecycleEventType.HEAL,
						LifecycleEventType.UPDATE, LifecycleEventType.UPGRADE,
						LifecycleEventType.DIAGNOSTICS, LifecycleEventType.DISASTER_RECOVERY,
						LifecycleEventType.SHUTDOWN);
			// FAILED allows everything NORMAL does plus INSTANTIATE, so a failed service can be
			// instantiated again and a normal one cannot.
			case FAILED:
				return EnumSet.of(LifecycleEventType.INSTANTIATE, LifecycleEventType.TERMINATE,
						LifecycleEventType.SCALE_IN, LifecycleEventType.SCALE_OUT,
						LifecycleEventType.HEAL, LifecycleEventType.UPDATE,
						LifecycleEventType.UPGRADE, LifecycleEventType.DIAGNOSTICS,
						LifecycleEventType.DISASTER_RECOVERY, LifecycleEventType.SHUTDOWN);
			// Reached only by a constant that no case names, so a new constant allows no
			// operations until a case is added for it.
			default:
				return EnumSet.noneOf(LifecycleEventType.class);
		}
	}
}
