/* Stand-in for the platform's polling engine: polls targets for the attributes it defines. */
package com.obviro.polling;

import com.obviro.runtime.OWBaseBean;

import java.util.Map;

public interface IPollingWorker {
	/** Gives the worker its settings before it is asked for definitions or work. */
	void configure(OWBaseBean config) throws IllegalArgumentException;

	/** The attributes this worker polls, by name. */
	Map<String, IPollingAttributeDef> createAttributeDefs();
}
