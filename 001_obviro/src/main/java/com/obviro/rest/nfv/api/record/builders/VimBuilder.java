/*
 * Fills a VimImpl with a VIM's endpoint, login, provider, network spaces, priority, dates,
 * constraints and controllers through chained setters that write into the base builder's target
 * and return self(). Nothing is validated, and build() returns that target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VimController;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VimImpl;

import java.util.Date;
import java.util.Set;

/**
 * Builds or edits a VIM. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VimBuilder<B extends VimBuilder<B>> extends BasicNFVEntityBuilder<B, VimImpl>
{
	public VimBuilder()
	{
		super(new VimImpl());
	}

	public VimBuilder(VimImpl target)
	{
		super(target);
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

	public B cloudProvider(String cloudProvider)
	{
		target.setCloudProvider(cloudProvider);
		return self();
	}

	/**
	 * Network spaces are CIDR-style text, as in the sample VIM, and are stored without parsing.
	 */
	public B privateNetworkSpace(String privateNetworkSpace)
	{
		target.setPrivateNetworkSpace(privateNetworkSpace);
		return self();
	}

	public B sharedNetworkSpace(String sharedNetworkSpace)
	{
		target.setSharedNetworkSpace(sharedNetworkSpace);
		return self();
	}

	/**
	 * Any int is stored; nothing here decides whether a lower or a higher number ranks first.
	 */
	public B priority(int priority)
	{
		target.setPriority(priority);
		return self();
	}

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

	public B constraints(Set<Constraint> constraints)
	{
		target.setConstraints(constraints);
		return self();
	}

	public B controllers(Set<VimController> controllers)
	{
		target.setControllers(controllers);
		return self();
	}

	/**
	 * Returns the target itself, so later setter calls change it.
	 */
	public VIM build()
	{
		return target;
	}
}
