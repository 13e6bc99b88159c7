/*
 * Records one reservation of CPU, disk and memory on a hypervisor for a VNF and VDU, bound to JSON
 * and XML with the root element reservation. The nested Reservations class wraps a list of these
 * for list responses. The static from method on the outer class only forwards to
 * Reservations.from, so both entry points build the same wrapper.
 */
package com.obviro.rest.nfv.domain.nfvi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.nfvi.Reservation;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.Date;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Reservation that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "reservation")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReservationImpl extends BasicNFVEntityImpl implements Reservation
{
	private static final long serialVersionUID = 1L;

	private String cloudId;
	private String namespace;
	/**
	 * These amounts are primitive ints, so an amount absent from the input reads as 0.
	 */
	private int cpu;
	private int disk;
	private int memory;
	private String hypervisor;
	private String vnfId;
	private String vdu;
	private Date reserved;

	public ReservationImpl()
	{
	}

	public String getCloudId()
	{
		return cloudId;
	}

	public void setCloudId(String cloudId)
	{
		this.cloudId = cloudId;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public int getCpu()
	{
		return cpu;
	}

	public void setCpu(int cpu)
	{
		this.cpu = cpu;
	}

	public int getDisk()
	{
		return disk;
	}

	public void setDisk(int disk)
	{
		this.disk = disk;
	}

	public int getMemory()
	{
		return memory;
	}

	public void setMemory(int memory)
	{
		this.memory = memory;
	}

	public String getHypervisor()
	{
		return hypervisor;
	}

	public void setHypervisor(String hypervisor)
	{
		this.hypervisor = hypervisor;
	}

	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
	}

	public String getVdu()
	{
		return vdu;
	}

	public void setVdu(String vdu)
	{
		this.vdu = vdu;
	}

	public Date getReserved()
	{
		return reserved;
	}

	public void setReserved(Date reserved)
	{
		this.reserved = reserved;
	}

	/**
	 * The list form of ReservationImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "reservations")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Reservations
	{
		/**
		 * JSON names the list reservations, while XML writes one reservation element per item.
		 * Because the list is typed by the interface, JAXB is told to build a ReservationImpl for
		 * each element it reads.
		 */
		@JsonProperty("reservations")
		@XmlElement(name = "reservation", type = ReservationImpl.class)
		private List<Reservation> reservations;

		public Reservations()
		{
		}

		public static Reservations from(List<? extends Reservation> items)
		{
			Reservations wrapper = new Reservations();
			// The input list is copied into a new ArrayList, so later changes to the caller's list
			// don't reach the wrapper, though the elements themselves are shared. A null input
			// stays null, and an empty list gives an empty list, not null. For example, calling
			// from with a two-item list gives a wrapper holding its own list of two.
			wrapper.reservations = (items == null) ? null : Lists.<Reservation>newArrayList(items);
			return wrapper;
		}

		public List<Reservation> getReservations()
		{
			return reservations;
		}

		public void setReservations(List<Reservation> reservations)
		{
			this.reservations = reservations;
		}
	}

	/**
	 * Wraps the items in a Reservations.
	 */
	public static Reservations from(List<? extends Reservation> items)
	{
		return Reservations.from(items);
	}
}
