/*
 * Fluent builder for MonitorAttribute. It covers the owner and foreign id, units, polling
 * attribute and metric types, the composite flag, value and version bounds, and the parent type.
 * Every setter writes straight into the MonitorAttributeImpl target and returns this, and build()
 * returns that same target.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.PollingAttributeType;
import com.obviro.rest.nfv.api.descriptor.PollingMetricType;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.MonitorAttributeImpl;

/**
 * Builds a MonitorAttribute, or edits one through its toBuilder().
 */
public class MonitorAttributeBuilder extends BasicNFVEntityBuilder<MonitorAttributeBuilder, MonitorAttributeImpl>
{
	public MonitorAttributeBuilder()
	{
		super(new MonitorAttributeImpl());
	}

	public MonitorAttributeBuilder(MonitorAttributeImpl target)
	{
		super(target);
	}

	public MonitorAttributeBuilder foreignId(String foreignId)
	{
		target.setForeignId(foreignId);
		return this;
	}

	public MonitorAttributeBuilder owner(String owner)
	{
		target.setOwner(owner);
		return this;
	}

	public MonitorAttributeBuilder units(String units)
	{
		target.setUnits(units);
		return this;
	}

	public MonitorAttributeBuilder type(PollingAttributeType type)
	{
		target.setType(type);
		return this;
	}

	public MonitorAttributeBuilder metricType(PollingMetricType metricType)
	{
		target.setMetricType(metricType);
		return this;
	}

	public MonitorAttributeBuilder composite(boolean composite)
	{
		target.setComposite(composite);
		return this;
	}

	/**
	 * Takes any Number subtype, so an Integer bound and a Double bound can sit side by side.
	 * Nothing here checks that minValue does not exceed maxValue.
	 */
	public MonitorAttributeBuilder minValue(Number minValue)
	{
		target.setMinValue(minValue);
		return this;
	}

	public MonitorAttributeBuilder maxValue(Number maxValue)
	{
		target.setMaxValue(maxValue);
		return this;
	}

	/**
	 * The version bounds are likewise plain Numbers, with no ordering check between them.
	 */
	public MonitorAttributeBuilder minVersion(Number minVersion)
	{
		target.setMinVersion(minVersion);
		return this;
	}

	public MonitorAttributeBuilder maxVersion(Number maxVersion)
	{
		target.setMaxVersion(maxVersion);
		return this;
	}

	public MonitorAttributeBuilder parentType(ObjectType parentType)
	{
		target.setParentType(parentType);
		return this;
	}

	/**
	 * Hands out the live target, so later setter calls still alter it.
	 */
	public MonitorAttribute build()
	{
		return target;
	}
}
