/* Stand-in for the platform's business components: the properties an attribute carries (hidden, mandatory, ...). */
package com.obviro.core.buscomp.properties;

public enum OWBCDTAttrProp {
	HIDDEN, MANDATORY, NOT_WRITEABLE, AFFECTS_EDITS, BYPASS_VALIDVALUE_CHECK, ERROR, MODIFIED, NULL
}
