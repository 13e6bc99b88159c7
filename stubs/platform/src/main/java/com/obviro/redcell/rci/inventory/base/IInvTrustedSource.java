/* Stand-in for the platform's inventory: marks code the inventory trusts. */
package com.obviro.redcell.rci.inventory.base;

public interface IInvTrustedSource {
}
