/*
 * Maps each VDU state to a stored integer and reuses the VNF status rules to decide which
 * lifecycle events a VDU may run.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.common.pattern.IValueEnum;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

import java.util.EnumSet;

/**
 * The states of a VDU record. Beans store the position of the constant, so new constants go at the end.
 */
public enum VduStatus implements IValueEnum<Integer>
{
	NEW,
	INSTANTIATING,
	NORMAL,
	DEGRADED,
	FAILED,
	OFFLINE,
	STOPPED,
	SUSPENDED,
	MIGRATING,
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
	 * The lifecycle events that may run on a VDU in the given status: those a VNF in the status of
	 * the same name allows; none for a null status.
	 */
	public static EnumSet<LifecycleEventType> getValidOperations(VduStatus status)
	{
		// Needed because status.name() would throw NullPointerException on null.
		if (status == null)
		{
			return EnumSet.noneOf(LifecycleEventType.class);
		}
		// Looks up VnfStatus by the constant's name, so MIGRATING becomes VnfStatus.MIGRATING.
		// Every VduStatus constant therefore needs a VnfStatus constant of the same name, or
		// valueOf throws IllegalArgumentException.
		return VnfStatus.getValidOperations(VnfStatus.valueOf(status.name()));
	}
}
