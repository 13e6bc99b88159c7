/*
 * Holds one VNF link record as a mutable bean with snake_case JSON keys and JAXB field binding.
 * Its connection references are nested VnfcConnectionPointRecImpl objects, not identifier strings.
 * vnfId links it to its VNF by string only. Unlike VirtualLinkRecordImpl, it has no sort order and
 * no derived endpoint count. toBuilder seeds a VnfLinkRecordBuilder from it.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.builders.VnfLinkRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VnfLinkRecord that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VnfLinkRecordImpl extends BasicNFVEntityImpl implements VnfLinkRecord
{
	@JsonProperty("descriptor_id")
	private String descriptorId;

	/**
	 * A plain string that nothing in this class resolves or checks against any VNF.
	 */
	@JsonProperty("vnf_id")
	private String vnfId;

	@JsonProperty("connectivity_type")
	private String connectivityType;

	@JsonProperty("leaf_bandwidth")
	private String leafBandwidth;

	@JsonProperty("root_bandwidth")
	private String rootBandwidth;

	/**
	 * A HashSet, so repeated options collapse to one entry and their order is not kept. It starts
	 * empty, but setQosOptions can replace it with null.
	 */
	@JsonProperty("qos_options")
	private Set<String> qosOptions = new HashSet<String>();

	@JsonProperty("test_access")
	private String testAccess;

	@JsonProperty("network_id")
	private String networkId;

	@JsonProperty("subnet")
	private String subnet;

	@JsonProperty("vim_id")
	private String vimId;

	@JsonProperty("connectivity_strategy")
	private ConnectivityStrategy connectivityStrategy;

	/**
	 * The elements are declared with an interface type, so contentAs and the XmlElement type make
	 * Jackson and JAXB build each one as VnfcConnectionPointRecImpl. As a list, it keeps the read
	 * order and any duplicates.
	 */
	@JsonProperty("connection_references")
	@JsonDeserialize(contentAs = VnfcConnectionPointRecImpl.class)
	@XmlElement(type = VnfcConnectionPointRecImpl.class)
	private List<VnfcConnectionPointRec> connectionReferences = new ArrayList<VnfcConnectionPointRec>();

	@JsonProperty("status")
	private LinkStatus status;

	/**
	 * Jackson and JAXB create the bean through this constructor and then fill its fields.
	 */
	public VnfLinkRecordImpl()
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

	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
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
	public String getNetworkId()
	{
		return networkId;
	}

	public void setNetworkId(String networkId)
	{
		this.networkId = networkId;
	}

	@Override
	public String getSubnet()
	{
		return subnet;
	}

	public void setSubnet(String subnet)
	{
		this.subnet = subnet;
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
	public ConnectivityStrategy getConnectivityStrategy()
	{
		return connectivityStrategy;
	}

	public void setConnectivityStrategy(ConnectivityStrategy connectivityStrategy)
	{
		this.connectivityStrategy = connectivityStrategy;
	}

	@Override
	public List<VnfcConnectionPointRec> getConnectionReferences()
	{
		// Returns the live list, so a caller that adds or removes references changes this record.
		return connectionReferences;
	}

	public void setConnectionReferences(List<VnfcConnectionPointRec> connectionReferences)
	{
		// Stores the reference as given, with no copy and no null check.
		this.connectionReferences = connectionReferences;
	}

	@Override
	public LinkStatus getStatus()
	{
		return status;
	}

	public void setStatus(LinkStatus status)
	{
		this.status = status;
	}

	@Override
	public VnfLinkRecordBuilder<?> toBuilder()
	{
		// Passes this record to a new VnfLinkRecordBuilder, which decides what it takes from the
		// record.
		return new VnfLinkRecordBuilder<>(this);
	}
}
