/*
 * Holds a whole VNF descriptor as a mutable bean. It is the root element "vnfd" in XML and an
 * object in JSON, made of identity and version strings, two dates, three flags and several typed
 * collections. Each collection starts empty, and each interface-typed one names its concrete
 * element class for both JAXB and Jackson. The nested Vnfds class wraps a list of descriptors for
 * the list answer. compareTo orders descriptors through compareByName with both versions.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.obviro.rest.nfv.domain.common.DependencyImpl;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskImpl;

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
 * The VnfDescriptor that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vnfd")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfDescriptorImpl extends BasicNFVEntityImpl implements VnfDescriptor
{
	private static final long serialVersionUID = 1L;

	private String vendor;
	private String version;
	private String descriptorVersion;
	private String versionParent;
	/**
	 * Dates are stored and returned as the same mutable Date objects passed in, so a caller that
	 * changes one afterwards changes this descriptor.
	 */
	private Date versionDate;
	private Date onboardDate;
	/**
	 * The three flags default to false when a document omits them.
	 */
	private boolean enabled;
	private boolean standalone;
	private boolean autoConfigure;
	/**
	 * The string sets start empty; like the typed collections below, their setters can replace
	 * them with null or with a set still held by the caller.
	 */
	private Set<String> monitoringParameters = new HashSet<String>();
	private Set<String> notificationOids = new HashSet<String>();
	/**
	 * JAXB binds these fields directly, and each type attribute below lets it create the named
	 * concrete class for elements declared only by interface.
	 */
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();
	@XmlElement(type = ConnectionPointImpl.class)
	private List<ConnectionPoint> connectionPoints = new ArrayList<ConnectionPoint>();
	/**
	 * A list, so flavors keep the order in which they were read; nothing in this class sorts them.
	 */
	@XmlElement(type = VnfDeploymentFlavorImpl.class)
	private List<VnfDeploymentFlavor> deploymentFlavors = new ArrayList<VnfDeploymentFlavor>();
	@XmlElement(type = VduImpl.class)
	private List<VDU> vdus = new ArrayList<VDU>();
	@XmlElement(type = DependencyImpl.class)
	private Set<Dependency> vduDependencies = new HashSet<Dependency>();
	@XmlElement(type = VnfLinkDescriptorImpl.class)
	private List<VnfLinkDescriptor> virtualLinks = new ArrayList<VnfLinkDescriptor>();
	@XmlElement(type = LifecycleTaskImpl.class)
	private Set<LifecycleTask> lifecycleTasks = new HashSet<LifecycleTask>();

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

	@Override
	public String getDescriptorVersion()
	{
		return descriptorVersion;
	}

	public void setDescriptorVersion(String descriptorVersion)
	{
		this.descriptorVersion = descriptorVersion;
	}

	@Override
	public String getVersionParent()
	{
		return versionParent;
	}

	public void setVersionParent(String versionParent)
	{
		this.versionParent = versionParent;
	}

	@Override
	public Date getVersionDate()
	{
		return versionDate;
	}

	public void setVersionDate(Date versionDate)
	{
		this.versionDate = versionDate;
	}

	@Override
	public Date getOnboardDate()
	{
		return onboardDate;
	}

	public void setOnboardDate(Date onboardDate)
	{
		this.onboardDate = onboardDate;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public boolean isStandalone()
	{
		return standalone;
	}

	public void setStandalone(boolean standalone)
	{
		this.standalone = standalone;
	}

	@Override
	public boolean isAutoConfigure()
	{
		return autoConfigure;
	}

	public void setAutoConfigure(boolean autoConfigure)
	{
		this.autoConfigure = autoConfigure;
	}

	@Override
	public Set<String> getMonitoringParameters()
	{
		return monitoringParameters;
	}

	public void setMonitoringParameters(Set<String> monitoringParameters)
	{
		this.monitoringParameters = monitoringParameters;
	}

	@Override
	public Set<String> getNotificationOids()
	{
		return notificationOids;
	}

	public void setNotificationOids(Set<String> notificationOids)
	{
		this.notificationOids = notificationOids;
	}

	@Override
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	@JsonDeserialize(contentAs = DataValueImpl.class)
	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public List<ConnectionPoint> getConnectionPoints()
	{
		return connectionPoints;
	}

	@JsonDeserialize(contentAs = ConnectionPointImpl.class)
	public void setConnectionPoints(List<ConnectionPoint> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public List<VnfDeploymentFlavor> getDeploymentFlavors()
	{
		return deploymentFlavors;
	}

	/**
	 * Jackson builds each element as VnfDeploymentFlavorImpl, and the new list replaces the old
	 * one outright.
	 */
	@JsonDeserialize(contentAs = VnfDeploymentFlavorImpl.class)
	public void setDeploymentFlavors(List<VnfDeploymentFlavor> deploymentFlavors)
	{
		this.deploymentFlavors = deploymentFlavors;
	}

	@Override
	public List<VDU> getVdus()
	{
		return vdus;
	}

	@JsonDeserialize(contentAs = VduImpl.class)
	public void setVdus(List<VDU> vdus)
	{
		this.vdus = vdus;
	}

	@Override
	public Set<Dependency> getVduDependencies()
	{
		return vduDependencies;
	}

	@JsonDeserialize(contentAs = DependencyImpl.class)
	public void setVduDependencies(Set<Dependency> vduDependencies)
	{
		this.vduDependencies = vduDependencies;
	}

	@Override
	public List<VnfLinkDescriptor> getVirtualLinks()
	{
		return virtualLinks;
	}

	@JsonDeserialize(contentAs = VnfLinkDescriptorImpl.class)
	public void setVirtualLinks(List<VnfLinkDescriptor> virtualLinks)
	{
		this.virtualLinks = virtualLinks;
	}

	@Override
	public Set<LifecycleTask> getLifecycleTasks()
	{
		return lifecycleTasks;
	}

	@JsonDeserialize(contentAs = LifecycleTaskImpl.class)
	public void setLifecycleTasks(Set<LifecycleTask> lifecycleTasks)
	{
		this.lifecycleTasks = lifecycleTasks;
	}

	@Override
	public VnfDescriptorBuilder toBuilder()
	{
		return new VnfDescriptorBuilder(this);
	}

	/**
	 * Delegates entirely to compareByName with the other descriptor and both versions. Unlike the
	 * link and flavor descriptors, no numeric key is checked first.
	 */
	@Override
	public int compareTo(VnfDescriptor other)
	{
		return compareByName(other, getVersion(), other.getVersion());
	}

	/**
	 * The list answer of the REST resource: the VnfDescriptors under "vnfds".
	 */
	@XmlRootElement(name = "vnfdList")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Vnfds
	{
		/**
		 * The same name "vnfds" is pinned on the field, getter and setter so that JSON uses one
		 * key. In XML each entry is a "vnfd" element built as VnfDescriptorImpl.
		 */
		@JsonProperty("vnfds")
		@XmlElement(name = "vnfd", type = VnfDescriptorImpl.class)
		private List<VnfDescriptor> vnfds = new ArrayList<VnfDescriptor>();

		/**
		 * A null argument gives a wrapper with an empty list, never null. Otherwise the items are
		 * added to the wrapper's own list, so later changes to the argument list do not reach it,
		 * though the descriptors themselves are shared.
		 */
		public static Vnfds from(List<? extends VnfDescriptor> items)
		{
			Vnfds wrapper = new Vnfds();
			if (items != null)
			{
				wrapper.vnfds.addAll(items);
			}
			return wrapper;
		}

		@JsonProperty("vnfds")
		public List<VnfDescriptor> getVnfds()
		{
			return vnfds;
		}

		/**
		 * Replaces the list wholesale, so passing null here makes getVnfds return null.
		 */
		@JsonProperty("vnfds")
		public void setVnfds(List<VnfDescriptor> vnfds)
		{
			this.vnfds = vnfds;
		}
	}
}
