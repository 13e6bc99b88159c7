/* Stand-in for the platform's inventory: a group of filter criteria joined by an operator; an empty group matches everything. */
package com.obviro.redcell.rci.inventory.base;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class InvFilterCriteriaGroupNPC extends InvFilterCriteriaBaseNPC {
	private static final long serialVersionUID = 1L;

	private List<InvFilterCriteriaBaseNPC> criteria = new ArrayList<InvFilterCriteriaBaseNPC>();
	private ConcatOperator concatenationOperator = ConcatOperator.AND;

	@SuppressWarnings("unchecked")
	public void setCriteria(List<? extends InvFilterCriteriaBaseNPC> criteria) {
		this.criteria = (List<InvFilterCriteriaBaseNPC>) criteria;
	}

	public List<InvFilterCriteriaBaseNPC> getCriteria() {
		return criteria;
	}

	public void setConcatenationOperator(ConcatOperator concatenationOperator) {
		this.concatenationOperator = concatenationOperator;
	}

	@Override
	public boolean matches(Function<String, Object> values) {
		if (criteria == null)
			return true;
		for (InvFilterCriteriaBaseNPC c : criteria)
			if (concatenationOperator == ConcatOperator.AND && !c.matches(values))
				return false;
		return true;
	}
}
