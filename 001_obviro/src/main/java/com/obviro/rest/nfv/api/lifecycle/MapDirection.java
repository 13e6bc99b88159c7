/*
 * Direction of one task mapping, stored as a number. value() is the ordinal, so IN is 0, OUT 1 and
 * IN_OUT 2, and valueOf(int) turns that number back into a constant.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.obviro.common.pattern.IValueEnum;

/**
 * Which way a task mapping copies a value: into the task data (IN), back out to the record (OUT) or
 * both.
 */
public enum MapDirection implements IValueEnum<Integer>
{
	IN,
	OUT,
	IN_OUT;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}

	/**
	 * True when the mapping copies into the task: IN and IN_OUT.
	 */
	public boolean isIn()
	{
		// IN_OUT passes both this test and isOut, so one mapping can copy a value in and later
		// back out.
		return this == IN || this == IN_OUT;
	}

	/**
	 * True when the mapping copies back out of the task: OUT and IN_OUT.
	 */
	public boolean isOut()
	{
		return this == OUT || this == IN_OUT;
	}

	/**
	 * The constant whose value is the given number, or null when none has it.
	 */
	public static MapDirection valueOf(int value)
	{
		// Linear scan of the three constants: valueOf(2) returns IN_OUT and valueOf(3) or
		// valueOf(-1) returns null. This overloads the enum's built-in valueOf(String), which
		// takes the constant name instead.
		for (MapDirection direction : values())
		{
			if (direction.value() == value)
			{
				return direction;
			}
		}
		return null;
	}
}
