/*
 * Fills in a VnfmInstance with its vendor, connection details, priority, timestamps and
 * constraints. Each setter writes one field onto the VnfmInstanceImpl in target and returns
 * self(). build() returns that same object.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VnfmInstance;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VnfmInstanceImpl;

import java.util.Date;
import java.util.Set;

/**
 * Builds or edits a VnfmInstance. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VnfmInstanceBuilder<B extends VnfmInstanceBuilder<B>> extends BasicNFVEntityBuilder<B, VnfmInstanceImpl>
{
	public VnfmInstanceBuilder()
	{
		// Begins with a new instance that no one else holds.
		super(new VnfmInstanceImpl());
	}

	public VnfmInstanceBuilder(VnfmInstanceImpl target)
	{
		super(target);
	}

	public B vendor(String vendor)
	{
		target.setVendor(vendor);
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

	public B password(String password)
	{
		target.setPassword(password);
		return self();
	}

	public B priority(int priority)
	{
		// The priority is an int stored as given; nothing here limits its range.
		target.setPriority(priority);
		return self();
	}

	public B created(Date created)
	{
		// The caller's Date object is handed on itself, with no copy made by the builder.
		target.setCreated(created);
		return self();
	}

	public B updated(Date updated)
	{
		target.setUpdated(updated);
		return self();
	}

	public B constraints(Set<Constraint> constraints)
	{
		// Replaces the whole constraint set in one call.
		target.setConstraints(constraints);
		return self();
	}

	public VnfmInstance build()
	{
		return target;
	}
}
