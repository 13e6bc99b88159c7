/* Stand-in for the platform's inventory: an inventory object whose attributes can be shaped (hidden, read-only, valid values, ...). */
package com.obviro.redcell.rci.inventory.base;

import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;

public interface IInvObjectMutator57 {
	OWBCDTAttribute getAttribute(String attributeName);
}
