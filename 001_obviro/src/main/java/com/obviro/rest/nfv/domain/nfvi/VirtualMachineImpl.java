/*
 * Describes one virtual machine as seen on a VIM for JSON and XML binding: its server id, image,
 * size, status and hypervisor host, and the VNF, VDU and descriptor it belongs to. Unlike the
 * other records here, it implements VirtualMachine directly rather than extending
 * BasicNFVEntityImpl, so it carries only the fields declared below. toBuilder hands this object to
 * a VirtualMachineBuilder typed to this class.
 */
package com.obviro.rest.nfv.domain.nfvi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.nfvi.VirtualMachine;
import com.obviro.rest.nfv.api.nfvi.builders.VirtualMachineBuilder;
import com.obviro.rest.nfv.api.record.VduStatus;

import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The VirtualMachine that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VirtualMachineImpl implements VirtualMachine
{
	private String serverId;
	private String name;
	private String namespace;
	private String image;
	private String imageId;
	/**
	 * cpu, ram and disk are primitive ints, so a missing value reads as 0. The class sets no unit
	 * for them.
	 */
	private int cpu;
	private int ram;
	private int disk;
	private VduStatus status;
	private String hypervisorHostName;
	private String vnfOid;
	private String vduId;
	private String vnfdId;
	/**
	 * confidence is a plain int with no range enforced here, so any value, including a negative
	 * one, is stored as given.
	 */
	private int confidence;
	/**
	 * Both sets start null and are stored and returned by reference. A caller must check for null,
	 * and any change to a returned set changes this object.
	 */
	private Set<String> ports;
	private Set<String> networkIds;

	public VirtualMachineImpl()
	{
	}

	@Override
	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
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
	public int getCpu()
	{
		return cpu;
	}

	public void setCpu(int cpu)
	{
		this.cpu = cpu;
	}

	@Override
	public int getRam()
	{
		return ram;
	}

	public void setRam(int ram)
	{
		this.ram = ram;
	}

	@Override
	public int getDisk()
	{
		return disk;
	}

	public void setDisk(int disk)
	{
		this.disk = disk;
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

	@Override
	public String getHypervisorHostName()
	{
		return hypervisorHostName;
	}

	public void setHypervisorHostName(String hypervisorHostName)
	{
		this.hypervisorHostName = hypervisorHostName;
	}

	@Override
	public String getVnfOid()
	{
		return vnfOid;
	}

	public void setVnfOid(String vnfOid)
	{
		this.vnfOid = vnfOid;
	}

	@Override
	public String getVduId()
	{
		return vduId;
	}

	public void setVduId(String vduId)
	{
		this.vduId = vduId;
	}

	@Override
	public String getVnfdId()
	{
		return vnfdId;
	}

	public void setVnfdId(String vnfdId)
	{
		this.vnfdId = vnfdId;
	}

	@Override
	public int getConfidence()
	{
		return confidence;
	}

	public void setConfidence(int confidence)
	{
		this.confidence = confidence;
	}

	@Override
	public Set<String> getPorts()
	{
		return ports;
	}

	public void setPorts(Set<String> ports)
	{
		this.ports = ports;
	}

	@Override
	public Set<String> getNetworkIds()
	{
		return networkIds;
	}

	public void setNetworkIds(Set<String> networkIds)
	{
		this.networkIds = networkIds;
	}

	/**
	 * The builder's type parameter is fixed to VirtualMachineImpl, matching the concrete class it
	 * is created from.
	 */
	@Override
	public VirtualMachineBuilder<VirtualMachineImpl> toBuilder()
	{
		return new VirtualMachineBuilder<>(this);
	}
}
