/*
 * Holds one monitored attribute as a plain data object that Jackson and JAXB fill and write
 * through its fields and setters, and that hands itself to a MonitorAttributeBuilder for edits.
 * Every property is optional on input. An absent property keeps its Java default, so references
 * stay null and composite stays false. Unknown properties are skipped instead of failing the read.
 * Natural order comes only from the inherited compareByName.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.PollingAttributeType;
import com.obviro.rest.nfv.api.descriptor.PollingMetricType;
import com.obviro.rest.nfv.api.descriptor.builders.MonitorAttributeBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The MonitorAttribute that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "monitorAttribute")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MonitorAttributeImpl extends BasicNFVEntityImpl implements MonitorAttribute
{
	/**
	 * Fixed serialization version, so instances written by Java serialization stay readable after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String foreignId;
	private String owner;
	private String units;
	private PollingAttributeType type;
	private PollingMetricType metricType;
	private boolean composite;
	/**
	 * minValue and maxValue are typed as Number, so they can carry integer or decimal bounds.
	 * Nothing here checks that minValue is at most maxValue, and either may be null.
	 */
	private Number minValue;
	private Number maxValue;
	/**
	 * minVersion and maxVersion are unchecked Numbers as well. Number defines no ordering, so a
	 * caller comparing them must first choose a numeric type.
	 */
	private Number minVersion;
	private Number maxVersion;
	private ObjectType parentType;

	@Override
	public String getForeignId()
	{
		return foreignId;
	}

	public void setForeignId(String foreignId)
	{
		this.foreignId = foreignId;
	}

	@Override
	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	@Override
	public String getUnits()
	{
		return units;
	}

	public void setUnits(String units)
	{
		this.units = units;
	}

	@Override
	public PollingAttributeType getType()
	{
		return type;
	}

	public void setType(PollingAttributeType type)
	{
		this.type = type;
	}

	@Override
	public PollingMetricType getMetricType()
	{
		return metricType;
	}

	public void setMetricType(PollingMetricType metricType)
	{
		this.metricType = metricType;
	}

	@Override
	public boolean isComposite()
	{
		return composite;
	}

	public void setComposite(boolean composite)
	{
		this.composite = composite;
	}

	@Override
	public Number getMinValue()
	{
		return minValue;
	}

	public void setMinValue(Number minValue)
	{
		this.minValue = minValue;
	}

	@Override
	public Number getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(Number maxValue)
	{
		this.maxValue = maxValue;
	}

	@Override
	public Number getMinVersion()
	{
		return minVersion;
	}

	public void setMinVersion(Number minVersion)
	{
		this.minVersion = minVersion;
	}

	@Override
	public Number getMaxVersion()
	{
		return maxVersion;
	}

	public void setMaxVersion(Number maxVersion)
	{
		this.maxVersion = maxVersion;
	}

	@Override
	public ObjectType getParentType()
	{
		return parentType;
	}

	public void setParentType(ObjectType parentType)
	{
		this.parentType = parentType;
	}

	/**
	 * Passes this instance to the builder constructor; what the builder takes from it is decided
	 * there.
	 */
	@Override
	public MonitorAttributeBuilder toBuilder()
	{
		return new MonitorAttributeBuilder(this);
	}

	/**
	 * No field of this class takes part in ordering, so two attributes that the inherited name
	 * comparison treats as equal give 0 here.
	 */
	@Override
	public int compareTo(MonitorAttribute other)
	{
		return compareByName(other);
	}
}
