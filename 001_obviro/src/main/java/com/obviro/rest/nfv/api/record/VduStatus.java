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
	 * The lifecycle events that may run on a VDU in the given status; none for a null status.
	 */
	public static EnumSet<LifecycleEventType> getValidOperations(VduStatus status)
	{
		if (status == null)
		{
			return EnumSet.noneOf(LifecycleEventType.class);
		}
		switch (status)
		{
			case NEW:
			case OFFLINE:
			case TERMINATED:
				return EnumSet.of(LifecycleEventType.INSTANTIATE, LifecycleEventType.TERMINATE,
						LifecycleEventType.SCALE_IN, LifecycleEventType.SCALE_OUT,
						LifecycleEventType.UPDATE);
			case INSTANTIATING:
			case MIGRATING:
			case TERMINATING:
				return EnumSet.of(LifecycleEventType.TERMINATE, LifecycleEventType.DIAGNOSTICS);
			case NORMAL:
			case DEGRADED:
				return EnumSet.of(LifecycleEventType.TERMINATE, LifecycleEventType.SCALE_IN,
						LifecycleEventType.SCALE_OUT, LifecycleEventType.CONFIGURE,
						LifecycleEventType.STOP, LifecycleEventType.SUSPEND,
						LifecycleEventType.REBOOT, LifecycleEventType.MIGRATE,
						LifecycleEventType.HEAL, LifecycleEventType.UPDATE,
						LifecycleEventType.UPGRADE, LifecycleEventType.DIAGNOSTICS,
						LifecycleEventType.DISASTER_RECOVERY, LifecycleEventType.SHUTDOWN);
			case FAILED:
				return EnumSet.of(LifecycleEventType.INSTANTIATE, LifecycleEventType.TERMINATE,
						LifecycleEventType.SCALE_IN, LifecycleEventType.SCALE_OUT,
						LifecycleEventType.REBOOT, LifecycleEventType.HEAL,
						LifecycleEventType.UPDATE, LifecycleEventType.DIAGNOSTICS,
						LifecycleEventType.DISASTER_RECOVERY, LifecycleEventType.SHUTDOWN);
			case STOPPED:
				return EnumSet.of(LifecycleEventType.START, LifecycleEventType.TERMINATE,
						LifecycleEventType.MIGRATE, LifecycleEventType.UPDATE,
						LifecycleEventType.DIAGNOSTICS, LifecycleEventType.SHUTDOWN);
			case SUSPENDED:
				return EnumSet.of(LifecycleEventType.RESUME, LifecycleEventType.TERMINATE,
						LifecycleEventType.UPDATE, LifecycleEventType.DIAGNOSTICS,
						LifecycleEventType.SHUTDOWN);
			default:
				return EnumSet.noneOf(LifecycleEventType.class);
		}
	}
}
