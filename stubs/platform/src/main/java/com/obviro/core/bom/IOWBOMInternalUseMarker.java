/* Stand-in for the platform's business object model (BOM): marks the code allowed to use a BOM client outside the application server. */
package com.obviro.core.bom;

public interface IOWBOMInternalUseMarker {
}
