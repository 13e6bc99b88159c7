/* Stand-in for the platform's runtime: a bean the platform can persist or hand around. */
package com.obviro.runtime;

public interface IOWBean {
}
