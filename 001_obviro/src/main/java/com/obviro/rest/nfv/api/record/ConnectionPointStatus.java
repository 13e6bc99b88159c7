/*
 * Maps each connection point state to a stored integer through IValueEnum.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.common.pattern.IValueEnum;

/**
 * The states of a connection point record: staged with its record, allocated addresses on a
 * network, then configured.
 */
public enum ConnectionPointStatus implements IValueEnum<Integer>
{
	STAGED,
	ALLOCATED,
	CONFIGURED;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		// Stored values are STAGED 0, ALLOCATED 1 and CONFIGURED 2, so inserting or reordering
		// constants would change the meaning of values already stored.
		return ordinal();
	}
}
