/*
 * Holds one VNF record, which nests its connection points, VDU records, link records and network
 * services as Impl objects chosen by Jackson's contentAs hints and JAXB's XmlElement types. The
 * record itself is an XML root element. The nested VnfRecords class wraps a list of records under
 * a vnfRecords root. Records sort by compareByName alone. getSummaryString builds an indented text
 * tree by asking each VDU record for its own summary one level deeper.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.api.record.builders.VnfRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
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
 * The VnfRecord that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vnfRecord")
@XmlAccessorType(XmlAccessType.FIELD)
public class VnfRecordImpl extends BasicNFVEntityImpl implements VnfRecord
{
	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("deployment_flavor_id")
	private String deploymentFlavorId;

	@JsonProperty("customer_oid")
	private String customerOid;

	/**
	 * getSummaryString prints this value through StringBuilder.append, which writes the text null
	 * while the status is unset.
	 */
	@JsonProperty("status")
	private VnfStatus status;

	@JsonProperty("oss_id")
	private String ossId;

	@JsonProperty("vnfm_id")
	private String vnfmId;

	@JsonProperty("vim_id")
	private String vimId;

	@JsonProperty("vnf_address")
	private String vnfAddress;

	@JsonProperty("namespace")
	private String namespace;

	@JsonProperty("foreign_id")
	private String foreignId;

	@JsonProperty("localization")
	private String localization;

	/**
	 * A HashSet, so repeated parameter names collapse to one entry and their order is not kept.
	 */
	@JsonProperty("monitoring_parameters")
	private Set<String> monitoringParameters = new HashSet<String>();

	/**
	 * Elements are built as DataValueImpl on read, and duplicates are detected through their
	 * equals and hashCode.
	 */
	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	@JsonProperty("vendor")
	private String vendor;

	@JsonProperty("version")
	private String version;

	/**
	 * Nothing in this class sets created or modified, so they stay null until a setter or the
	 * payload fills them. The getters return the stored Date objects, which are mutable.
	 */
	@JsonProperty("created")
	private Date created;

	@JsonProperty("modified")
	private Date modified;

	/**
	 * Lists keep the order they were read in and allow duplicates. contentAs and the XmlElement
	 * type make each element a ConnectionPointRecordImpl on read.
	 */
	@JsonProperty("connection_points")
	@JsonDeserialize(contentAs = ConnectionPointRecordImpl.class)
	@XmlElement(type = ConnectionPointRecordImpl.class)
	private List<ConnectionPointRecord> connectionPoints = new ArrayList<ConnectionPointRecord>();

	/**
	 * getSummaryString walks this list in stored order, so the VDU lines appear in that same
	 * order.
	 */
	@JsonProperty("vdu_records")
	@JsonDeserialize(contentAs = VduRecordImpl.class)
	@XmlElement(type = VduRecordImpl.class)
	private List<VduRecord> vduRecords = new ArrayList<VduRecord>();

	@JsonProperty("virtual_links")
	@JsonDeserialize(contentAs = VnfLinkRecordImpl.class)
	@XmlElement(type = VnfLinkRecordImpl.class)
	private List<VnfLinkRecord> virtualLinks = new ArrayList<VnfLinkRecord>();

	/**
	 * A set, unlike the lists above, so equal network services collapse into one entry according
	 * to the elements' equals and hashCode.
	 */
	@JsonProperty("network_services")
	@JsonDeserialize(contentAs = NetworkServiceImpl.class)
	@XmlElement(type = NetworkServiceImpl.class)
	private Set<NetworkService> networkServices = new HashSet<NetworkService>();

	/**
	 * activeOperation and operationDate are separate fields, and nothing here keeps one in step
	 * with the other.
	 */
	@JsonProperty("active_operation")
	private String activeOperation;

	@JsonProperty("operation_date")
	private Date operationDate;

	/**
	 * Jackson and JAXB need this no-argument constructor. The XmlRootElement on the class lets
	 * JAXB write an instance on its own.
	 */
	public VnfRecordImpl()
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
	public VnfStatus getStatus()
	{
		return status;
	}

	public void setStatus(VnfStatus status)
	{
		this.status = status;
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
	public String getVnfmId()
	{
		return vnfmId;
	}

	public void setVnfmId(String vnfmId)
	{
		this.vnfmId = vnfmId;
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
	public String getVnfAddress()
	{
		return vnfAddress;
	}

	public void setVnfAddress(String vnfAddress)
	{
		this.vnfAddress = vnfAddress;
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
	public String getForeignId()
	{
		return foreignId;
	}

	public void setForeignId(String foreignId)
	{
		this.foreignId = foreignId;
	}

	@Override
	public String getLocalization()
	{
		return localization;
	}

	public void setLocalization(String localization)
	{
		this.localization = localization;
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
	public List<ConnectionPointRecord> getConnectionPoints()
	{
		return connectionPoints;
	}

	public void setConnectionPoints(List<ConnectionPointRecord> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public List<VduRecord> getVduRecords()
	{
		return vduRecords;
	}

	public void setVduRecords(List<VduRecord> vduRecords)
	{
		this.vduRecords = vduRecords;
	}

	@Override
	public List<VnfLinkRecord> getVirtualLinks()
	{
		return virtualLinks;
	}

	public void setVirtualLinks(List<VnfLinkRecord> virtualLinks)
	{
		this.virtualLinks = virtualLinks;
	}

	@Override
	public Set<NetworkService> getNetworkServices()
	{
		return networkServices;
	}

	public void setNetworkServices(Set<NetworkService> networkServices)
	{
		this.networkServices = networkServices;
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
	public VnfRecordBuilder<?> toBuilder()
	{
		// Passes this record to a new VnfRecordBuilder, which decides what it takes from the
		// record.
		return new VnfRecordBuilder<>(this);
	}

	@Override
	public int compareTo(VnfRecord other)
	{
		// Ordering rests on compareByName alone, because this record has no ordinal to rank by
		// first.
		return compareByName(other);
	}

	@Override
	public String getSummaryString(String indent)
	{
		StringBuilder text = new StringBuilder();
		// The first line is the indent, the word VNF, the name, a colon, the status and a newline.
		// With an indent of two spaces, a name of edge and no status set, the line reads "  VNF
		// edge: null".
		text.append(indent).append("VNF ").append(getName()).append(": ").append(status).append('\n');
		// A null list, which can come from setVduRecords(null) or a JSON null, skips the VDU lines
		// instead of throwing.
		if (vduRecords != null)
		{
			for (VduRecord vdu : vduRecords)
			{
				// Each VDU gets this indent plus two spaces, so its summary sits one level under
				// the VNF line. Starting from an indent of two spaces, the VDU summaries begin at
				// four.
				text.append(vdu.getSummaryString(indent + "  "));
			}
		}
		return text.toString();
	}

	/**
	 * The list form of VnfRecord that the REST listing writes.
	 */
	@XmlRootElement(name = "vnfRecords")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class VnfRecords
	{
		/**
		 * In JSON this is written under the key vnf_records. In XML it is written as one vnfRecord
		 * element per entry inside the vnfRecords root. Each entry is read back as VnfRecordImpl.
		 */
		@JsonProperty("vnf_records")
		@JsonDeserialize(contentAs = VnfRecordImpl.class)
		@XmlElement(name = "vnfRecord", type = VnfRecordImpl.class)
		private List<VnfRecord> vnfRecords = new ArrayList<VnfRecord>();

		/**
		 * Jackson and JAXB create the wrapper through this constructor. The list then starts
		 * empty, not null.
		 */
		public VnfRecords()
		{
		}

		/**
		 * Accepts a list of any VnfRecord subtype. A null argument gives a wrapper with an empty
		 * list, not a null list.
		 */
		public static VnfRecords from(List<? extends VnfRecord> items)
		{
			VnfRecords wrapper = new VnfRecords();
			if (items != null)
			{
				// addAll copies the references into the wrapper's own ArrayList, so later changes
				// to the caller's list leave the wrapper unchanged. The record objects themselves
				// are still shared.
				wrapper.vnfRecords.addAll(items);
			}
			return wrapper;
		}

		public List<VnfRecord> getVnfRecords()
		{
			// Returns the live list, so changes made through it change what this wrapper writes.
			return vnfRecords;
		}

		public void setVnfRecords(List<VnfRecord> vnfRecords)
		{
			this.vnfRecords = vnfRecords;
		}
	}
}
