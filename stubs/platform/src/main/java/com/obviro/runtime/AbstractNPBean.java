/* Stand-in for the platform's runtime: a non-persistent settings bean. */
package com.obviro.runtime;

public abstract class AbstractNPBean extends OWBaseBean {
	private static final long serialVersionUID = 1L;
}
