/*
 * Fills in a VnfcInstance with the ids that place it (VNF, VDU, VIM, virtual machine, equipment)
 * and with its connection points. Each setter writes onto the VnfcInstanceImpl in target and
 * returns self(). build() returns that same target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VnfcInstanceImpl;

import java.util.List;

/**
 * Builds or edits a VnfcInstance. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VnfcInstanceBuilder<B extends VnfcInstanceBuilder<B>> extends BasicNFVEntityBuilder<B, VnfcInstanceImpl>
{
	public VnfcInstanceBuilder()
	{
		// Begins with a new instance that no one else holds.
		super(new VnfcInstanceImpl());
	}

	public VnfcInstanceBuilder(VnfcInstanceImpl target)
	{
		super(target);
	}

	public B vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return self();
	}

	public B vduId(String vduId)
	{
		target.setVduId(vduId);
		return self();
	}

	public B vimId(String vimId)
	{
		target.setVimId(vimId);
		return self();
	}

	public B virtualMachineId(String virtualMachineId)
	{
		target.setVirtualMachineId(virtualMachineId);
		return self();
	}

	public B equipmentOid(String equipmentOid)
	{
		target.setEquipmentOid(equipmentOid);
		return self();
	}

	public B connectionPoints(List<VnfcConnectionPointRec> connectionPoints)
	{
		// The list of VnfcConnectionPointRec is passed on as given, replacing any earlier list;
		// the builder makes no copy.
		target.setConnectionPoints(connectionPoints);
		return self();
	}

	public VnfcInstance build()
	{
		return target;
	}
}
