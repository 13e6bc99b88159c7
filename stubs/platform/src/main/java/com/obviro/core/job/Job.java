/* Stand-in for the platform's job service: one job, its state and the messages logged to it. */
package com.obviro.core.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class Job {
	/** The states a job passes through; RUNNING until it is closed. */
	public enum State {
		RUNNING, SUCCEEDED, FAILED
	}

	/** Message levels as the callers pass them. */
	public static final int INFO = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;
	public static final int FAILURE = 5;

	/** One line of the job's log. */
	public static final class Message {
		private final int level;
		private final String text;
		private final String detail;
		private final Date time = new Date();

		Message(int level, String text, String detail) {
			this.level = level;
			this.text = text;
			this.detail = detail;
		}

		public int getLevel() {
			return level;
		}

		public String getText() {
			return text;
		}

		public Date getTime() {
			return time;
		}

		@Override
		public String toString() {
			return level + " " + text + (detail != null ? " (" + detail + ")" : "");
		}
	}

	private final String id;
	private final String parentId;
	private final String category;
	private final String description;
	private final List<String> children = new ArrayList<String>();
	private final List<Message> messages = new ArrayList<Message>();
	private State state = State.RUNNING;
	private Date finished;

	Job(String id, String parentId, String category, String description) {
		this.id = id;
		this.parentId = parentId;
		this.category = category;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public synchronized Date getFinished() {
		return finished;
	}

	public synchronized State getState() {
		return state;
	}

	public synchronized List<String> getChildren() {
		return Collections.unmodifiableList(new ArrayList<String>(children));
	}

	public synchronized List<Message> getMessages() {
		return Collections.unmodifiableList(new ArrayList<Message>(messages));
	}

	synchronized void addChild(String childId) {
		children.add(childId);
	}

	synchronized void add(Message m) {
		messages.add(m);
	}

	/** Closes the job; a job that is already closed keeps its first outcome. */
	synchronized boolean close(boolean success) {
		if (state != State.RUNNING)
			return false;
		state = success ? State.SUCCEEDED : State.FAILED;
		finished = new Date();
		return true;
	}

	/**
	 * The numeric status the callers test: 0 running, 1 succeeded, 2 succeeded with warnings or
	 * errors logged, 3 failed.
	 */
	synchronized int status() {
		switch (state) {
		case RUNNING:
			return 0;
		case FAILED:
			return 3;
		default:
			for (Message m : messages)
				if (m.level >= WARNING)
					return 2;
			return 1;
		}
	}

	@Override
	public String toString() {
		return id + " " + category + " " + getState() + " " + description;
	}
}
