/*
 * Describes one virtual deployment unit. It holds its position, owning VNF id, image, resource
 * needs, instance bounds, monitoring parameters, components, data values, lifecycle tasks, license
 * requirements and how its resources are created. Jackson and JAXB bind it field by field, and
 * every interface-typed collection names its concrete class on both the field and the setter.
 * Collections start empty and are handed out live.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ResourceCreationMethod;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfComponent;
import com.obviro.rest.nfv.api.descriptor.builders.VduBuilder;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.obviro.rest.nfv.domain.license.LicenseInfoImpl;
import com.obviro.rest.nfv.domain.lifecycle.LifecycleTaskImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VDU that Jackson and JAXB read and write; natural order is by ordinal, then name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VduImpl extends BasicNFVEntityImpl implements VDU
{
	private static final long serialVersionUID = 1L;

	/**
	 * Position checked first by compareTo. It is primitive, so a VDU read without one has ordinal
	 * 0.
	 */
	private int ordinal;
	private String vnfId;
	private String image;
	private String imageId;
	/**
	 * Memory, cpu and disk requirements are plain ints with no unit or range check here; absent
	 * values read as 0.
	 */
	private int memoryRequired;
	private int cpuRequired;
	private int diskRequired;
	/**
	 * minInstances and maxInstances are stored independently, so nothing here stops minInstances
	 * from exceeding maxInstances.
	 */
	private int minInstances;
	private int maxInstances;
	/**
	 * Bandwidth and high availability are strings, not numbers, so their format is whatever the
	 * input supplies.
	 */
	private String bandwidthRequired;
	private String highAvailability;
	/**
	 * String set, so repeated parameter names collapse to one entry.
	 */
	private Set<String> monitoringParameters = new HashSet<String>();
	/**
	 * Components are a List kept in input order, and JAXB builds each one as VnfComponentImpl.
	 */
	@XmlElement(type = VnfComponentImpl.class)
	private List<VnfComponent> vnfComponents = new ArrayList<VnfComponent>();
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();
	/**
	 * Lifecycle tasks sit in a Set, so tasks that are equal by their own equals and hashCode are
	 * kept once.
	 */
	@XmlElement(type = LifecycleTaskImpl.class)
	private Set<LifecycleTask> lifecycleTasks = new HashSet<LifecycleTask>();
	private String sysObjectId;
	@XmlElement(type = LicenseInfoImpl.class)
	private List<LicenseInfo> licenseRequirements = new ArrayList<LicenseInfo>();
	/**
	 * An absent input leaves this null, so callers must handle a VDU with no creation method.
	 */
	private ResourceCreationMethod resourceCreationMethod;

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
	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
	}

	@Override
	public String getImage()
	{
		return image;
	}

	public void setImage(String image)
	{
		this.image = image;
	}

	@Override
	public String getImageId()
	{
		return imageId;
	}

	public void setImageId(String imageId)
	{
		this.imageId = imageId;
	}

	@Override
	public int getMemoryRequired()
	{
		return memoryRequired;
	}

	public void setMemoryRequired(int memoryRequired)
	{
		this.memoryRequired = memoryRequired;
	}

	@Override
	public int getCpuRequired()
	{
		return cpuRequired;
	}

	public void setCpuRequired(int cpuRequired)
	{
		this.cpuRequired = cpuRequired;
	}

	@Override
	public int getDiskRequired()
	{
		return diskRequired;
	}

	public void setDiskRequired(int diskRequired)
	{
		this.diskRequired = diskRequired;
	}

	@Override
	public int getMinInstances()
	{
		return minInstances;
	}

	public void setMinInstances(int minInstances)
	{
		this.minInstances = minInstances;
	}

	@Override
	public int getMaxInstances()
	{
		return maxInstances;
	}

	public void setMaxInstances(int maxInstances)
	{
		this.maxInstances = maxInstances;
	}

	@Override
	public String getBandwidthRequired()
	{
		return bandwidthRequired;
	}

	public void setBandwidthRequired(String bandwidthRequired)
	{
		this.bandwidthRequired = bandwidthRequired;
	}

	@Override
	public String getHighAvailability()
	{
		return highAvailability;
	}

	public void setHighAvailability(String highAvailability)
	{
		this.highAvailability = highAvailability;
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
	public List<VnfComponent> getVnfComponents()
	{
		return vnfComponents;
	}

	/**
	 * contentAs tells Jackson to create VnfComponentImpl for each element, matching the field's
	 * JAXB type.
	 */
	@JsonDeserialize(contentAs = VnfComponentImpl.class)
	public void setVnfComponents(List<VnfComponent> vnfComponents)
	{
		this.vnfComponents = vnfComponents;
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
	public String getSysObjectId()
	{
		return sysObjectId;
	}

	public void setSysObjectId(String sysObjectId)
	{
		this.sysObjectId = sysObjectId;
	}

	@Override
	public List<LicenseInfo> getLicenseRequirements()
	{
		return licenseRequirements;
	}

	@JsonDeserialize(contentAs = LicenseInfoImpl.class)
	public void setLicenseRequirements(List<LicenseInfo> licenseRequirements)
	{
		this.licenseRequirements = licenseRequirements;
	}

	@Override
	public ResourceCreationMethod getResourceCreationMethod()
	{
		return resourceCreationMethod;
	}

	/**
	 * Accepts null, which getResourceCreationMethod then returns.
	 */
	public void setResourceCreationMethod(ResourceCreationMethod resourceCreationMethod)
	{
		this.resourceCreationMethod = resourceCreationMethod;
	}

	@Override
	public VduBuilder toBuilder()
	{
		return new VduBuilder(this);
	}

	/**
	 * Sorts by ordinal through Integer.compare, which cannot overflow. Ordinals 1 and 3 give a
	 * negative result whatever the names are, and only equal ordinals, such as 2 and 2, reach the
	 * inherited name comparison.
	 */
	@Override
	public int compareTo(VDU other)
	{
		int result = Integer.compare(getOrdinal(), other.getOrdinal());
		return (result != 0) ? result : compareByName(other);
	}
}
