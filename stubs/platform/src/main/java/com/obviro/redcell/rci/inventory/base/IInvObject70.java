/* Stand-in for the platform's inventory: an inventory object of the current version. */
package com.obviro.redcell.rci.inventory.base;

public interface IInvObject70 extends IInvObject54 {
}
