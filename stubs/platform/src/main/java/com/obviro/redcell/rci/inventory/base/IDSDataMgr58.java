/* Stand-in for the platform's inventory: queries the stored objects of an entity type through a filter. */
package com.obviro.redcell.rci.inventory.base;

import java.util.Collection;
import java.util.EnumSet;

import com.obviro.redcell.container.context.DataContext;

public interface IDSDataMgr58 {
	/**
	 * The values of the given attributes of at most max objects (0: all) selected by the filter,
	 * one BeanEntity a row.
	 */
	IInvData57 getInvData(InvFilterNPC filter, Collection<String> attributes, int max,
			EnumSet<InvDataProperty> properties, DataContext context) throws InvException;
}
