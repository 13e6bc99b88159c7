/*
 * Jackson reads it from JSON as MonitorAttributeImpl, and it is comparable for ordering. The
 * sample gives TYPE_DOUBLE, METRIC_TYPE_GAUGE, bounds of 0 and 100, units "%", parent type VDU,
 * and foreignId "cpuUtilization", the same string as the web VDU's monitoring parameter.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.MonitorAttributeBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.MonitorAttributeImpl;

/**
 * An attribute that performance monitoring polls: its type, metric type, units and range.
 */
@JsonDeserialize(as = MonitorAttributeImpl.class)
public interface MonitorAttribute extends BasicNFVEntity, Buildable<MonitorAttributeBuilder>, Comparable<MonitorAttribute>
{
	public String getForeignId();

	public String getOwner();

	public String getUnits();

	public PollingAttributeType getType();

	public PollingMetricType getMetricType();

	public boolean isComposite();

	public Number getMinValue();

	public Number getMaxValue();

	/**
	 * The version bounds are typed as Number, like the value bounds; the sample leaves them unset.
	 */
	public Number getMinVersion();

	public Number getMaxVersion();

	public ObjectType getParentType();
}
