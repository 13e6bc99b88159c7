/*
 * One pool licence as clients see it; Jackson creates a LicenseRecordImpl for it.
 */
package com.obviro.rest.nfv.api.license;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.license.builders.LicenseRecordBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.license.LicenseRecordImpl;

import java.util.Date;

/**
 * One licence of the pool of a descriptor and the VNF that holds it.
 */
@JsonDeserialize(as = LicenseRecordImpl.class)
public interface LicenseRecord extends BasicNFVEntity, Buildable<LicenseRecordBuilder>
{
	/**
	 * Refers to the owning descriptor by an id string rather than holding the object.
	 */
	public String getDescriptorId();

	public String getConsumer();

	public String getCustomerId();

	public String getVendor();

	public Date getIssueDate();

	public Date getActivationDate();

	public Date getExpirationDate();

	public Date getReleaseDate();

	public String getLicenseKey();

	/**
	 * Takes one of the LicenseStatus states. The descriptor's release policy decides what follows
	 * a release.
	 */
	public LicenseStatus getStatus();
}
