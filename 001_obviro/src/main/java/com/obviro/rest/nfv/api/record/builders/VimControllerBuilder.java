/*
 * Sets the connection fields of a VimController (URL, user, password and priority) on the
 * VimControllerImpl held by the base builder. Each setter writes one field and returns self() so
 * calls chain, and build() returns that same target rather than a copy.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.record.VimController;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VimControllerImpl;

/**
 * Builds or edits a VimController. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VimControllerBuilder<B extends VimControllerBuilder<B>> extends BasicNFVEntityBuilder<B, VimControllerImpl>
{
	public VimControllerBuilder()
	{
		// Starts from an object that no one else holds.
		super(new VimControllerImpl());
	}

	public VimControllerBuilder(VimControllerImpl target)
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

	public B priority(int priority)
	{
		target.setPriority(priority);
		return self();
	}

	public VimController build()
	{
		return target;
	}
}
