/*
 * Fills a NetworkServiceRecordImpl, a service record with its VNF, PNF, virtual link, connection
 * point and forwarding graph children, through chained setters. Each setter writes into the base
 * builder's target and returns self(), so subclass type B survives the chain; nothing is validated
 * or cross-checked, and build() returns that target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.NetworkServiceRecordImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Builds or edits a NetworkServiceRecord. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class NetworkServiceRecordBuilder<B extends NetworkServiceRecordBuilder<B>> extends BasicNFVEntityBuilder<B, NetworkServiceRecordImpl>
{
	public NetworkServiceRecordBuilder()
	{
		super(new NetworkServiceRecordImpl());
	}

	/**
	 * Wraps an existing record, so the setters change it in place.
	 */
	public NetworkServiceRecordBuilder(NetworkServiceRecordImpl target)
	{
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	/**
	 * Named flavorId but sets the deployment flavor id.
	 */
	public B flavorId(String deploymentFlavorId)
	{
		target.setDeploymentFlavorId(deploymentFlavorId);
		return self();
	}

	public B customerOid(String customerOid)
	{
		target.setCustomerOid(customerOid);
		return self();
	}

	public B ossId(String ossId)
	{
		target.setOssId(ossId);
		return self();
	}

	public B vendor(String vendor)
	{
		target.setVendor(vendor);
		return self();
	}

	public B version(String version)
	{
		target.setVersion(version);
		return self();
	}

	public B status(NetworkServiceStatus status)
	{
		target.setStatus(status);
		return self();
	}

	/**
	 * Dates are stored as given; no time is stamped here.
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

	/**
	 * Child collections go to the target as given; this builder does not touch the children
	 * themselves.
	 */
	public B connectionPoints(Set<ConnectionPointRecord> connectionPoints)
	{
		target.setConnectionPoints(connectionPoints);
		return self();
	}

	public B vnfRecords(Set<VnfRecord> vnfRecords)
	{
		target.setVnfRecords(vnfRecords);
		return self();
	}

	public B pnfRecords(Set<PnfRecord> pnfRecords)
	{
		target.setPnfRecords(pnfRecords);
		return self();
	}

	/**
	 * Virtual links are taken as a List, unlike the Set-typed child groups, so order and
	 * duplicates are accepted as given.
	 */
	public B virtualLinks(List<VirtualLinkRecord> virtualLinks)
	{
		target.setVirtualLinks(virtualLinks);
		return self();
	}

	public B vnfForwardingGraphs(Set<VnfForwardingGraph> vnfForwardingGraphs)
	{
		target.setVnfForwardingGraphs(vnfForwardingGraphs);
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

	/**
	 * activeOperation and operationDate are set separately; nothing here keeps them consistent.
	 */
	public B activeOperation(String activeOperation)
	{
		target.setActiveOperation(activeOperation);
		return self();
	}

	public B operationDate(Date operationDate)
	{
		target.setOperationDate(operationDate);
		return self();
	}

	/**
	 * Returns the target itself, not a copy, so reusing this builder changes a record already
	 * built.
	 */
	public NetworkServiceRecord build()
	{
		return target;
	}
}
