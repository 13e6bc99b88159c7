/*
 * Holds one virtual link descriptor as a mutable bean that Jackson and JAXB fill through setters
 * and fields and read back through getters. Every scalar starts at its Java default and every
 * collection starts empty. The interface-typed collections name their concrete element class for
 * both formats, so reading can build each element. compareTo orders descriptors by ordinal first
 * and by name second.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.LinkDeployMethod;
import com.obviro.rest.nfv.api.descriptor.LinkManagementMethod;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.VirtualLinkDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VirtualLinkDescriptor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VirtualLinkDescriptorImpl extends BasicNFVEntityImpl implements VirtualLinkDescriptor
{
	private static final long serialVersionUID = 1L;

	/**
	 * Sort key that compareTo checks first; it defaults to 0, so descriptors that never set it tie
	 * and fall back to the name comparison.
	 */
	private int ordinal;
	private String vendor;
	private String descriptorVersion;
	private String connectivityType;
	private String leafBandwidth;
	private String rootBandwidth;
	/**
	 * Starts as an empty set, so a new descriptor returns an empty set rather than null;
	 * setQosOptions can still replace it with null.
	 */
	private Set<String> qosOptions = new HashSet<String>();
	private String testAccess;
	private LinkDeployMethod linkDeployMethod;
	private LinkManagementMethod linkManagementMethod;
	private String defaultNetworkName;
	/**
	 * JAXB binds fields directly and ConnectionPoint is an interface, so the type attribute makes
	 * it create ConnectionPointImpl for each element.
	 */
	@XmlElement(type = ConnectionPointImpl.class)
	private List<ConnectionPoint> connectionReferences = new ArrayList<ConnectionPoint>();
	@XmlElement(type = LifecycleTaskImpl.class)
	private Set<LifecycleTask> lifecycleTasks = new HashSet<LifecycleTask>();

	@Override
	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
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
	public String getDescriptorVersion()
	{
		return descriptorVersion;
	}

	public void setDescriptorVersion(String descriptorVersion)
	{
		this.descriptorVersion = descriptorVersion;
	}

	@Override
	public String getConnectivityType()
	{
		return connectivityType;
	}

	public void setConnectivityType(String connectivityType)
	{
		this.connectivityType = connectivityType;
	}

	@Override
	public String getLeafBandwidth()
	{
		return leafBandwidth;
	}

	public void setLeafBandwidth(String leafBandwidth)
	{
		this.leafBandwidth = leafBandwidth;
	}

	@Override
	public String getRootBandwidth()
	{
		return rootBandwidth;
	}

	public void setRootBandwidth(String rootBandwidth)
	{
		this.rootBandwidth = rootBandwidth;
	}

	@Override
	public Set<String> getQosOptions()
	{
		return qosOptions;
	}

	public void setQosOptions(Set<String> qosOptions)
	{
		this.qosOptions = qosOptions;
	}

	@Override
	public String getTestAccess()
	{
		return testAccess;
	}

	public void setTestAccess(String testAccess)
	{
		this.testAccess = testAccess;
	}

	@Override
	public LinkDeployMethod getLinkDeployMethod()
	{
		return linkDeployMethod;
	}

	public void setLinkDeployMethod(LinkDeployMethod linkDeployMethod)
	{
		this.linkDeployMethod = linkDeployMethod;
	}

	@Override
	public LinkManagementMethod getLinkManagementMethod()
	{
		return linkManagementMethod;
	}

	public void setLinkManagementMethod(LinkManagementMethod linkManagementMethod)
	{
		this.linkManagementMethod = linkManagementMethod;
	}

	@Override
	public String getDefaultNetworkName()
	{
		return defaultNetworkName;
	}

	public void setDefaultNetworkName(String defaultNetworkName)
	{
		this.defaultNetworkName = defaultNetworkName;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this descriptor
	 * and in what is later serialized.
	 */
	@Override
	public List<ConnectionPoint> getConnectionReferences()
	{
		return connectionReferences;
	}

	/**
	 * Jackson cannot instantiate the ConnectionPoint interface, so contentAs makes it build each
	 * element as ConnectionPointImpl; the list passed in is stored as given.
	 */
	@JsonDeserialize(contentAs = ConnectionPointImpl.class)
	public void setConnectionReferences(List<ConnectionPoint> connectionReferences)
	{
		this.connectionReferences = connectionReferences;
	}

	@Override
	public Set<LifecycleTask> getLifecycleTasks()
	{
		return lifecycleTasks;
	}

	/**
	 * Each JSON element becomes a LifecycleTaskImpl, and the set held so far is replaced rather
	 * than merged.
	 */
	@JsonDeserialize(contentAs = LifecycleTaskImpl.class)
	public void setLifecycleTasks(Set<LifecycleTask> lifecycleTasks)
	{
		this.lifecycleTasks = lifecycleTasks;
	}

	@Override
	public VirtualLinkDescriptorBuilder toBuilder()
	{
		return new VirtualLinkDescriptorBuilder(this);
	}

	/**
	 * Only a tie on ordinal consults compareByName; ordinals 1 and 3, for example, give a negative
	 * result without looking at names. Integer.compare cannot overflow where a subtraction such as
	 * Integer.MIN_VALUE minus 1 would.
	 */
	@Override
	public int compareTo(VirtualLinkDescriptor other)
	{
		int result = Integer.compare(getOrdinal(), other.getOrdinal());
		return (result != 0) ? result : compareByName(other);
	}
}
