/*
 * Maps forwarding path states to stored integers. With OFFLINE as the only constant, every path
 * stores 0.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.common.pattern.IValueEnum;

/**
 * The states of a network forwarding path record.
 */
public enum NetworkForwardingPathStatus implements IValueEnum<Integer>
{
	OFFLINE;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
