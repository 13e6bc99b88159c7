/*
 * B is the concrete builder type, so callers get its setters without a cast.
 */
package com.obviro.rest.nfv.common;

/**
 * An object that hands out a builder editing it.
 */
public interface Buildable<B>
{
	public B toBuilder();
}
