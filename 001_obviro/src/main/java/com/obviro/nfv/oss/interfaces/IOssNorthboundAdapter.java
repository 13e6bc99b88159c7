package com.obviro.nfv.oss.interfaces;

/**
 * Marker interface with no members; an implementation has nothing to supply.
 */
public interface IOssNorthboundAdapter {
}
