/* Stand-in for the platform's DSI annotations: properties of an entity type. */
package com.obviro.redcell.interfaces.dsi.annotations;

public enum EntityProp {
	EMPTY, AUDIT_ACTIVITY
}
