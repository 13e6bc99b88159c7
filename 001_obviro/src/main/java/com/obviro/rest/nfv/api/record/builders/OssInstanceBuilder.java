/*
 * Fills an OssInstanceImpl with an OSS registration's provider, endpoint, login, ids, dates and
 * data values through chained setters that write into the base builder's target and return self().
 * Nothing is checked, and build() returns that target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.OssInstance;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.OssInstanceImpl;

import java.util.Date;
import java.util.Set;

/**
 * Builds or edits a OssInstance. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class OssInstanceBuilder<B extends OssInstanceBuilder<B>> extends BasicNFVEntityBuilder<B, OssInstanceImpl>
{
	public OssInstanceBuilder()
	{
		super(new OssInstanceImpl());
	}

	public OssInstanceBuilder(OssInstanceImpl target)
	{
		super(target);
	}

	public B provider(String provider)
	{
		target.setProvider(provider);
		return self();
	}

	public B url(String url)
	{
		target.setUrl(url);
		return self();
	}

	public B user(String user)
	{
		target.setUser(user);
		return self();
	}

	/**
	 * The password string is stored as passed; this builder does not encode it.
	 */
	public B password(String password)
	{
		target.setPassword(password);
		return self();
	}

	public B ossId(String ossId)
	{
		target.setOssId(ossId);
		return self();
	}

	public B manoLoginAccount(String manoLoginAccount)
	{
		target.setManoLoginAccount(manoLoginAccount);
		return self();
	}

	/**
	 * Dates are stored as given; nothing here stamps the current time.
	 */
	public B created(Date created)
	{
		target.setCreated(created);
		return self();
	}

	public B updated(Date updated)
	{
		target.setUpdated(updated);
		return self();
	}

	public B dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return self();
	}

	/**
	 * Returns the target itself, so later setter calls change it.
	 */
	public OssInstance build()
	{
		return target;
	}
}
