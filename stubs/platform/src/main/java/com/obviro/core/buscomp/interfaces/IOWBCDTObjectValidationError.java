/* Stand-in for the platform's business components: the validation outcome of one inventory object. */
package com.obviro.core.buscomp.interfaces;

public interface IOWBCDTObjectValidationError extends IOWBCDTValidationError {
}
