/*
 * Records one deployed VDU together with its placement (host, VM, VIM, cloud, image and flavor
 * ids), resource requirements, addresses, component instances, licenses, timestamps and status.
 * Jackson binds it to snake_case JSON and JAXB binds it to XML through field access. Records sort
 * by ordinal, then by index, then by the inherited name comparison. getSummaryString renders a
 * short indented report whose optional lines appear only for fields that are set. Interface-typed
 * collections name their concrete element classes for both readers, and toBuilder hands the
 * instance to a VduRecordBuilder.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.obviro.rest.nfv.domain.license.LicenseRecordImpl;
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

/**
 * The VduRecord that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VduRecordImpl extends BasicNFVEntityImpl implements VduRecord
{
	@JsonProperty("descriptor_id")
	private String descriptorId;

	/**
	 * Primitive ints: when absent from JSON or XML they stay 0, so a record with a missing ordinal
	 * or index sorts before any record with a positive value.
	 */
	@JsonProperty("ordinal")
	private int ordinal;

	@JsonProperty("index")
	private int index;

	@JsonProperty("vnf_id")
	private String vnfId;

	/**
	 * The cpu, memory and disk requirements are ints that default to 0 when absent.
	 * bandwidth_required below is a String, so it is passed through without parsing.
	 */
	@JsonProperty("cpu_required")
	private int cpuRequired;

	@JsonProperty("memory_required")
	private int memoryRequired;

	@JsonProperty("disk_required")
	private int diskRequired;

	@JsonProperty("bandwidth_required")
	private String bandwidthRequired;

	@JsonProperty("high_availability")
	private String highAvailability;

	@JsonProperty("monitoring_parameters")
	private Set<String> monitoringParameters = new HashSet<String>();

	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	@JsonProperty("hostname")
	private String hostname;

	@JsonProperty("image")
	private String image;

	@JsonProperty("image_id")
	private String imageId;

	@JsonProperty("flavor_id")
	private String flavorId;

	@JsonProperty("vim_id")
	private String vimId;

	@JsonProperty("cloud_id")
	private String cloudId;

	@JsonProperty("virtual_machine_id")
	private String virtualMachineId;

	@JsonProperty("equipment_oid")
	private String equipmentOid;

	@JsonProperty("service_oid")
	private String serviceOid;

	@JsonProperty("ip_address")
	private String ipAddress;

	/**
	 * Component instances keep their order in a List. The licenses below sit in a HashSet, where
	 * the LicenseRecordImpl elements' equals and hashCode decide duplicates.
	 */
	@JsonProperty("vnfc_instances")
	@JsonDeserialize(contentAs = VnfcInstanceImpl.class)
	@XmlElement(type = VnfcInstanceImpl.class)
	private List<VnfcInstance> vnfcInstances = new ArrayList<VnfcInstance>();

	@JsonProperty("licenses")
	@JsonDeserialize(contentAs = LicenseRecordImpl.class)
	@XmlElement(type = LicenseRecordImpl.class)
	private Set<LicenseRecord> licenses = new HashSet<LicenseRecord>();

	/**
	 * created and modified change only through their setters or deserialization; no method here
	 * updates modified when other fields change.
	 */
	@JsonProperty("created")
	private Date created;

	@JsonProperty("modified")
	private Date modified;

	/**
	 * Null when not supplied, in which case getSummaryString prints null after the name.
	 */
	@JsonProperty("status")
	private VduStatus status;

	/**
	 * Argument-free so that Jackson and JAXB can construct the record before populating it.
	 */
	public VduRecordImpl()
	{
	}

	@Override
	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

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
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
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
	public int getCpuRequired()
	{
		return cpuRequired;
	}

	public void setCpuRequired(int cpuRequired)
	{
		this.cpuRequired = cpuRequired;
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
	public int getDiskRequired()
	{
		return diskRequired;
	}

	public void setDiskRequired(int diskRequired)
	{
		this.diskRequired = diskRequired;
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
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public String getHostname()
	{
		return hostname;
	}

	public void setHostname(String hostname)
	{
		this.hostname = hostname;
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
	public String getFlavorId()
	{
		return flavorId;
	}

	public void setFlavorId(String flavorId)
	{
		this.flavorId = flavorId;
	}

	@Override
	public String getVimId()
	{
		return vimId;
	}

	public void setVimId(String vimId)
	{
		this.vimId = vimId;
	}

	@Override
	public String getCloudId()
	{
		return cloudId;
	}

	public void setCloudId(String cloudId)
	{
		this.cloudId = cloudId;
	}

	@Override
	public String getVirtualMachineId()
	{
		return virtualMachineId;
	}

	public void setVirtualMachineId(String virtualMachineId)
	{
		this.virtualMachineId = virtualMachineId;
	}

	@Override
	public String getEquipmentOid()
	{
		return equipmentOid;
	}

	public void setEquipmentOid(String equipmentOid)
	{
		this.equipmentOid = equipmentOid;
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
	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@Override
	public List<VnfcInstance> getVnfcInstances()
	{
		return vnfcInstances;
	}

	public void setVnfcInstances(List<VnfcInstance> vnfcInstances)
	{
		this.vnfcInstances = vnfcInstances;
	}

	@Override
	public Set<LicenseRecord> getLicenses()
	{
		return licenses;
	}

	public void setLicenses(Set<LicenseRecord> licenses)
	{
		this.licenses = licenses;
	}

	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}

	public Date getModified()
	{
		return modified;
	}

	public void setModified(Date modified)
	{
		this.modified = modified;
	}

	@Override
	public VduStatus getStatus()
	{
		return status;
	}

	public void setStatus(VduStatus status)
	{
		this.status = status;
	}

	/**
	 * Hands this instance to VduRecordBuilder, which decides what is copied.
	 */
	@Override
	public VduRecordBuilder<?> toBuilder()
	{
		return new VduRecordBuilder<>(this);
	}

	/**
	 * Compares ordinal first and index second, and falls back to compareByName only when both tie.
	 * Integer.compare avoids the overflow that a subtraction could cause on extreme values.
	 * Example: ordinal 1, index 2 against ordinal 1, index 0 gives 0 for ordinal and then a
	 * positive result for index, so this record sorts after the other. Against a record with
	 * ordinal 0 it sorts after regardless of index.
	 */
	@Override
	public int compareTo(VduRecord other)
	{
		int result = Integer.compare(ordinal, other.getOrdinal());
		if (result == 0)
		{
			result = Integer.compare(index, other.getIndex());
		}
		return (result != 0) ? result : compareByName(other);
	}

	/**
	 * Writes a header "VDU name: status" at the given indent, then up to three detail lines two
	 * spaces deeper. With indent "  ", name web, a status that prints as X and only hostname h1
	 * set, the output is "  VDU web: X\n    host: h1\n".
	 */
	@Override
	public String getSummaryString(String indent)
	{
		StringBuilder text = new StringBuilder();
		text.append(indent).append("VDU ").append(getName()).append(": ").append(status).append('\n');
		// Each detail line is skipped when its field is null, but an empty string still produces a
		// line with nothing after the label.
		if (hostname != null)
		{
			text.append(indent).append("  host: ").append(hostname).append('\n');
		}
		if (virtualMachineId != null)
		{
			text.append(indent).append("  virtual machine: ").append(virtualMachineId).append('\n');
		}
		if (ipAddress != null)
		{
			text.append(indent).append("  address: ").append(ipAddress).append('\n');
		}
		return text.toString();
	}
}
