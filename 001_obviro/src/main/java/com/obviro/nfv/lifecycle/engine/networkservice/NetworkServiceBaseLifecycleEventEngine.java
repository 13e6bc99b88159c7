/*
 * Drives a network service lifecycle event in two stages. First the service-level tasks registered
 * for the descriptor and event type run in order through plugin providers; then one derived event
 * per VNF record goes to the VNF lifecycle manager. validate checks the service status and asks
 * each VNF engine to validate its derived event. getDataObject gathers service tasks, VNF events
 * and virtual-link events into one list and normalizes them into a single data object. Each
 * service task's output is mapped back onto the parent event's data, which the later VNF events
 * then inherit or are normalized with.
 */
package com.obviro.nfv.lifecycle.engine.networkservice;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VirtualLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.lifecycle.util.LifecycleEventUtils;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvTrustedSource;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.LinkDeployMethod;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.google.common.collect.Lists;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class NetworkServiceBaseLifecycleEventEngine implements ILifecycleEventEngine<NetworkServiceLifecycleEvent> {
    private static Logger log4j = Logger.getLogger(NetworkServiceBaseLifecycleEventEngine.class);

    /**
     * Data manager obtained once per engine instance in the constructor. Every stage uses it to
     * fetch, populate, map and normalize event data.
     */
    protected ILifecycleDataManager dataMgr;

    public NetworkServiceBaseLifecycleEventEngine() {
        dataMgr = Factory.getInstance(ILifecycleDataManager.class);
    }

    @Override
    public OperationStatus validate(NetworkServiceLifecycleEvent event) throws Exception {
        NetworkServiceRecord service = event.getNetworkServiceRecord();
        NetworkServiceStatus status = service.getStatus();
        LifecycleEventType eventType = event.getEventType();

        //Check that the lifecycle event is valid for the given state
        EnumSet<LifecycleEventType> validEvents = NetworkServiceStatus.getValidOperations(status);
        if (!validEvents.contains(eventType)) {
            return OperationStatus.NOT_APPLICABLE;
        }

        Set<? extends VnfRecord> vnfRecords = service.getVnfRecords();
        for (VnfRecord vnf : vnfRecords) {
            VnfLifecycleEvent vnfEvent = getVnfEvent(event, vnf);
            // The getVnfEvent in this class never returns null, but an override may. The scale
            // engine does this for VNFs that need no change, so those VNFs are left out of
            // validation.
            if (vnfEvent == null) {
                continue;
            }
            // The VNF engine is looked up by the derived event's own type, so a subclass that
            // gives a VNF a different event type gets the matching engine.
            ILifecycleEventEngine<VnfLifecycleEvent> engine = Factory.getInstance(ILifecycleEventEngine.class, VnfLifecycleEvent.getFactoryKey(vnfEvent.getEventType()));
            OperationStatus vnfOperStatus = engine.validate(vnfEvent);
            // A VALID result moves on to the next record; only INVALID and NOT_APPLICABLE end the
            // loop early.
            switch (vnfOperStatus) {
                case INVALID:
                    return OperationStatus.INVALID;
                case NOT_APPLICABLE:
                    //If the event is not applicable to the currently running VNF - fail
                    Jobs.error(event.getJobId(), "com.obviro.nfv.message", 343, new Object[]{eventType.toString(), vnf.getName(), vnf.getStatus().toString()});
                    return OperationStatus.INVALID;
            }
        }

        return OperationStatus.VALID;
    }

    @Override
    public boolean execute(NetworkServiceLifecycleEvent event) throws Exception {
        if (executeNsLifecycleEvents(event)) {
            return executeVnfLifecycleEvents(event, false);
        }
        return false;
    }

    /**
     * Same order as execute, but VNF events keep running after a failed VNF. The result is still
     * false if any VNF failed.
     */
    protected boolean executeBestEffort(NetworkServiceLifecycleEvent event) throws Exception {
        if (executeNsLifecycleEvents(event)) {
            return executeVnfLifecycleEvents(event, true);
        }
        return false;
    }

    @Override
    public IInvObject70 getDataObject(NetworkServiceLifecycleEvent event) throws Exception {
        LifecycleEventType eventType = event.getEventType();
        String descriptorId = event.getDescriptorOid();
        IDescriptorCache descriptorCache = Factory.getInstance(IDescriptorCache.class);
        NetworkServiceDescriptor serviceDescriptor = (NetworkServiceDescriptor) descriptorCache.get(descriptorId);
        NetworkServiceRecord service = event.getNetworkServiceRecord();
        // A null cloud provider is passed here, whereas executeNsLifecycleEvents asks for "any".
        // The task list used to build the schema and the one used for execution therefore come
        // from different queries.
        List<LifecycleTask> tasks = getTasks(descriptorId, eventType, null);
        List<GenericLifecycleEvent> runList = Lists.newArrayList();
        if (tasks != null) {
            for (LifecycleTask task : tasks) {
                NetworkServiceLifecycleEvent item = getEvent(service, task, null);
                runList.add(item);
            }
        }

        Set<VnfRecord> vnfRecords = (Set<VnfRecord>) service.getVnfRecords();
        if (vnfRecords != null) {
            // One VNF engine serves all records here, keyed by the service event type. validate,
            // by contrast, keys by each derived event's type.
            ILifecycleEventEngine<VnfLifecycleEvent> vnfEngine = Factory.getInstance(ILifecycleEventEngine.class, VnfLifecycleEvent.getFactoryKey(event.getEventType()));
            List<GenericLifecycleEvent> vnfRunList = Lists.newArrayList();
            for (VnfRecord vnf : vnfRecords) {
                try {
                    VnfLifecycleEvent vnfEvent = getVnfEvent(event, vnf);
                    if (vnfEvent != null) {
                        IInvObject70 userData = vnfEngine.getDataObject(vnfEvent);
                        vnfEvent.setEventData(userData);
                        vnfRunList.add(vnfEvent);
                    }
                } catch (Exception e) {
                    log4j.warn("Could not obtain schema for vdu lifecycle event...");
                    throw e;
                }
            }
            runList.addAll(vnfRunList);
        }

        List<? extends VirtualLinkRecord> virtualLinks = service.getVirtualLinks();
        if (virtualLinks != null) {
            ILifecycleEventEngine<VirtualLinkLifecycleEvent> linkEngine = Factory.getInstance(ILifecycleEventEngine.class, VirtualLinkLifecycleEvent.class);
            List<GenericLifecycleEvent> linkRunList = Lists.newArrayList();
            for (VirtualLinkRecord link : virtualLinks) {
                // For INSTANTIATE, links whose descriptor does not use the AUTO deploy method get
                // no entry. Other event types include every link.
                if (eventType.equals(LifecycleEventType.INSTANTIATE)) {
                    VirtualLinkDescriptor vld = getLinkDescriptor(serviceDescriptor, link.getDescriptorId());
                    if (!LinkDeployMethod.AUTO.equals(vld.getLinkDeployMethod())) {
                        continue;
                    }
                }
                try {
                    VirtualLinkLifecycleEvent linkEvent = getVirtualLinkEvent(event, link);
                    IInvObject70 userData = linkEngine.getDataObject(linkEvent);
                    linkEvent.setEventData(userData);
                    linkRunList.add(linkEvent);
                } catch (Exception e) {
                    log4j.warn("Could not obtain schema for vdu lifecycle event...");
                    throw e;
                }
            }
            runList.addAll(linkRunList);
        }

        // The list is normalized under the service oid with no VNF oid, unlike the per-VNF
        // normalize call in executeVnfLifecycleEvents.
        IInvObject70 aggregateObject = dataMgr.normalize(service.getOid(), null, null, runList);
        return aggregateObject;
    }


    protected List<LifecycleTask> getTasks(String descriptorId, LifecycleEventType event, String cloudProvider) {
        ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
        List<LifecycleTask> tasks = taskMgr.getLifecycleTasks(descriptorId, event, cloudProvider);
        return tasks;
    }

    /**
     * Builds a service-level event for one task. If the data manager has a data object for the
     * task, that object is first populated from the service record and then receives the source
     * data mapped in (direction IN). If there is no data object, the event carries no data.
     * sourceEventData is null when called from getDataObject and is the parent event's data during
     * execution.
     */
    protected NetworkServiceLifecycleEvent getEvent(NetworkServiceRecord service, LifecycleTask task, IInvObject70 sourceEventData) throws Exception {
        NetworkServiceLifecycleEvent event = new NetworkServiceLifecycleEvent();
        event.setDescriptorOid(service.getDescriptorId());
        event.setEventType(task.getEventType());
        event.setNetworkServiceRecord(service);
        event.setLifecycleTask(task);
        IInvObject70 targetEventData = dataMgr.getDataObject(task);
        if (targetEventData != null) {
            dataMgr.populateEventData(task, targetEventData, null, service);
            dataMgr.updateEventData(task, sourceEventData, targetEventData, service.getOid(), null, null, MapDirection.IN);
            event.setEventData(targetEventData);
        }
        return event;
    }

    /**
     * Runs one task through the plugin provider bound to the task's provider type. Any exception
     * is printed and reported as false, so the caller treats it as an ordinary task failure.
     */
    protected boolean executeEvent(NetworkServiceLifecycleEvent event) {
        LifecycleTask task = event.getLifecycleTask();
        try {
            TaskProviderType provider = task.getTaskProvider();
            ILifecyclePluginProvider<NetworkServiceLifecycleEvent> pluginProvider = Factory.getInstance(ILifecyclePluginProvider.class, provider);
            return pluginProvider.execute(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a VNF event with the service event's type and job id, plus the VIM resolved by the
     * VNF record manager. No event data is set, so executeVnfLifecycleEvents gives it the service
     * event's data.
     */
    protected VnfLifecycleEvent getVnfEvent(NetworkServiceLifecycleEvent event, VnfRecord vnf) {
        IVnfRecordManager vnfRecordManager = Factory.getInstance(IVnfRecordManager.class);
        VnfLifecycleEvent vnfEvent = new VnfLifecycleEvent();
        vnfEvent.setDescriptorOid(vnf.getDescriptorId());
        vnfEvent.setEventType(event.getEventType());
        vnfEvent.setVnfRecord(vnf);
        vnfEvent.setVim(vnfRecordManager.getVim(vnf));
        vnfEvent.setJobId(event.getJobId());
        return vnfEvent;
    }

    /**
     * A child job is created only when the service event has a job id. If creation fails,
     * createJob returns null and the link event has no job id.
     */
    protected VirtualLinkLifecycleEvent getVirtualLinkEvent(NetworkServiceLifecycleEvent event, VirtualLinkRecord link) {
        VirtualLinkLifecycleEvent linkEvent = new VirtualLinkLifecycleEvent();
        linkEvent.setDescriptorOid(link.getDescriptorId());
        linkEvent.setEventType(event.getEventType());
        linkEvent.setVirtualLinkRecord(link);
        if (event.getJobId() != null) {
            String jobId = createJob(event.getJobId(), event.getEventType(), link);
            linkEvent.setJobId(jobId);
        }
        return linkEvent;
    }

    /**
     * Creates a child job under parentJob, described by message 402 with the event type text and
     * the entity name. Any failure is logged, and null is returned instead of an exception.
     */
    protected String createJob(String parentJob, LifecycleEventType eventType, BasicNFVEntity entity) {
        try {
            String description = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 402L, new String[]{EnumMessageUtil.getMessage(eventType), entity.getName()});
            String job = RCJobUtil.createChildJob(parentJob, description);
            return job;
        } catch (Exception e) {
            log4j.warn("Failed to create child job for network service event...", e);
        }
        return null;
    }

    /**
     * Linear search of the descriptor's virtual links by oid. Returns null when the list is null
     * or no oid matches.
     */
    protected VirtualLinkDescriptor getLinkDescriptor(NetworkServiceDescriptor serviceDescriptor, String oid) {
        List<? extends VirtualLinkDescriptor> linkDescriptors = serviceDescriptor.getVirtualLinks();
        if (linkDescriptors != null) {
            for (VirtualLinkDescriptor vld : linkDescriptors) {
                if (vld.getOid().equals(oid)) {
                    return vld;
                }
            }
        }
        return null;
    }

    /**
     * Runs one derived event per VNF record through the VNF lifecycle manager in network-service
     * mode and completes each VNF event's job with its outcome. If a VNF event already carries
     * data, that data is normalized together with the service event under the VNF's oid; otherwise
     * the event reuses the service event's data. With bestEffort false the first failure returns
     * at once; with true the loop continues and false is returned at the end. A null VNF set
     * counts as success.
     */
    protected boolean executeVnfLifecycleEvents(NetworkServiceLifecycleEvent event, boolean bestEffort) {
        boolean success = true;
        Set<VnfRecord> vnfRecords = (Set<VnfRecord>) event.getNetworkServiceRecord().getVnfRecords();
        if (vnfRecords != null) {
            IVnfLifecycleManager vnfLifecycleManager = Factory.getInstance(IVnfLifecycleManager.class);
            vnfLifecycleManager.setNetworkServiceMode(true);
            VnfLifecycleEvent vnfEvent = null;
            for (VnfRecord vnf : vnfRecords) {
                try {
                    vnfEvent = getVnfEvent(event, vnf);
                    if (vnfEvent == null) {
                        continue;
                    }
                    if (vnfEvent.getEventData() == null) {
                        vnfEvent.setEventData(event.getEventData());
                    } else {
                        List<GenericLifecycleEvent> events = Lists.newArrayList();
                        events.add(event);
                        events.add(vnfEvent);
                        IInvObject70 aggregateObject = dataMgr.normalize(event.getNetworkServiceRecord().getOid(), vnfEvent.getVnfRecord().getOid(), null, events);
                        vnfEvent.setEventData(aggregateObject);
                    }
                    EntityResponse vnfResponse = vnfLifecycleManager.executeLifecycleEvent(vnfEvent);
                    RCJobUtil.JobComplete(vnfEvent.getJobId(), vnfResponse.isSuccess());
                    if (!vnfResponse.isSuccess()) {
                        success = false;
                        if (!bestEffort) {
                            return success;
                        }
                    }
                } catch (Exception e) {
                    log4j.error("Failure executing Vnf Lifecycle events - ", e);
                    success = false;
                    // vnfEvent is not reset per record. If getVnfEvent throws, the job completed
                    // here belongs to the previous VNF's event, or is the service job on the first
                    // record.
                    RCJobUtil.JobComplete(vnfEvent == null ? event.getJobId() : vnfEvent.getJobId(), false);
                    if (!bestEffort) {
                        return success;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Runs the service-level tasks in list order under one child job; with no tasks it returns
     * true and touches no job. Each task's event is published as initiated and completed around
     * its execution. On success, the task's output is mapped back (direction OUT) onto the parent
     * event's data and into the service record, so later tasks and VNF events see it. The first
     * failed task or exception stops the loop, and the child job is completed with the overall
     * result.
     */
    protected boolean executeNsLifecycleEvents(NetworkServiceLifecycleEvent event) {
        boolean success = true;
        String jobId;
        List<LifecycleTask> tasks = getTasks(event.getDescriptorOid(), event.getEventType(), "any");
        if (CollectionUtils.isNotEmpty(tasks)) {
            // If creating the child job throws, the parent job id is kept: the tasks run under it
            // and it is the job completed at the end.
            jobId = event.getJobId();
            try {
                //create a new job for the network service tasks
                jobId = RCJobUtil.createChildJob(event.getJobId(), OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 950L, event.getNetworkServiceRecord().getName()));
            } catch (Exception e) {}

            LifecycleEventUtils util = new LifecycleEventUtils();
            for (LifecycleTask task : tasks) {
                try {
                    NetworkServiceLifecycleEvent item = getEvent(event.getNetworkServiceRecord(), task, event.getEventData());
                    item.setJobId(jobId);
                    util.publishInitiatedtask(task, DataScope.NETWORK_SERVICE, jobId);
                    boolean eventSuccess = executeEvent(item);
                    util.publishCompletetask(task, eventSuccess, DataScope.NETWORK_SERVICE, jobId);
                    if (!eventSuccess) {
                        success = false;
                        break;
                    }
                    dataMgr.updateEventData(task, item.getEventData(), event.getEventData(), event.getNetworkServiceRecord().getOid(), null, null, MapDirection.OUT);
                    dataMgr.populateRecordData(task, item.getEventData(), event.getNetworkServiceRecord());
                } catch (Exception e) {
                    log4j.error("Failure executing Network Service Lifecycle events - ", e);
                    success = false;
                    break;
                }
            }
            RCJobUtil.JobComplete(jobId, success);
        }
        return success;
    }

    /**
     * Runs one event per virtual link through the link engine, using the service event's data, and
     * completes each link's child job. The first failure or exception stops the loop. For
     * INSTANTIATE, only links whose descriptor uses the AUTO deploy method run. A null link list
     * counts as success.
     */
    protected boolean executeVirtualLinkLifecycleEvents(NetworkServiceLifecycleEvent event) {
        boolean success = true;
        List<? extends VirtualLinkRecord> virtualLinks = event.getNetworkServiceRecord().getVirtualLinks();
        if (virtualLinks != null) {
            ILifecycleEventEngine<VirtualLinkLifecycleEvent> linkEngine = Factory.getInstance(ILifecycleEventEngine.class, VirtualLinkLifecycleEvent.class);
            IDescriptorCache descriptorCache = Factory.getInstance(IDescriptorCache.class);
            NetworkServiceDescriptor serviceDescriptor = (NetworkServiceDescriptor) descriptorCache.get(event.getDescriptorOid());
            for (VirtualLinkRecord link : virtualLinks) {
                if (event.getEventType().equals(LifecycleEventType.INSTANTIATE)) {
                    VirtualLinkDescriptor vld = getLinkDescriptor(serviceDescriptor, link.getDescriptorId());
                    if (!LinkDeployMethod.AUTO.equals(vld.getLinkDeployMethod())) {
                        continue;
                    }
                }
                try {
                    VirtualLinkLifecycleEvent linkEvent = getVirtualLinkEvent(event, link);
                    linkEvent.setEventData(event.getEventData());
                    boolean linkSuccess = linkEngine.execute(linkEvent);
                    RCJobUtil.JobComplete(linkEvent.getJobId(), linkSuccess);
                    if (!linkSuccess) {
                        success = false;
                        break;
                    }
                } catch (Exception e) {
                    log4j.error("Failure executing Virtual Link Lifecycle events - ", e);
                    success = false;
                    break;
                }
            }
        }
        return success;
    }


    private class certificate implements IInvTrustedSource {
    }
}
