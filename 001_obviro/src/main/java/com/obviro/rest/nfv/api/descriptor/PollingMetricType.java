/*
 * Codes the metric types as the integers 1 to 4. resolve scans values() by code with equals, so
 * resolve(3) gives METRIC_TYPE_GAUGE, the sample attribute's type, while an unknown code or null
 * gives null.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * How the polled values of a monitor attribute are to be read.
 */
public enum PollingMetricType implements IValueEnum<Integer>
{
	METRIC_TYPE_BOOL(1),
	METRIC_TYPE_COUNTER(2),
	METRIC_TYPE_GAUGE(3),
	METRIC_TYPE_RAW_SYSUPTIME(4);

	private final Integer value;

	private PollingMetricType(Integer value)
	{
		this.value = value;
	}

	@Override
	public Integer value()
	{
		return value;
	}

	/**
	 * The constant whose value is the given one, or null when there is none.
	 */
	public static PollingMetricType resolve(Integer value)
	{
		for (PollingMetricType candidate : values())
		{
			if (candidate.value.equals(value))
			{
				return candidate;
			}
		}
		return null;
	}
}
