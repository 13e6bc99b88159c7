/*
 * Release policies stored by ordinal: DELETE is 0, REUSE is 1 and RETAIN is 2, so new constants
 * belong at the end.
 */
package com.obviro.rest.nfv.api.license;

import com.obviro.common.pattern.IValueEnum;

/**
 * What happens to a licence record when its VDU gives it back: it is deleted, put back in the pool
 * or kept as consumed.
 */
public enum ReleasePolicy implements IValueEnum<Integer>
{
	DELETE,
	REUSE,
	RETAIN;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
