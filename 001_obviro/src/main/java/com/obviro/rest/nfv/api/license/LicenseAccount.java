/*
 * Read-only view of a licence server account. Jackson builds a LicenseAccountImpl from JSON, and
 * edits go through a LicenseAccountBuilder.
 */
package com.obviro.rest.nfv.api.license;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.builders.LicenseAccountBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.license.LicenseAccountImpl;

import java.util.List;
import java.util.Set;

/**
 * An account on a licence server and the licence types it gives access to.
 */
@JsonDeserialize(as = LicenseAccountImpl.class)
public interface LicenseAccount extends BasicNFVEntity, Buildable<LicenseAccountBuilder>
{
	public String getAccountId();

	public String getUser();

	public String getPassword();

	public String getProvider();

	public Set<NfvDataValue> getDataValues();

	/**
	 * Each entry names a licence type only by its identity, vendor and version.
	 */
	public List<LicenseInfo> getLicenseTypes();
}
