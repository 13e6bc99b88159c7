package com.obviro.rest.nfv.api.license;

import com.obviro.common.pattern.IValueEnum;

/**
 * Where the key of a licence descriptor comes from. No constant is named by the code yet.
 */
public enum LicenseKeySource implements IValueEnum<Integer>
{
	;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
