/*
 * Read-only view of one VIM copy of an image. JSON input becomes a VimImageImpl through the
 * Jackson annotation, and edits go through a VimImageBuilder. Its sizes, formats and boot wait
 * repeat the SoftwareImage fields for each copy.
 */
package com.obviro.rest.nfv.api.image;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.image.builders.VimImageBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.image.VimImageImpl;

/**
 * The copy of a software image on one VIM.
 */
@JsonDeserialize(as = VimImageImpl.class)
public interface VimImage extends BasicNFVEntity, Buildable<VimImageBuilder>
{
	public String getVimId();

	public String getVimUrl();

	public String getVersion();

	public String getImageId();

	public String getImageUrl();

	public String getChecksum();

	public String getContainerFormat();

	public String getDiskFormat();

	public long getMinDisk();

	public long getMinRam();

	public long getSize();

	/**
	 * One of NEW, ACTIVE or FAILED, for this copy only.
	 */
	public VimImageStatus getStatus();

	public boolean isMasterCopy();

	public String getDiscoveryProfileOid();

	public int getBootWaitTime();
}
