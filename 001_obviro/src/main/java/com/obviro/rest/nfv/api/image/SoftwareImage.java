/*
 * Read-only view of a software image. Jackson is told to deserialize this interface as
 * SoftwareImageImpl, so JSON input becomes that class. Edits go through the SoftwareImageBuilder
 * it is Buildable with.
 */
package com.obviro.rest.nfv.api.image;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.image.builders.SoftwareImageBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.image.SoftwareImageImpl;

import java.util.Set;

/**
 * A registered software image and its copies on the VIMs.
 */
@JsonDeserialize(as = SoftwareImageImpl.class)
public interface SoftwareImage extends BasicNFVEntity, Buildable<SoftwareImageBuilder>
{
	public String getCloudProvider();

	public String getChecksum();

	public String getContainerFormat();

	public String getDiskFormat();

	public String getImageUrl();

	public long getMinDisk();

	public long getMinRam();

	public long getSize();

	public String getSysObjectId();

	public String getVendor();

	public String getVersion();

	public String getDiscoveryProfileOid();

	public int getBootWaitTime();

	/**
	 * Returned as a Set, so two copies that are equal by the equals of VimImage appear only once.
	 */
	public Set<VimImage> getVimMembers();
}
