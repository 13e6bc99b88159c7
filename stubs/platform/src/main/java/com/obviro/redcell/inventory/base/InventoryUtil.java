/* Stand-in for the platform's inventory: builds filter criteria on attributes named by id (see DSInvDataMgr.getInvAttribute). */
package com.obviro.redcell.inventory.base;

import java.util.ArrayList;
import java.util.Set;

import com.obviro.redcell.rci.inventory.base.ComparativeOperator;
import com.obviro.redcell.rci.inventory.base.ConcatOperator;
import com.obviro.redcell.rci.inventory.base.IInventoryUtil;
import com.obviro.redcell.rci.inventory.base.InvAttributeNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaBaseNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaGroupNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterSetCriteriaNPC;

public class InventoryUtil implements IInventoryUtil {
	@Override
	public InvFilterCriteriaGroupNPC createGroupFilterCriteria(ConcatOperator operator) {
		InvFilterCriteriaGroupNPC group = new InvFilterCriteriaGroupNPC();
		group.setCriteria(new ArrayList<InvFilterCriteriaBaseNPC>());
		group.setConcatenationOperator(operator);
		return group;
	}

	@Override
	public InvFilterSetCriteriaNPC createSetFilterCriteria(String attributeId, ComparativeOperator operator,
			Set<String> values) {
		InvFilterSetCriteriaNPC c = new InvFilterSetCriteriaNPC();
		c.setAttribute(attribute(attributeId));
		c.setOperator(operator);
		c.setValueSet(values);
		return c;
	}

	@Override
	public InvFilterCriteriaBaseNPC createFilterCriteria(String attributeId, ComparativeOperator operator, Object value) {
		InvFilterCriteriaNPC c = new InvFilterCriteriaNPC();
		c.setAttribute(attribute(attributeId));
		c.setOperator(operator);
		c.setValue(value);
		return c;
	}

	private static InvAttributeNPC attribute(String attributeId) {
		InvAttributeNPC a = DSInvDataMgr.instance().getInvAttribute(attributeId);
		if (a == null)
			throw new IllegalArgumentException("No attribute " + attributeId);
		return a;
	}
}
