/*
 * Holds one license account's identity, credentials, provider, timestamps, free-form data values
 * and the license types it covers, in a form JAXB binds field by field and Jackson through the
 * getters and setters. Every accessor reads or writes its field directly with no checks. The
 * collection getters hand back the stored collections themselves, so a caller's changes land in
 * the entity. The nested LicenseAccounts class wraps a list of accounts so a list reply has one
 * named root.
 */
package com.obviro.rest.nfv.domain.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.LicenseAccount;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.api.license.builders.LicenseAccountBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The LicenseAccount that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "licenseAccount")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseAccountImpl extends BasicNFVEntityImpl implements LicenseAccount
{
	private static final long serialVersionUID = 1L;

	private String accountId;
	private String user;
	private String password;
	private String provider;
	private Date created;
	private Date updated;
	/**
	 * The field is typed by interface, so this tells JAXB to build and write each element as
	 * DataValueImpl; being a Set, what counts as a duplicate value rests on DataValueImpl's equals
	 * and hashCode.
	 */
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues;
	// Empty when the request names none: the repository walks it when saving.
	@XmlElement(type = LicenseInfoImpl.class)
	private List<LicenseInfo> licenseTypes = new ArrayList<LicenseInfo>();

	public LicenseAccountImpl()
	{
	}

	@Override
	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}

	@Override
	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	@Override
	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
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
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public List<LicenseInfo> getLicenseTypes()
	{
		return licenseTypes;
	}

	/**
	 * Replaces the list outright, so passing null undoes the empty default above.
	 */
	public void setLicenseTypes(List<LicenseInfo> licenseTypes)
	{
		this.licenseTypes = licenseTypes;
	}

	@Override
	public LicenseAccountBuilder toBuilder()
	{
		return new LicenseAccountBuilder(this);
	}

	/**
	 * The list form of LicenseAccountImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "licenseAccounts")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class LicenseAccounts
	{
		/**
		 * JSON uses the key licenseAccounts, while XML writes one licenseAccount element per item
		 * inside the licenseAccounts root.
		 */
		@JsonProperty("licenseAccounts")
		@XmlElement(name = "licenseAccount", type = LicenseAccountImpl.class)
		private List<LicenseAccount> licenseAccounts;

		public LicenseAccounts()
		{
		}

		/**
		 * A null argument leaves the field null; otherwise Guava copies the items into a new
		 * ArrayList, widening the element type to LicenseAccount, so later adds or removals on the
		 * caller's list do not show here, though the account objects themselves are shared.
		 */
		public static LicenseAccounts from(List<? extends LicenseAccount> items)
		{
			LicenseAccounts wrapper = new LicenseAccounts();
			wrapper.licenseAccounts = (items == null) ? null : Lists.<LicenseAccount>newArrayList(items);
			return wrapper;
		}

		public List<LicenseAccount> getLicenseAccounts()
		{
			return licenseAccounts;
		}

		public void setLicenseAccounts(List<LicenseAccount> licenseAccounts)
		{
			this.licenseAccounts = licenseAccounts;
		}
	}
}
