/*
 * Each constant stores its own name as its value. resolve compares with String.equals, so it is
 * case-sensitive: resolve("EQ") gives EQ, while resolve("eq") and resolve(null) give null.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * The comparison a constraint applies; the value is the constant name.
 */
public enum Operator implements IValueEnum<String>
{
	EQ("EQ"),
	NEQ("NEQ"),
	LT("LT"),
	GT("GT"),
	LTE("LTE"),
	GTE("GTE"),
	BTW("BTW");

	private final String value;

	private Operator(String value)
	{
		this.value = value;
	}

	@Override
	public String value()
	{
		return value;
	}

	/**
	 * The constant whose value is the given one, or null when there is none.
	 */
	public static Operator resolve(String value)
	{
		for (Operator candidate : values())
		{
			if (candidate.value.equals(value))
			{
				return candidate;
			}
		}
		return null;
	}
}
