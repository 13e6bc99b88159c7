/*
 * Fills in a VnfRecord, from its ids and text fields to its timestamps and nested records. Each
 * setter writes one property onto the VnfRecordImpl in target and returns self(). Any subset can
 * therefore be set in any order, and properties never set stay as the record holds them. build()
 * returns that target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VnfRecordImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Builds or edits a VnfRecord. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VnfRecordBuilder<B extends VnfRecordBuilder<B>> extends BasicNFVEntityBuilder<B, VnfRecordImpl>
{
	public VnfRecordBuilder()
	{
		// Begins with a new record that no one else holds.
		super(new VnfRecordImpl());
	}

	public VnfRecordBuilder(VnfRecordImpl target)
	{
		// No copy is taken; later setters change the record passed in.
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	public B deploymentFlavorId(String deploymentFlavorId)
	{
		target.setDeploymentFlavorId(deploymentFlavorId);
		return self();
	}

	public B customerOid(String customerOid)
	{
		target.setCustomerOid(customerOid);
		return self();
	}

	public B status(VnfStatus status)
	{
		target.setStatus(status);
		return self();
	}

	public B ossId(String ossId)
	{
		target.setOssId(ossId);
		return self();
	}

	public B vnfmId(String vnfmId)
	{
		target.setVnfmId(vnfmId);
		return self();
	}

	public B vimId(String vimId)
	{
		target.setVimId(vimId);
		return self();
	}

	public B vnfAddress(String vnfAddress)
	{
		target.setVnfAddress(vnfAddress);
		return self();
	}

	public B namespace(String namespace)
	{
		target.setNamespace(namespace);
		return self();
	}

	public B foreignId(String foreignId)
	{
		target.setForeignId(foreignId);
		return self();
	}

	public B localization(String localization)
	{
		target.setLocalization(localization);
		return self();
	}

	public B monitoringParameters(Set<String> monitoringParameters)
	{
		// The set goes to the record whole, replacing any earlier one; the builder makes no copy.
		target.setMonitoringParameters(monitoringParameters);
		return self();
	}

	public B dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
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

	public B created(Date created)
	{
		// Hands on the caller's Date object itself. java.util.Date is mutable, and the builder
		// makes no defensive copy of it.
		target.setCreated(created);
		return self();
	}

	public B modified(Date modified)
	{
		target.setModified(modified);
		return self();
	}

	public B connectionPoints(List<ConnectionPointRecord> connectionPoints)
	{
		target.setConnectionPoints(connectionPoints);
		return self();
	}

	public B vdus(List<VduRecord> vduRecords)
	{
		// Named vdus, but it writes the record's VDU records.
		target.setVduRecords(vduRecords);
		return self();
	}

	public B virtualLinks(List<VnfLinkRecord> virtualLinks)
	{
		// The list holds VnfLinkRecord objects, which VnfLinkRecordBuilder fills in; they are
		// passed on as given.
		target.setVirtualLinks(virtualLinks);
		return self();
	}

	public B networkServices(Set<NetworkService> networkServices)
	{
		target.setNetworkServices(networkServices);
		return self();
	}

	public B activeOperation(String activeOperation)
	{
		// The operation is plain text, and the builder does not tie it to operationDate, so each
		// must be set by its own call.
		target.setActiveOperation(activeOperation);
		return self();
	}

	public B operationDate(Date operationDate)
	{
		target.setOperationDate(operationDate);
		return self();
	}

	public VnfRecord build()
	{
		// Returns target itself, typed as the VnfRecord interface.
		return target;
	}
}
