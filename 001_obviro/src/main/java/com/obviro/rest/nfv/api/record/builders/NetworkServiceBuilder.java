/*
 * Fills a NetworkServiceImpl through chained setters that write into the base builder's target and
 * return self(), keeping subclass type B through the chain. Nothing is validated or defaulted
 * here, and build() returns that same target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.NetworkServiceImpl;

import java.util.Date;

/**
 * Builds or edits a NetworkService. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class NetworkServiceBuilder<B extends NetworkServiceBuilder<B>> extends BasicNFVEntityBuilder<B, NetworkServiceImpl>
{
	public NetworkServiceBuilder()
	{
		super(new NetworkServiceImpl());
	}

	public NetworkServiceBuilder(NetworkServiceImpl target)
	{
		super(target);
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	/**
	 * The builder call is flavorId, but it sets the deployment flavor id field.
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
	 * Created and modified dates are stored only as given; nothing here stamps the current time.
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
	 * Returns the target itself, so later setter calls change it.
	 */
	public NetworkService build()
	{
		return target;
	}
}
