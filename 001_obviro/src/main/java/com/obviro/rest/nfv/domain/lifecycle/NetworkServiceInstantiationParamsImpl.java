/*
 * Carries a request to instantiate a network service: the NSD identifier and flavor, the namespace
 * and customer, the vimList entries, the VNF and PNF instances to place, any constraints, and a
 * request id. Each interface-typed set is tied to its Impl class for JAXB, and all values are
 * stored and returned as given.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.lifecycle.NetworkServiceInstantiationParams;
import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.ConstraintImpl;

import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The NetworkServiceInstantiationParams that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "networkServiceInstantiationParams")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkServiceInstantiationParamsImpl extends BasicNFVEntityImpl implements NetworkServiceInstantiationParams
{
	private static final long serialVersionUID = 1L;

	/**
	 * nsdIdentifier and nsdFlavor are free text; nothing here checks that they name an existing
	 * descriptor or flavor.
	 */
	private String nsdIdentifier;
	private String nsdFlavor;
	private String namespace;
	private String customerOid;
	/**
	 * A list of plain strings, so it needs no JAXB type hint and keeps order and duplicates.
	 */
	private List<String> vimList;
	/**
	 * The three sets are null until set, and whether two entries count as the same depends on the
	 * element classes' equals and hashCode.
	 */
	@XmlElement(type = VnfInstanceImpl.class)
	private Set<VnfInstance> vnfs;
	@XmlElement(type = PnfInstanceImpl.class)
	private Set<PnfInstance> pnfs;
	@XmlElement(type = ConstraintImpl.class)
	private Set<Constraint> constraints;
	/**
	 * JSON reads and writes this as request_id, and Jackson carries the rename to getRequestId and
	 * setRequestId; XML, bound by field, still uses requestId.
	 */
	@JsonProperty("request_id")
	private String requestId;

	public NetworkServiceInstantiationParamsImpl()
	{
	}

	@Override
	public String getNsdIdentifier()
	{
		return nsdIdentifier;
	}

	public void setNsdIdentifier(String nsdIdentifier)
	{
		this.nsdIdentifier = nsdIdentifier;
	}

	@Override
	public String getNsdFlavor()
	{
		return nsdFlavor;
	}

	public void setNsdFlavor(String nsdFlavor)
	{
		this.nsdFlavor = nsdFlavor;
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

	@Override
	public List<String> getVimList()
	{
		return vimList;
	}

	public void setVimList(List<String> vimList)
	{
		this.vimList = vimList;
	}

	@Override
	public Set<VnfInstance> getVnfs()
	{
		return vnfs;
	}

	public void setVnfs(Set<VnfInstance> vnfs)
	{
		this.vnfs = vnfs;
	}

	@Override
	public Set<PnfInstance> getPnfs()
	{
		return pnfs;
	}

	public void setPnfs(Set<PnfInstance> pnfs)
	{
		this.pnfs = pnfs;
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
