/*
 * Codes link deployment as integers, now only AUTO with 1. Unlike ObjectType, it offers no resolve
 * from a code.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * How a virtual link of a network service is deployed.
 */
public enum LinkDeployMethod implements IValueEnum<Integer>
{
	AUTO(1);

	private final Integer value;

	private LinkDeployMethod(Integer value)
	{
		this.value = value;
	}

	@Override
	public Integer value()
	{
		return value;
	}
}
