/* Stand-in for the platform's polling engine: the definition of an attribute a worker polls. */
package com.obviro.polling;

public interface IPollingAttributeDef {
	String getName();

	String getDisplayName();

	String getUnits();

	/** The data type code. */
	int getType();

	/** The metric type code. */
	int getMetricType();

	Number getMinValue();

	Number getMaxValue();
}
