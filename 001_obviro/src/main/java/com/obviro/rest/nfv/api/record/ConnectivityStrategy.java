/*
 * Maps each connectivity strategy to a stored integer through IValueEnum, using the constant's
 * position.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.common.pattern.IValueEnum;

/**
 * How a virtual link got its network: not yet known, provided by the VIM, on the provider
 * (shared) or internal (private) address space, routed or not, or several networks.
 */
public enum ConnectivityStrategy implements IValueEnum<Integer>
{
	UNKNOWN,
	PROVIDED,
	PROVIDER,
	PROVIDER_ROUTED,
	INTERNAL,
	INTERNAL_ROUTED,
	MULTIPLE;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		// UNKNOWN stores as 0 and MULTIPLE as 6, so new constants belong at the end to keep stored
		// values meaning the same strategy.
		return ordinal();
	}
}
