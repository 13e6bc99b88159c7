/*
 * Fills a VduRecordImpl, a VDU record with its sizing, image and placement ids, VNFC instances and
 * licenses, through chained setters. Each setter writes into the base builder's target and returns
 * self(), so subclasses keep type B; nothing is validated, and build() returns that target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VduRecordImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Builds or edits a VduRecord. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VduRecordBuilder<B extends VduRecordBuilder<B>> extends BasicNFVEntityBuilder<B, VduRecordImpl>
{
	public VduRecordBuilder()
	{
		super(new VduRecordImpl());
	}

	/**
	 * Wraps an existing record, so setters change it in place.
	 */
	public VduRecordBuilder(VduRecordImpl target)
	{
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	/**
	 * ordinal and index are two separate ints; nothing here ties one to the other or checks either
	 * for range.
	 */
	public B ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return self();
	}

	public B index(int index)
	{
		target.setIndex(index);
		return self();
	}

	public B vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return self();
	}

	/**
	 * The call names drop the Required suffix: cpu, memory, disk and bandwidth set the
	 * cpuRequired, memoryRequired, diskRequired and bandwidthRequired fields.
	 */
	public B cpu(int cpuRequired)
	{
		target.setCpuRequired(cpuRequired);
		return self();
	}

	/**
	 * Sizes are plain ints passed through unchecked, so zero or negative values reach the record.
	 */
	public B memory(int memoryRequired)
	{
		target.setMemoryRequired(memoryRequired);
		return self();
	}

	public B disk(int diskRequired)
	{
		target.setDiskRequired(diskRequired);
		return self();
	}

	/**
	 * Bandwidth is a String, unlike the int sizes above, so its unit and format are whatever the
	 * caller writes.
	 */
	public B bandwidth(String bandwidthRequired)
	{
		target.setBandwidthRequired(bandwidthRequired);
		return self();
	}

	public B highAvailability(String highAvailability)
	{
		target.setHighAvailability(highAvailability);
		return self();
	}

	public B monitoringParameters(Set<String> monitoringParameters)
	{
		target.setMonitoringParameters(monitoringParameters);
		return self();
	}

	public B dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return self();
	}

	public B hostname(String hostname)
	{
		target.setHostname(hostname);
		return self();
	}

	public B image(String image)
	{
		target.setImage(image);
		return self();
	}

	public B imageId(String imageId)
	{
		target.setImageId(imageId);
		return self();
	}

	public B flavorId(String flavorId)
	{
		target.setFlavorId(flavorId);
		return self();
	}

	/**
	 * vimId, cloudId, virtualMachineId and equipmentOid are independent strings; nothing here
	 * checks that they describe the same placement.
	 */
	public B vimId(String vimId)
	{
		target.setVimId(vimId);
		return self();
	}

	public B cloudId(String cloudId)
	{
		target.setCloudId(cloudId);
		return self();
	}

	public B virtualMachineId(String virtualMachineId)
	{
		target.setVirtualMachineId(virtualMachineId);
		return self();
	}

	public B equipmentOid(String equipmentOid)
	{
		target.setEquipmentOid(equipmentOid);
		return self();
	}

	public B serviceOid(String serviceOid)
	{
		target.setServiceOid(serviceOid);
		return self();
	}

	public B ipAddress(String ipAddress)
	{
		target.setIpAddress(ipAddress);
		return self();
	}

	public B vnfcInstances(List<VnfcInstance> vnfcInstances)
	{
		target.setVnfcInstances(vnfcInstances);
		return self();
	}

	public B licenses(Set<LicenseRecord> licenses)
	{
		target.setLicenses(licenses);
		return self();
	}

	/**
	 * Dates are stored as given; nothing stamps the current time.
	 */
	public B created(Date created)
	{
		target.setCreated(created);
		return self();
	}

	public B modified(Date modified)
	{
		target.setModified(modified);
		return self();
	}

	public B status(VduStatus status)
	{
		target.setStatus(status);
		return self();
	}

	/**
	 * Returns the target itself, so reusing this builder changes a record already built.
	 */
	public VduRecord build()
	{
		return target;
	}
}
