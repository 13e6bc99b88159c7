/*
 * Implements the performance API by keeping, for each VNF definition, a monitor object in
 * inventory whose NFVMonitorConfig holds attribute definitions and whose target list holds VNF
 * records. addAttrs merges definitions into an existing monitor, replacing any with the same name.
 * addVNF appends a target to the monitor for a definition, first building a new monitor from
 * stored attribute definitions if none is found. removeVNF drops a matching target. Each public
 * mutator calls initManagers before touching the shared static managers and persists through
 * invObjMgr.saveInvObject; errors are logged and swallowed, so callers get no exception or status
 * back.
 */
package com.obviro.nfv.performance;

import com.obviro.broadscope.monitor.Monitor;
import com.obviro.broadscope.monitor.MonitorEquipState;
import com.obviro.broadscope.monitor.MonitorObject;
import com.obviro.broadscope.pmi.monitor.IMonitorMgr60;
import com.obviro.broadscope.pmi.monitor.MonitorMgrFactory;
import com.obviro.common.binder.Factory;
import com.obviro.common.utility.BOMUtil;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.component.oci.client.OCIAdaptor;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.bom.OWBOMFatClient;
import com.obviro.core.bom.OWBOMNotFoundException;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.legacy.redcell.core.security.RCBOMInternalUseMarker;
import com.obviro.nfv.descriptor.inventory.MonitorAttributeBean;
import com.obviro.nfv.domain.model.descriptor.IMonitorAttributeRepository;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.monitor.meta.NFVMonitorConfig;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.nfv.record.inventory.factory.FactoryFunctions;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.InvDataUtilFactory57;
import com.obviro.redcell.rci.monitor.MonitorTargetNP;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NFVPerformanceAPIImpl implements INFVPerformanceAPI {
    private static Logger LOG = Logger.getLogger(NFVPerformanceAPIImpl.class);

    /**
     * Shared by all instances and null until the first initManagers call; every method that uses
     * it calls initManagers first.
     */
    private static IDSObjectMgr57 invObjMgr = null;
    /**
     * Set together with invObjMgr in initManagers; newMonitor reads monitor type names and
     * adaptors from it.
     */
    private static IMonitorMgr60 monitorMgr = null;


    /**
     * Wraps the single definition in a list and delegates, so it follows the same replace-by-name
     * rule as addAttrs.
     */
    @Override
    public void addAttr(String vnfmId, NFVAttributeDef attrDef) {
        List<NFVAttributeDef> attrDefs = Lists.newArrayList();
        attrDefs.add(attrDef);
        addAttrs(vnfmId, attrDefs);
    }


    @Override
    public void addAttrs(String vnfmId, List<NFVAttributeDef> attrDefs) {

        // Must run before invObjMgr is used below, since the static managers start out null.
        initManagers();

        try {
            // The monitor is found through equip-state rows whose subject is vnfmId, not through
            // the config's definition ID that findMonitorForDefinition matches on.
            String monitorOID = findMonitorOIDForVNF(vnfmId);
            MonitorObject monitor = null;
            // With no monitor found, the method returns without any log or change.
            if (monitorOID != null) {
                monitor = (MonitorObject) invObjMgr.getInvObject("PMMonitor", monitorOID);
                // The worker config is cast to NFVMonitorConfig, so this path expects an NFV
                // monitor.
                NFVMonitorConfig config = (NFVMonitorConfig) monitor.getWorkerConfig();

                // A null list is replaced so the removal loop and addAll below have a list to work
                // on.
                if (config.getAttributeDefs() == null) {
                    config.setAttributeDefs(Lists.<NFVAttributeDef>newArrayList());
                }

                List<NFVAttributeDef> defs = config.getAttributeDefs();

                // drop existing definitions that are being replaced
                if (CollectionUtils.isNotEmpty(defs)) {
                    // The iterator's own remove is used so existing entries can be dropped while
                    // walking the list. Each existing definition whose name equals any incoming
                    // name is removed. Example: existing [cpu, mem] and incoming [mem, disk] leave
                    // [cpu] here and [cpu, mem, disk] after addAll.
                    Iterator<NFVAttributeDef> iter = defs.iterator();
                    while (iter.hasNext()) {
                        NFVAttributeDef def = iter.next();
                        for (NFVAttributeDef attrDef : attrDefs) {
                            if (def.getName().equals(attrDef.getName())) {
                                iter.remove();
                                break;
                            }
                        }
                    }
                }

                // Incoming definitions go at the end, so a replaced definition moves from its old
                // position to the end. Duplicate names within attrDefs itself are all added.
                config.getAttributeDefs().addAll(attrDefs);

                // Called after the list is rebuilt and before the save, so the monitor sees the
                // final set of definitions.
                monitor.attributeDefsChanged(null);
                IOWBCDTValidationError validation = invObjMgr.saveInvObject(monitor);
                // A validation error is logged only at debug level; the method still returns
                // normally.
                if (validation.isErrorSeverity()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Error: " + validation.getExtendedMessageText());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed cast or save, ends here and is not passed to the
            // caller.
            LOG.error("Exception", e);
        }


    }


    @Override
    public void addVNF(String vnfmId, String vnfrId, List<String> attrNames) {
        // Its checks are written here so the message text is only built when debug logging is on.
        if (LOG.isDebugEnabled()) {
            LOG.debug("addVNF vnfdID = " + vnfmId + " vnfrID = " + vnfrId);
        }

        // A null or empty vnfrId makes the call do nothing; vnfmId is not checked here.
        if (StringUtils.isNotEmpty(vnfrId)) {
            initManagers();
            // Matches on the definition ID stored in each monitor's config, which is the value
            // newMonitor writes.
            MonitorObject monitor = findMonitorForDefinition(ObjectType.VNF, vnfmId);

            // When no monitor exists, one is built from the repository's VNF-scoped attribute
            // definitions for this vnfmId. It is not saved by newMonitor; it is first persisted by
            // the save below, together with its first target.
            if (monitor == null) {
                List<NFVAttributeDef> attrDefs = getAttributeDefs(vnfmId, ObjectType.VNF);

                monitor = newMonitor(vnfmId, false, false, attrDefs);
            }

            // newMonitor returns null only when createInvObject itself threw; if a later step
            // threw, it returns a partly configured object that is still used here.
            if (monitor != null) {
                List<MonitorTargetNP> targetList = monitor.getTargets();

                // A null target list is replaced with a new one; setTargets below then attaches it
                // to the monitor.
                if (targetList == null) {
                    targetList = Lists.newArrayList();
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug("adding vnf target record - " + vnfrId);
                }

                // The target is appended even if one with the same subject OID is already present,
                // so adding the same record twice gives two entries.
                MonitorTargetNP target = new MonitorTargetNP();
                target.setSubjectOID(vnfrId);
                targetList.add(target);

                monitor.setTargets(targetList);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("setting targets size = " + targetList.size() + " targetList = " + targetList);
                }

                try {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("addVNF saving monitor");
                    }
                    IOWBCDTValidationError validation = invObjMgr.saveInvObject(monitor);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("out of saveInvObject");
                    }
                    // Unlike addAttrs, a validation error here is logged at error level.
                    if (validation.isErrorSeverity()) {
                        LOG.error("Error adding vnf target: " + validation.getExtendedMessageText());
                    } else {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("save successful");
                        }
                    }
                } catch (Exception e) {
                    LOG.error("Exception", e);
                }
            }
        }
    }


    @Override
    public void removeVNF(String vnfmId, String vnfrId) {
        // Both IDs must be non-empty, otherwise nothing is done.
        if (StringUtils.isNotEmpty(vnfmId) && StringUtils.isNotEmpty(vnfrId)) {
            initManagers();
            // Unlike addVNF, a missing monitor is not created; the call just ends.
            MonitorObject monitor = findMonitorForDefinition(ObjectType.VNF, vnfmId);

            if (monitor != null) {
                List<MonitorTargetNP> targetList = monitor.getTargets();
                if (CollectionUtils.isNotEmpty(targetList)) {
                    MonitorTargetNP foundTarget = null;

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("finding vnf record for uuid " + vnfrId);
                    }
                    // Only the first target whose subject OID equals vnfrId is taken, so one call
                    // removes at most one entry.
                    for (MonitorTargetNP target : targetList) {
                        if (vnfrId.equals(target.getSubjectOID())) {
                            foundTarget = target;
                            break;
                        }
                    }

                    // With no matching target, the monitor is left unsaved.
                    if (foundTarget != null) {
                        targetList.remove(foundTarget);
                        monitor.setTargets(targetList);
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("setting targets size = " + targetList.size() + " targetList = "
                                    + targetList);
                        }
                        try {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("removeVNF saving monitor");
                            }
                            IOWBCDTValidationError validation = invObjMgr.saveInvObject(monitor);
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("out of saveInvObject");
                            }
                            if (validation.isErrorSeverity()) {
                                LOG.error("Error removing vnf target: " + validation.getExtendedMessageText());
                            } else {
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug("save successful");
                                }
                            }
                        } catch (Exception e) {
                            LOG.error("Exception", e);
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the OID of the first VNF-type monitor that has an explicit equip-state row with
     * vnfmId as its subject, or null when there is none or a lookup fails.
     */
    private String findMonitorOIDForVNF(String vnfmId) {
        try {
            IOWBOMClient bom = getBOM();
            // Selects only the MonitorOID column; the result map is keyed by column name, and only
            // explicit rows (IsImplicit false) count.
            Map<String, List<String>> newResult = BOMUtil.select("MonitorOID").from(MonitorEquipState.class)
                    .where("IsImplicit").eq(false).and("SubjectOID").eq(vnfmId).results(bom);

            // Putting the OIDs in a set drops repeats when several equip-state rows point at the
            // same monitor.
            Set<String> monitorOIDs = Sets.newHashSet(newResult.get("MonitorOID"));
            if (LOG.isDebugEnabled()) {
                LOG.debug("monitorOIDs = " + monitorOIDs);
            }

            if (CollectionUtils.isNotEmpty(monitorOIDs)) {
                List<Monitor> monitors = BOMUtil.resultsForOIDs(bom, monitorOIDs);
                for (Monitor monitor : monitors) {


                    if (LOG.isDebugEnabled()) {
                        LOG.debug("oid = " + vnfmId + " type = " + monitor.getMonitorType());
                    }

                    // This is a substring test on the monitor type name, so any type containing
                    // "VNF" matches; if several do, the first in the returned list wins.
                    if (monitor.getMonitorType().contains(ObjectType.VNF.name())) {
                        return monitor.getHandle().getOID();
                    }
                }
            }
        } catch (OWBOMNotFoundException e) {
            // A not-found error from the BOM is treated as no monitor and logged as a warning
            // rather than an error.
            LOG.warn("No associated Monitor located for VNFM with ID: " + vnfmId);
            return null;
        } catch (Exception e) {
            LOG.error("Exception", e);
        }
        return null;
    }


    /**
     * Per-instance map from definition ID to monitor, consulted before findMonitorForDefinition
     * runs any query.
     */
    private Map<String, MonitorObject> monitorMap = Maps.newHashMap();


    /**
     * Returns the first monitor of the type for nfvType whose config holds defID as its definition
     * ID, or null.
     */
    private MonitorObject findMonitorForDefinition(ObjectType nfvType, String defID) {
        if (monitorMap.containsKey(defID)) {
            return monitorMap.get(defID);
        }

        try {
            IOWBOMClient bom = getBOM();

            // For ObjectType.VNF this gives "NFV:VNFMonitor", the same type string newMonitor
            // assigns, so monitors it creates can be found here.
            String monitorType = String.format("%s:%sMonitor", "NFV", nfvType.name());
            if (LOG.isDebugEnabled()) {
                LOG.debug("monitor type = " + monitorType);
            }

            List<Monitor> monitors = BOMUtil.query(Monitor.class).where("MonitorTypeID").eq(monitorType).results(bom);

            if (monitors != null) {
                for (Monitor monitor : monitors) {
                    // Each candidate's inventory object is loaded to read its config, so the cost
                    // grows with the number of monitors of this type.
                    MonitorObject monitorObj = (MonitorObject) invObjMgr.getInvObject("PMMonitor", monitor.getHandle().getOID());
                    NFVMonitorConfig config = (NFVMonitorConfig) monitorObj.getWorkerConfig();
                    String tvnfID = config.getNFVObjectDefD();

                    // defID is the receiver, so a config whose definition ID is null simply fails
                    // to match.
                    if (defID.equals(tvnfID)) {
                        return monitorObj;
                    }
                }
            } else {
                LOG.warn("monitors is null");
            }
        } catch (OWBOMNotFoundException e) {
            // no monitor exists for this definition
        } catch (Exception e) {
            LOG.error("Exception", e);
        }
        return null;
    }


    /**
     * Only invObjMgr is tested; both managers are assigned together, so one check covers both.
     */
    private void initManagers() {
        if (invObjMgr == null) {
            invObjMgr = InvDataUtilFactory57.createInvObjMgr();
            monitorMgr = MonitorMgrFactory.getMonitorMgr();
        }
    }


    /**
     * Builds an unsaved PMMonitor of type "NFV:VNFMonitor" with fixed monitor properties and a
     * worker config that holds the given definitions, vnfmId and mode flags; the caller must save
     * it.
     */
    private MonitorObject newMonitor(String vnfmId, boolean pushMode, boolean batchMode,
                                     List<NFVAttributeDef> attrDefs) {
        initManagers();

        String monitorType = String.format("%s:%s", "NFV", "VNFMonitor");
        MonitorObject monitorObj = null;
        // Every monitor made here uses this one fixed retention policy OID.
        String retentionPolicyOID = "com.obviro.broadscope.retention.RetentionPolicy::PM.Default.1";
        try {
            String monitorName = "VNF Monitor for VNFM - " + vnfmId;

            monitorObj = (MonitorObject) invObjMgr.createInvObject("PMMonitor");
            Map<String, Object> attrMap = Maps.newHashMap();
            attrMap.put("com.obviro.broadscope.monitor.Monitor_Name", monitorName);
            attrMap.put("com.obviro.broadscope.monitor.Monitor_MonitorTypeID", monitorType);
            // The display name comes from the monitor manager for the same type ID, so the two
            // stay consistent.
            attrMap.put("com.obviro.broadscope.monitor.Monitor_MonitorType",
                    monitorMgr.getMonitorTypeDisplayName(monitorType));
            attrMap.put("com.obviro.broadscope.monitor.Monitor_EmitAvailabilityEvents", new Boolean(false));
            attrMap.put("com.obviro.broadscope.monitor.Monitor_RetainAvailability", new Boolean(false));
            attrMap.put("com.obviro.broadscope.monitor.Monitor_UpdateNetworkStatus", new Boolean(false));
            attrMap.put("com.obviro.broadscope.monitor.Monitor_FailCountReqForUpdate", new Integer(1));
            attrMap.put("com.obviro.broadscope.monitor.Monitor_RetentionPolicyOID", retentionPolicyOID);
            // Polling interval 5, with its unit given by the code stored in the next entry.
            attrMap.put("com.obviro.broadscope.monitor.Monitor_PollingInterval", 5);
            attrMap.put("com.obviro.broadscope.monitor.Monitor_PollingIntervalUnits", 2);
            monitorObj.storeProperties(attrMap);

            // The worker and router classes are read from the monitor type's adaptor rather than
            // set by name here.
            OCIAdaptor adaptor = monitorMgr.getMonitorTypeAdaptor(monitorType);
            monitorObj.setWorkerClass(adaptor.getString("WorkerClassName"));
            monitorObj.setRouterClass(adaptor.getString("RouterClassName"));

            // The definitions are copied into a new list so the config does not share the caller's
            // list.
            ArrayList<NFVAttributeDef> nfvDefs = Lists.newArrayList();

            for (NFVAttributeDef def : attrDefs) {
                nfvDefs.add(def);
            }

            NFVMonitorConfig config = new NFVMonitorConfig();
            config.setAttributeDefs(nfvDefs);
            config.setNFVObjectDefD(vnfmId);
            config.setPushMode(pushMode);
            config.setBatchMode(batchMode);
            monitorObj.setWorkerConfig(config);
        } catch (Exception e) {
            // On failure the object is returned as far as it got, or null if creation itself
            // failed.
            LOG.error("Error creating monitor", e);
        }
        return monitorObj;
    }


    /**
     * Returns a one-entry map from the first VNF-type monitor's subscription OID to the OID of its
     * equip-state row for vnfdID, or an empty map. Example: rows (M1, E1) and (M2, E2) where only
     * M2 is VNF-type with subscription S2 give {S2: E2}.
     */
    public static Map<String, String> getTargetMapForVNF(IOWBOMClient bom, String vnfdID) {
        try {
            List<MonitorEquipState> newResult = BOMUtil.query(MonitorEquipState.class).where("IsImplicit").eq(false)
                    .and("SubjectOID").eq(vnfdID).results(bom);

            Map<String, String> monitor2Target = Maps.newHashMap();

            for (MonitorEquipState st : newResult) {
                // Keyed by monitor OID, so if two rows share a monitor, the later row's OID
                // replaces the earlier one.
                monitor2Target.put(st.getMonitorOID(), st.getHandle().getOID());
            }

            // Copied into a new set so the query below works on its own collection rather than the
            // map's key view.
            Set<String> monitorOIDs = Sets.newHashSet(monitor2Target.keySet());
            if (LOG.isDebugEnabled()) {
                LOG.debug("monitorOIDs = " + monitorOIDs);
            }

            if (CollectionUtils.isNotEmpty(monitorOIDs)) {
                List<Monitor> monitors = BOMUtil.resultsForOIDs(bom, monitorOIDs);
                for (Monitor monitor : monitors) {


                    if (LOG.isDebugEnabled()) {
                        LOG.debug("oid = " + vnfdID + " type = " + monitor.getMonitorType());
                    }

                    if (monitor.getMonitorType().contains(ObjectType.VNF.name())) {
                        Map<String, String> ret = Maps.newHashMap();
                        String monitorOID = monitor.getHandle().getOID();
                        ret.put(monitor.getSubscriptionOID(), monitor2Target.get(monitorOID));
                        return ret;
                    }
                }
            }
        } catch (OWBOMNotFoundException e) {
            // Not-found ends in an empty map rather than null, the same as any other failure.
            LOG.warn("No target found for vnf id : " + vnfdID);
        } catch (Exception e) {
            LOG.error("Exception", e);
        }
        return Maps.newHashMap();
    }


    /**
     * Inside the application server the bound client comes from the Factory; outside it a new fat
     * client is built on every call.
     */
    private IOWBOMClient getBOM() throws Exception {
        if (OWAppServerUtility.isApplicationServer()) {
            return (IOWBOMClient) Factory.getInstance(IOWBOMClient.class);
        } else {
            return new OWBOMFatClient(RCBOMInternalUseMarker.getInstance());
        }
    }


    /**
     * Keeps only beans owned by vnfmId whose parent type is the given scope, converting each to an
     * NFVAttributeDef; with no match the list is empty.
     */
    private List<NFVAttributeDef> getAttributeDefs(String vnfmId, ObjectType attributeScope) {
        List<NFVAttributeDef> retVal = Lists.newArrayList();
        IMonitorAttributeRepository repo = (IMonitorAttributeRepository) Factory.getInstance(IMonitorAttributeRepository.class);
        List<MonitorAttributeBean> attrBeans = repo.findByOwner(vnfmId);
        for (MonitorAttributeBean attrBean : attrBeans) {
            if (attrBean.getParentType() == attributeScope) {
                retVal.add(FactoryFunctions.monitorAttributeToNFVAttributeDef.apply(attrBean));
            }
        }
        return retVal;

    }

}
