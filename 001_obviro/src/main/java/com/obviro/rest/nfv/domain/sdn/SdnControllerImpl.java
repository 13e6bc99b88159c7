/*
 * Holds an SDN controller's provider, endpoint, login, timestamps, priority, constraints and
 * service OID as mutable fields. JAXB maps them by field access under the sdnController root, and
 * Jackson skips JSON properties it does not know instead of failing on them. toBuilder starts an
 * SdnControllerBuilder from this object. The nested SdnControllers wraps a list of controllers for
 * list answers.
 */
package com.obviro.rest.nfv.domain.sdn;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.obviro.rest.nfv.api.sdn.builders.SdnControllerBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.ConstraintImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The SdnController that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "sdnController")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SdnControllerImpl extends BasicNFVEntityImpl implements SdnController
{
	/**
	 * Fixes the serialization version of the class instead of letting Java compute one from its
	 * members.
	 */
	private static final long serialVersionUID = 1L;

	private String provider;
	private String url;
	private String user;
	private String password;
	private Date created;
	private Date updated;
	/**
	 * A primitive int, so priority defaults to 0 when a document leaves it out.
	 */
	private int priority;
	/**
	 * Unlike the VNFM record, this set starts as null, so getConstraints returns null until a
	 * setter or a mapper fills it; in XML each element is read back as a ConstraintImpl.
	 */
	@XmlElement(type = ConstraintImpl.class)
	private Set<Constraint> constraints;
	private String serviceOid;

	public SdnControllerImpl()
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
	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	@Override
	public Set<Constraint> getConstraints()
	{
		return constraints;
	}

	public void setConstraints(Set<Constraint> constraints)
	{
		this.constraints = constraints;
	}

	@Override
	public String getServiceOid()
	{
		return serviceOid;
	}

	public void setServiceOid(String serviceOid)
	{
		this.serviceOid = serviceOid;
	}

	@Override
	public SdnControllerBuilder toBuilder()
	{
		return new SdnControllerBuilder(this);
	}

	/**
	 * The list form of SdnControllerImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "sdnControllers")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class SdnControllers
	{
		/**
		 * Written under sdnControllers in JSON and as repeated sdnController elements in XML, with
		 * each one read back as an SdnControllerImpl.
		 */
		@JsonProperty("sdnControllers")
		@XmlElement(name = "sdnController", type = SdnControllerImpl.class)
		private List<SdnController> sdnControllers;

		public SdnControllers()
		{
		}

		/**
		 * A null argument gives a wrapper whose list is null rather than empty. Otherwise Guava's
		 * newArrayList copies the items into a new ArrayList, so the wrapper does not follow later
		 * changes to the caller's list.
		 */
		public static SdnControllers from(List<? extends SdnController> items)
		{
			SdnControllers wrapper = new SdnControllers();
			wrapper.sdnControllers = (items == null) ? null : Lists.<SdnController>newArrayList(items);
			return wrapper;
		}

		public List<SdnController> getSdnControllers()
		{
			return sdnControllers;
		}

		public void setSdnControllers(List<SdnController> sdnControllers)
		{
			this.sdnControllers = sdnControllers;
		}
	}
}
