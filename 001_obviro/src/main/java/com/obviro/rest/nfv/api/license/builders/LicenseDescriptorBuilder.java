/*
 * Fluent setters over one LicenseDescriptorImpl: each method writes one field of that single
 * object and returns the builder, so calls chain in any order and a repeated call overwrites the
 * earlier value. The no-argument constructor starts from a fresh object, while the other wraps an
 * existing one so the setters change it in place. build() returns that same object, so setter
 * calls made after build() still change what was returned.
 */
package com.obviro.rest.nfv.api.license.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.ExpirationPolicy;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseKeySource;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.license.ReleasePolicy;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.license.LicenseDescriptorImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Sets the fields of a LicenseDescriptor; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class LicenseDescriptorBuilder extends BasicNFVEntityBuilder<LicenseDescriptorBuilder, LicenseDescriptorImpl>
{
	/**
	 * Starts from a new, empty LicenseDescriptorImpl; every field the caller never sets keeps
	 * whatever default that class gives it.
	 */
	public LicenseDescriptorBuilder()
	{
		this(new LicenseDescriptorImpl());
	}

	/**
	 * Hands the given object to the base builder; its inherited target is the object every setter
	 * below writes, so an existing descriptor is changed in place rather than copied.
	 */
	public LicenseDescriptorBuilder(LicenseDescriptorImpl target)
	{
		super(target);
	}

	public LicenseDescriptorBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public LicenseDescriptorBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	public LicenseDescriptorBuilder foreignId(String foreignId)
	{
		target.setForeignId(foreignId);
		return this;
	}

	public LicenseDescriptorBuilder type(String type)
	{
		target.setType(type);
		return this;
	}

	/**
	 * The count setters total, free, used and lowThreshold each store their number as given; the
	 * builder never works one out from the others, so a caller that sets total 10 and used 4 must
	 * also set free 6 itself if it wants the three to agree.
	 */
	public LicenseDescriptorBuilder total(int total)
	{
		target.setTotal(total);
		return this;
	}

	public LicenseDescriptorBuilder free(int free)
	{
		target.setFree(free);
		return this;
	}

	public LicenseDescriptorBuilder used(int used)
	{
		target.setUsed(used);
		return this;
	}

	public LicenseDescriptorBuilder lowThreshold(int lowThreshold)
	{
		target.setLowThreshold(lowThreshold);
		return this;
	}

	public LicenseDescriptorBuilder enabled(boolean enabled)
	{
		target.setEnabled(enabled);
		return this;
	}

	public LicenseDescriptorBuilder created(Date created)
	{
		target.setCreated(created);
		return this;
	}

	public LicenseDescriptorBuilder updated(Date updated)
	{
		target.setUpdated(updated);
		return this;
	}

	public LicenseDescriptorBuilder provider(String provider)
	{
		target.setProvider(provider);
		return this;
	}

	public LicenseDescriptorBuilder source(LicenseKeySource source)
	{
		target.setSource(source);
		return this;
	}

	public LicenseDescriptorBuilder expirationPolicy(ExpirationPolicy expirationPolicy)
	{
		target.setExpirationPolicy(expirationPolicy);
		return this;
	}

	public LicenseDescriptorBuilder releasePolicy(ReleasePolicy releasePolicy)
	{
		target.setReleasePolicy(releasePolicy);
		return this;
	}

	public LicenseDescriptorBuilder account(LicenseAccount account)
	{
		target.setAccount(account);
		return this;
	}

	public LicenseDescriptorBuilder accountRequired(boolean accountRequired)
	{
		target.setAccountRequired(accountRequired);
		return this;
	}

	/**
	 * Replaces the whole set of data values in one call; the builder has no method that adds a
	 * single value to the set.
	 */
	public LicenseDescriptorBuilder dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return this;
	}

	/**
	 * Replaces the whole list of license records held under this descriptor; a later call discards
	 * the list set before.
	 */
	public LicenseDescriptorBuilder instances(List<LicenseRecord> instances)
	{
		target.setInstances(instances);
		return this;
	}

	/**
	 * Returns the builder's own target typed as the interface, with no check that any field was
	 * set.
	 */
	public LicenseDescriptor build()
	{
		return target;
	}
}
