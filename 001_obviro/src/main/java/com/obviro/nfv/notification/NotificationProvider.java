/*
 * Turns a notification OID, a job id and an entity into a notification, and optionally publishes
 * it. Each public overload checks that the context object is a GenericNfvEntity and hands it to
 * one internal method. That method looks up the notification definition in the cache. It then
 * fills each varbind the definition lists, taking the value first from the job, then from the
 * caller's supporting data, then from an SNMPOctet-annotated entity field found through
 * NotificationAnnotationProcesser. Failures inside it are logged, not thrown.
 */
package com.obviro.nfv.notification;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWOID;
import com.obviro.common.utility.Reflect;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.redcell.notifications.NotificationObjectDefNP;
import com.obviro.redcell.rci.notifications.INotification;
import com.obviro.redcell.rci.notifications.INotificationCache;
import com.obviro.redcell.rci.notifications.NotificationBuilder;
import com.obviro.redcell.rci.notifications.NotificationDefinitionNP;
import com.obviro.redcell.rci.notifications.NotificationFactory;
import com.obviro.rest.nfv.common.GenericNfvEntity;
import com.obviro.runtime.OWSet;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NotificationProvider implements INotificationProvider {

	private static Logger log4j = Logger.getLogger(NotificationProvider.class);
	/**
	 * Varbinds with these two OIDs are filled from the job id and that job's status, never from
	 * supporting data or the entity.
	 */
	private static final String owareJobIdOID = "1.3.6.1.4.1.3477.1.7.1.1";
	private static final String owareJobStatusOID = "1.3.6.1.4.1.3477.1.7.1.4";
	

	@Override
	public INotification createNotification(String notificationOid, String jobId, Object contextObject) {
		// The cast passes a null varargs array rather than an empty one, and the internal method
		// checks for that null.
		return createNotification(notificationOid, jobId, contextObject, (VarBindData[]) null);
	}

	@Override
	public INotification createNotification(String notificationOid, String jobId, Object contextObject,
			VarBindData... supportingData) {
		
		if (contextObject instanceof GenericNfvEntity) {
			return createAndPublishNotificationInternal(notificationOid, false, jobId, (GenericNfvEntity) contextObject, supportingData);
		} else {
			// A null contextObject also fails instanceof, so getClass() here throws
			// NullPointerException instead of this RuntimeException.
			throw new RuntimeException("Unable to create notification from unsupport object type " + contextObject.getClass().getName());
		}
		
	}

	@Override
	public void createAndPublishNotification(String notificationOid, String jobId, Object contextObject) {
		createAndPublishNotification(notificationOid,jobId,contextObject, (VarBindData[])null);
	}

	@Override
	public void createAndPublishNotification(String notificationOid, String jobId, Object contextObject,
			VarBindData... supportingData) {
		
		
		if (contextObject instanceof GenericNfvEntity) {
			createAndPublishNotificationInternal(notificationOid, true, jobId, (GenericNfvEntity) contextObject, supportingData);
		} else {
			throw new RuntimeException("Unable to create notification from unsupport object type " + contextObject.getClass().getName());
		}
	}
	
	
	/**
	 * Returns null when the cache has no definition for notificationOid or when any step before
	 * buildNotification throws. An exception thrown while publishing still returns the built
	 * notification.
	 */
	private INotification createAndPublishNotificationInternal(String notificationOid, boolean publish, String jobId, GenericNfvEntity contextObject,
			VarBindData... supportingData) {
		
		INotification retVal = null;
		if (contextObject == null)
			return retVal;

		try {

			NotificationBuilder builder = new NotificationBuilder(notificationOid, contextObject.getOid(), OWOID.getEntityType(contextObject.getOid()));
			INotificationCache notificationCache = (INotificationCache) Factory
					.getInstance(INotificationCache.class);

			/* get notification definition by oid */
			NotificationDefinitionNP notifDef = (NotificationDefinitionNP) notificationCache.getNotificationDefs().get(
					notificationOid);
			if (notifDef != null) {
				/* get all objects (vb definitions) */
				OWSet<String> varBindsFullList = notifDef.getObjectsInTrap();
				Map<String, NotificationObjectDefNP> varBindDefs = notificationCache.getNotificationObjectDefs();

				Iterator<String> iter = varBindsFullList.iterator();
				while (iter.hasNext()) {
					String snmpOid = iter.next();
					Object value = null;

					NotificationObjectDefNP varBindDef = varBindDefs.get(snmpOid);
					if (varBindDef == null) {
						log4j.error("Could not locate varbind definition for varbind OID - " + snmpOid);
						continue;
					}

					// These OIDs are automatically populated by the provider.
					if (snmpOid.equals(owareJobIdOID)) {
						builder.addBinding(snmpOid, jobId, varBindDef.getObjectType());
						continue;
					}

					if (snmpOid.equals(owareJobStatusOID)) {
						int jobStatus = RCJobUtil.getJobStatus(jobId);
						builder.addBinding(snmpOid, jobStatus, varBindDef.getObjectType());
						continue;
					}

					// Supporting data wins over the entity. The first entry whose OID equals the
					// varbind OID supplies the value, and entries with a null or empty OID are
					// skipped. A null value found there falls through to the entity lookup.
					if (supportingData != null) {
						/* need to check supporting data for value first */
						for (VarBindData varBind : supportingData) {
							if (StringUtils.isNotEmpty(varBind.getSnmpOID()) && varBind.getSnmpOID().equals(snmpOid)) {
								value = varBind.getValue();
								break;
							}
						}
					}

					if (value == null) {
						/* getting value from entity post */
						Class<?> clazz = contextObject.getClass();
						// The adapter is keyed by the runtime class name, so only classes the
						// index listed for SNMPTable get one. With no adapter or no mapped field,
						// the varbind gets no value.
						NotificationAnnotationProcesser.NotificationAdapter adapter = NotificationAnnotationProcesser.getAdapter(clazz.getName());
						
						if (adapter != null) {
							String fieldName = adapter.getFieldName(snmpOid);
							if (fieldName != null) {
								Field entityField = null;

								entityField = Reflect.on(clazz).fields().named(adapter.getFieldName(snmpOid));
								if (entityField != null) {
									// If reflection refuses access here, the exception reaches the
									// outer catch and the whole notification is dropped, not just
									// this varbind.
									value = entityField.get(contextObject);

								} else {
									log4j.error("Unable to locate field to extract varbind value, feild name  - " + adapter.getFieldName(snmpOid) + ", snmpOID - " + snmpOid);
									
								}
							}
						}
						

					}
					
					// Varbinds with no value found anywhere are left out rather than bound as
					// null.
					if (value != null) {
						builder.addBinding(snmpOid, value, varBindDef.getObjectType());
					}

				}

				/* instantiate and send notification */
				retVal = builder.buildNotification();
				if (publish == true)
					NotificationFactory.getPublisher().publish(retVal);
			}

		} catch (Exception e) {
			log4j.error("Error creating notification - ", e);
		}
		

		return retVal;
	}
	

}
