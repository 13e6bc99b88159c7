/* Stand-in for the platform's inventory: a filter criterion comparing one attribute with a set of values. */
package com.obviro.redcell.rci.inventory.base;

import java.util.Set;
import java.util.function.Function;

public class InvFilterSetCriteriaNPC extends InvFilterCriteriaBaseNPC {
	private static final long serialVersionUID = 1L;

	private InvAttributeNPC attribute;
	private ComparativeOperator operator = ComparativeOperator.IN;
	private Set<?> valueSet;

	public void setAttribute(InvAttributeNPC attribute) {
		this.attribute = attribute;
	}

	public void setOperator(ComparativeOperator operator) {
		this.operator = operator;
	}

	public void setValueSet(Set<?> valueSet) {
		this.valueSet = valueSet;
	}

	@Override
	public boolean matches(Function<String, Object> values) {
		return attribute != null && operator.matches(values.apply(attribute.getId()), valueSet);
	}
}
