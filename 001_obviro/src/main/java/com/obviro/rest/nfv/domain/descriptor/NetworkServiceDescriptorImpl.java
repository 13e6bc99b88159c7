/*
 * Models a network service descriptor as a root document that Jackson and JAXB read and write. It
 * holds identity data plus collections of flavors, connection points, VNF and PNF descriptors,
 * dependencies, virtual links, forwarding graphs, lifecycle tasks and data values. Each
 * interface-typed collection names its concrete class twice, once for JAXB on the field and once
 * for Jackson on the setter, because neither library can instantiate an interface. The nested Nsds
 * class wraps a list of descriptors as the body of a list response.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfForwardingGraphDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.NetworkServiceDescriptorBuilder;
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
 * The NetworkServiceDescriptor that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "nsd")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkServiceDescriptorImpl extends BasicNFVEntityImpl implements NetworkServiceDescriptor
{
	private static final long serialVersionUID = 1L;

	private String vendor;
	private String version;
	/**
	 * versionDate and onboardDate are mutable Date objects, stored and returned by reference, so
	 * changing one obtained from a getter changes this descriptor.
	 */
	private Date versionDate;
	private Date onboardDate;
	/**
	 * Primitive, so a descriptor read without an enabled property comes out false.
	 */
	private boolean enabled;
	/**
	 * Plain String sets need no type hints. Duplicates collapse on String equality, so listing the
	 * same parameter twice keeps one entry.
	 */
	private Set<String> monitoringParameters = new HashSet<String>();
	private Set<String> notificationOids = new HashSet<String>();
	/**
	 * A Set-typed collection drops any element that its equals and hashCode find equal to one
	 * already held, so repeated input entries may be kept only once.
	 */
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();
	@XmlElement(type = ServiceDeploymentFlavorImpl.class)
	private Set<ServiceDeploymentFlavor> deploymentFlavors = new HashSet<ServiceDeploymentFlavor>();
	@XmlElement(type = ConnectionPointImpl.class)
	private Set<ConnectionPoint> connectionPoints = new HashSet<ConnectionPoint>();
	@XmlElement(type = VnfDescriptorImpl.class)
	private Set<VnfDescriptor> vnfds = new HashSet<VnfDescriptor>();
	@XmlElement(type = PnfDescriptorImpl.class)
	private Set<PnfDescriptor> pnfds = new HashSet<PnfDescriptor>();
	/**
	 * Dependencies and virtual links are Lists, unlike the other collections here, so their input
	 * order and any repeated entries are kept.
	 */
	@XmlElement(type = DependencyImpl.class)
	private List<Dependency> vnfDependencies = new ArrayList<Dependency>();
	@XmlElement(type = VirtualLinkDescriptorImpl.class)
	private List<VirtualLinkDescriptor> virtualLinks = new ArrayList<VirtualLinkDescriptor>();
	@XmlElement(type = VnfForwardingGraphDescriptorImpl.class)
	private Set<VnfForwardingGraphDescriptor> vnfForwardingGraphs = new HashSet<VnfForwardingGraphDescriptor>();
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

	/**
	 * Like every collection getter here, returns the field itself rather than a copy, so additions
	 * through it change the descriptor.
	 */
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

	/**
	 * contentAs makes Jackson build each element as DataValueImpl. Without it Jackson could not
	 * create instances of the NfvDataValue interface.
	 */
	@JsonDeserialize(contentAs = DataValueImpl.class)
	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public Set<ServiceDeploymentFlavor> getDeploymentFlavors()
	{
		return deploymentFlavors;
	}

	@JsonDeserialize(contentAs = ServiceDeploymentFlavorImpl.class)
	public void setDeploymentFlavors(Set<ServiceDeploymentFlavor> deploymentFlavors)
	{
		this.deploymentFlavors = deploymentFlavors;
	}

	@Override
	public Set<ConnectionPoint> getConnectionPoints()
	{
		return connectionPoints;
	}

	@JsonDeserialize(contentAs = ConnectionPointImpl.class)
	public void setConnectionPoints(Set<ConnectionPoint> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public Set<VnfDescriptor> getVnfds()
	{
		return vnfds;
	}

	@JsonDeserialize(contentAs = VnfDescriptorImpl.class)
	public void setVnfds(Set<VnfDescriptor> vnfds)
	{
		this.vnfds = vnfds;
	}

	@Override
	public Set<PnfDescriptor> getPnfds()
	{
		return pnfds;
	}

	@JsonDeserialize(contentAs = PnfDescriptorImpl.class)
	public void setPnfds(Set<PnfDescriptor> pnfds)
	{
		this.pnfds = pnfds;
	}

	@Override
	public List<Dependency> getVnfDependencies()
	{
		return vnfDependencies;
	}

	/**
	 * A null argument is stored as is, so getVnfDependencies then returns null instead of an empty
	 * list.
	 */
	@JsonDeserialize(contentAs = DependencyImpl.class)
	public void setVnfDependencies(List<Dependency> vnfDependencies)
	{
		this.vnfDependencies = vnfDependencies;
	}

	@Override
	public List<VirtualLinkDescriptor> getVirtualLinks()
	{
		return virtualLinks;
	}

	@JsonDeserialize(contentAs = VirtualLinkDescriptorImpl.class)
	public void setVirtualLinks(List<VirtualLinkDescriptor> virtualLinks)
	{
		this.virtualLinks = virtualLinks;
	}

	@Override
	public Set<VnfForwardingGraphDescriptor> getVnfForwardingGraphs()
	{
		return vnfForwardingGraphs;
	}

	@JsonDeserialize(contentAs = VnfForwardingGraphDescriptorImpl.class)
	public void setVnfForwardingGraphs(Set<VnfForwardingGraphDescriptor> vnfForwardingGraphs)
	{
		this.vnfForwardingGraphs = vnfForwardingGraphs;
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
	public NetworkServiceDescriptorBuilder toBuilder()
	{
		return new NetworkServiceDescriptorBuilder(this);
	}

	/**
	 * Unlike the classes that call compareByName with only the other entity, this one hands over
	 * both version strings for the inherited overload to use along with the name. Null versions
	 * are passed through unchanged.
	 */
	@Override
	public int compareTo(NetworkServiceDescriptor other)
	{
		return compareByName(other, getVersion(), other.getVersion());
	}

	/**
	 * The list answer of the REST resource: the NetworkServiceDescriptors under "nsds".
	 */
	@XmlRootElement(name = "nsdList")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Nsds
	{
		/**
		 * Jackson reads and writes the list under the key nsds. JAXB writes each descriptor as its
		 * own nsd element inside nsdList and builds each one as NetworkServiceDescriptorImpl.
		 */
		@JsonProperty("nsds")
		@XmlElement(name = "nsd", type = NetworkServiceDescriptorImpl.class)
		private List<NetworkServiceDescriptor> nsds = new ArrayList<NetworkServiceDescriptor>();

		/**
		 * Builds a wrapper whose list is a new ArrayList holding the given items in order. A null
		 * argument gives an empty list. Later changes to the caller's list do not reach the
		 * wrapper, though the descriptors themselves are shared.
		 */
		public static Nsds from(List<? extends NetworkServiceDescriptor> items)
		{
			Nsds wrapper = new Nsds();
			if (items != null)
			{
				wrapper.nsds.addAll(items);
			}
			return wrapper;
		}

		@JsonProperty("nsds")
		public List<NetworkServiceDescriptor> getNsds()
		{
			return nsds;
		}

		/**
		 * Stores the caller's list itself, unlike from, which copies the items into the wrapper's
		 * own list.
		 */
		@JsonProperty("nsds")
		public void setNsds(List<NetworkServiceDescriptor> nsds)
		{
			this.nsds = nsds;
		}
	}
}
