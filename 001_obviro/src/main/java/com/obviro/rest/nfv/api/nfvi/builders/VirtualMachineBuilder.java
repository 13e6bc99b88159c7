/*
 * Sets the VNF, VDU, VNFD and confidence fields on whatever VirtualMachineImpl subtype the caller
 * supplies. It keeps that type through the chain, so build() returns it as T without a cast.
 * Unlike the other builders it has no no-arg constructor and holds its own target field.
 */
package com.obviro.rest.nfv.api.nfvi.builders;

import com.obviro.rest.nfv.domain.nfvi.VirtualMachineImpl;

/**
 * Sets the fields of a VirtualMachine; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class VirtualMachineBuilder<T extends VirtualMachineImpl>
{
	protected final T target;

	public VirtualMachineBuilder(T target)
	{
		this.target = target;
	}

	public VirtualMachineBuilder<T> vnfOid(String vnfOid)
	{
		target.setVnfOid(vnfOid);
		return this;
	}

	public VirtualMachineBuilder<T> vduId(String vduId)
	{
		target.setVduId(vduId);
		return this;
	}

	public VirtualMachineBuilder<T> vnfdId(String vnfdId)
	{
		target.setVnfdId(vnfdId);
		return this;
	}

	public VirtualMachineBuilder<T> confidence(int confidence)
	{
		target.setConfidence(confidence);
		return this;
	}

	public T build()
	{
		return target;
	}
}
