/*
 * States of one VIM image copy, each tied to an integer through IValueEnum.
 */
package com.obviro.rest.nfv.api.image;

import com.obviro.common.pattern.IValueEnum;

/**
 * The state of an image copy on one VIM.
 */
public enum VimImageStatus implements IValueEnum<Integer>
{
	NEW,
	ACTIVE,
	/**
	 * FAILED is stored as 2. Adding new constants only after it keeps existing stored values
	 * valid.
	 */
	FAILED;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
