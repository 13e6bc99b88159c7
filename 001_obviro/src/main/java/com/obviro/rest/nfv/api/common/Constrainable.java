package com.obviro.rest.nfv.api.common;

import java.util.Set;

/**
 * An object that carries constraints for the constraint engine to match against.
 */
public interface Constrainable
{
	/**
	 * The wildcard element type means callers can read Constraint elements but cannot add to the
	 * returned set.
	 */
	public Set<? extends Constraint> getConstraints();
}
