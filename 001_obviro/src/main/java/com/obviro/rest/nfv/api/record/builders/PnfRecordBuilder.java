/*
 * Fills a PnfRecordImpl through chained setters that write into the base builder's target and
 * return self(), so subclasses keep their type B. Nothing is validated, and build() returns that
 * same target rather than a copy.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.PnfRecordImpl;

import java.util.List;
import java.util.Set;

/**
 * Builds or edits a PnfRecord. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class PnfRecordBuilder<B extends PnfRecordBuilder<B>> extends BasicNFVEntityBuilder<B, PnfRecordImpl>
{
	public PnfRecordBuilder()
	{
		super(new PnfRecordImpl());
	}

	/**
	 * Wraps an existing PNF record, so setters change it in place.
	 */
	public PnfRecordBuilder(PnfRecordImpl target)
	{
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	public B ipAddress(String ipAddress)
	{
		target.setIpAddress(ipAddress);
		return self();
	}

	/**
	 * Takes only the service id as a string; nothing here checks that the service exists.
	 */
	public B networkServiceId(String networkServiceId)
	{
		target.setNetworkServiceId(networkServiceId);
		return self();
	}

	public B oamReference(String oamReference)
	{
		target.setOamReference(oamReference);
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

	public B connectionPoints(List<ConnectionPointRecord> connectionPoints)
	{
		target.setConnectionPoints(connectionPoints);
		return self();
	}

	public B dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return self();
	}

	/**
	 * Reusing the builder after this call changes the returned record.
	 */
	public PnfRecord build()
	{
		return target;
	}
}
