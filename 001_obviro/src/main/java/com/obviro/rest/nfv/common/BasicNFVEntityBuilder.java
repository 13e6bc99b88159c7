/*
 * Every NFV builder keeps its object in the final target field and returns self() from each
 * setter. Subclass setters and the identity setters here therefore chain in one expression.
 */
package com.obviro.rest.nfv.common;

import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

/**
 * Base of the NFV builders. A builder edits the object it was made for: a new one from the
 * Builders entry points, or the very object it came from through toBuilder(), so setting a field
 * through toBuilder() changes that object even without build().
 */
public abstract class BasicNFVEntityBuilder<B extends BasicNFVEntityBuilder<B, T>, T extends BasicNFVEntityImpl>
{
	protected final T target;

	protected BasicNFVEntityBuilder(T target)
	{
		this.target = target;
	}

	/**
	 * The cast is unchecked; it holds when a subclass binds B to its own type.
	 */
	@SuppressWarnings("unchecked")
	protected B self()
	{
		return (B) this;
	}

	public B oid(String oid)
	{
		target.setOid(oid);
		return self();
	}

	public B uuid(String uuid)
	{
		target.setUuid(uuid);
		return self();
	}

	public B name(String name)
	{
		target.setName(name);
		return self();
	}

	public B description(String description)
	{
		target.setDescription(description);
		return self();
	}
}
