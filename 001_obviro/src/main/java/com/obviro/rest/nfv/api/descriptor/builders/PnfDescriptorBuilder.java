/*
 * Fluent builder for PnfDescriptor. It sets vendor and version strings, the version and onboarding
 * dates, the enabled flag, an ordered list of connection points and a set of data values. All of
 * these are written into the PnfDescriptorImpl target that build() returns.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.PnfDescriptorImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a PnfDescriptor, or edits one through its toBuilder().
 */
public class PnfDescriptorBuilder extends BasicNFVEntityBuilder<PnfDescriptorBuilder, PnfDescriptorImpl>
{
	public PnfDescriptorBuilder()
	{
		super(new PnfDescriptorImpl());
	}

	/**
	 * This is the edit path: the given impl becomes the target, and only fields whose setters are
	 * called get written.
	 */
	public PnfDescriptorBuilder(PnfDescriptorImpl target)
	{
		super(target);
	}

	public PnfDescriptorBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public PnfDescriptorBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	public PnfDescriptorBuilder descriptorVersion(String descriptorVersion)
	{
		target.setDescriptorVersion(descriptorVersion);
		return this;
	}

	public PnfDescriptorBuilder versionDate(Date versionDate)
	{
		target.setVersionDate(versionDate);
		return this;
	}

	public PnfDescriptorBuilder onboardDate(Date onboardDate)
	{
		target.setOnboardDate(onboardDate);
		return this;
	}

	public PnfDescriptorBuilder enabled(boolean enabled)
	{
		target.setEnabled(enabled);
		return this;
	}

	public PnfDescriptorBuilder connectionPoints(List<? extends ConnectionPoint> connectionPoints)
	{
		// Copied into a new ArrayList, which keeps the caller's order; a null list is stored as
		// null, not as an empty list.
		target.setConnectionPoints((connectionPoints == null) ? null : new ArrayList<ConnectionPoint>(connectionPoints));
		return this;
	}

	public PnfDescriptorBuilder dataValues(Set<? extends NfvDataValue> dataValues)
	{
		// Copied into a new HashSet, so equal data values collapse into one entry.
		target.setDataValues((dataValues == null) ? null : new HashSet<NfvDataValue>(dataValues));
		return this;
	}

	public PnfDescriptor build()
	{
		return target;
	}
}
