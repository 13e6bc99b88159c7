/* Stand-in for the platform's attribute data types: the type of an entity attribute, with its code and name. */
package com.obviro.transport.attributes;

import com.obviro.common.pattern.IValueEnum;

public enum DataType implements IValueEnum<Integer> {
	STRING(1, "String"),
	INT(2, "Integer"),
	LONG(3, "Long"),
	FLOAT(4, "Float"),
	DOUBLE(5, "Double"),
	BOOL(6, "Boolean"),
	DATE(7, "Date"),
	DATETIME(8, "DateTime"),
	IP(9, "IPAddress"),
	OWOID(10, "OID"),
	CODED_VALUE(11, "CodedValue"),
	SET(12, "Set");

	private final int value;
	private final String stringType;

	DataType(int value, String stringType) {
		this.value = value;
		this.stringType = stringType;
	}

	@Override
	public Integer value() {
		return value;
	}

	public String stringType() {
		return stringType;
	}

	/** The type with the given code, or null when no type has it. */
	public static DataType resolve(int value) {
		for (DataType t : values())
			if (t.value == value)
				return t;
		return null;
	}
}
