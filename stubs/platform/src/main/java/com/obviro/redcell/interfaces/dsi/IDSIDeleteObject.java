/* Stand-in for the platform's DSI: deletes an entity of the type it is bound to by name. */
package com.obviro.redcell.interfaces.dsi;

public interface IDSIDeleteObject {
	void delete(String entityId) throws DSIException;
}
