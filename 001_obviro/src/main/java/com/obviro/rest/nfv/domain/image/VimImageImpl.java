/*
 * Holds one image copy on a single VIM as a mutable bean that is the root "vimImage" in XML. It
 * has the VIM's id and URL, the image's id and URL there, formats, sizes, a status, a master-copy
 * flag and a parent image id. SoftwareImageImpl uses this class as the element type of its
 * vimMembers. The nested VimImages class wraps a list for the list answer, and toBuilder passes
 * this instance to a VimImageBuilder.
 */
package com.obviro.rest.nfv.domain.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.VimImageStatus;
import com.obviro.rest.nfv.api.image.builders.VimImageBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The VimImage that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vimImage")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VimImageImpl extends BasicNFVEntityImpl implements VimImage
{
	private static final long serialVersionUID = 1L;

	private String vimId;
	private String vimUrl;
	private String version;
	private String imageId;
	private String imageUrl;
	private String checksum;
	private String containerFormat;
	private String diskFormat;
	private long minDisk;
	private long minRam;
	private long size;
	/**
	 * Null until set, or when a document omits it; it is stored as given, with no checks on moving
	 * from one status to another.
	 */
	private VimImageStatus status;
	/**
	 * Defaults to false. Nothing here limits how many copies of an image are marked as the master.
	 */
	private boolean masterCopy;
	/**
	 * A plain id string; this class does not resolve it to another VimImageImpl object.
	 */
	private String parentImageId;
	private String discoveryProfileOid;
	private int bootWaitTime;

	/**
	 * JAXB and Jackson create instances through this no-argument constructor before filling fields
	 * or calling setters.
	 */
	public VimImageImpl()
	{
	}

	@Override
	public String getVimId()
	{
		return vimId;
	}

	public void setVimId(String vimId)
	{
		this.vimId = vimId;
	}

	@Override
	public String getVimUrl()
	{
		return vimUrl;
	}

	public void setVimUrl(String vimUrl)
	{
		this.vimUrl = vimUrl;
	}

	@Override
	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String getImageId()
	{
		return imageId;
	}

	public void setImageId(String imageId)
	{
		this.imageId = imageId;
	}

	@Override
	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	@Override
	public String getChecksum()
	{
		return checksum;
	}

	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	@Override
	public String getContainerFormat()
	{
		return containerFormat;
	}

	public void setContainerFormat(String containerFormat)
	{
		this.containerFormat = containerFormat;
	}

	@Override
	public String getDiskFormat()
	{
		return diskFormat;
	}

	public void setDiskFormat(String diskFormat)
	{
		this.diskFormat = diskFormat;
	}

	@Override
	public long getMinDisk()
	{
		return minDisk;
	}

	public void setMinDisk(long minDisk)
	{
		this.minDisk = minDisk;
	}

	@Override
	public long getMinRam()
	{
		return minRam;
	}

	public void setMinRam(long minRam)
	{
		this.minRam = minRam;
	}

	@Override
	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	@Override
	public VimImageStatus getStatus()
	{
		return status;
	}

	public void setStatus(VimImageStatus status)
	{
		this.status = status;
	}

	@Override
	public boolean isMasterCopy()
	{
		return masterCopy;
	}

	public void setMasterCopy(boolean masterCopy)
	{
		this.masterCopy = masterCopy;
	}

	public String getParentImageId()
	{
		return parentImageId;
	}

	public void setParentImageId(String parentImageId)
	{
		this.parentImageId = parentImageId;
	}

	@Override
	public String getDiscoveryProfileOid()
	{
		return discoveryProfileOid;
	}

	public void setDiscoveryProfileOid(String discoveryProfileOid)
	{
		this.discoveryProfileOid = discoveryProfileOid;
	}

	@Override
	public int getBootWaitTime()
	{
		return bootWaitTime;
	}

	public void setBootWaitTime(int bootWaitTime)
	{
		this.bootWaitTime = bootWaitTime;
	}

	@Override
	public VimImageBuilder toBuilder()
	{
		return new VimImageBuilder(this);
	}

	/**
	 * The list form of VimImageImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "vimImages")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class VimImages
	{
		/**
		 * JSON uses the key "vimImages", and XML writes one "vimImage" element per entry, creating
		 * each as VimImageImpl.
		 */
		@JsonProperty("vimImages")
		@XmlElement(name = "vimImage", type = VimImageImpl.class)
		private List<VimImage> vimImages;

		public VimImages()
		{
		}

		/**
		 * A null argument leaves the list null, as in SoftwareImages.from. Otherwise the items are
		 * copied into a new ArrayList, so the wrapper does not see later changes to the caller's
		 * list, though the VimImage objects themselves are shared.
		 */
		public static VimImages from(List<? extends VimImage> items)
		{
			VimImages wrapper = new VimImages();
			wrapper.vimImages = (items == null) ? null : Lists.<VimImage>newArrayList(items);
			return wrapper;
		}

		public List<VimImage> getVimImages()
		{
			return vimImages;
		}

		/**
		 * Stores the given list without copying, so passing null here makes getVimImages return
		 * null.
		 */
		public void setVimImages(List<VimImage> vimImages)
		{
			this.vimImages = vimImages;
		}
	}
}
