/* Stand-in for the platform's polling engine: one polling cycle of a subscription, which takes the workers' results. */
package com.obviro.polling;

public interface IPollingSession {
	String getSubscriptionOID();

	void postResult(IPollingResult result);

	IPollingEngine getEngine();

	/** The definition of an attribute of the session's worker, or null. */
	IPollingAttributeDef getAttributeDefinition(String name);
}
