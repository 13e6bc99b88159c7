/*
 * Carries a VNFM instance's vendor, endpoint, login, priority, timestamps and placement
 * constraints as mutable fields that Jackson maps by the named JSON properties and JAXB by field
 * access, with vnfmInstance as the XML root. The getters back the VnfmInstance interface, and
 * toBuilder starts a VnfmInstanceBuilder from this object. The nested VnfmInstances wraps many of
 * them so that a listing is written as one document, under vnfm_instances in JSON and as repeated
 * vnfmInstance elements in XML.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VnfmInstance;
import com.obviro.rest.nfv.api.record.builders.VnfmInstanceBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.ConstraintImpl;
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
 * The VnfmInstance that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vnfmInstance")
@XmlAccessorType(XmlAccessType.FIELD)
public class VnfmInstanceImpl extends BasicNFVEntityImpl implements VnfmInstance
{
	@JsonProperty("vendor")
	private String vendor;

	@JsonProperty("url")
	private String url;

	@JsonProperty("user")
	private String user;

	@JsonProperty("password")
	private String password;

	/**
	 * A primitive int, so a document without priority reads as 0, never null.
	 */
	@JsonProperty("priority")
	private int priority;

	@JsonProperty("created")
	private Date created;

	@JsonProperty("updated")
	private Date updated;

	/**
	 * Constraint is an interface, so both mappers are told to build a ConstraintImpl per element.
	 * The HashSet keeps one of any constraints that ConstraintImpl's equals treats as the same,
	 * and it starts empty rather than null until setConstraints replaces it.
	 */
	@JsonProperty("constraints")
	@JsonDeserialize(contentAs = ConstraintImpl.class)
	@XmlElement(type = ConstraintImpl.class)
	private Set<Constraint> constraints = new HashSet<Constraint>();

	public VnfmInstanceImpl()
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
	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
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
	public Set<Constraint> getConstraints()
	{
		return constraints;
	}

	public void setConstraints(Set<Constraint> constraints)
	{
		this.constraints = constraints;
	}

	@Override
	public VnfmInstanceBuilder<?> toBuilder()
	{
		return new VnfmInstanceBuilder<>(this);
	}

	/**
	 * The list form of VnfmInstance that the REST listing writes.
	 */
	@XmlRootElement(name = "vnfmInstances")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class VnfmInstances
	{
		/**
		 * Each element is read back as a VnfmInstanceImpl, and in XML every entry gets its own
		 * vnfmInstance element inside the vnfmInstances root.
		 */
		@JsonProperty("vnfm_instances")
		@JsonDeserialize(contentAs = VnfmInstanceImpl.class)
		@XmlElement(name = "vnfmInstance", type = VnfmInstanceImpl.class)
		private List<VnfmInstance> vnfmInstances = new ArrayList<VnfmInstance>();

		public VnfmInstances()
		{
		}

		/**
		 * Always returns a wrapper with a non-null list: a null argument leaves it empty, and
		 * otherwise addAll copies the element references in order. Later changes to the caller's
		 * list therefore do not reach the wrapper, though both lists share the same instances.
		 */
		public static VnfmInstances from(List<? extends VnfmInstance> items)
		{
			VnfmInstances wrapper = new VnfmInstances();
			if (items != null)
			{
				wrapper.vnfmInstances.addAll(items);
			}
			return wrapper;
		}

		public List<VnfmInstance> getVnfmInstances()
		{
			return vnfmInstances;
		}

		public void setVnfmInstances(List<VnfmInstance> vnfmInstances)
		{
			this.vnfmInstances = vnfmInstances;
		}
	}
}
