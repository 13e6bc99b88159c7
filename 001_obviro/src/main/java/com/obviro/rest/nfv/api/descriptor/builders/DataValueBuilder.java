/*
 * Fluent builder for NfvDataValue that stores a DataType and an untyped value in its DataValueImpl
 * target and returns that target from build().
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.obviro.transport.attributes.DataType;

/**
 * Builds a NfvDataValue, or edits one through its toBuilder().
 */
public class DataValueBuilder extends BasicNFVEntityBuilder<DataValueBuilder, DataValueImpl>
{
	public DataValueBuilder()
	{
		super(new DataValueImpl());
	}

	public DataValueBuilder(DataValueImpl target)
	{
		super(target);
	}

	public DataValueBuilder dataType(DataType dataType)
	{
		target.setDataType(dataType);
		return this;
	}

	/**
	 * Takes any Object; nothing here checks that it matches the chosen dataType.
	 */
	public DataValueBuilder value(Object value)
	{
		target.setValue(value);
		return this;
	}

	public NfvDataValue build()
	{
		return target;
	}
}
