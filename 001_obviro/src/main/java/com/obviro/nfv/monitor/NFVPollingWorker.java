/*
 * Base batch worker for NFV polling: configure fixes the monitor config, createAttributeDefs turns
 * it into polling attribute definitions, and executeWork hands each batch of targets to getData,
 * which subclasses override along with createAttributeDefMap.
 */
package com.obviro.nfv.monitor;

import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.monitor.meta.NFVMonitorConfig;
import com.obviro.polling.IPollingAttributeDef;
import com.obviro.polling.IPollingBatchWorker;
import com.obviro.polling.IPollingEngine;
import com.obviro.polling.IPollingSession;
import com.obviro.polling.IPollingTarget;
import com.obviro.polling.PollingAttributeDef;
import com.obviro.runtime.OWBaseBean;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class NFVPollingWorker implements IPollingBatchWorker {
	private static Logger LOG = Logger.getLogger(NFVPollingWorker.class);
	public static final String MSG_CAT_STR = "com.obviro.nfv.monitor";
	public static final int DEFAULT_BATCH_SIZE = 100;

    protected NFVMonitorConfig config;
    protected Map<String, IPollingAttributeDef> attributeDefMap = null;

	@Override
	public void configure(OWBaseBean config) throws IllegalArgumentException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Configure config = " + config);
		}
		// A null bean becomes a fresh NFVMonitorConfig, so after configure the config field is
		// non-null and createAttributeDefs takes its config branch.
		if (config == null) {
			this.config = new NFVMonitorConfig();
		} else {
			// Any other bean type makes this cast throw ClassCastException.
			this.config = ((NFVMonitorConfig)(config));
		}
	}

	@Override
	public Map<String, IPollingAttributeDef> createAttributeDefs() {
		Map<String, IPollingAttributeDef> attribs = Maps.newHashMap();
		if (config != null) {
			List<NFVAttributeDef> defs = config.getAttributeDefs();
			if (defs != null) {
				for (NFVAttributeDef def : defs) {
					PollingAttributeDef attrdef = new PollingAttributeDef();
					attrdef.setName(def.getName());
					attrdef.setDisplayName(def.getDisplayName());
					attrdef.setMetricType(def.getMetricType());
					attrdef.setType(def.getDataType());
					attrdef.setUnits(def.getUnits());
					Number min = def.getMinValue();
					Number max = def.getMaxValue();
					attrdef.setBounds(min, max);
					// Keyed by name, so a later definition with a repeated name replaces the
					// earlier one.
					attribs.put(attrdef.getName(), attrdef);
				} // end for
			} // end if defs != null
		} else {
			// Reached only when configure was never called; the subclass map is built once and
			// cached, then copied into a new map on each call.
			if (attributeDefMap == null) {
				attributeDefMap = createAttributeDefMap();
			}
			attribs.putAll(attributeDefMap);
		}
		
		return attribs;
	}
	
	public void executeWork(IPollingSession session, List<IPollingTarget> targets) throws Exception {
		getData(session, targets);
	}

	/**
	 * Batches are fixed at DEFAULT_BATCH_SIZE, 100 targets.
	 */
	public int getBatchSize() {
		return DEFAULT_BATCH_SIZE;
	}

	/**
	 * Skipped executions are not recorded.
	 */
	public void registerExecutionSkip(IPollingEngine engine, String subscriptionOID, List<IPollingTarget> targets) { }
	
	abstract protected Map<String, IPollingAttributeDef> createAttributeDefMap();
	
	protected void getData(IPollingSession session, List<IPollingTarget> targets) {}
}
