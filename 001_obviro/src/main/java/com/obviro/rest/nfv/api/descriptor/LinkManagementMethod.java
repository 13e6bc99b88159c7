/*
 * Codes the three link management methods as 1 to 3. The sample service link uses MANAGED, and
 * there is no resolve from a code.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * Who provides the network of a virtual link.
 */
public enum LinkManagementMethod implements IValueEnum<Integer>
{
	MANAGED(1),
	PROVIDED(2),
	PROVIDED_OPTIONALLY(3);

	private final Integer value;

	private LinkManagementMethod(Integer value)
	{
		this.value = value;
	}

	@Override
	public Integer value()
	{
		return value;
	}
}
