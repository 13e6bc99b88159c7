/*
 * Read-only view of a full network service record, holding its parts as collections of other
 * record interfaces and offering a summary method for job output. Buildable ties it to
 * NetworkServiceRecordBuilder, and DataRecord adds settable data values.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceRecordBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A staged or deployed network service: its VNF and PNF records, virtual links, connection points and
 * forwarding graphs. Records sort by name, then OID.
 */
public interface NetworkServiceRecord extends BasicRecord, DataRecord, Buildable<NetworkServiceRecordBuilder<?>>, Comparable<NetworkServiceRecord>
{
	public String getDescriptorId();

	public String getDeploymentFlavorId();

	public String getCustomerOid();

	public String getOssId();

	public String getVendor();

	public String getVersion();

	public NetworkServiceStatus getStatus();

	public Set<ConnectionPointRecord> getConnectionPoints();

	public Set<VnfRecord> getVnfRecords();

	public Set<PnfRecord> getPnfRecords();

	/**
	 * Virtual links and VNF dependencies are lists, which keep order and allow repeats. VNF and
	 * PNF records, connection points and forwarding graphs are sets.
	 */
	public List<VirtualLinkRecord> getVirtualLinks();

	public Set<VnfForwardingGraph> getVnfForwardingGraphs();

	public List<Dependency> getVnfDependencies();

	public Set<String> getMonitoringParameters();

	public String getActiveOperation();

	public Date getOperationDate();

	/**
	 * A readable outline of the record for job results, each line starting with the given indent.
	 */
	public String getSummaryString(String indent);
}
