/*
 * Stand-in for the platform: an error meant for the user. It either carries a plain text, or a
 * message number of a message catalogue with its substitution values; its message is then that
 * catalogue text with the values filled in.
 */
package com.obviro.common.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.obviro.core.message.OWMSGQuery;

public class OWUserException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int msgNum;
	private final String msgCategory;
	private final List<String> substList;

	public OWUserException(String message) {
		this(null, message);
	}

	public OWUserException(Throwable cause, String message) {
		super(message, cause);
		this.msgNum = 0;
		this.msgCategory = null;
		this.substList = new ArrayList<String>();
	}

	public OWUserException(int msgNum, String msgCategory) {
		this(msgNum, msgCategory, 0, null);
	}

	public OWUserException(int msgNum, String msgCategory, String[] substitutions) {
		this(msgNum, msgCategory, 0, substitutions);
	}

	/** The severity is the level at which the caller reports the error; the exception does not use it. */
	public OWUserException(int msgNum, String msgCategory, int severity, String[] substitutions) {
		super(text(msgNum, msgCategory, substitutions));
		this.msgNum = msgNum;
		this.msgCategory = msgCategory;
		this.substList = substitutions == null ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(substitutions));
	}

	private static String text(int msgNum, String msgCategory, String[] substitutions) {
		Object[] values = substitutions == null ? new Object[0] : substitutions;
		String text = OWMSGQuery.fetchMessageWithSubstitution(msgCategory, msgNum, values);
		if (text == null)
			text = msgCategory + " #" + msgNum + (values.length > 0 ? " " + Arrays.toString(values) : "");
		return text;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public int getMsgNbr() {
		return msgNum;
	}

	public String getMsgCategory() {
		return msgCategory;
	}

	public String getCategory() {
		return msgCategory;
	}

	public List<String> getSubstList() {
		return substList;
	}
}
