/*
 * Holds one VNF forwarding graph record as a mutable bean that Jackson maps to snake_case keys and
 * JAXB binds field by field. It refers to its connection points, virtual links and VNFs only by
 * identifier strings. Its forwarding paths and data values are nested objects, built as their Impl
 * types on read. The three counts are stored numbers that are set independently of those sets, and
 * toBuilder seeds a builder from the record.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfForwardingGraphStatus;
import com.obviro.rest.nfv.api.record.builders.VnfForwardingGraphBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VnfForwardingGraph that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VnfForwardingGraphImpl extends BasicNFVEntityImpl implements VnfForwardingGraph
{
	@JsonProperty("parent")
	private String parent;

	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("vendor")
	private String vendor;

	@JsonProperty("version")
	private String version;

	/**
	 * These three reference sets hold identifier strings, not objects, and nothing here resolves
	 * them. Because they are HashSets, they drop repeated identifiers and keep no order.
	 */
	@JsonProperty("connection_points")
	private Set<String> connectionPoints = new HashSet<String>();

	@JsonProperty("virtual_link_references")
	private Set<String> virtualLinkReferences = new HashSet<String>();

	@JsonProperty("vnf_references")
	private Set<String> vnfReferences = new HashSet<String>();

	/**
	 * The three counts are stored values, not derived ones. Nothing here recomputes them from
	 * connectionPoints, virtualLinkReferences or vnfReferences, so they match those sets only if
	 * whoever fills the record keeps them in step. A payload without a count key leaves that count
	 * at 0.
	 */
	@JsonProperty("number_of_endpoints")
	private int numberOfEndpoints;

	@JsonProperty("number_of_links")
	private int numberOfLinks;

	@JsonProperty("number_of_vnfs")
	private int numberOfVnfs;

	/**
	 * The elements are declared with an interface type, so the contentAs and XmlElement type hints
	 * are what make Jackson and JAXB build NetworkForwardingPathImpl instances.
	 */
	@JsonProperty("network_forwarding_paths")
	@JsonDeserialize(contentAs = NetworkForwardingPathImpl.class)
	@XmlElement(type = NetworkForwardingPathImpl.class)
	private Set<NetworkForwardingPath> networkForwardingPaths = new HashSet<NetworkForwardingPath>();

	/**
	 * Read as DataValueImpl elements. Duplicates are removed through those elements' equals and
	 * hashCode.
	 */
	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	@JsonProperty("status")
	private VnfForwardingGraphStatus status;

	/**
	 * Jackson and JAXB need this no-argument constructor before they set the fields.
	 */
	public VnfForwardingGraphImpl()
	{
	}

	@Override
	public String getParent()
	{
		return parent;
	}

	public void setParent(String parent)
	{
		this.parent = parent;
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
	public Set<String> getConnectionPoints()
	{
		return connectionPoints;
	}

	public void setConnectionPoints(Set<String> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public Set<String> getVirtualLinkReferences()
	{
		return virtualLinkReferences;
	}

	public void setVirtualLinkReferences(Set<String> virtualLinkReferences)
	{
		this.virtualLinkReferences = virtualLinkReferences;
	}

	@Override
	public Set<String> getVnfReferences()
	{
		return vnfReferences;
	}

	public void setVnfReferences(Set<String> vnfReferences)
	{
		this.vnfReferences = vnfReferences;
	}

	@Override
	public int getNumberOfEndpoints()
	{
		return numberOfEndpoints;
	}

	public void setNumberOfEndpoints(int numberOfEndpoints)
	{
		// Accepts any int, including a negative one, and checks nothing against the size of
		// connectionPoints.
		this.numberOfEndpoints = numberOfEndpoints;
	}

	@Override
	public int getNumberOfLinks()
	{
		return numberOfLinks;
	}

	public void setNumberOfLinks(int numberOfLinks)
	{
		this.numberOfLinks = numberOfLinks;
	}

	public int getNumberOfVnfs()
	{
		return numberOfVnfs;
	}

	public void setNumberOfVnfs(int numberOfVnfs)
	{
		this.numberOfVnfs = numberOfVnfs;
	}

	@Override
	public Set<NetworkForwardingPath> getNetworkForwardingPaths()
	{
		// Returns the live set, not a copy, so any change a caller makes to it changes this graph.
		return networkForwardingPaths;
	}

	public void setNetworkForwardingPaths(Set<NetworkForwardingPath> networkForwardingPaths)
	{
		this.networkForwardingPaths = networkForwardingPaths;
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
	public VnfForwardingGraphStatus getStatus()
	{
		return status;
	}

	public void setStatus(VnfForwardingGraphStatus status)
	{
		this.status = status;
	}

	@Override
	public VnfForwardingGraphBuilder<?> toBuilder()
	{
		// Passes this graph to a new VnfForwardingGraphBuilder, which decides what it takes from
		// the graph.
		return new VnfForwardingGraphBuilder<>(this);
	}
}
