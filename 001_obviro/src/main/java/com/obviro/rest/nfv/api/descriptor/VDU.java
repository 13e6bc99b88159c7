/*
 * Getter contract for a descriptor that exposes image references, memory, CPU and disk needs,
 * instance bounds, monitoring parameters, components, data values, lifecycle tasks and license
 * requirements, while Buildable and Comparable add builder access and a natural ordering among VDU
 * values.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.builders.VduBuilder;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;

import java.util.List;
import java.util.Set;

public interface VDU extends BasicNFVEntity, Buildable<VduBuilder>, Comparable<VDU>, BasicDescriptor
{

	public int getOrdinal(); 
	
	public String getVnfId();
	
	public String getImage(); 
	
	public String getImageId(); 
	
	public int getMemoryRequired(); 
	
	public int getCpuRequired();
	
	public int getDiskRequired();
	
	public int getMinInstances(); 
	
	public int getMaxInstances(); 
	
	public String getBandwidthRequired(); 
	
	public String getHighAvailability(); 
	
	public Set<String> getMonitoringParameters(); 
	
	/**
	 * The ? extends bounds let implementations return collections of their own subtypes; callers
	 * can read elements as the bound type but cannot add anything except null.
	 */
	public List<? extends VnfComponent> getVnfComponents();
	
	public Set<? extends NfvDataValue> getDataValues();
	
	public Set<? extends LifecycleTask> getLifecycleTasks();
	
	
	public String getSysObjectId(); 
	public List<? extends LicenseInfo> getLicenseRequirements(); 
	public ResourceCreationMethod getResourceCreationMethod(); 
}
