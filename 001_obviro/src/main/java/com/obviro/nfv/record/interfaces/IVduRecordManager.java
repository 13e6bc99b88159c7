/*
 * Read access to VduRecord objects by record id, server id, VNF id, id list or VIM id, plus a
 * batch save. Refresh mode comes from INfvRecordManager.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.record.VduRecord;

import java.util.List;

public interface IVduRecordManager extends INfvRecordManager
{

	public VduRecord getVduRecord(String id);

	public VduRecord getVduRecordByServerId(String serverId);

	public List<VduRecord> getVduRecords(String vnfId);

	public List<VduRecord> getVduRecords(List<String> ids);

	public List<VduRecord> getVduRecordsByVim(String vimId);

	public void save(List<VduRecord> vduRecordsForDescriptorId);

}
