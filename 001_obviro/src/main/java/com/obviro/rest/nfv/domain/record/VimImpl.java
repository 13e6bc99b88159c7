/*
 * Describes a VIM endpoint with its login URL and credentials, cloud provider, private and shared
 * network spaces, a priority, timestamps, constraints and the controllers behind it. Jackson binds
 * it to snake_case JSON and JAXB binds it to XML through field access. Constraints and controllers
 * are interface-typed sets bound to ConstraintImpl and VimControllerImpl for both readers. VIMs
 * order only by the inherited compareByName, not by priority. The nested Vims class wraps a list
 * of them as the root of a listing response.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VimController;
import com.obviro.rest.nfv.api.record.builders.VimBuilder;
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
 * The VIM that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vim")
@XmlAccessorType(XmlAccessType.FIELD)
public class VimImpl extends BasicNFVEntityImpl implements VIM
{
	@JsonProperty("url")
	private String url;

	@JsonProperty("user")
	private String user;

	@JsonProperty("password")
	private String password;

	@JsonProperty("cloud_provider")
	private String cloudProvider;

	@JsonProperty("private_network_space")
	private String privateNetworkSpace;

	@JsonProperty("shared_network_space")
	private String sharedNetworkSpace;

	/**
	 * An int that defaults to 0 when absent; it plays no part in compareTo below.
	 */
	@JsonProperty("priority")
	private int priority;

	@JsonProperty("created")
	private Date created;

	@JsonProperty("updated")
	private Date updated;

	@JsonProperty("constraints")
	@JsonDeserialize(contentAs = ConstraintImpl.class)
	@XmlElement(type = ConstraintImpl.class)
	private Set<Constraint> constraints = new HashSet<Constraint>();

	/**
	 * A HashSet of VimControllerImpl elements, so controllers come back in no particular order
	 * even though each carries its own priority; callers who need priority order must sort them
	 * themselves.
	 */
	@JsonProperty("controllers")
	@JsonDeserialize(contentAs = VimControllerImpl.class)
	@XmlElement(type = VimControllerImpl.class)
	private Set<VimController> controllers = new HashSet<VimController>();

	public VimImpl()
	{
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
	public String getCloudProvider()
	{
		return cloudProvider;
	}

	public void setCloudProvider(String cloudProvider)
	{
		this.cloudProvider = cloudProvider;
	}

	@Override
	public String getPrivateNetworkSpace()
	{
		return privateNetworkSpace;
	}

	public void setPrivateNetworkSpace(String privateNetworkSpace)
	{
		this.privateNetworkSpace = privateNetworkSpace;
	}

	@Override
	public String getSharedNetworkSpace()
	{
		return sharedNetworkSpace;
	}

	public void setSharedNetworkSpace(String sharedNetworkSpace)
	{
		this.sharedNetworkSpace = sharedNetworkSpace;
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
	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}

	@Override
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
	public Set<VimController> getControllers()
	{
		return controllers;
	}

	public void setControllers(Set<VimController> controllers)
	{
		this.controllers = controllers;
	}

	@Override
	public VimBuilder<?> toBuilder()
	{
		return new VimBuilder<>(this);
	}

	/**
	 * Delegates wholly to compareByName, so two VIMs with priorities 5 and 1 are ordered by that
	 * comparison alone.
	 */
	@Override
	public int compareTo(VIM other)
	{
		return compareByName(other);
	}

	/**
	 * The list form of VIM that the REST listing writes.
	 */
	@XmlRootElement(name = "vims")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Vims
	{
		/**
		 * The JSON array and the XML root element share the name vims, while each XML entry is
		 * written as a vim element.
		 */
		@JsonProperty("vims")
		@JsonDeserialize(contentAs = VimImpl.class)
		@XmlElement(name = "vim", type = VimImpl.class)
		private List<VIM> vims = new ArrayList<VIM>();

		public Vims()
		{
		}

		/**
		 * Copies the references from items into a fresh list; a null argument gives an empty
		 * wrapper.
		 */
		public static Vims from(List<? extends VIM> items)
		{
			Vims wrapper = new Vims();
			if (items != null)
			{
				wrapper.vims.addAll(items);
			}
			return wrapper;
		}

		public List<VIM> getVims()
		{
			return vims;
		}

		/**
		 * Setting null here leaves the wrapper's list null, which from never does.
		 */
		public void setVims(List<VIM> vims)
		{
			this.vims = vims;
		}
	}
}
