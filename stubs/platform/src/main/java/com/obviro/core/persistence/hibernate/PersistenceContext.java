/*
 * Stand-in for the platform's closable persistence context. Each one opens a scope on the thread
 * that creates it; the thread's session is closed when the last open scope is closed, so a method
 * that opens and closes its own context inside a caller's context leaves the caller's session open.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.IClosablePersistenceContext;

public class PersistenceContext implements IClosablePersistenceContext {
	private final PersistenceService.ThreadSession thread;
	private boolean closed;

	public PersistenceContext() {
		thread = PersistenceService.threadSession();
		synchronized (thread) {
			thread.contexts++;
		}
	}

	@Override
	public void close() {
		synchronized (thread) {
			if (closed)
				return;
			closed = true;
			if (--thread.contexts > 0)
				return;
			thread.contexts = 0;
		}
		PersistenceService.close(thread);
	}
}
