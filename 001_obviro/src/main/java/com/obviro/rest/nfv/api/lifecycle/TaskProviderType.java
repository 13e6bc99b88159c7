/*
 * Who carries out a lifecycle task. value() is the ordinal, so RC_TASK is 0 and VNFM is 4, and
 * moving a constant changes every later number.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.obviro.common.pattern.IValueEnum;

import java.util.EnumSet;

/**
 * Who carries out a lifecycle task. Each type is bound to an ILifecyclePluginProvider under its own
 * name. Beans store the constant by name.
 */
public enum TaskProviderType implements IValueEnum<Integer>
{
	RC_TASK,
	CLI_TASK,
	WORK_ORDER,
	HEAT,
	VNFM;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}

	/**
	 * The provider types a lifecycle task may name; each has a plug-in bound in the modules.
	 */
	public static EnumSet<TaskProviderType> getSupportedTypes()
	{
		// EnumSet.allOf gives a new set of all five types on each call, so callers may change it
		// freely.
		return EnumSet.allOf(TaskProviderType.class);
	}
}
