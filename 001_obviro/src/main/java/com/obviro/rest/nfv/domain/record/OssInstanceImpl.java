/*
 * Holds the connection details of an OSS instance for Jackson to map to snake_case JSON and for
 * JAXB to map to XML through direct field access. These details are provider, URL, login user and
 * password, OSS id and manoLoginAccount, along with timestamps and data values. The
 * interface-typed data_values set is bound to DataValueImpl elements for both readers. The nested
 * OssInstances class wraps a list of instances as the root of a listing response, and toBuilder
 * passes the instance to an OssInstanceBuilder.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.OssInstance;
import com.obviro.rest.nfv.api.record.builders.OssInstanceBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The OssInstance that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "ossInstance")
@XmlAccessorType(XmlAccessType.FIELD)
public class OssInstanceImpl extends BasicNFVEntityImpl implements OssInstance
{
	@JsonProperty("provider")
	private String provider;

	@JsonProperty("url")
	private String url;

	@JsonProperty("user")
	private String user;

	/**
	 * Read and written under the JSON name password and as a password element in XML, exactly like
	 * the other string fields.
	 */
	@JsonProperty("password")
	private String password;

	@JsonProperty("oss_id")
	private String ossId;

	@JsonProperty("mano_login_account")
	private String manoLoginAccount;

	@JsonProperty("created")
	private Date created;

	/**
	 * This class pairs created with updated, whereas the network service classes use created with
	 * modified, so JSON clients must send and expect the name updated here.
	 */
	@JsonProperty("updated")
	private Date updated;

	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	/**
	 * Public and argument-free because both Jackson and JAXB construct the object before setting
	 * its fields.
	 */
	public OssInstanceImpl()
	{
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
	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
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
	public String getOssId()
	{
		return ossId;
	}

	public void setOssId(String ossId)
	{
		this.ossId = ossId;
	}

	@Override
	public String getManoLoginAccount()
	{
		return manoLoginAccount;
	}

	public void setManoLoginAccount(String manoLoginAccount)
	{
		this.manoLoginAccount = manoLoginAccount;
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
	public OssInstanceBuilder<?> toBuilder()
	{
		return new OssInstanceBuilder<>(this);
	}

	/**
	 * The list form of OssInstance that the REST listing writes.
	 */
	@XmlRootElement(name = "ossInstances")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class OssInstances
	{
		/**
		 * The per-element name gives the XML listing one ossInstance child per entry under the
		 * ossInstances root; JSON uses the oss_instances array.
		 */
		@JsonProperty("oss_instances")
		@JsonDeserialize(contentAs = OssInstanceImpl.class)
		@XmlElement(name = "ossInstance", type = OssInstanceImpl.class)
		private List<OssInstance> ossInstances = new ArrayList<OssInstance>();

		public OssInstances()
		{
		}

		/**
		 * Builds a wrapper that holds the references from items in its own list. A null input
		 * gives an empty list, never null.
		 */
		public static OssInstances from(List<? extends OssInstance> items)
		{
			OssInstances wrapper = new OssInstances();
			if (items != null)
			{
				wrapper.ossInstances.addAll(items);
			}
			return wrapper;
		}

		public List<OssInstance> getOssInstances()
		{
			return ossInstances;
		}

		/**
		 * Replaces the list reference as given, which may be null.
		 */
		public void setOssInstances(List<OssInstance> ossInstances)
		{
			this.ossInstances = ossInstances;
		}
	}
}
