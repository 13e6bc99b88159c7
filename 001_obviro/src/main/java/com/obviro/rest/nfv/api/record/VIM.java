/*
 * Getter contract for a record with endpoint and login details, provider, network spaces,
 * priority, creation and update times, constraints and controllers; builder access and ordering
 * come from its supertypes.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.common.Constrainable;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.builders.VimBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;

import java.util.Date;
import java.util.Set;

public interface VIM extends BasicNFVEntity, Buildable<VimBuilder>, Comparable<VIM>, Constrainable
{	
	public String getUrl(); 
	
	public String getUser(); 
	
	public String getPassword(); 
	
	@Override
	public String getDescription(); 
	
	public String getCloudProvider(); 
	
	public String getPrivateNetworkSpace(); 
	
	public String getSharedNetworkSpace(); 

	public int getPriority(); 
	
	public Date getCreated(); 
	
	public Date getUpdated(); 
	
	@Override
	public Set<? extends Constraint> getConstraints();
	
	public Set<? extends VimController> getControllers();
}
