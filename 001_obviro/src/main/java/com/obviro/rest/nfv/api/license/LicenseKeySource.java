/*
 * Key source, stored as an integer by its ordinal.
 */
package com.obviro.rest.nfv.api.license;

import com.obviro.common.pattern.IValueEnum;

/**
 * Where the key of a licence descriptor comes from: records imported by the user, or records the
 * licence provider allocates. The beans store it by ordinal, and Hibernate reads a stored null
 * through ordinal 0, so the enum must have a constant.
 */
public enum LicenseKeySource implements IValueEnum<Integer>
{
	/**
	 * Ordinal 0, so a null read from storage comes back as IMPORTED.
	 */
	IMPORTED,
	PROVIDER;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
