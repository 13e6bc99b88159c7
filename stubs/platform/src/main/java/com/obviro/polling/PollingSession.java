/* Stand-in for the platform's polling engine: the session of one polling cycle, which keeps the results posted to it. */
package com.obviro.polling;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PollingSession implements IPollingSession {
	private final IPollingEngine engine;
	private final String subscriptionOID;
	private final IPollingWorker worker;
	private final List<IPollingResult> results = new ArrayList<IPollingResult>();
	private Map<String, IPollingAttributeDef> attributeDefs;

	public PollingSession(IPollingEngine engine, String subscriptionOID, IPollingWorker worker) {
		this.engine = engine;
		this.subscriptionOID = subscriptionOID;
		this.worker = worker;
	}

	@Override
	public String getSubscriptionOID() {
		return subscriptionOID;
	}

	@Override
	public synchronized void postResult(IPollingResult result) {
		if (result != null)
			results.add(result);
	}

	@Override
	public IPollingEngine getEngine() {
		return engine;
	}

	/** From the definitions of the session's worker, asked for once. */
	@Override
	public synchronized IPollingAttributeDef getAttributeDefinition(String name) {
		if (attributeDefs == null)
			attributeDefs = worker.createAttributeDefs();
		return attributeDefs == null ? null : attributeDefs.get(name);
	}

	/** The results posted so far, in the order posted. */
	public synchronized List<IPollingResult> getResults() {
		return new ArrayList<IPollingResult>(results);
	}
}
