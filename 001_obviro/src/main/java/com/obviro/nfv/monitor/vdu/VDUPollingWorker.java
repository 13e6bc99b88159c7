/*
 * Describes the polling attributes of a VDU monitor worker: createAttributeDefMap builds
 * definitions for CPU utilisation, memory utilisation and cps, taking label and unit text from the
 * message catalogue under the vdu category. It is the worker class that VDUMonitorSetupRule names,
 * and it implements IPollingBatchWorker, whose batch entry point is getData.
 */
package com.obviro.nfv.monitor.vdu;

import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.monitor.NFVPollingWorker;
import com.obviro.polling.IPollingAttributeDef;
import com.obviro.polling.IPollingBatchWorker;
import com.obviro.polling.IPollingSession;
import com.obviro.polling.IPollingTarget;
import com.obviro.polling.PollingAttributeDef;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VDUPollingWorker extends NFVPollingWorker implements IPollingBatchWorker {

    private static Logger LOG = Logger.getLogger(VDUPollingWorker.class);
    /**
     * Also the catalogue category that VDUMonitorSetupRule reads for the monitor's display name
     * and description.
     */
    public static final String MSG_CAT_STR = "com.obviro.nfv.monitor.vdu";

    private static final String CPU_UTIL = "cpuUtil";
    private static final String MEM_UTIL = "memUtil";
    private static final String CPS = "cps";

    @Override
    protected Map<String, IPollingAttributeDef> createAttributeDefMap() {
        // Map keys equal the attribute ids. Each label comes from catalogue entry 1 and each unit
        // from entry 3 of the category built as MSG_CAT_STR plus "." plus the id, for example
        // com.obviro.nfv.monitor.vdu.memUtil.
        Map<String, IPollingAttributeDef> attribs = Maps.newHashMap();

        // The units variable is reassigned before each put, so each definition must be built right
        // after its own units lookup.
        String units = OWMSGQuery.fetchMessage(MSG_CAT_STR + "." + CPU_UTIL, 3L);
        attribs.put(CPU_UTIL,
                new PollingAttributeDef(CPU_UTIL, OWMSGQuery.fetchMessage(MSG_CAT_STR + "." + CPU_UTIL, 1L), units, 10,
                        2));

        units = OWMSGQuery.fetchMessage(MSG_CAT_STR + "." + MEM_UTIL, 3L);
        attribs.put(MEM_UTIL,
                new PollingAttributeDef(MEM_UTIL, OWMSGQuery.fetchMessage(MSG_CAT_STR + "." + MEM_UTIL, 1L), units, 10,
                        2));

        units = OWMSGQuery.fetchMessage(MSG_CAT_STR + "." + CPS, 3L);
        attribs.put(CPS,
                new PollingAttributeDef(CPS, OWMSGQuery.fetchMessage(MSG_CAT_STR + "." + CPS, 1L), units, 10,
                        2));

        // Each call returns a new map with three entries keyed cpuUtil, memUtil and cps. The ids
        // match the NS worker's; only the catalogue category differs.
        return attribs;
    }

    @Override
    public void getData(IPollingSession session, List<IPollingTarget> targets) {
    }
}
