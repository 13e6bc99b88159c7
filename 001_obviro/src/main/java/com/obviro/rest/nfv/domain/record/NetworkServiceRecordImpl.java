/*
 * Models a deployed network service as a tree of child records: connection points, VNF and PNF
 * records, virtual links, forwarding graphs and dependencies. Jackson binds it to snake_case JSON
 * and JAXB binds it to XML with field access. Each interface-typed collection names its concrete
 * element class twice, once for Jackson and once for JAXB, so that both readers can instantiate
 * children. Records order by the inherited compareByName. getSummaryString walks the children into
 * an indented text report and gives VNF records a deeper indent so that their own summaries nest.
 * The nested NetworkServiceRecords class wraps a list of records as the root of a listing
 * response.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.obviro.rest.nfv.domain.common.DependencyImpl;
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
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The NetworkServiceRecord that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "networkServiceRecord")
@XmlAccessorType(XmlAccessType.FIELD)
public class NetworkServiceRecordImpl extends BasicNFVEntityImpl implements NetworkServiceRecord
{
	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("deployment_flavor_id")
	private String deploymentFlavorId;

	@JsonProperty("customer_oid")
	private String customerOid;

	/**
	 * Exchanged as oss_id. NetworkServiceImpl has no counterpart, so this value exists only on the
	 * record form.
	 */
	@JsonProperty("oss_id")
	private String ossId;

	@JsonProperty("vendor")
	private String vendor;

	@JsonProperty("version")
	private String version;

	@JsonProperty("status")
	private NetworkServiceStatus status;

	@JsonProperty("created")
	private Date created;

	@JsonProperty("modified")
	private Date modified;

	/**
	 * Held in a HashSet, so the elements' equals and hashCode collapse duplicates and iteration
	 * order is unspecified. Both contentAs and the XmlElement type name ConnectionPointRecordImpl
	 * because neither reader can instantiate the ConnectionPointRecord interface itself.
	 */
	@JsonProperty("connection_points")
	@JsonDeserialize(contentAs = ConnectionPointRecordImpl.class)
	@XmlElement(type = ConnectionPointRecordImpl.class)
	private Set<ConnectionPointRecord> connectionPoints = new HashSet<ConnectionPointRecord>();

	@JsonProperty("vnf_records")
	@JsonDeserialize(contentAs = VnfRecordImpl.class)
	@XmlElement(type = VnfRecordImpl.class)
	private Set<VnfRecord> vnfRecords = new HashSet<VnfRecord>();

	@JsonProperty("pnf_records")
	@JsonDeserialize(contentAs = PnfRecordImpl.class)
	@XmlElement(type = PnfRecordImpl.class)
	private Set<PnfRecord> pnfRecords = new HashSet<PnfRecord>();

	/**
	 * A List rather than a Set, so virtual links keep their order and may repeat; getSummaryString
	 * prints them in this order.
	 */
	@JsonProperty("virtual_links")
	@JsonDeserialize(contentAs = VirtualLinkRecordImpl.class)
	@XmlElement(type = VirtualLinkRecordImpl.class)
	private List<VirtualLinkRecord> virtualLinks = new ArrayList<VirtualLinkRecord>();

	@JsonProperty("vnf_forwarding_graphs")
	@JsonDeserialize(contentAs = VnfForwardingGraphImpl.class)
	@XmlElement(type = VnfForwardingGraphImpl.class)
	private Set<VnfForwardingGraph> vnfForwardingGraphs = new HashSet<VnfForwardingGraph>();

	/**
	 * Dependencies are kept as an ordered list of DependencyImpl elements that allows duplicates,
	 * unlike the set-typed child collections.
	 */
	@JsonProperty("vnf_dependencies")
	@JsonDeserialize(contentAs = DependencyImpl.class)
	@XmlElement(type = DependencyImpl.class)
	private List<Dependency> vnfDependencies = new ArrayList<Dependency>();

	/**
	 * Plain strings need no contentAs hint. JAXB writes each one as a repeated
	 * monitoringParameters element.
	 */
	@JsonProperty("monitoring_parameters")
	private Set<String> monitoringParameters = new HashSet<String>();

	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	@JsonProperty("active_operation")
	private String activeOperation;

	@JsonProperty("operation_date")
	private Date operationDate;

	public NetworkServiceRecordImpl()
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
	public String getDeploymentFlavorId()
	{
		return deploymentFlavorId;
	}

	public void setDeploymentFlavorId(String deploymentFlavorId)
	{
		this.deploymentFlavorId = deploymentFlavorId;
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
	public String getOssId()
	{
		return ossId;
	}

	public void setOssId(String ossId)
	{
		this.ossId = ossId;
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
	public NetworkServiceStatus getStatus()
	{
		return status;
	}

	public void setStatus(NetworkServiceStatus status)
	{
		this.status = status;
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
	public Set<ConnectionPointRecord> getConnectionPoints()
	{
		return connectionPoints;
	}

	public void setConnectionPoints(Set<ConnectionPointRecord> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public Set<VnfRecord> getVnfRecords()
	{
		return vnfRecords;
	}

	public void setVnfRecords(Set<VnfRecord> vnfRecords)
	{
		this.vnfRecords = vnfRecords;
	}

	@Override
	public Set<PnfRecord> getPnfRecords()
	{
		return pnfRecords;
	}

	public void setPnfRecords(Set<PnfRecord> pnfRecords)
	{
		this.pnfRecords = pnfRecords;
	}

	@Override
	public List<VirtualLinkRecord> getVirtualLinks()
	{
		return virtualLinks;
	}

	public void setVirtualLinks(List<VirtualLinkRecord> virtualLinks)
	{
		this.virtualLinks = virtualLinks;
	}

	@Override
	public Set<VnfForwardingGraph> getVnfForwardingGraphs()
	{
		return vnfForwardingGraphs;
	}

	public void setVnfForwardingGraphs(Set<VnfForwardingGraph> vnfForwardingGraphs)
	{
		this.vnfForwardingGraphs = vnfForwardingGraphs;
	}

	@Override
	public List<Dependency> getVnfDependencies()
	{
		return vnfDependencies;
	}

	public void setVnfDependencies(List<Dependency> vnfDependencies)
	{
		this.vnfDependencies = vnfDependencies;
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
	public String getActiveOperation()
	{
		return activeOperation;
	}

	public void setActiveOperation(String activeOperation)
	{
		this.activeOperation = activeOperation;
	}

	@Override
	public Date getOperationDate()
	{
		return operationDate;
	}

	public void setOperationDate(Date operationDate)
	{
		this.operationDate = operationDate;
	}

	@Override
	public NetworkServiceRecordBuilder<?> toBuilder()
	{
		return new NetworkServiceRecordBuilder<>(this);
	}

	/**
	 * Delegates entirely to the inherited compareByName, so sorting records ignores status, dates
	 * and children.
	 */
	@Override
	public int compareTo(NetworkServiceRecord other)
	{
		return compareByName(other);
	}

	/**
	 * Builds a multi-line report with the caller's indent on every line: one header line for this
	 * service, then each VNF's own summary at the indent plus two spaces, then one line per PNF
	 * and one line per virtual link. With indent "" and a service named core whose status prints
	 * as X, one PNF named edge and no other children, the result is "Network service core: X\n
	 * PNF edge\n".
	 */
	@Override
	public String getSummaryString(String indent)
	{
		StringBuilder text = new StringBuilder();
		// StringBuilder.append writes a null name or status as the text null, so the header line
		// is always present.
		text.append(indent).append("Network service ").append(getName()).append(": ").append(status).append('\n');
		// These null checks cover collections that a setter has replaced with null; the initial
		// empty collections simply produce no lines.
		if (vnfRecords != null)
		{
			// VNF blocks appear in HashSet iteration order, which is not sorted, so the report
			// does not list them by name.
			for (VnfRecord vnf : vnfRecords)
			{
				text.append(vnf.getSummaryString(indent + "  "));
			}
		}
		if (pnfRecords != null)
		{
			for (PnfRecord pnf : pnfRecords)
			{
				// A PNF gets only a name line, not a nested summary of its own.
				text.append(indent).append("  PNF ").append(pnf.getName()).append('\n');
			}
		}
		if (virtualLinks != null)
		{
			for (VirtualLinkRecord link : virtualLinks)
			{
				text.append(indent).append("  Virtual link ").append(link.getName()).append(": ").append(link.getStatus()).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * The list form of NetworkServiceRecord that the REST listing writes.
	 */
	@XmlRootElement(name = "networkServiceRecords")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class NetworkServiceRecords
	{
		/**
		 * The explicit XmlElement name writes each entry as a networkServiceRecord element under
		 * the networkServiceRecords root, while JSON uses the network_service_records array.
		 */
		@JsonProperty("network_service_records")
		@JsonDeserialize(contentAs = NetworkServiceRecordImpl.class)
		@XmlElement(name = "networkServiceRecord", type = NetworkServiceRecordImpl.class)
		private List<NetworkServiceRecord> networkServiceRecords = new ArrayList<NetworkServiceRecord>();

		public NetworkServiceRecords()
		{
		}

		/**
		 * Copies the element references into the wrapper's own ArrayList, so later adds or removes
		 * on the caller's list do not change the wrapper, though the record objects themselves are
		 * shared. A null argument yields an empty list rather than null.
		 */
		public static NetworkServiceRecords from(List<? extends NetworkServiceRecord> items)
		{
			NetworkServiceRecords wrapper = new NetworkServiceRecords();
			if (items != null)
			{
				wrapper.networkServiceRecords.addAll(items);
			}
			return wrapper;
		}

		public List<NetworkServiceRecord> getNetworkServiceRecords()
		{
			return networkServiceRecords;
		}

		/**
		 * Replaces the list wholesale and may set it to null, which from never does.
		 */
		public void setNetworkServiceRecords(List<NetworkServiceRecord> networkServiceRecords)
		{
			this.networkServiceRecords = networkServiceRecords;
		}
	}
}
