/*
 * Describes one ordered hop. Being Comparable to its own type lets connections be sorted with
 * standard library sorting such as Collections.sort, or kept in a TreeSet.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.NetworkForwardingPathConnectionBuilder;
import com.obviro.rest.nfv.common.Buildable;

/**
 * One hop of a network forwarding path: the connection point it passes, in ordinal order.
 */
public interface NetworkForwardingPathConnection extends BasicRecord, Buildable<NetworkForwardingPathConnectionBuilder<?>>, Comparable<NetworkForwardingPathConnection>
{
	public int getOrdinal();

	public String getConnectionPoint();
}
