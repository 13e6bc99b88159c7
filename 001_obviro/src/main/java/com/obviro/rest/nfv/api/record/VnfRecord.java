/*
 * Declares the read side of a VNF record: its identity and placement ids (descriptor, flavor,
 * customer, OSS, VNFM, VIM), address and namespace, its status, its child records, the services
 * that hold it, and the operation now running on it with that operation's date. Writes go through
 * VnfRecordBuilder, Comparable lets callers sort records, and getSummaryString renders one as
 * text.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.VnfRecordBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A deployed or staged VNF: its VDU records, connection points and internal virtual links, and the
 * network services it belongs to. Records sort by name, then OID.
 */
public interface VnfRecord extends BasicRecord, DataRecord, Buildable<VnfRecordBuilder<?>>, Comparable<VnfRecord>
{
	public String getDescriptorId();

	public String getDeploymentFlavorId();

	public String getCustomerOid();

	/**
	 * VnfStatus.getValidOperations maps this value to the lifecycle events allowed next.
	 */
	public VnfStatus getStatus();

	public String getOssId();

	public String getVnfmId();

	public String getVimId();

	public String getVnfAddress();

	public String getNamespace();

	public String getForeignId();

	public String getLocalization();

	public Set<String> getMonitoringParameters();

	public String getVendor();

	public String getVersion();

	public List<ConnectionPointRecord> getConnectionPoints();

	public List<VduRecord> getVduRecords();

	public List<VnfLinkRecord> getVirtualLinks();

	public Set<NetworkService> getNetworkServices();

	public String getActiveOperation();

	public Date getOperationDate();

	/**
	 * A readable outline of the record for job results, each line starting with the given indent.
	 */
	public String getSummaryString(String indent);
}
