/*
 * Sets only the vendor and version of one LicenseInfoImpl, each returning the builder for
 * chaining, and build() returns that same object rather than a copy.
 */
package com.obviro.rest.nfv.api.license.builders;

import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.license.LicenseInfoImpl;

/**
 * Sets the fields of a LicenseInfo; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class LicenseInfoBuilder extends BasicNFVEntityBuilder<LicenseInfoBuilder, LicenseInfoImpl>
{
	public LicenseInfoBuilder()
	{
		this(new LicenseInfoImpl());
	}

	/**
	 * Wraps an existing LicenseInfoImpl so vendor and version overwrite its fields in place.
	 */
	public LicenseInfoBuilder(LicenseInfoImpl target)
	{
		super(target);
	}

	public LicenseInfoBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public LicenseInfoBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	public LicenseInfo build()
	{
		return target;
	}
}
