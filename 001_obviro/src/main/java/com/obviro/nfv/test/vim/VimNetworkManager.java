/*
 * Simulates network creation for test VIMs. createNetwork first runs a configured success check.
 * On success it reserves the lowest free name of the form net-NNN in a static per-VIM set, logs it
 * when there is a job, and returns a newly generated id that is not tied to the name.
 * removeNetwork only repeats the success check, and findNetwork returns a new id on every call.
 * Reserved names are not taken out of the set anywhere in this class.
 */
package com.obviro.nfv.test.vim;

import RedCell.RCJobUtil;

import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.vim.interfaces.IVimNetworkManager;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Test VIM network manager that simulates network creation in memory.
 *
 */
public class VimNetworkManager implements IVimNetworkManager {

	private static Logger log4j = Logger.getLogger(VimNetworkManager.class);
		
	private String jobId = null;
	
	private static final String NETWORK_NAME = "net";
	
	/**
	 * Names already used, per VIM oid, shared by all instances.
	 */
	private static Map<String, Set<String>> networkNames = Maps.newHashMap();
	
	/**
	 * Instantiates a new VimNetworkManager.
	 */
	public VimNetworkManager() {		
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.INFVIManager#setJobId(java.lang.String)
	 */
	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimNetworkManager#createNetwork(com.obviro.rest.nfv.api.record.VIM, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public String createNetwork(VIM vim, String namespace, String cidr, boolean routeable) {
		
		// The VIM and the named setting decide through TestVimUtil.isSuccess whether this call
		// succeeds; on failure null is returned and no name is reserved.
		boolean success = TestVimUtil.isSuccess(vim, "network-failure-rate-create");		
		if(!success) {			
			log4j.warn("Test Failed to create Network on VIM...");			
			return null;
		}
		
		int counter = 1;
		// Zero-padded to at least three digits, so net-001, net-002 and so on; past 999 the names
		// simply grow longer, such as net-1000.
		String name = String.format("%s-%03d", NETWORK_NAME, counter);
		
		String key = vim.getOid();		
		
		Set<String> names = networkNames.get(key);
		if(names == null) {
			names = Sets.newHashSet();
			networkNames.put(key, names);			
		}
		
		// For example, with net-001 and net-002 taken, the counter reaches 3 and net-003 is
		// reserved.
		while(names.contains(name)) {						
			name = String.format("%s-%03d", NETWORK_NAME, ++counter);				
		}
		names.add(name);	
		
		// Logging is skipped when no job id was set; the name appears only in these messages.
		if (jobId != null) {
			String msgParams = String.format("%s|%s|%s", name, namespace, "" + routeable);
			RCJobUtil.LogJobStatus(jobId, "openstack.nfv", 2, 50, msgParams);
			
			msgParams = String.format("%s|%s|%s", name, namespace, cidr);
			RCJobUtil.LogJobStatus(jobId, "openstack.nfv", 2, 51, msgParams);
		}
		
		String id = NFVUtil.generateUUID();
				
		return id;
	}
	

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimNetworkManager#removeNetwork(com.obviro.rest.nfv.api.record.VIM, java.lang.String)
	 */
	@Override
	public void removeNetwork(VIM vim, String networkId) {
		// A failed check is only logged; nothing is removed and no error reaches the caller.
		boolean success = TestVimUtil.isSuccess(vim, "network-failure-rate-create");		
		if(!success) {			
			log4j.warn("Test Failed to delete Network on VIM...");			
		}
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimNetworkManager#findNetwork(com.obviro.rest.nfv.api.record.VIM, java.lang.String, java.lang.String)
	 */
	@Override
	public String findNetwork(VIM vim, String namespace, String networkName) {		
		// Ignores the name and returns a new random id, so two lookups of the same network give
		// different ids.
		return NFVUtil.generateUUID();
	}

}
