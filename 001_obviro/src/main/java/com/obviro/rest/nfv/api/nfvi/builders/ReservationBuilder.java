/*
 * Fills in a ReservationImpl through chained setters that each pass one value to the target and
 * return the builder, and build() gives back that same target. The cpu, disk and memory amounts
 * are plain ints passed on as given, with no check here for zero or negative values, and any call
 * order works.
 */
package com.obviro.rest.nfv.api.nfvi.builders;

import com.obviro.rest.nfv.api.nfvi.Reservation;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.nfvi.ReservationImpl;

import java.util.Date;

/**
 * Sets the fields of a Reservation; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class ReservationBuilder extends BasicNFVEntityBuilder<ReservationBuilder, ReservationImpl>
{
	public ReservationBuilder()
	{
		this(new ReservationImpl());
	}

	/**
	 * Edits the supplied impl in place, so changes show on it before build() is called.
	 */
	public ReservationBuilder(ReservationImpl target)
	{
		super(target);
	}

	public ReservationBuilder cloudId(String cloudId)
	{
		target.setCloudId(cloudId);
		return this;
	}

	public ReservationBuilder namespace(String namespace)
	{
		target.setNamespace(namespace);
		return this;
	}

	public ReservationBuilder cpu(int cpu)
	{
		target.setCpu(cpu);
		return this;
	}

	public ReservationBuilder disk(int disk)
	{
		target.setDisk(disk);
		return this;
	}

	public ReservationBuilder memory(int memory)
	{
		target.setMemory(memory);
		return this;
	}

	public ReservationBuilder hypervisor(String hypervisor)
	{
		target.setHypervisor(hypervisor);
		return this;
	}

	public ReservationBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public ReservationBuilder vdu(String vdu)
	{
		target.setVdu(vdu);
		return this;
	}

	public ReservationBuilder reserved(Date reserved)
	{
		target.setReserved(reserved);
		return this;
	}

	public Reservation build()
	{
		return target;
	}
}
