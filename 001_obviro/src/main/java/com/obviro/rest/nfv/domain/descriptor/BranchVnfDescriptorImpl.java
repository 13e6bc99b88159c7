/*
 * A plain bean that Jackson fills from the request body. Unlike the NFV entities it has no OID or
 * UUID and carries no JAXB annotation.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The body of a VNFD branch request: the name, description, version and descriptor version that
 * the new branch of a descriptor takes. Any other property of a posted descriptor is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchVnfDescriptorImpl implements Serializable
{
	/**
	 * Fixed at 1 for Java serialization of the bean.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All four fields stay null unless the posted body sets them; nothing here checks for missing
	 * values.
	 */
	private String name;
	private String description;
	private String version;
	private String descriptorVersion;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getDescriptorVersion()
	{
		return descriptorVersion;
	}

	public void setDescriptorVersion(String descriptorVersion)
	{
		this.descriptorVersion = descriptorVersion;
	}
}
