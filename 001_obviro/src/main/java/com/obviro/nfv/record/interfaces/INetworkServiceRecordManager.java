package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;
import java.util.Set;

public interface INetworkServiceRecordManager extends INfvRecordManager
{
	public List<NetworkServiceRecord> getAll();

	public NetworkServiceRecord getRecord(String id);

	public List<NetworkServiceRecord> getRecords(List<String> ids);

	/**
	 * Returns a boolean result and may throw on failure.
	 */
	public boolean delete(String id) throws Exception;

	public NetworkServiceRecord saveService(
			NetworkServiceRecord networkServiceRecord);

	/**
	 * Overload with an explicit persist flag; the one-argument form leaves that choice to the
	 * implementation.
	 */
	public NetworkServiceRecord saveService(
			NetworkServiceRecord networkServiceRecord, boolean persist);

	/**
	 * Removes one VNF record. removeVnfsFromNS takes a set of VNF ids instead.
	 */
	public void removeVnfFromNS(NetworkServiceRecord networkServiceRecord, VnfRecord vnfRecord);

	/**
	 * Some NS have multiple Vnfs and their flavors and such are significant. This is potentially
	 * slow since to get the flavor order both the Ns and its vNF must load
	 * 
	 * @param ns
	 * @return
	 */
	public List<VnfRecord> getOrderedVnfList(NetworkServiceRecord ns);

	public void removeVnfsFromNS(NetworkServiceRecord ns, Set<String> vnfIdsToDelete);


	
	

}
