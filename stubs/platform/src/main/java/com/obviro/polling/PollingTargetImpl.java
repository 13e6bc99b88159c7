/* Stand-in for the platform's polling engine: a polling target and its contexts. */
package com.obviro.polling;

import java.util.HashMap;
import java.util.Map;

public class PollingTargetImpl implements IPollingTarget {
	private final String targetKey;
	private final Map<String, Map<String, Object>> contextMap = new HashMap<String, Map<String, Object>>();

	public PollingTargetImpl(String targetKey) {
		this.targetKey = targetKey;
	}

	@Override
	public String getTargetKey() {
		return targetKey;
	}

	@Override
	public Map<String, Map<String, Object>> getContextMap() {
		return contextMap;
	}

	/** Sets one value of the named context, creating the context on first use. */
	public void setContextValue(String context, String name, Object value) {
		Map<String, Object> ctx = contextMap.get(context);
		if (ctx == null) {
			ctx = new HashMap<String, Object>();
			contextMap.put(context, ctx);
		}
		ctx.put(name, value);
	}

	@Override
	public String toString() {
		return "PollingTarget[" + targetKey + "]";
	}
}
