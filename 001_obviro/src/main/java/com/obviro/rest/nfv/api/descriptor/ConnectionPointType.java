/*
 * Each constant keeps a string value, which value() returns. toValidValuesMap leaves the building
 * of the map to EnumMessageUtil, passing it the enum class.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;
import com.obviro.nfv.util.EnumMessageUtil;

import java.util.Map;

/**
 * The types of a connection point; the value is the constant name.
 */
public enum ConnectionPointType implements IValueEnum<String>
{
	/**
	 * The semicolon closes the constant list, which Java requires before the field and methods
	 * below.
	 */
	;

	private final String value;

	private ConnectionPointType(String value)
	{
		this.value = value;
	}

	@Override
	public String value()
	{
		return value;
	}

	/**
	 * The valid values with their labels from the message catalogue, keyed by value.
	 */
	public static Map<String, String> toValidValuesMap()
	{
		return EnumMessageUtil.getStringValueMap(ConnectionPointType.class);
	}
}
