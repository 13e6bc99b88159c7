/*
 * Carries the parameters of a request to instantiate a VNF, bound to JSON by Jackson and to XML by
 * JAXB with the root element vnfInstantiationParams. Every field is a plain reference that is set
 * and returned as is, so the getters hand out the live sets and a caller that changes one changes
 * this object.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.lifecycle.VnfInstantiationParams;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.ConstraintImpl;

import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The VnfInstantiationParams that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vnfInstantiationParams")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfInstantiationParamsImpl extends BasicNFVEntityImpl implements VnfInstantiationParams
{
	private static final long serialVersionUID = 1L;

	/**
	 * With no annotation, Jackson names each of these fields after its getter and setter, so the
	 * JSON keys are camelCase, such as vnfdIdentifier and vimId.
	 */
	private String vnfdIdentifier;
	private String vnfdFlavor;
	private String vimId;
	private String namespace;
	private String customerOid;
	private Set<String> networkServices;
	/**
	 * Constraint is an interface, so JAXB is told to build a ConstraintImpl for each element it
	 * reads into this set.
	 */
	@XmlElement(type = ConstraintImpl.class)
	private Set<Constraint> constraints;
	/**
	 * This is the only snake_case key here: JSON writes and reads request_id, while JAXB, which
	 * ignores Jackson annotations, still uses the field name requestId.
	 */
	@JsonProperty("request_id")
	private String requestId;

	public VnfInstantiationParamsImpl()
	{
	}

	@Override
	public String getVnfdIdentifier()
	{
		return vnfdIdentifier;
	}

	public void setVnfdIdentifier(String vnfdIdentifier)
	{
		this.vnfdIdentifier = vnfdIdentifier;
	}

	@Override
	public String getVnfdFlavor()
	{
		return vnfdFlavor;
	}

	public void setVnfdFlavor(String vnfdFlavor)
	{
		this.vnfdFlavor = vnfdFlavor;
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
	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	@Override
	public String getCustomerOid()
	{
		return customerOid;
	}

	public void setCustomerOid(String customerOid)
	{
		this.customerOid = customerOid;
	}

	public Set<String> getNetworkServices()
	{
		return networkServices;
	}

	public void setNetworkServices(Set<String> networkServices)
	{
		this.networkServices = networkServices;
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

	public String getRequestId()
	{
		return requestId;
	}

	public void setRequestId(String requestId)
	{
		this.requestId = requestId;
	}
}
