/* Stand-in for the platform's visualizer: the alarm severity shown on a node, read from an inventory value. */
package com.obviro.visualizer.interfaces.vo;

public enum AlarmSeverityType {
	NONE(0), INDETERMINATE(1), WARNING(2), MINOR(3), MAJOR(4), CRITICAL(5);

	private final int value;

	private AlarmSeverityType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Reads a severity given as a number, its text or its name; no value (no alarm) is NONE, and
	 * so is anything that names no severity.
	 */
	public static AlarmSeverityType as(Object o) {
		if (o instanceof AlarmSeverityType)
			return (AlarmSeverityType) o;
		if (o instanceof Number)
			return of(((Number) o).intValue());
		if (o != null) {
			String s = o.toString().trim();
			for (AlarmSeverityType t : values())
				if (t.name().equalsIgnoreCase(s))
					return t;
			try {
				return of(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				return NONE;
			}
		}
		return NONE;
	}

	private static AlarmSeverityType of(int v) {
		for (AlarmSeverityType t : values())
			if (t.value == v)
				return t;
		return NONE;
	}
}
