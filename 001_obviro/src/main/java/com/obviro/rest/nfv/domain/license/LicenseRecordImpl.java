/*
 * Records one issued license: which descriptor it came from, who consumes it and for which
 * customer, the key itself, its status, and the dates of its life from issue through activation
 * and expiration to release. All accessors store and return the field as is, including the Date
 * objects, so a caller that mutates a returned Date changes the record. LicenseRecords wraps a
 * list of records for list replies under a licenseRecords root.
 */
package com.obviro.rest.nfv.domain.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.license.LicenseStatus;
import com.obviro.rest.nfv.api.license.builders.LicenseRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.Date;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The LicenseRecord that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "licenseRecord")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseRecordImpl extends BasicNFVEntityImpl implements LicenseRecord
{
	private static final long serialVersionUID = 1L;

	/**
	 * The descriptor is held only as an identifier string, not a nested object, so a written
	 * record carries the identifier but none of the descriptor's fields.
	 */
	private String descriptorId;
	private String consumer;
	private String customerId;
	private String vendor;
	private Date created;
	private Date updated;
	/**
	 * The four lifecycle dates are set independently and may be null; nothing here checks that
	 * issue precedes activation or that expiration follows it.
	 */
	private Date issueDate;
	private Date activationDate;
	private Date expirationDate;
	private Date releaseDate;
	private String licenseKey;
	private LicenseStatus status;

	public LicenseRecordImpl()
	{
	}

	@Override
	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

	@Override
	public String getConsumer()
	{
		return consumer;
	}

	public void setConsumer(String consumer)
	{
		this.consumer = consumer;
	}

	@Override
	public String getCustomerId()
	{
		return customerId;
	}

	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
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
	public Date getIssueDate()
	{
		return issueDate;
	}

	public void setIssueDate(Date issueDate)
	{
		this.issueDate = issueDate;
	}

	@Override
	public Date getActivationDate()
	{
		return activationDate;
	}

	public void setActivationDate(Date activationDate)
	{
		this.activationDate = activationDate;
	}

	@Override
	public Date getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	@Override
	public Date getReleaseDate()
	{
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	@Override
	public String getLicenseKey()
	{
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey)
	{
		this.licenseKey = licenseKey;
	}

	@Override
	public LicenseStatus getStatus()
	{
		return status;
	}

	public void setStatus(LicenseStatus status)
	{
		this.status = status;
	}

	@Override
	public LicenseRecordBuilder toBuilder()
	{
		return new LicenseRecordBuilder(this);
	}

	/**
	 * The list form of LicenseRecordImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "licenseRecords")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class LicenseRecords
	{
		@JsonProperty("licenseRecords")
		@XmlElement(name = "licenseRecord", type = LicenseRecordImpl.class)
		private List<LicenseRecord> list;

		public LicenseRecords()
		{
		}

		/**
		 * Null stays null; otherwise the items are copied into a new ArrayList typed as
		 * LicenseRecord, sharing the record objects but not the caller's list.
		 */
		public static LicenseRecords from(List<? extends LicenseRecord> items)
		{
			LicenseRecords wrapper = new LicenseRecords();
			wrapper.list = (items == null) ? null : Lists.<LicenseRecord>newArrayList(items);
			return wrapper;
		}

		public List<LicenseRecord> getList()
		{
			return list;
		}

		public void setList(List<LicenseRecord> list)
		{
			this.list = list;
		}
	}
}
