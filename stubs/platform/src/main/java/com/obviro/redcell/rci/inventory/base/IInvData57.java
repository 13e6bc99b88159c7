/* Stand-in for the platform's inventory: the result of an inventory data query, one row a selected object. */
package com.obviro.redcell.rci.inventory.base;

import java.util.List;

public interface IInvData57 {
	List<Object> getModel();
}
