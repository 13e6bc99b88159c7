/* Stand-in for the platform's DSI: translates an OID of one entity type to the related OID of another. */
package com.obviro.redcell.interfaces.dsi;

import java.util.List;
import java.util.Map;

public interface IDSIOIDTranslator {
	/** Source types mapped to the target types that translateOID can resolve. */
	Map<String, List<String>> getSupportTranslations();

	String translateOID(String sourceOID, String sourceType, String targetType);
}
