/*
 * Picks a VIM for a VNF from a candidate list, moves a VNF to the VIM with a given oid, and ties
 * work to a job id.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;

public interface IVnfPlacementBroker
{
	public void setJobId(String jobId);
	public VIM place(List<VIM> vims, VnfRecord vnf) throws Exception;
	public boolean migrate(VnfRecord vnf, String vimOid) throws Exception;
}
