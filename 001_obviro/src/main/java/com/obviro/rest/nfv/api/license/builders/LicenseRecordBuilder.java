/*
 * Fluent setters over one LicenseRecordImpl: each call writes one field and returns the builder,
 * and build() returns the same object, so later setter calls still change it. Several method names
 * differ from the fields they write: issued, activated, expires and released set the issue,
 * activation, expiration and release dates.
 */
package com.obviro.rest.nfv.api.license.builders;

import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.license.LicenseStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.license.LicenseRecordImpl;

import java.util.Date;

/**
 * Sets the fields of a LicenseRecord; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class LicenseRecordBuilder extends BasicNFVEntityBuilder<LicenseRecordBuilder, LicenseRecordImpl>
{
	/**
	 * Starts from a new, empty LicenseRecordImpl.
	 */
	public LicenseRecordBuilder()
	{
		this(new LicenseRecordImpl());
	}

	/**
	 * Wraps an existing record so the setters change it in place.
	 */
	public LicenseRecordBuilder(LicenseRecordImpl target)
	{
		super(target);
	}

	public LicenseRecordBuilder descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return this;
	}

	public LicenseRecordBuilder consumer(String consumer)
	{
		target.setConsumer(consumer);
		return this;
	}

	public LicenseRecordBuilder customerId(String customerId)
	{
		target.setCustomerId(customerId);
		return this;
	}

	public LicenseRecordBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	/**
	 * created and updated are separate from the four license dates below; setting one never
	 * touches the others.
	 */
	public LicenseRecordBuilder created(Date created)
	{
		target.setCreated(created);
		return this;
	}

	public LicenseRecordBuilder updated(Date updated)
	{
		target.setUpdated(updated);
		return this;
	}

	/**
	 * issued writes issueDate; nothing here orders it against activation, expiration or release
	 * dates.
	 */
	public LicenseRecordBuilder issued(Date issueDate)
	{
		target.setIssueDate(issueDate);
		return this;
	}

	public LicenseRecordBuilder activated(Date activationDate)
	{
		target.setActivationDate(activationDate);
		return this;
	}

	public LicenseRecordBuilder expires(Date expirationDate)
	{
		target.setExpirationDate(expirationDate);
		return this;
	}

	public LicenseRecordBuilder released(Date releaseDate)
	{
		target.setReleaseDate(releaseDate);
		return this;
	}

	/**
	 * Stores the key string unchanged; the builder does not check or reformat it.
	 */
	public LicenseRecordBuilder licenseKey(String licenseKey)
	{
		target.setLicenseKey(licenseKey);
		return this;
	}

	public LicenseRecordBuilder status(LicenseStatus status)
	{
		target.setStatus(status);
		return this;
	}

	/**
	 * Returns the builder's own target, so the record returned is the one every earlier call
	 * wrote.
	 */
	public LicenseRecord build()
	{
		return target;
	}
}
