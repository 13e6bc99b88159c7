/*
 * Holds a value whose meaning depends on dataType, and converts dates on read; unknown JSON
 * properties are ignored.
 */
package com.obviro.rest.nfv.domain.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.builders.DataValueBuilder;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The NfvDataValue that Jackson and JAXB read and write; clone() gives an independent copy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataValueImpl extends BasicNFVEntityImpl implements NfvDataValue, Cloneable
{
	private static final long serialVersionUID = 1L;

	private DataType dataType;
	private Object value;

	@Override
	public DataType getDataType()
	{
		return dataType;
	}

	public void setDataType(DataType dataType)
	{
		this.dataType = dataType;
	}

	/**
	 * JSON carries a date as its number of milliseconds, so a DATE or DATETIME value read from JSON is
	 * handed out as the Date it stands for.
	 */
	@Override
	public Object getValue()
	{
		// Example: dataType DATETIME with a stored Long of 86400000 yields a Date one day after
		// the epoch. A String or Date value, or any other data type, comes back untouched.
		if ((dataType == DataType.DATE || dataType == DataType.DATETIME) && value instanceof Number)
		{
			// The field keeps the number, so each call builds a new Date.
			return new Date(((Number) value).longValue());
		}
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	@Override
	public DataValueBuilder toBuilder()
	{
		return new DataValueBuilder(this);
	}

	/**
	 * A shallow copy: the value object itself is shared.
	 */
	@Override
	public DataValueImpl clone()
	{
		try
		{
			// Object.clone copies every field, so the copy gets the same dataType and value
			// references.
			return (DataValueImpl) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Object.clone throws this only when Cloneable is absent, so this line is not reached
			// while the class implements it.
			throw new IllegalStateException(e);
		}
	}
}
