/* Stand-in for the platform's inventory: an inventory operation failed (e.g. the object does not exist). */
package com.obviro.redcell.rci.inventory.base;

public class InvException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvException(String message) {
		super(message);
	}

	public InvException(String message, Throwable cause) {
		super(message, cause);
	}
}
