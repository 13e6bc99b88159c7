/*
 * Sets the fields of an SdnController on the SdnControllerImpl in target. Unlike the record
 * builders it is not self-typed: it fixes B to SdnControllerBuilder. Every setter, inherited ones
 * too, therefore returns this builder and chains without a cast.
 */
package com.obviro.rest.nfv.api.sdn.builders;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.sdn.SdnControllerImpl;

import java.util.Date;
import java.util.Set;

/**
 * Sets the fields of a SdnController; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class SdnControllerBuilder extends BasicNFVEntityBuilder<SdnControllerBuilder, SdnControllerImpl>
{
	public SdnControllerBuilder()
	{
		// Delegates to the other constructor, so both forms set target the same way.
		this(new SdnControllerImpl());
	}

	public SdnControllerBuilder(SdnControllerImpl target)
	{
		super(target);
	}

	public SdnControllerBuilder provider(String provider)
	{
		target.setProvider(provider);
		return this;
	}

	public SdnControllerBuilder url(String url)
	{
		target.setUrl(url);
		return this;
	}

	public SdnControllerBuilder user(String user)
	{
		target.setUser(user);
		return this;
	}

	public SdnControllerBuilder password(String password)
	{
		target.setPassword(password);
		return this;
	}

	public SdnControllerBuilder created(Date created)
	{
		// created and updated have no getter on the SdnController interface, so a caller holding
		// that type cannot read them back.
		target.setCreated(created);
		return this;
	}

	public SdnControllerBuilder updated(Date updated)
	{
		target.setUpdated(updated);
		return this;
	}

	public SdnControllerBuilder priority(int priority)
	{
		target.setPriority(priority);
		return this;
	}

	public SdnControllerBuilder constraints(Set<Constraint> constraints)
	{
		target.setConstraints(constraints);
		return this;
	}

	public SdnControllerBuilder serviceOid(String serviceOid)
	{
		target.setServiceOid(serviceOid);
		return this;
	}

	public SdnController build()
	{
		// Returns target itself, so the builder stays tied to the built object.
		return target;
	}
}
