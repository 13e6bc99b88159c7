/* Stand-in for the platform's DSI: a persistent bean that the inventory presents as an entity. */
package com.obviro.redcell.interfaces.dsi;

public interface IDSIBaseEntity<T> {
}
