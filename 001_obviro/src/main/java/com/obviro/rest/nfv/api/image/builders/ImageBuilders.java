/*
 * Static factories for the two image builders. They keep no state, so every call returns an
 * independent builder over a fresh object.
 */
package com.obviro.rest.nfv.api.image.builders;

/**
 * Entry points of the image builders; each call starts a new object.
 */
public class ImageBuilders
{
	public static SoftwareImageBuilder image()
	{
		return new SoftwareImageBuilder();
	}

	public static VimImageBuilder vimImage()
	{
		return new VimImageBuilder();
	}
}
