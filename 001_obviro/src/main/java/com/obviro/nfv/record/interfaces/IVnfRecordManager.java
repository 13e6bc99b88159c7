/*
 * Manager for VnfRecord objects. It covers lookup of all records, by id, by foreign id together
 * with a VIM id, or by id list. It also handles removal singly or as a set, save or addVnfToUOW,
 * detaching a record from its network service, dropping VDUs, and checks on termination, scaling,
 * deletion and status.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

import java.util.List;
import java.util.Set;

public interface IVnfRecordManager extends INfvRecordManager
{

	public List<VnfRecord> getAll();

	public VnfRecord getVnfRecord(String id);

	public VnfRecord getVnfRecordByForeignId(String foreignId, String vimId);

	public List<VnfRecord> getVnfRecords(List<String> ids);

	public void remove(String id) throws Exception;

	public VIM getVim(VnfRecord vnfRecord);

	public boolean canTerminate(VnfRecord vnfRecord, String name);

	public boolean needToTerminate(VnfRecord vnfRecord);

	public boolean needToScale(VnfRecord vnfRecord);

	public boolean canDelete(VnfRecord vnfRecord, String name);

	public void removeFromNetworkService(VnfRecord vnfRecord, String reason) throws Exception;

	public VnfRecord saveVnf(VnfRecord vnfRecord);

	/**
	 * Declared without public, but interface methods are implicitly public, so it is as visible as
	 * the others.
	 */
	VnfRecord addVnfToUOW(VnfRecord vnfRecord);

	public void removeVduFromVnf(VnfRecord vnfRecord,
			Set<String> invVduIdsForVnf);

	public void remove(Set<String> vnfIdsToRemove) throws Exception;

	public VnfStatus determineVnfStatus(VnfRecord vnfRecord);








}
