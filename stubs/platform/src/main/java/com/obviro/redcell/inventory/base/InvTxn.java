/*
 * Stand-in for the platform's inventory: an inventory transaction over the calling thread's
 * persistence session (the session the repositories use). execute commits the session's work and
 * then publishes the notifications added so far; work done afterwards goes into the next execute.
 */
package com.obviro.redcell.inventory.base;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.core.persistence.hibernate.PersistenceService;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.redcell.rci.notifications.INotification;
import com.obviro.redcell.rci.notifications.NotificationFactory;

public class InvTxn implements IInvTxn56 {
	private final List<INotification> notifications = new ArrayList<INotification>();
	private boolean refreshRequested;

	Session session() {
		return new PersistenceService().getSession();
	}

	@Override
	public IDSIBaseEntity getHibernateEntity(String oid) {
		return (IDSIBaseEntity) DSInvDataMgr.findBean(session(), oid);
	}

	/** Saves the bean in the session; returns the bean the session holds for it. */
	Object save(Object bean) {
		Session s = session();
		if (s.contains(bean))
			return bean;
		try {
			s.saveOrUpdate(bean);
			return bean;
		} catch (NonUniqueObjectException e) {
			return s.merge(bean);
		}
	}

	@Override
	public void commitObject(IDSIBaseEntity<?> entity) {
		save(entity);
	}

	@Override
	public void addNotification(INotification notification) {
		if (notification != null)
			notifications.add(notification);
	}

	@Override
	public void execute() throws InvException {
		try {
			Factory.getInstance(IUnitOfWork.class).commit();
		} catch (RuntimeException e) {
			throw new InvException("The inventory transaction failed: " + e.getMessage(), e);
		}
		List<INotification> sent = new ArrayList<INotification>(notifications);
		notifications.clear();
		for (INotification n : sent)
			NotificationFactory.getPublisher().publish(n);
	}

	/** The stand-in has no inventory clients holding views to reload; the request is only recorded. */
	@Override
	public void setNotifyDSIRefreshRequested() {
		refreshRequested = true;
	}
}
