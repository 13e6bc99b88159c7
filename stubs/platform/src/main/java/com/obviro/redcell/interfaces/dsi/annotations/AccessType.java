/* Stand-in for the platform's DSI annotations: how an attribute may be seen. */
package com.obviro.redcell.interfaces.dsi.annotations;

public enum AccessType {
	VIEWABLE, MASKED, NOT_VIEWABLE
}
