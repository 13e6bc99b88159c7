/*
 * Static factories for the four licence builders, each returning a builder over a new object.
 */
package com.obviro.rest.nfv.api.license;

import com.obviro.rest.nfv.api.license.builders.LicenseAccountBuilder;
import com.obviro.rest.nfv.api.license.builders.LicenseDescriptorBuilder;
import com.obviro.rest.nfv.api.license.builders.LicenseInfoBuilder;
import com.obviro.rest.nfv.api.license.builders.LicenseRecordBuilder;

/**
 * Entry points of the licence builders; each call starts a new object.
 */
public class LicenseBuilders
{
	public static LicenseAccountBuilder account()
	{
		return new LicenseAccountBuilder();
	}

	public static LicenseDescriptorBuilder descriptor()
	{
		return new LicenseDescriptorBuilder();
	}

	public static LicenseInfoBuilder info()
	{
		return new LicenseInfoBuilder();
	}

	/**
	 * Named instance, but it returns the builder for a LicenseRecord.
	 */
	public static LicenseRecordBuilder instance()
	{
		return new LicenseRecordBuilder();
	}
}
