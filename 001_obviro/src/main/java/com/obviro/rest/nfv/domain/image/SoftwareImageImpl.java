/*
 * Holds one software image as a mutable bean that is the root element "softwareImage" in XML. It
 * carries formats, sizes, location and identity strings, a boot wait time and the set of per-VIM
 * copies. Unlike the descriptor beans, its only collection has no initializer, so vimMembers is
 * null until set. The nested SoftwareImages class wraps a list of images for the list answer, and
 * toBuilder passes this instance to a SoftwareImageBuilder.
 */
package com.obviro.rest.nfv.domain.image;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.builders.SoftwareImageBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The SoftwareImage that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "softwareImage")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftwareImageImpl extends BasicNFVEntityImpl implements SoftwareImage
{
	private static final long serialVersionUID = 1L;

	private String cloudProvider;
	private String checksum;
	private String containerFormat;
	private String diskFormat;
	private String imageUrl;
	/**
	 * The three sizes are longs with no unit fixed here; a document that omits them leaves 0.
	 */
	private long minDisk;
	private long minRam;
	private long size;
	private String sysObjectId;
	private String vendor;
	private String version;
	private String discoveryProfileOid;
	/**
	 * Stored as given; a missing value reads as 0.
	 */
	private int bootWaitTime;
	/**
	 * JAXB creates each VIM member as VimImageImpl because of this type attribute, since the field
	 * is declared by interface.
	 */
	@XmlElement(type = VimImageImpl.class)
	private Set<VimImage> vimMembers;

	/**
	 * JAXB and Jackson use this explicit no-argument constructor to create an instance before
	 * filling fields or calling setters.
	 */
	public SoftwareImageImpl()
	{
	}

	@Override
	public String getCloudProvider()
	{
		return cloudProvider;
	}

	public void setCloudProvider(String cloudProvider)
	{
		this.cloudProvider = cloudProvider;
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
	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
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
	public String getSysObjectId()
	{
		return sysObjectId;
	}

	public void setSysObjectId(String sysObjectId)
	{
		this.sysObjectId = sysObjectId;
	}

	@Override
	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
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

	/**
	 * Returns null when no members were ever set, because the field has no initializer. Callers
	 * must check for null before iterating.
	 */
	@Override
	public Set<VimImage> getVimMembers()
	{
		return vimMembers;
	}

	public void setVimMembers(Set<VimImage> vimMembers)
	{
		this.vimMembers = vimMembers;
	}

	@Override
	public SoftwareImageBuilder toBuilder()
	{
		return new SoftwareImageBuilder(this);
	}

	/**
	 * The list form of SoftwareImageImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "softwareImages")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class SoftwareImages
	{
		/**
		 * JSON uses the key "softwareImages", and XML writes one "softwareImage" element per
		 * entry, created as SoftwareImageImpl.
		 */
		@JsonProperty("softwareImages")
		@XmlElement(name = "softwareImage", type = SoftwareImageImpl.class)
		private List<SoftwareImage> softwareImages;

		public SoftwareImages()
		{
		}

		/**
		 * Unlike Vnfds.from, a null argument leaves the list null instead of empty. Otherwise
		 * Guava copies the items into a new ArrayList, so later changes to the argument list do
		 * not reach the wrapper.
		 */
		public static SoftwareImages from(List<? extends SoftwareImage> items)
		{
			SoftwareImages wrapper = new SoftwareImages();
			wrapper.softwareImages = (items == null) ? null : Lists.<SoftwareImage>newArrayList(items);
			return wrapper;
		}

		public List<SoftwareImage> getSoftwareImages()
		{
			return softwareImages;
		}

		public void setSoftwareImages(List<SoftwareImage> softwareImages)
		{
			this.softwareImages = softwareImages;
		}
	}
}
