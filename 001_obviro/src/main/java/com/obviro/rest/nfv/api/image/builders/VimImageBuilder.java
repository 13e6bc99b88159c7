/*
 * Fills one VimImageImpl with VIM identity, image location, format and size data, status,
 * master-copy flag, parent image id and boot wait, then build() returns it as a VimImage. Every
 * setter writes to the single target and returns this. Calls therefore chain in any order, and a
 * repeated call overwrites the earlier value.
 */
package com.obviro.rest.nfv.api.image.builders;

import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.VimImageStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.image.VimImageImpl;

/**
 * Sets the fields of a VimImage; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class VimImageBuilder extends BasicNFVEntityBuilder<VimImageBuilder, VimImageImpl>
{
	public VimImageBuilder()
	{
		this(new VimImageImpl());
	}

	public VimImageBuilder(VimImageImpl target)
	{
		super(target);
	}

	public VimImageBuilder vimId(String vimId)
	{
		target.setVimId(vimId);
		return this;
	}

	public VimImageBuilder vimUrl(String vimUrl)
	{
		target.setVimUrl(vimUrl);
		return this;
	}

	public VimImageBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	public VimImageBuilder imageId(String imageId)
	{
		target.setImageId(imageId);
		return this;
	}

	public VimImageBuilder imageUrl(String imageUrl)
	{
		target.setImageUrl(imageUrl);
		return this;
	}

	public VimImageBuilder checksum(String checksum)
	{
		target.setChecksum(checksum);
		return this;
	}

	public VimImageBuilder containerFormat(String containerFormat)
	{
		target.setContainerFormat(containerFormat);
		return this;
	}

	public VimImageBuilder diskFormat(String diskFormat)
	{
		target.setDiskFormat(diskFormat);
		return this;
	}

	public VimImageBuilder minDisk(long minDisk)
	{
		target.setMinDisk(minDisk);
		return this;
	}

	public VimImageBuilder minRam(long minRam)
	{
		target.setMinRam(minRam);
		return this;
	}

	public VimImageBuilder size(long size)
	{
		target.setSize(size);
		return this;
	}

	public VimImageBuilder status(VimImageStatus status)
	{
		// Any VimImageStatus is accepted. No order of moves between NEW, ACTIVE and FAILED is
		// enforced here.
		target.setStatus(status);
		return this;
	}

	/**
	 * Named like the getter, but it is a setter and returns the builder, not a boolean.
	 */
	public VimImageBuilder isMasterCopy(boolean masterCopy)
	{
		target.setMasterCopy(masterCopy);
		return this;
	}

	/**
	 * VimImage declares no getter for the parent image id.
	 */
	public VimImageBuilder parentImageId(String parentImageId)
	{
		target.setParentImageId(parentImageId);
		return this;
	}

	/**
	 * Writes the discovery profile OID despite the shorter method name.
	 */
	public VimImageBuilder discoveryProfile(String discoveryProfileOid)
	{
		target.setDiscoveryProfileOid(discoveryProfileOid);
		return this;
	}

	public VimImageBuilder bootWaitTime(int bootWaitTime)
	{
		target.setBootWaitTime(bootWaitTime);
		return this;
	}

	public VimImage build()
	{
		return target;
	}
}
