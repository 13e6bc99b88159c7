/*
 * Stand-in for the platform's persistence service: gives each thread one Hibernate session, opened
 * on first use with a transaction, shared by every repository of the thread until the thread's
 * persistence context is closed. A commit writes the changes and ends the transaction; the next use
 * begins a new one in the same session. Closing rolls back what was not committed.
 */
package com.obviro.core.persistence.hibernate;

import javax.persistence.PersistenceException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

import com.obviro.host.Platform;

public class PersistenceService {
	/** The session of a thread and the number of its persistence contexts still open. */
	static final class ThreadSession {
		Session session;
		int contexts;
	}

	private static final ThreadLocal<ThreadSession> CURRENT = new ThreadLocal<ThreadSession>() {
		@Override
		protected ThreadSession initialValue() {
			return new ThreadSession();
		}
	};

	public Session getSession() {
		return currentSession();
	}

	static ThreadSession threadSession() {
		return CURRENT.get();
	}

	static Session currentSession() {
		ThreadSession ts = CURRENT.get();
		if (ts.session == null || !ts.session.isOpen())
			ts.session = Platform.getSessionFactory().openSession();
		if (!ts.session.getTransaction().isActive())
			ts.session.beginTransaction();
		return ts.session;
	}

	/** Commits the calling thread's transaction. On failure it is rolled back and the session dropped. */
	static void commit() {
		ThreadSession ts = CURRENT.get();
		if (ts.session == null || !ts.session.isOpen())
			return;
		Transaction tx = ts.session.getTransaction();
		if (!tx.isActive())
			return;
		try {
			tx.commit();
		} catch (RuntimeException e) {
			close(ts);
			// Hibernate 5 wraps its own exceptions (a constraint violation ...) in a
			// PersistenceException; callers expect the Hibernate one.
			if (!(e instanceof HibernateException) && e instanceof PersistenceException
					&& e.getCause() instanceof HibernateException)
				throw (HibernateException) e.getCause();
			throw e;
		}
	}

	/** Ends the calling thread's work: what was not committed is rolled back and its session closed. */
	public static void endThread() {
		ThreadSession ts = CURRENT.get();
		ts.contexts = 0;
		close(ts);
	}

	/** Rolls back what was not committed and closes the session of the given thread. */
	static void close(ThreadSession ts) {
		Session s = ts.session;
		ts.session = null;
		if (s == null || !s.isOpen())
			return;
		try {
			Transaction tx = s.getTransaction();
			if (tx.isActive())
				tx.rollback();
		} finally {
			s.close();
		}
	}
}
