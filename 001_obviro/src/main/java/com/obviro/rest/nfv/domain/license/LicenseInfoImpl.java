/*
 * Carries the vendor and version that identify a license kind, on top of the shared entity fields,
 * and defines how license kinds sort.
 */
package com.obviro.rest.nfv.domain.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The LicenseInfo that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseInfoImpl extends BasicNFVEntityImpl implements LicenseInfo
{
	private static final long serialVersionUID = 1L;

	private String vendor;
	private String version;

	public LicenseInfoImpl()
	{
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

	/**
	 * By name, then vendor, then version, then OID.
	 */
	@Override
	public int compareTo(LicenseInfo other)
	{
		// Each later key is tried only while the result is still 0; for example, two infos both
		// named fw from vendor V with versions 1 and 2 are decided at the version step, and their
		// OIDs are never compared.
		int result = compareText(getName(), other.getName());
		if (result == 0)
		{
			result = compareText(vendor, other.getVendor());
		}
		if (result == 0)
		{
			result = compareText(version, other.getVersion());
		}
		return (result != 0) ? result : compareText(getOid(), other.getOid());
	}
}
