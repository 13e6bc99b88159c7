/*
 * Stand-in for the platform's business components: validation messages about one subject (an
 * attribute, a list, an object), with the errors of its parts nested under it. Severity 3 is an
 * error, 2 a warning.
 */
package com.obviro.core.buscomp.datatransport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import org.apache.log4j.Logger;

import com.obviro.core.message.OWMSGQuery;

public class OWBCDTValidationError implements IOWBCDTValidationError, Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(OWBCDTValidationError.class);

	static final int ERROR = 3;
	static final int WARNING = 2;

	private final String subject;
	private final List<Message> messages = new ArrayList<Message>();
	private final List<IOWBCDTValidationError> nested = new ArrayList<IOWBCDTValidationError>();

	public OWBCDTValidationError(String subject) {
		this.subject = subject;
	}

	public void addValidationError(String catalog, int messageId, int severity, String[] substitutions) {
		messages.add(new Message(catalog, messageId, severity, substitutions));
	}

	/** The same, with details (e.g. a stack trace) that are logged rather than shown. */
	public void addValidationError(String catalog, int messageId, int severity, String[] substitutions, String details) {
		addValidationError(catalog, messageId, severity, substitutions);
		LOG.debug(subject + ": " + details);
	}

	void addNested(IOWBCDTValidationError error) {
		if (error != null)
			nested.add(error);
	}

	@Override
	public boolean isErrorSeverity() {
		for (Message m : messages)
			if (m.severity >= ERROR)
				return true;
		for (IOWBCDTValidationError e : nested)
			if (e.isErrorSeverity())
				return true;
		return false;
	}

	@Override
	public boolean isWarningSeverity() {
		for (Message m : messages)
			if (m.severity == WARNING)
				return true;
		for (IOWBCDTValidationError e : nested)
			if (e.isWarningSeverity())
				return true;
		return false;
	}

	/** Every message of this subject and of its parts, one a line, each prefixed by its subject. */
	@Override
	public String getExtendedMessageText() {
		StringBuilder sb = new StringBuilder();
		for (Message m : messages) {
			if (sb.length() > 0)
				sb.append('\n');
			if (subject != null)
				sb.append(subject).append(": ");
			sb.append(m.text());
		}
		for (IOWBCDTValidationError e : nested) {
			String text = e.getExtendedMessageText();
			if (text != null && !text.isEmpty()) {
				if (sb.length() > 0)
					sb.append('\n');
				sb.append(text);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getExtendedMessageText();
	}

	private static final class Message implements Serializable {
		private static final long serialVersionUID = 1L;

		final String catalog;
		final int id;
		final int severity;
		final String[] substitutions;

		Message(String catalog, int id, int severity, String[] substitutions) {
			this.catalog = catalog;
			this.id = id;
			this.severity = severity;
			this.substitutions = substitutions == null ? new String[0] : substitutions.clone();
		}

		String text() {
			String text = OWMSGQuery.fetchMessageWithSubstitution(catalog, (long) id, (Object[]) substitutions);
			return text != null ? text : catalog + "#" + id;
		}
	}
}
