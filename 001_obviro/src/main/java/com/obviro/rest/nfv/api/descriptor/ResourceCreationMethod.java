/*
 * Codes VDU resource creation as integers, now only CREATE_RESOURCE_ONLY with 1; no resolve from a
 * code is offered.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * How the resources of a VDU are created.
 */
public enum ResourceCreationMethod implements IValueEnum<Integer>
{
	CREATE_RESOURCE_ONLY(1);

	private final Integer value;

	private ResourceCreationMethod(Integer value)
	{
		this.value = value;
	}

	@Override
	public Integer value()
	{
		return value;
	}
}
