/*
 * Operations on PnfRecord objects: lookup by one id or an id list, removal by id, save and
 * addToUOW.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.record.PnfRecord;

import java.util.List;

public interface IPnfRecordManager
{

	public List<PnfRecord> get(List<String> ids);

	public PnfRecord get(String id);

	public void remove(String id) throws Exception;

	public PnfRecord save(PnfRecord pnfRecord);

	public PnfRecord addToUOW(PnfRecord pnfRecord);
}
