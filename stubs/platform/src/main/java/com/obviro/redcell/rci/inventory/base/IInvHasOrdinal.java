/* Stand-in for the platform's inventory: marks objects kept in order within their containment (by their ordinal attribute). */
package com.obviro.redcell.rci.inventory.base;

public interface IInvHasOrdinal {
}
