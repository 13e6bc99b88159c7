/*
 * Describes one licensed product: its counts of total, free and used licenses with a low
 * threshold, the key source, the expiration and release policies, the account it may need, extra
 * data values and the license records issued from it. It extends LicenseInfoImpl, so descriptors
 * sort by the name, vendor, version and OID rule defined there. Fields are stored exactly as set,
 * and the nested account and records are carried inside the same document when JAXB or Jackson
 * writes it. LicenseDescriptors wraps a list of descriptors for list replies.
 */
package com.obviro.rest.nfv.domain.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.ExpirationPolicy;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseKeySource;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.license.ReleasePolicy;
import com.obviro.rest.nfv.api.license.builders.LicenseDescriptorBuilder;
import com.obviro.rest.nfv.domain.common.DataValueImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The LicenseDescriptor that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "licenseDescriptor")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseDescriptorImpl extends LicenseInfoImpl implements LicenseDescriptor
{
	private static final long serialVersionUID = 1L;

	/**
	 * These fields are separate from the private vendor and version that LicenseInfoImpl declares;
	 * the getters and setters below use these copies and override the ones in LicenseInfoImpl.
	 */
	private String vendor;
	private String version;
	private String foreignId;
	private String type;
	/**
	 * The counts are plain ints defaulting to 0, and the setters store any value given, so nothing
	 * here keeps free plus used equal to total or keeps any count non-negative.
	 */
	private int total;
	private int free;
	private int used;
	private int lowThreshold;
	/**
	 * Defaults to false when the input leaves it out.
	 */
	private boolean enabled;
	private Date created;
	private Date updated;
	private String provider;
	private LicenseKeySource source;
	private ExpirationPolicy expirationPolicy;
	private ReleasePolicy releasePolicy;
	/**
	 * Nested with LicenseAccountImpl as its concrete JAXB type, so the whole account, not just a
	 * reference, is written inside the descriptor.
	 */
	@XmlElement(type = LicenseAccountImpl.class)
	private LicenseAccount account;
	/**
	 * Defaults to false and is set independently of account, so a descriptor can require an
	 * account while account is still null.
	 */
	private boolean accountRequired;
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues;
	/**
	 * Each issued record is read and written as a LicenseRecordImpl; the list keeps input order
	 * and may hold duplicates, unlike the dataValues set.
	 */
	@XmlElement(type = LicenseRecordImpl.class)
	private List<LicenseRecord> instances;

	public LicenseDescriptorImpl()
	{
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String getForeignId()
	{
		return foreignId;
	}

	public void setForeignId(String foreignId)
	{
		this.foreignId = foreignId;
	}

	@Override
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	@Override
	public int getFree()
	{
		return free;
	}

	public void setFree(int free)
	{
		this.free = free;
	}

	@Override
	public int getUsed()
	{
		return used;
	}

	public void setUsed(int used)
	{
		this.used = used;
	}

	@Override
	public int getLowThreshold()
	{
		return lowThreshold;
	}

	public void setLowThreshold(int lowThreshold)
	{
		this.lowThreshold = lowThreshold;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}

	public Date getUpdated()
	{
		return updated;
	}

	public void setUpdated(Date updated)
	{
		this.updated = updated;
	}

	@Override
	public String getProvider()
	{
		return provider;
	}

	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	@Override
	public LicenseKeySource getSource()
	{
		return source;
	}

	public void setSource(LicenseKeySource source)
	{
		this.source = source;
	}

	@Override
	public ExpirationPolicy getExpirationPolicy()
	{
		return expirationPolicy;
	}

	public void setExpirationPolicy(ExpirationPolicy expirationPolicy)
	{
		this.expirationPolicy = expirationPolicy;
	}

	@Override
	public ReleasePolicy getReleasePolicy()
	{
		return releasePolicy;
	}

	public void setReleasePolicy(ReleasePolicy releasePolicy)
	{
		this.releasePolicy = releasePolicy;
	}

	@Override
	public LicenseAccount getAccount()
	{
		return account;
	}

	public void setAccount(LicenseAccount account)
	{
		this.account = account;
	}

	@Override
	public boolean isAccountRequired()
	{
		return accountRequired;
	}

	public void setAccountRequired(boolean accountRequired)
	{
		this.accountRequired = accountRequired;
	}

	@Override
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	public List<LicenseRecord> getInstances()
	{
		return instances;
	}

	public void setInstances(List<LicenseRecord> instances)
	{
		this.instances = instances;
	}

	@Override
	public LicenseDescriptorBuilder toBuilder()
	{
		return new LicenseDescriptorBuilder(this);
	}

	/**
	 * The list form of LicenseDescriptorImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "licenseDescriptors")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class LicenseDescriptors
	{
		/**
		 * Items are written as licenseDescriptor elements in XML, while JSON keeps the
		 * licenseDescriptors key.
		 */
		@JsonProperty("licenseDescriptors")
		@XmlElement(name = "licenseDescriptor", type = LicenseDescriptorImpl.class)
		private List<LicenseDescriptor> licenseDescriptors;

		public LicenseDescriptors()
		{
		}

		/**
		 * Null stays null; anything else becomes a fresh ArrayList holding the same descriptor
		 * objects, so later changes to the caller's list do not show here.
		 */
		public static LicenseDescriptors from(List<? extends LicenseDescriptor> items)
		{
			LicenseDescriptors wrapper = new LicenseDescriptors();
			wrapper.licenseDescriptors = (items == null) ? null : Lists.<LicenseDescriptor>newArrayList(items);
			return wrapper;
		}

		public List<LicenseDescriptor> getLicenseDescriptors()
		{
			return licenseDescriptors;
		}

		public void setLicenseDescriptors(List<LicenseDescriptor> licenseDescriptors)
		{
			this.licenseDescriptors = licenseDescriptors;
		}
	}
}
