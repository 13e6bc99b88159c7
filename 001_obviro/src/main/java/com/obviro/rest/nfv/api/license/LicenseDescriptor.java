/*
 * A full licence type. Because it extends LicenseInfo, it is identified and ordered like one. It
 * adds pool counts, key source, policies, account and data values. Jackson maps JSON to
 * LicenseDescriptorImpl.
 */
package com.obviro.rest.nfv.api.license;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.builders.LicenseDescriptorBuilder;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.license.LicenseDescriptorImpl;

import java.util.Set;

/**
 * A licence type with its pool counts, its policies and the account that supplies its keys.
 */
@JsonDeserialize(as = LicenseDescriptorImpl.class)
public interface LicenseDescriptor extends LicenseInfo, Buildable<LicenseDescriptorBuilder>
{
	public String getForeignId();

	public String getType();

	/**
	 * Total, free and used are separate values; nothing here ties total to free plus used.
	 */
	public int getTotal();

	public int getFree();

	public int getUsed();

	public int getLowThreshold();

	public boolean isEnabled();

	public String getProvider();

	public LicenseKeySource getSource();

	public ExpirationPolicy getExpirationPolicy();

	public ReleasePolicy getReleasePolicy();

	public LicenseAccount getAccount();

	/**
	 * Nothing in this interface ties this flag to whether getAccount() returns an account.
	 */
	public boolean isAccountRequired();

	public Set<NfvDataValue> getDataValues();

	/**
	 * Lets an update keep the OID of the stored descriptor.
	 */
	public void setOid(String oid);
}
