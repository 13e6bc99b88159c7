/*
 * Declares the read side of a VNFC instance: the VNF, VDU and VIM it belongs to, its virtual
 * machine and equipment ids, and its connection points in list order.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.VnfcInstanceBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.List;

/**
 * A VNF component instance of a VDU record.
 */
public interface VnfcInstance extends BasicRecord, Buildable<VnfcInstanceBuilder<?>>
{
	public String getVnfId();

	public String getVduId();

	public String getVimId();

	public String getVirtualMachineId();

	public String getEquipmentOid();

	public List<VnfcConnectionPointRec> getConnectionPoints();
}
