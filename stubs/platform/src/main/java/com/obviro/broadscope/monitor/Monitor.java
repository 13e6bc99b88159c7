/*
 * Stand-in for the platform's monitors: a monitor, stored. Its attributes are named as the
 * platform's monitor attributes ("com.obviro.broadscope.monitor.Monitor_MonitorTypeID" ...). It
 * also keeps its worker and router classes, its worker's settings and the IDs of its attributes
 * (both serialised), and the OID of its polling subscription. The polling interval is counted in
 * PollingIntervalUnits: 1 seconds, 2 minutes, 3 hours, 4 days.
 */
package com.obviro.broadscope.monitor;

import com.obviro.common.domain.EntityType;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.runtime.OWBaseBean;
import com.obviro.transport.attributes.DataType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity(name = "PMMonitor")
@Table(name = "pm_monitor")
@EntityType("PMMonitor")
@DSIEntity(entityType = "PMMonitor", objectClass = "com.obviro.broadscope.monitor.MonitorObject", category = "Performance")
public class Monitor extends BaseDSIEntity<Monitor> {
	public static final int UNIT_SECONDS = 1;
	public static final int UNIT_MINUTES = 2;
	public static final int UNIT_HOURS = 3;
	public static final int UNIT_DAYS = 4;

	@DSIAttribute(type = DataType.STRING)
	private String Name;

	@DSIAttribute(type = DataType.STRING)
	private String MonitorTypeID;

	@DSIAttribute(type = DataType.STRING)
	private String MonitorType;

	@DSIAttribute(type = DataType.BOOL)
	private Boolean EmitAvailabilityEvents;

	@DSIAttribute(type = DataType.BOOL)
	private Boolean RetainAvailability;

	@DSIAttribute(type = DataType.BOOL)
	private Boolean UpdateNetworkStatus;

	@DSIAttribute(type = DataType.INT)
	private Integer FailCountReqForUpdate;

	@DSIAttribute(type = DataType.STRING)
	private String RetentionPolicyOID;

	@DSIAttribute(type = DataType.INT)
	private Integer PollingInterval;

	@DSIAttribute(type = DataType.INT)
	private Integer PollingIntervalUnits;

	private String WorkerClass;

	private String RouterClass;

	private String SubscriptionOID;

	@Lob
	private byte[] WorkerConfig;

	@Lob
	private byte[] AttributeIDs;

	public BeanHandle getHandle() {
		return new BeanHandle(getOid());
	}

	public String getName() {
		return Name;
	}

	public String getMonitorTypeID() {
		return MonitorTypeID;
	}

	/** The display name of the monitor's type. */
	public String getMonitorType() {
		return MonitorType;
	}

	/** Consecutive unavailable polls after which a target counts as unavailable (at least 1). */
	public int getFailCountReqForUpdate() {
		return FailCountReqForUpdate == null || FailCountReqForUpdate < 1 ? 1 : FailCountReqForUpdate;
	}

	/** Milliseconds between two polls; 5 minutes when not set. */
	public long getPollingIntervalMillis() {
		if (PollingInterval == null || PollingInterval <= 0)
			return 5 * 60 * 1000L;
		long unit;
		switch (PollingIntervalUnits == null ? UNIT_MINUTES : PollingIntervalUnits) {
		case UNIT_SECONDS:
			unit = 1000L;
			break;
		case UNIT_HOURS:
			unit = 60 * 60 * 1000L;
			break;
		case UNIT_DAYS:
			unit = 24 * 60 * 60 * 1000L;
			break;
		default:
			unit = 60 * 1000L;
			break;
		}
		return PollingInterval * unit;
	}

	public String getWorkerClass() {
		return WorkerClass;
	}

	public void setWorkerClass(String workerClass) {
		WorkerClass = workerClass;
	}

	public String getRouterClass() {
		return RouterClass;
	}

	public void setRouterClass(String routerClass) {
		RouterClass = routerClass;
	}

	public String getSubscriptionOID() {
		return SubscriptionOID;
	}

	public void setSubscriptionOID(String subscriptionOID) {
		SubscriptionOID = subscriptionOID;
	}

	public OWBaseBean getWorkerConfig() {
		return (OWBaseBean) deserialize(WorkerConfig);
	}

	public void setWorkerConfig(OWBaseBean workerConfig) {
		WorkerConfig = serialize(workerConfig);
	}

	/** The IDs of the monitor's attributes by attribute name; empty when none were given. */
	@SuppressWarnings("unchecked")
	public Map<String, Integer> getAttributeIDs() {
		Map<String, Integer> ids = (Map<String, Integer>) deserialize(AttributeIDs);
		return ids == null ? new LinkedHashMap<String, Integer>() : ids;
	}

	public void setAttributeIDs(Map<String, Integer> attributeIDs) {
		AttributeIDs = serialize(new LinkedHashMap<String, Integer>(attributeIDs));
	}

	private static byte[] serialize(Serializable o) {
		if (o == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(o);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot store " + o.getClass().getName(), e);
		}
	}

	private static Object deserialize(byte[] bytes) {
		if (bytes == null)
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot read a stored value", e);
		}
	}
}
