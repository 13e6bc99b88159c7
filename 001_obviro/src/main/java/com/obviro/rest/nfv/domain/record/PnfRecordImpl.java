/*
 * Describes a physical network function inside a network service: its descriptor, address, owning
 * service id, oam reference, vendor, version, connection points and data values. Jackson binds it
 * by the snake_case names and JAXB by the fields themselves. It has no XmlRootElement, so in XML
 * it appears only nested, for example in the pnfRecords of NetworkServiceRecordImpl. The
 * interface-typed collections are bound to ConnectionPointRecordImpl and DataValueImpl so that
 * both readers can build elements.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.builders.PnfRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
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
 * The PnfRecord that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PnfRecordImpl extends BasicNFVEntityImpl implements PnfRecord
{
	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("ip_address")
	private String ipAddress;

	/**
	 * Holds the id of the owning network service as a plain string; no object reference to a
	 * NetworkServiceRecordImpl is kept.
	 */
	@JsonProperty("network_service_id")
	private String networkServiceId;

	@JsonProperty("oam_reference")
	private String oamReference;

	@JsonProperty("vendor")
	private String vendor;

	@JsonProperty("version")
	private String version;

	/**
	 * Unlike the set of connection points on a network service record, a PNF keeps its connection
	 * points in a List, which preserves order and allows duplicates.
	 */
	@JsonProperty("connection_points")
	@JsonDeserialize(contentAs = ConnectionPointRecordImpl.class)
	@XmlElement(type = ConnectionPointRecordImpl.class)
	private List<ConnectionPointRecord> connectionPoints = new ArrayList<ConnectionPointRecord>();

	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	/**
	 * Required without arguments because Jackson and JAXB instantiate the class before filling its
	 * fields.
	 */
	public PnfRecordImpl()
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
	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@Override
	public String getNetworkServiceId()
	{
		return networkServiceId;
	}

	public void setNetworkServiceId(String networkServiceId)
	{
		this.networkServiceId = networkServiceId;
	}

	@Override
	public String getOamReference()
	{
		return oamReference;
	}

	public void setOamReference(String oamReference)
	{
		this.oamReference = oamReference;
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
	public List<ConnectionPointRecord> getConnectionPoints()
	{
		return connectionPoints;
	}

	public void setConnectionPoints(List<ConnectionPointRecord> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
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

	/**
	 * The builder receives this instance; what it copies is defined in PnfRecordBuilder.
	 */
	@Override
	public PnfRecordBuilder<?> toBuilder()
	{
		return new PnfRecordBuilder<>(this);
	}
}
