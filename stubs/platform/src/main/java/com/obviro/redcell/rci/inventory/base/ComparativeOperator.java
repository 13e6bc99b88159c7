/* Stand-in for the platform's inventory: how a filter criterion compares an attribute's value with its own. */
package com.obviro.redcell.rci.inventory.base;

import java.util.Collection;

public enum ComparativeOperator {
	EQUAL, CONTAINS, ENDS_WITH, IN;

	/** Whether the attribute value satisfies the criterion value (a collection for IN). */
	public boolean matches(Object attributeValue, Object criterionValue) {
		switch (this) {
		case IN:
			if (criterionValue instanceof Collection) {
				for (Object c : (Collection<?>) criterionValue)
					if (same(attributeValue, c))
						return true;
				return false;
			}
			return same(attributeValue, criterionValue);
		case EQUAL:
			return same(attributeValue, criterionValue);
		case CONTAINS:
			return attributeValue != null && text(attributeValue).contains(text(criterionValue));
		case ENDS_WITH:
			return attributeValue != null && text(attributeValue).endsWith(text(criterionValue));
		default:
			return false;
		}
	}

	private static boolean same(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		return a.equals(b) || text(a).equals(text(b));
	}

	private static String text(Object o) {
		if (o == null)
			return "";
		if (o instanceof Enum)
			return ((Enum<?>) o).name();
		return String.valueOf(o);
	}
}
