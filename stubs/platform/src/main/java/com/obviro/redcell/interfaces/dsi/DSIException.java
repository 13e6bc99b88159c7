/* Stand-in for the platform's DSI: an entity operation failed; the message may come from a message catalogue. */
package com.obviro.redcell.interfaces.dsi;

import com.obviro.core.message.OWMSGQuery;

public class DSIException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The catalogue message number, with its values substituted. */
	public DSIException(String category, int number, String[] values) {
		super(message(category, number, values));
	}

	public DSIException(String message, Throwable cause) {
		super(message, cause);
	}

	private static String message(String category, int number, String[] values) {
		String text = OWMSGQuery.fetchMessageWithSubstitution(category, number, (Object[]) values);
		return text != null ? text : category + " " + number;
	}
}
