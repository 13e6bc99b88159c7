/*
 * Chained setters fill one SoftwareImageImpl, and build() returns it as a SoftwareImage. The
 * no-argument constructor delegates to the target constructor, so both paths reach
 * BasicNFVEntityBuilder the same way. Unlike the descriptor builders, the collection setter passes
 * the caller's set on without making a copy.
 */
package com.obviro.rest.nfv.api.image.builders;

import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.image.SoftwareImageImpl;

import java.util.Set;

/**
 * Sets the fields of a SoftwareImage; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class SoftwareImageBuilder extends BasicNFVEntityBuilder<SoftwareImageBuilder, SoftwareImageImpl>
{
	public SoftwareImageBuilder()
	{
		// Delegates with this(...), so any setup added to the target constructor also runs for new
		// images.
		this(new SoftwareImageImpl());
	}

	public SoftwareImageBuilder(SoftwareImageImpl target)
	{
		super(target);
	}

	public SoftwareImageBuilder cloudProvider(String cloudProvider)
	{
		target.setCloudProvider(cloudProvider);
		return this;
	}

	public SoftwareImageBuilder checksum(String checksum)
	{
		target.setChecksum(checksum);
		return this;
	}

	public SoftwareImageBuilder containerFormat(String containerFormat)
	{
		target.setContainerFormat(containerFormat);
		return this;
	}

	public SoftwareImageBuilder diskFormat(String diskFormat)
	{
		target.setDiskFormat(diskFormat);
		return this;
	}

	public SoftwareImageBuilder imageUrl(String imageUrl)
	{
		target.setImageUrl(imageUrl);
		return this;
	}

	public SoftwareImageBuilder minDisk(long minDisk)
	{
		target.setMinDisk(minDisk);
		return this;
	}

	public SoftwareImageBuilder minRam(long minRam)
	{
		target.setMinRam(minRam);
		return this;
	}

	public SoftwareImageBuilder size(long size)
	{
		target.setSize(size);
		return this;
	}

	public SoftwareImageBuilder sysObjectId(String sysObjectId)
	{
		target.setSysObjectId(sysObjectId);
		return this;
	}

	public SoftwareImageBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public SoftwareImageBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	/**
	 * The method name drops the Oid suffix, but the value is stored in the discovery profile OID
	 * field.
	 */
	public SoftwareImageBuilder discoveryProfile(String discoveryProfileOid)
	{
		target.setDiscoveryProfileOid(discoveryProfileOid);
		return this;
	}

	/**
	 * Stored as given; no unit or range is applied here.
	 */
	public SoftwareImageBuilder bootWaitTime(int bootWaitTime)
	{
		target.setBootWaitTime(bootWaitTime);
		return this;
	}

	public SoftwareImageBuilder vimMembers(Set<VimImage> vimMembers)
	{
		// The caller's set goes straight to setVimMembers, without the HashSet copy that the
		// descriptor builders make.
		target.setVimMembers(vimMembers);
		return this;
	}

	public SoftwareImage build()
	{
		return target;
	}
}
