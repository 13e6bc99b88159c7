/*
 * Identity part shared by licence types. Jackson deserializes it as LicenseInfoImpl, and
 * Comparable lets sorted collections order entries by the rule above.
 */
package com.obviro.rest.nfv.api.license;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.domain.license.LicenseInfoImpl;

/**
 * The identity of a licence type: name, vendor and version. The natural order is by name, vendor,
 * version and OID.
 */
@JsonDeserialize(as = LicenseInfoImpl.class)
public interface LicenseInfo extends BasicNFVEntity, Comparable<LicenseInfo>
{
	public String getVendor();

	public String getVersion();
}
