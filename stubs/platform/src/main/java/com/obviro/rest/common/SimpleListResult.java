/* Stand-in for the platform's REST API: a plain list of values as an answer, {"results": [...]}. */
package com.obviro.rest.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SimpleListResult {
	private List<String> results = new ArrayList<String>();

	public static SimpleListResult from(Collection<String> values) {
		SimpleListResult r = new SimpleListResult();
		if (values != null)
			r.results.addAll(values);
		return r;
	}

	public List<String> getResults() {
		return results;
	}

	public void setResults(List<String> results) {
		this.results = results;
	}
}
