/*
 * Chained setters fill one LicenseAccountImpl, including the created and updated dates that
 * LicenseAccount itself does not expose, and build() returns that object. Collections are passed
 * to the target as given, without the copy the descriptor builders make.
 */
package com.obviro.rest.nfv.api.license.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.license.LicenseAccountImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Sets the fields of a LicenseAccount; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class LicenseAccountBuilder extends BasicNFVEntityBuilder<LicenseAccountBuilder, LicenseAccountImpl>
{
	public LicenseAccountBuilder()
	{
		this(new LicenseAccountImpl());
	}

	public LicenseAccountBuilder(LicenseAccountImpl target)
	{
		super(target);
	}

	public LicenseAccountBuilder accountId(String accountId)
	{
		target.setAccountId(accountId);
		return this;
	}

	public LicenseAccountBuilder user(String user)
	{
		target.setUser(user);
		return this;
	}

	public LicenseAccountBuilder password(String password)
	{
		// The password string is stored as given; the builder neither checks nor encodes it.
		target.setPassword(password);
		return this;
	}

	public LicenseAccountBuilder provider(String provider)
	{
		target.setProvider(provider);
		return this;
	}

	public LicenseAccountBuilder created(Date created)
	{
		// These dates are set only when the caller sets them; nothing here fills them in.
		target.setCreated(created);
		return this;
	}

	public LicenseAccountBuilder updated(Date updated)
	{
		target.setUpdated(updated);
		return this;
	}

	public LicenseAccountBuilder dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return this;
	}

	public LicenseAccountBuilder licenseTypes(List<LicenseInfo> licenseTypes)
	{
		// The list goes to the target as given, so its order and any duplicates are the caller's.
		target.setLicenseTypes(licenseTypes);
		return this;
	}

	public LicenseAccount build()
	{
		return target;
	}
}
