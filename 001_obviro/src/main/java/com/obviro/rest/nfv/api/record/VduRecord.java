/*
 * Read-only view of a VDU record: its resource needs, placement in a VIM and cloud, addresses,
 * VNFC instances, licenses and status, plus a summary method for job output. DataRecord adds
 * settable data values, and Buildable ties it to VduRecordBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.List;
import java.util.Set;

/**
 * A deployed instance of a VDU: the virtual machine of a VNF record and its VNFC instances. Records
 * sort by ordinal, then index, then name.
 */
public interface VduRecord extends BasicRecord, DataRecord, Buildable<VduRecordBuilder<?>>, Comparable<VduRecord>
{
	public String getDescriptorId();

	public int getOrdinal();

	public int getIndex();

	public String getVnfId();

	/**
	 * CPU, memory and disk needs are ints, while bandwidth is a String and so carries no numeric
	 * type here.
	 */
	public int getCpuRequired();

	public int getMemoryRequired();

	public int getDiskRequired();

	public String getBandwidthRequired();

	public String getHighAvailability();

	public Set<String> getMonitoringParameters();

	public String getHostname();

	public String getImage();

	public String getImageId();

	public String getFlavorId();

	public String getVimId();

	public String getCloudId();

	public String getVirtualMachineId();

	public String getEquipmentOid();

	public String getServiceOid();

	public String getIpAddress();

	/**
	 * VNFC instances are a list, which keeps their order, while licenses are a set.
	 */
	public List<VnfcInstance> getVnfcInstances();

	public Set<LicenseRecord> getLicenses();

	public VduStatus getStatus();

	/**
	 * A readable outline of the record for job results, each line starting with the given indent.
	 */
	public String getSummaryString(String indent);
}
