/*
 * Carries the payload of one lifecycle event: which descriptor, flavor and record it concerns, the
 * event type, and a list of data values. Unlike the license entities, it does not extend
 * BasicNFVEntityImpl and keeps its own name and description fields. Its accessors store and return
 * values unchanged.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.lifecycle.EventData;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.builders.EventDataBuilder;
import com.obviro.rest.nfv.domain.common.DataValueImpl;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The EventData that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "eventData")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDataImpl implements EventData
{
	private String name;
	private String description;
	private String descriptorId;
	private String flavorId;
	/**
	 * descriptorId, flavorId and recordId are plain identifier strings, and any of them may be
	 * null.
	 */
	private String recordId;
	private LifecycleEventType eventType;
	/**
	 * A List rather than the Set used by license accounts, so order and repeated values survive a
	 * round trip; JAXB builds each entry as DataValueImpl.
	 */
	@XmlElement(type = DataValueImpl.class)
	private List<NfvDataValue> dataValues;

	public EventDataImpl()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

	public String getFlavorId()
	{
		return flavorId;
	}

	public void setFlavorId(String flavorId)
	{
		this.flavorId = flavorId;
	}

	public String getRecordId()
	{
		return recordId;
	}

	public void setRecordId(String recordId)
	{
		this.recordId = recordId;
	}

	public LifecycleEventType getEventType()
	{
		return eventType;
	}

	public void setEventType(LifecycleEventType eventType)
	{
		this.eventType = eventType;
	}

	@Override
	public List<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	public void setDataValues(List<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public EventDataBuilder toBuilder()
	{
		return new EventDataBuilder(this);
	}
}
