/*
 * Static factories for the NFVI builders. Each call returns a new builder over a new object, and
 * the static methods hold no shared state.
 */
package com.obviro.rest.nfv.api.nfvi;

import com.obviro.rest.nfv.api.nfvi.builders.HypervisorStatsBuilder;
import com.obviro.rest.nfv.api.nfvi.builders.ReservationBuilder;
import com.obviro.rest.nfv.api.nfvi.builders.VimCapacityBuilder;

/**
 * Entry points of the NFVI builders; each call starts a new object.
 */
public class Builders
{
	public static VimCapacityBuilder vimCapacity()
	{
		return new VimCapacityBuilder();
	}

	/**
	 * Named hypervisor, but returns a HypervisorStatsBuilder.
	 */
	public static HypervisorStatsBuilder hypervisor()
	{
		return new HypervisorStatsBuilder();
	}

	public static ReservationBuilder reservation()
	{
		return new ReservationBuilder();
	}
}
