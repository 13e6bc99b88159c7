/* Stand-in for the platform's inventory: a filter criterion comparing one attribute with one value (or a list of values for IN). */
package com.obviro.redcell.rci.inventory.base;

import java.util.Collection;
import java.util.function.Function;

public class InvFilterCriteriaNPC extends InvFilterCriteriaBaseNPC {
	private static final long serialVersionUID = 1L;

	private InvAttributeNPC attribute;
	private ComparativeOperator operator = ComparativeOperator.EQUAL;
	private Object value;

	public void setAttribute(InvAttributeNPC attribute) {
		this.attribute = attribute;
	}

	public void setOperator(ComparativeOperator operator) {
		this.operator = operator;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** An attribute the inventory does not know matches nothing. A set attribute matches when one of its values does. */
	@Override
	public boolean matches(Function<String, Object> values) {
		if (attribute == null)
			return false;
		Object v = values.apply(attribute.getId());
		if (v instanceof Collection) {
			for (Object e : (Collection<?>) v)
				if (operator.matches(e, value))
					return true;
			return false;
		}
		return operator.matches(v, value);
	}
}
