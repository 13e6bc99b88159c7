/* Stand-in for the platform's business components: the outcome of validating or saving an object. */
package com.obviro.core.buscomp.interfaces;

public interface IOWBCDTValidationError {
	boolean isErrorSeverity();

	boolean isWarningSeverity();

	String getExtendedMessageText();
}
