/*
 * Holds one VNFC instance record as plain mutable fields that Jackson maps under snake_case JSON
 * names and JAXB reads and writes field by field. The getters satisfy VnfcInstance and the setters
 * serve the mappers. toBuilder passes this object to a VnfcInstanceBuilder, which is the way to
 * derive an edited record.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.record.builders.VnfcInstanceBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VnfcInstance that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VnfcInstanceImpl extends BasicNFVEntityImpl implements VnfcInstance
{
	@JsonProperty("vnf_id")
	private String vnfId;

	@JsonProperty("vdu_id")
	private String vduId;

	@JsonProperty("vim_id")
	private String vimId;

	@JsonProperty("virtual_machine_id")
	private String virtualMachineId;

	@JsonProperty("equipment_oid")
	private String equipmentOid;

	/**
	 * The list is declared by its interface type, so contentAs and the XmlElement type tell
	 * Jackson and JAXB to build a VnfcConnectionPointRecImpl for each element. It starts as an
	 * empty list, so a record read without connection_points still answers a list rather than
	 * null.
	 */
	@JsonProperty("connection_points")
	@JsonDeserialize(contentAs = VnfcConnectionPointRecImpl.class)
	@XmlElement(type = VnfcConnectionPointRecImpl.class)
	private List<VnfcConnectionPointRec> connectionPoints = new ArrayList<VnfcConnectionPointRec>();

	public VnfcInstanceImpl()
	{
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
	public String getVduId()
	{
		return vduId;
	}

	public void setVduId(String vduId)
	{
		this.vduId = vduId;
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
	public List<VnfcConnectionPointRec> getConnectionPoints()
	{
		return connectionPoints;
	}

	/**
	 * Replaces the list reference itself rather than copying into it, so a null argument makes
	 * getConnectionPoints return null and later changes to the caller's list show through.
	 */
	public void setConnectionPoints(List<VnfcConnectionPointRec> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public VnfcInstanceBuilder<?> toBuilder()
	{
		return new VnfcInstanceBuilder<>(this);
	}
}
