/*
 * Names the two states a forwarding graph record can be in, each exposed as its position for
 * storage.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.common.pattern.IValueEnum;

/**
 * The states of a VNF forwarding graph record.
 */
public enum VnfForwardingGraphStatus implements IValueEnum<Integer>
{
	NEW,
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
