/*
 * Fluent builder for VDU. It covers the ordinal and owning VNF id, image name and id, resource
 * needs, instance bounds and availability setting. It also covers monitoring parameters,
 * components, data values, lifecycle tasks, license requirements and the resource creation method.
 * Each setter writes into the VduImpl target and returns this, and build() returns that target
 * with no copy and no checks.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ResourceCreationMethod;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfComponent;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VduImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a VDU, or edits one through its toBuilder().
 */
public class VduBuilder extends BasicNFVEntityBuilder<VduBuilder, VduImpl>
{
	public VduBuilder()
	{
		super(new VduImpl());
	}

	public VduBuilder(VduImpl target)
	{
		super(target);
	}

	public VduBuilder ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return this;
	}

	public VduBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public VduBuilder image(String image)
	{
		target.setImage(image);
		return this;
	}

	public VduBuilder imageId(String imageId)
	{
		target.setImageId(imageId);
		return this;
	}

	/**
	 * Short builder names map to longer impl setters: memory, cpu, disk and bandwidth feed
	 * setMemoryRequired, setCpuRequired, setDiskRequired and setBandwidthRequired. The ints carry
	 * no unit here and are not range-checked.
	 */
	public VduBuilder memory(int memory)
	{
		target.setMemoryRequired(memory);
		return this;
	}

	public VduBuilder cpu(int cpu)
	{
		target.setCpuRequired(cpu);
		return this;
	}

	public VduBuilder disk(int disk)
	{
		target.setDiskRequired(disk);
		return this;
	}

	/**
	 * minInstances and maxInstances are set independently, and a minimum above the maximum is not
	 * rejected.
	 */
	public VduBuilder minInstances(int minInstances)
	{
		target.setMinInstances(minInstances);
		return this;
	}

	public VduBuilder maxInstances(int maxInstances)
	{
		target.setMaxInstances(maxInstances);
		return this;
	}

	public VduBuilder bandwidth(String bandwidth)
	{
		target.setBandwidthRequired(bandwidth);
		return this;
	}

	public VduBuilder highAvailability(String highAvailability)
	{
		target.setHighAvailability(highAvailability);
		return this;
	}

	public VduBuilder monitoringParameters(Set<? extends String> monitoringParameters)
	{
		// Sets go into new HashSets and lists into new ArrayLists, so the target never shares a
		// collection object with the caller. A null argument passes through as null.
		target.setMonitoringParameters((monitoringParameters == null) ? null : new HashSet<String>(monitoringParameters));
		return this;
	}

	public VduBuilder vnfComponents(List<? extends VnfComponent> vnfComponents)
	{
		// The components keep the order in which they were passed in.
		target.setVnfComponents((vnfComponents == null) ? null : new ArrayList<VnfComponent>(vnfComponents));
		return this;
	}

	public VduBuilder dataValues(Set<? extends NfvDataValue> dataValues)
	{
		target.setDataValues((dataValues == null) ? null : new HashSet<NfvDataValue>(dataValues));
		return this;
	}

	public VduBuilder lifecycleTasks(Set<? extends LifecycleTask> lifecycleTasks)
	{
		target.setLifecycleTasks((lifecycleTasks == null) ? null : new HashSet<LifecycleTask>(lifecycleTasks));
		return this;
	}

	public VduBuilder sysObjectId(String sysObjectId)
	{
		target.setSysObjectId(sysObjectId);
		return this;
	}

	public VduBuilder licenseRequirements(List<? extends LicenseInfo> licenseRequirements)
	{
		target.setLicenseRequirements((licenseRequirements == null) ? null : new ArrayList<LicenseInfo>(licenseRequirements));
		return this;
	}

	public VduBuilder resourceCreationMethod(ResourceCreationMethod resourceCreationMethod)
	{
		target.setResourceCreationMethod(resourceCreationMethod);
		return this;
	}

	/**
	 * Returns the live target, so setters called on this builder afterwards alter the returned
	 * VDU.
	 */
	public VDU build()
	{
		return target;
	}
}
