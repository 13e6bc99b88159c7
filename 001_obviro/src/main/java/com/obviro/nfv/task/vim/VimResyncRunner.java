/*
 * Resynchronizes a VIM's resources and capacity as a task and keeps a per-target text report for
 * the framework to collect. execute looks up the VIM by target OID and validates it through a VIM
 * resource manager built for that VIM and job. It then resyncs the VIM's resources and its
 * capacity through the NFVI resource manager; a non-null capacity counts as success. On success it
 * stores a report of sorted namespaces plus a capacity summary in results, and on failure a short
 * failure message. provideResults hands back that map, so it only holds data after execute has
 * run.
 */
package com.obviro.nfv.task.vim;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskResultProvider;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VimResyncRunner implements IRunnableTask58 ,ITaskResultProvider {

	/**
	 * Holds one entry keyed by the task's target OID. It stays null until execute finds the VIM,
	 * and each such run replaces it with a new map.
	 */
	private Map<String,ActionExecResult> results;
	
	@Override
	public void runThroughEdits(ITask57 task) {
	}

	@Override
	public void runThroughEdits(IInvObject54 pObject) {
	}

	@Override
	public String preview(ITask57 task) throws Exception {
		return null;
	}

	@Override
	public IOWBCDTValidationError validate(ITask57 task) throws Exception {
		return null;
	}

	@Override
	public void initialize(ITask57 task) throws Exception {
	}

	@Override
	public int execute(ITask57 pTaskInvObject, String pJobID) throws Exception {
		return 0;
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
		// Stays false when no VIM exists for the OID, so a missing VIM yields 6 and leaves results
		// untouched.
		boolean success = false;
		String oid = task.getTargetOID();
		IVimInstanceManager vimMgr = (IVimInstanceManager)Factory.getInstance(IVimInstanceManager.class);
		vimMgr.setJobId(jobId);
		INfviResourceManager resourceManager = (INfviResourceManager)Factory.getInstance(INfviResourceManager.class);
		resourceManager.setJobId(jobId);
		VIM vim = vimMgr.getById(oid);
		if (vim != null) {
			// Built per call with the VIM and job ID as constructor arguments, unlike the other
			// two managers, which receive the job ID through setJobId.
			IVimResourceManager vimResourceMgr = (IVimResourceManager)Factory.getInstance(IVimResourceManager.class, new Object[] {vim,jobId});
			try {
				vimResourceMgr.validate(vim);
			}
			catch (OWUserException e) {
				String params = String.format("%s|%s", vim.getName(),vim.getUrl());
				RCJobUtil.LogJobStatus(jobId, e.getMsgCategory(), 5, e.getMsgNbr(),params);
				return 6;
			}
			vimResourceMgr.resync(vim);
			// Capacity is resynced by the OID taken from the VIM record itself, not by the task's
			// target OID.
			VimCapacity capacity = resourceManager.resyncCapacity(vim.getOid());
			success = capacity != null;
			results = Maps.newHashMap();
			if (success) {
				List<String> namespaces = vimResourceMgr.getNamespaces(vim);
				// Sorts the list returned by getNamespaces in place, so the report lists
				// namespaces alphabetically.
				Collections.sort(namespaces);
				StringBuilder builder = new StringBuilder();
				String namespaceResults = String.format("VIM Resync updated resources for following namespaces on %s:\n", vim.getName());
				builder.append(namespaceResults);
				for (String ns : namespaces) {
					builder.append(String.format("\t%s\n", ns));
				}
				// Memory total is derived rather than read: for example, used 4096 + free 2048 +
				// reserved 1024 gives 7168, summed as int.
				int memTotal = capacity.getMemoryUsed() + capacity.getMemoryFree() + capacity.getMemoryReserved();
				
				// Each line right-aligns its label to 17 characters and its value to 10. CPU and
				// memory values print as integers and disk values with one decimal, so 120.5
				// prints as "       Disk Total:      120.5".
				String resultString = "VIM Capacity Resync Successful for VIM: " + vim.getName() + "\n\n" + 
						"Summary:\n\n" +
						String.format("%17s: %10d\n", "CPU Total",capacity.getCpuTotal()) +
						String.format("%17s: %10d\n", "CPU Used",capacity.getCpuUsed()) +
					    String.format("%17s: %10d\n", "CPU Free", capacity.getCpuFree()) +	
					    String.format("%17s: %10d\n", "CPU Reserved", capacity.getCpuReserved()) + "\n" +
					    String.format("%17s: %10d\n", "Memory Total",memTotal) +	
					    String.format("%17s: %10d\n", "Memory Used",capacity.getMemoryUsed()) +
					    String.format("%17s: %10d\n", "Memory Free", capacity.getMemoryFree()) +
					    String.format("%17s: %10d\n", "Memory Reserved", capacity.getMemoryReserved()) + "\n" +
					    String.format("%17s: %10.1f\n", "Disk Total", capacity.getDiskTotal()) +
				        String.format("%17s: %10.1f\n", "Disk Used",capacity.getDiskUsed()) +
					    String.format("%17s: %10.1f\n", "Disk Free",capacity.getDiskFree()) +
				        String.format("%17s: %10.1f\n", "Disk Reserved", capacity.getDiskReserved());
				builder.append("\n" + resultString);
				results.put(oid, ActionExecResult.success(builder.toString(),oid));
			}
			else {
				String resultString = "VIM Capacity Resync Failure occured for target VIM: " + vim.getName();			
				results.put(oid, ActionExecResult.failed(resultString, oid));
			}
		}
		return success ? 0 : 6;
	}

	/**
	 * Returns null if execute never ran or found no VIM for the target OID.
	 */
	@Override
	public Map<String, ActionExecResult> provideResults() {
		return this.results;
	}

}
