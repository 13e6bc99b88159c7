/*
 * Maps the two link states to stored integers, OFFLINE 0 and UP 1, so swapping them would flip the
 * meaning of every stored link.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.common.pattern.IValueEnum;

/**
 * The states of a virtual link record.
 */
public enum LinkStatus implements IValueEnum<Integer>
{
	OFFLINE,
	UP;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
