/*
 * Stand-in for the platform's notifications: the notification cache. The platform loads the
 * notification definitions that its components ship; here they are read from each component's
 * definition interface, an interface on the classpath whose name ends in "NotificationDefs": every
 * String constant named VARBIND_* defines a variable, every other one a notification. A
 * notification carries the platform's job id and job status variables and every variable its
 * component defines (the components pass, for instance, the network service's id with the
 * notifications of its VNFs and VDUs). The notifications published are kept, the most recent
 * MAX_PUBLISHED of them.
 */
package com.obviro.redcell.rci.notifications;

import com.obviro.host.Platform;
import com.obviro.redcell.notifications.NotificationObjectDefNP;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NotificationCache implements INotificationCache {
	private static final Logger LOG = Logger.getLogger(NotificationCache.class);

	public static final String JOB_ID_OID = "1.3.6.1.4.1.3477.1.7.1.1";
	public static final String JOB_STATUS_OID = "1.3.6.1.4.1.3477.1.7.1.4";
	public static final int MAX_PUBLISHED = 1000;

	/** Shared by every instance: there is one cache in the platform. */
	private static Map<String, NotificationDefinitionNP> notificationDefs;
	private static Map<String, NotificationObjectDefNP> objectDefs;
	private static final LinkedList<INotification> published = new LinkedList<INotification>();

	@Override
	public Map<String, NotificationDefinitionNP> getNotificationDefs() {
		load();
		return notificationDefs;
	}

	@Override
	public Map<String, NotificationObjectDefNP> getNotificationObjectDefs() {
		load();
		return objectDefs;
	}

	@Override
	public List<INotification> getPublishedNotifications() {
		synchronized (published) {
			return Collections.unmodifiableList(new ArrayList<INotification>(published));
		}
	}

	static void add(INotification notification) {
		synchronized (published) {
			published.add(notification);
			if (published.size() > MAX_PUBLISHED)
				published.removeFirst();
		}
	}

	private static synchronized void load() {
		if (notificationDefs != null)
			return;
		Map<String, NotificationDefinitionNP> defs = new LinkedHashMap<String, NotificationDefinitionNP>();
		Map<String, NotificationObjectDefNP> objs = new LinkedHashMap<String, NotificationObjectDefNP>();
		objs.put(JOB_ID_OID, new NotificationObjectDefNP(JOB_ID_OID, "jobId", NotificationObjectDefNP.OCTET_STRING));
		objs.put(JOB_STATUS_OID, new NotificationObjectDefNP(JOB_STATUS_OID, "jobStatus", NotificationObjectDefNP.INTEGER));
		for (Class<?> c : Platform.classes())
			if (c.isInterface() && c.getSimpleName().endsWith("NotificationDefs"))
				read(c, defs, objs);
		for (NotificationDefinitionNP def : defs.values()) {
			def.getObjectsInTrap().add(JOB_ID_OID);
			def.getObjectsInTrap().add(JOB_STATUS_OID);
			for (String var : objs.keySet())
				if (!var.equals(JOB_ID_OID) && !var.equals(JOB_STATUS_OID))
					def.getObjectsInTrap().add(var);
		}
		objectDefs = objs;
		notificationDefs = defs;
		LOG.info("Loaded " + defs.size() + " notification definitions and " + objs.size() + " variable definitions");
	}

	private static void read(Class<?> c, Map<String, NotificationDefinitionNP> defs, Map<String, NotificationObjectDefNP> objs) {
		for (Field f : c.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) || f.getType() != String.class)
				continue;
			try {
				String oid = (String) f.get(null);
				if (oid == null)
					continue;
				if (f.getName().startsWith("VARBIND_"))
					objs.put(oid, new NotificationObjectDefNP(oid, f.getName(), NotificationObjectDefNP.OCTET_STRING));
				else
					defs.put(oid, new NotificationDefinitionNP(oid, f.getName()));
			} catch (IllegalAccessException e) {
				LOG.warn("Cannot read " + c.getName() + "." + f.getName(), e);
			}
		}
	}
}
