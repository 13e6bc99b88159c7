/*
 * Stand-in for a VNFM vendor's performance service: for a VNF it answers the number of machines it
 * runs and their summed cpu, memory and disk ("vduCount", "cpu", "memory", "disk").
 */
package com.obviro.peers.vnfm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obviro.nfv.performance.interfaces.INFVVNFPollingAPI;
import com.obviro.rest.nfv.api.record.VduRecord;

public class VnfmVendorPolling implements INFVVNFPollingAPI {

	@Override
	public NFVPollingResult getNFVData(String vnfId, List<String> attrNames) {
		Map<String, Integer> totals = new HashMap<String, Integer>();
		for (VduRecord vdu : VnfmVendorVduBroker.MACHINES.values())
			if (vnfId.equals(vdu.getVnfId())) {
				totals.merge("vduCount", 1, Integer::sum);
				totals.merge("cpu", vdu.getCpuRequired(), Integer::sum);
				totals.merge("memory", vdu.getMemoryRequired(), Integer::sum);
				totals.merge("disk", vdu.getDiskRequired(), Integer::sum);
			}
		NFVPollingResult result = new NFVPollingResult();
		result.isSuccess = !totals.isEmpty();
		if (!result.isSuccess)
			result.errorMsg = "The VNFM runs no machine of VNF " + vnfId;
		result.data = new HashMap<String, Object>();
		for (String name : attrNames)
			if (totals.containsKey(name))
				result.data.put(name, totals.get(name));
		return result;
	}

	@Override
	public Map<String, NFVPollingResult> getNFVData(List<String> vnfIds, List<String> attrNames) {
		Map<String, NFVPollingResult> results = new HashMap<String, NFVPollingResult>();
		for (String vnfId : vnfIds)
			results.put(vnfId, getNFVData(vnfId, attrNames));
		return results;
	}
}
