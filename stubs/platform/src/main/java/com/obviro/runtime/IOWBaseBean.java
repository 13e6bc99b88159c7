/* Stand-in for the platform's runtime: a bean whose properties can be read and written by name. */
package com.obviro.runtime;

public interface IOWBaseBean extends IOWBean {
	Object readProperty(String name);

	void storeProperty(String name, Object value);
}
