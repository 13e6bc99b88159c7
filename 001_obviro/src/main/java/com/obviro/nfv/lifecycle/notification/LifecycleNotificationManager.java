/*
 * Processes change notifications for VDUs and VNFs by looking up the affected records through
 * managers obtained from Factory, deriving each new status, and reacting to the status transition.
 * Reactions include publishing lifecycle notifications, logging audit entries against jobs,
 * updating or deleting inventory equipment, and releasing licenses. vduChanged handles a single
 * VDU and then compares the VNF status before and after saving. vnfChanged handles a VNF together
 * with its embedded VDU notifications through getVduConfigureList and updateVdu, then saves the
 * VNF, re-saves each linked network service, and finally triggers auto-configuration. The only
 * shared state is a static logger; service change notifications are always rejected.
 */
package com.obviro.nfv.lifecycle.notification;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleNotificationManager;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.nfv.record.interfaces.IVduRecordManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.notification.ServiceChangeNotification;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.VnfChangeNotification;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Holds no instance fields, so every call obtains its collaborators from Factory afresh, and calls
 * do not depend on one another.
 */
public class LifecycleNotificationManager implements ILifecycleNotificationManager
{
    private static Logger log4j = Logger.getLogger(LifecycleNotificationManager.class);
    
    /**
     * Resolves the VNF and VDU named by one VDU notification and applies the new status to the
     * matching entry in the VNF's VDU list. It then saves the VNF and publishes a VNF-level
     * notification when the saved VNF status differs from the status it had on entry. It throws
     * NOT_MODIFIED when the VDU status would not change, and FOUND when either record cannot be
     * resolved.
     */
    @Override
    public void vduChanged(VduChangeNotification notification) throws Exception
    {
        INotificationProvider notifyProvider = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
        IVduRecordManager vduMgr = (IVduRecordManager) Factory.getInstance(IVduRecordManager.class);
        IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);
        
        // Both record managers are put into refresh mode before any lookup made in this call.
        vnfMgr.setRefreshMode(true);
        vduMgr.setRefreshMode(true);
        
        VnfRecord vnf = null;
        VduRecord vdu = null;
        
        // Try to find the VDU record using the oid, virtualMachineId, or lookup the VNF using the vnfId
        String oid = notification.getOid();
        String virtualMachineId = notification.getVirtualMachineId();
        String vnfId = notification.getVnfId();
        
        // The VNF is looked up by vnfId first; the VDU is looked up by oid, falling back to the
        // server id. When no VNF was found, it is taken from the VDU: a notification carrying only
        // virtualMachineId "vm-1" finds the VDU through getVduRecordByServerId and then the VNF
        // through that VDU's vnfId.
        if (vnfId != null) vnf = vnfMgr.getVnfRecord(vnfId);
        if (oid != null) vdu = vduMgr.getVduRecord(oid);
        if (vdu == null && virtualMachineId != null) {
            vdu = vduMgr.getVduRecordByServerId(virtualMachineId);
        }
        if (vnf == null && vdu != null) {
            vnfId = vdu.getVnfId();
            vnf = vnfMgr.getVnfRecord(vnfId);
        }
        
        // The status on entry is captured before any save, so it can later be compared with the
        // status of the record returned by saveVnf.
        VnfStatus initial = vnf != null ? vnf.getStatus() : null;
        VnfStatus finalVnfStatus = null;
        
        if (vnf != null) {
            String activeOperation = vnf.getActiveOperation();
            VnfStatus vnfStatus = vnf.getStatus();
            // VDUs are deleted rather than kept unless the VNF is TERMINATING without a "DELETE"
            // operation. For example, NORMAL gives true, TERMINATING with operation "DELETE" gives
            // true, and TERMINATING with any other or no operation gives false, which leaves a
            // TERMINATED VDU in the list.
            boolean isDeleteVdu = !vnfStatus.equals(VnfStatus.TERMINATING) || (activeOperation != null && activeOperation.equals("DELETE"));

            Set<String> deadOids = Sets.newHashSet();
            List<? extends VduRecord> vduList = vnf.getVduRecords();
            
            // A record matches on either its oid or its server id, and only the first match is
            // processed because the loop breaks after handling it.
            for(VduRecord vduRecord : vduList) {
                if (vduRecord.getOid().equals(oid) || vduRecord.getVirtualMachineId().equals(virtualMachineId)) {
                    VduStatus previous = vduRecord.getStatus();
                    // An explicit status in the notification wins; otherwise the status is derived
                    // from the job state by getVduStatus, applied to the VDU found by lookup.
                    VduStatus status = (notification.getStatus() != null ? notification.getStatus() : getVduStatus(notification.getJobState(), vdu));
                    if (status != null) {
                        // A repeated status aborts before any equipment update, notification,
                        // audit, job or save takes place.
                        if (status.equals(vduRecord.getStatus())) {
                            throw new WebApplicationException(Response.Status.NOT_MODIFIED);
                        }
                        // Equipment administrative state is synchronised before the notification
                        // for the new status is published.
                        updateEquipmentStatus(vdu.getEquipmentOid(), status);
                        ILicenseBroker licenseBroker = (ILicenseBroker) Factory.getInstance(ILicenseBroker.class);
                        
                        // The label lets the inner TERMINATING case leave the whole switch, so a
                        // termination failure skips the generic failure notification that
                        // instantiation failures and other failures also receive.
                        vduStatusSwitch: switch(status) {
                            case FAILED:
                                switch(vnf.getStatus()) {
                                    case INSTANTIATING:
                                        // VDU: vnfName Virtual Machine Instantiation Failed.
                                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.10", "", vduRecord, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                        break;
                                    case TERMINATING:
                                        // VDU: vnfName Virtual Machine Termination  Failed.
                                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.5", "", vduRecord, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                        break vduStatusSwitch;
                                    default:
                                        break;
                                }
                                // Virtual Machine Failure
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.12", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                break;
                            case NORMAL:
                                // VDU normal notification
                                // VDU: vnfName Virtual Machine Instantiation Completed.
                                if(VduStatus.INSTANTIATING.equals(previous)) {
                                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.4", "", vduRecord, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                }
                                else {
                                    // VDU: vnfName Virtual Machine Returned to Normal Service.
                                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.20", "", vduRecord, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                }
                                break;
                            case OFFLINE:
                                // Going offline releases the license and removes the inventory
                                // equipment before the notification is published; TERMINATED does
                                // the same.
                                licenseBroker.release(vdu);
                                removeEquipment(vdu);
                                // VDU: vnfName Virtual Machine Taken Offline.
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.11", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                break;
                            case STOPPED:
                                // VDU: vnfName Virtual Machine Stopped.
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.15", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                break;
                            case SUSPENDED:
                                // VDU: vnfName Virtual Machine Suspended.
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.13", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                break;
                            case TERMINATED:
                                licenseBroker.release(vdu);
                                removeEquipment(vdu);
                                // VDU: vnfName Virtual Machine Terminating Normally.
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.9", "", vduRecord, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                break;
                            default:
                                break;
                        }
                        
                        // Terminated VDUs are only collected here, and are removed after the loop
                        // has finished iterating the VNF's VDU list.
                        if (isDeleteVdu && status.equals(VduStatus.TERMINATED)) {
                            deadOids.add(vduRecord.getOid());
                        }
                        
                        // The audit code comes from getVduAudit, and the job is described with the
                        // status name, for example "TERMINATED". The audit entry is tied to both
                        // the VDU oid and that job.
                        int audit = getVduAudit(status);
                        String jobId = createJob(vduRecord, status.toString());
                        RCJobUtil.logAudit(audit, new OWOID(vduRecord.getOid()), jobId, "NFV");
                        
                        vduRecord.toBuilder().status(status);
                        vdu = vduRecord;
                        
                        // The VNF is saved after the VDU status is set, and the status of the
                        // returned record is what the VNF-level switch below compares against the
                        // status on entry.
                        VnfRecord saved = vnfMgr.saveVnf(vnf);
                        finalVnfStatus = saved.getStatus();
                        
                        // The incoming notification is filled in with the VNF and VDU identifiers
                        // and the current time.
                        notification.toBuilder().foreignId(vnf.getForeignId())
                                                .vnfId(vnf.getOid())
                                                .vnfmId(vnf.getVnfmId())
                                                .vimId(vdu.getVimId())
                                                .name(vdu.getName())
                                                .oid(vdu.getOid())
                                                .description(vdu.getDescription())
                                                .timestamp(Calendar.getInstance().getTime())
                                                .build();
                        // An optional message is written to the job as "vnfName|vduName|message",
                        // for example "vnfA|vm1|disk full", under message id 841.
                        if (notification.getMessage() != null) {
                            String parameters = String.format("%s|%s|%s", vnf.getName(), vdu.getName(), notification.getMessage());
                            Jobs.log(jobId, 2, "com.obviro.nfv.message", 841, parameters, null);
                        }
                        // The job is closed only after the optional message has been logged to it.
                        Jobs.close(jobId, true);
                    }
                    
                    // Stops after the first matching VDU record, whether or not it had a usable
                    // status.
                    break;
                }
            }
            
            // VDUs marked as terminated are removed from the VNF in one call, after the iteration
            // over its VDU list has finished.
            if (!deadOids.isEmpty()) {
                vnfMgr.removeVduFromVnf(vnf, deadOids);
            }
        }
        
        // A missing VNF or VDU is reported with FOUND. Otherwise, VNF notifications are published
        // only when the VNF status changed across the save.
        if (vnf == null || vdu == null) {
            throw new WebApplicationException(Response.Status.FOUND);
        }
        else if (!initial.equals(finalVnfStatus)) {
            // state transitions
            vnfStatusSwitch: switch(finalVnfStatus) {
                case NORMAL:
                    if (initial.equals(VnfStatus.INSTANTIATING)) {
                        // INSTANTIATING -> NORMAL: VNF: vnfName Instantiation Completed.
                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.4", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                    }
                    else {
                        // VNF: vnfName Returned to Service.
                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.20", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                    }
                    break;
                case OFFLINE:
                    // VNF: vnfName Taken Offline.
                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.13", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                    break;
                case STOPPED:
                    // VNF: vnfName Stopped.
                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.17", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                    break;
                case SUSPENDED:
                    // VNF: vnfName Suspended.
                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.15", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                    break;
                case FAILED:
                    switch (initial) {
                        case INSTANTIATING:
                            // VNF: vnfName Instantiation Failed
                            notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.5", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            break;
                        case TERMINATING:
                            // VNF: vnfName Termination Failed
                            notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.8", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            break vnfStatusSwitch;
                        default:
                            break;

                    }
                    // VNF: vnfName Failed.
                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.14", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                    break;
                case TERMINATED:
                    // TERMINATING -> TERMINATED: VNF: vnfName Terminated Normally
                    if (initial.equals(VnfStatus.TERMINATING)) {
                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.7", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Logs a summary of the notification and resolves the VNF by oid, or else by the foreignId and
     * vnfmId pair. It then applies the VNF status and the VDU changes, saves the VNF, and re-saves
     * the linked services. Auto-configuration runs last, after all of these steps.
     */
    @Override
    public void vnfChanged(VnfChangeNotification notification) throws Exception
    {
        log4j.info("-----------------------------------------------------");
        log4j.info("\tVNF CHANGE NOTIFICATION RECEIVED\n");
        log4j.info("name   : " + notification.getName());
        log4j.info("oid    : " + notification.getOid());
        log4j.info("vdus   : " + (notification.getVduNotifications() != null ? notification.getVduNotifications().size() : 0));
        log4j.info("message: " + notification.getMessage());
        log4j.info("status : " + notification.getStatus());
        
        VnfRecord vnf = null;
        String oid = notification.getOid();
        String foreignId = notification.getForeignId();
        String vnfmId = notification.getVnfmId();
        
        INotificationProvider notifyProvider = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
        IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);
        
        boolean configureVnf = false;
        List<String> vduConfigureList = null;
        
        // The oid takes precedence; the foreign-id lookup is used only when no oid is given and
        // both foreignId and vnfmId are present.
        if (oid != null) {
            vnf = vnfMgr.getVnfRecord(oid);
        }
        else if (foreignId != null && vnfmId != null) {
            vnf = vnfMgr.getVnfRecordByForeignId(foreignId, vnfmId);
        }
        if (vnf == null) {
            log4j.info("-----------------------------------------------------");
            throw new WebApplicationException(Response.Status.NOT_FOUND);
        }
        if (vnf != null) {
            log4j.info("uuid   : " + vnf.getUuid());
            log4j.info("-----------------------------------------------------");

            VnfStatus status = notification.getStatus();
            // The VNF counts as changed only when the notification carries an explicit status that
            // differs from the stored one.
            boolean hasChange = status != null && !status.equals(vnf.getStatus());
            String activeOperation = vnf.getActiveOperation();
            
            // A notification without a status leaves both configure flags unset, so nothing beyond
            // the logging above takes place.
            if (status != null) { 
                // Create job
                int audit = getVnfAudit(status);
                // A job is created whenever a status is present, but the audit entry is logged
                // only when the VNF status itself changes.
                String jobId = createJob(vnf, status.toString());
                
                if (hasChange) {
                    RCJobUtil.logAudit(audit, new OWOID(vnf.getOid()), jobId, "NFV");
                }
                
                // The VDUs to configure are determined from each VDU's stored status as the
                // original, so this call comes before updateVdu processes the same notifications.
                vduConfigureList = getVduConfigureList(notification, vnf);
                
                // VDU changes also count as a change, so a VNF whose own status is unchanged is
                // still processed when any of its VDUs changed; with neither kind of change,
                // NOT_MODIFIED is thrown.
                hasChange |= updateVdu(notification, vnf, jobId);
                
                if (!hasChange) {
                    throw new WebApplicationException(Response.Status.NOT_MODIFIED);
                }
                
                // The whole VNF is configured only on the INSTANTIATING to NORMAL transition,
                // judged against the stored status before it is replaced.
                if (vnf.getStatus().equals(VnfStatus.INSTANTIATING) && status.equals(VnfStatus.NORMAL)) {
                    configureVnf = true;
                }
                
                // A TERMINATED report during a TERMINATE operation is recorded as OFFLINE, which
                // keeps the record. With operation "TERMINATE" the VNF becomes OFFLINE and its
                // reservations are restored; with no operation it stays TERMINATED and the record
                // is removed.
                if (status.equals(VnfStatus.TERMINATED)) {
                    status = (activeOperation != null && activeOperation.equals(LifecycleEventType.TERMINATE.toString())) ? VnfStatus.OFFLINE : VnfStatus.TERMINATED;
                }
                
                if (status.equals(VnfStatus.TERMINATED)) {
                    // When the record is removed, there is no save, no transition notification and
                    // no service update; only the job bookkeeping below still runs.
                    vnfMgr.remove(vnf.getOid());
                }
                else {
                    if (status.equals(VnfStatus.OFFLINE)) {
                        // Release all resource reservations tied to this VNF
                        INfviReservationManager reservationMgr = (INfviReservationManager) Factory.getInstance(INfviReservationManager.class);
                        // An OFFLINE VNF has its resource reservations handed to the reservation
                        // manager for restoring.
                        reservationMgr.restoreReservations(vnf);                    
                    }

                    // Transition notifications read vnf.getStatus() before the new status is set
                    // and saved below, so it still holds the previous status.
                    if (hasChange) {
                        // state transitions
                        switch (status) {
                            // From INSTANTIATING this reports instantiation completed; a return to
                            // NORMAL from any other status publishes nothing here.
                            case NORMAL:
                                if (vnf.getStatus().equals(VnfStatus.INSTANTIATING)) {
                                    // INSTANTIATING -> NORMAL: VNF: vnfName Instantiation Completed.
                                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.4", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                }
                                break;
                            case OFFLINE:
                                // VNF: vnfName Taken Offline.
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.13", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                break;
                            case TERMINATED:
                                // TERMINATING -> TERMINATED: VNF: vnfName Terminated Normally
                                if (vnf.getStatus().equals(VnfStatus.TERMINATING)) {
                                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.7", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                }
                                break;
                            // Only the instantiation and termination failure notices are published
                            // on this path; no generic VNF failure notice is sent.
                            case FAILED:
                                switch (vnf.getStatus()) {
                                    case INSTANTIATING:
                                        // VNF: vnfName Instantiation Failed
                                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.5", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                        break;
                                    case TERMINATING:
                                        // VNF: vnfName Termination Failed
                                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.8", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // The status is set and the active operation and its date are cleared before
                    // saving; vnf then refers to the saved record for everything that follows.
                    vnf.toBuilder().status(status).activeOperation(null).operationDate(null);
                    vnf = vnfMgr.saveVnf(vnf);
                    
                    // Each linked service is reloaded and saved again, and the status of the saved
                    // record is compared with the status it had before. For example, a service
                    // that was INSTANTIATING and comes back NORMAL gets audit 920, a job, and an
                    // instantiation completed notification.
                    Set<? extends NetworkService> services = vnf.getNetworkServices();
                    if (!CollectionUtils.isEmpty(services)) {
                        INetworkServiceRecordManager   nsMgr = (INetworkServiceRecordManager)Factory.getInstance(INetworkServiceRecordManager.class);
                        for (NetworkService svc: services) {
                            NetworkServiceRecord service = nsMgr.getRecord(svc.getOid());
                            NetworkServiceStatus svcStatus = service.getStatus();
                            service = nsMgr.saveService(service);
                            
                            boolean serviceChanged = !service.getStatus().equals(svcStatus);
                            
                            if (serviceChanged) {
                                int svcAudit = getServiceAudit(service.getStatus()); 
                                String serviceJob = createJob(service, service.getStatus().toString());
                                RCJobUtil.logAudit(svcAudit, new OWOID(service.getOid()), serviceJob, "NFV");    
                                
                                // The label lets a TERMINATING failure publish only the service
                                // termination failure. Other failures also publish the same VNF
                                // failure notification that vduChanged uses.
                                serviceStatusSwitch: switch(service.getStatus()) {
                                    case NORMAL:
                                        // INSTANTIATING -> NORMAL: Network Service Instantiation Completed.
                                        if (svcStatus.equals(NetworkServiceStatus.INSTANTIATING)) {
                                            notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.4.4", "", service);
                                        }
                                        break;
                                    // TERMINATED and OFFLINE share the termination completed
                                    // notice, which is sent only when the service was TERMINATING
                                    // before the save.
                                    case TERMINATED:
                                    case OFFLINE:
                                        // SERVICE: serviceName Termination  Completed.  
                                        if (svcStatus.equals(NetworkServiceStatus.TERMINATING)) {
                                            notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.4.7", "", service);
                                        }
                                        break;
                                    case FAILED:
                                        // SERVICE: serviceName  Instantiation Failed
                                        // SERVICE: serviceName  Termination Failed 
                                        switch(svcStatus) {
                                            case INSTANTIATING:
                                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.4.5", "", service);
                                                break;
                                            case TERMINATING:
                                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.4.8", "",  service);
                                                break serviceStatusSwitch;
                                            default:
                                                break;
                                        }
                                        notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.14", "", vnf, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                        break;
                                    default:
                                        break;
                                }
                                
                                // Each changed service gets its own job, which is closed once its
                                // notification has been handled.
                                Jobs.close(serviceJob, true);
                            }
                        }
                    }
                                        
                }
                
                // The notification is filled in with the identifiers of the VNF record as it
                // stands after the preceding steps.
                notification.toBuilder().foreignId(vnf.getForeignId())
                                        .oid(vnf.getOid())
                                        .vnfmId(vnf.getVnfmId())
                                        .description(vnf.getDescription())
                                        .timestamp(new Date())
                                        .build();
                
                // An optional message is written to the VNF job as "vnfName|message" under message
                // id 821.
                if (notification.getMessage() != null) {
                    String parameters = String.format("%s|%s", vnf.getName(), notification.getMessage());
                    Jobs.log(jobId, 2, "com.obviro.nfv.message", 821, parameters, null);
                }
                     
                Jobs.close(jobId, true);
            }
        }
        // A VNF that just finished instantiating is configured as a whole; otherwise only the VDUs
        // that moved from INSTANTIATING to NORMAL are configured. CollectionUtils.isEmpty covers
        // both a null list and an empty list.
        if (configureVnf) {
            AutoConfigUtil.config(vnf);
        }
        else if (!CollectionUtils.isEmpty(vduConfigureList)) {
            AutoConfigUtil.config(vnf, vduConfigureList);
        }
    }
    
    /**
     * Always logs a warning and answers with NOT_IMPLEMENTED, whatever the notification contains.
     */
    @Override
    public void serviceChanged(ServiceChangeNotification notification) throws Exception
    {
        log4j.warn("NetworkService change notification not implemented yet!");
        
        throw new WebApplicationException(Response.Status.NOT_IMPLEMENTED);
    }

    
    /**
     * Collects the oids of VDUs whose resolved status moves from INSTANTIATING to NORMAL.
     * Notifications are keyed by server id, and a later notification replaces an earlier one
     * unless the earlier has job state ERROR or TIMEOUT. For example, COMPLETED, ERROR and
     * COMPLETED for "vm-1" keep ERROR, because the third notification cannot displace it.
     */
    private List<String> getVduConfigureList(VnfChangeNotification notification, VnfRecord vnf) {
        List<String> vduConfigList = Lists.newArrayList();
        
        List<? extends VduChangeNotification> vduChanges = notification.getVduNotifications();
        Map<String, VduChangeNotification> vduChangeMap = Maps.newHashMap();
        
        if (vduChanges != null) {
            // map the vduNotifications by virtualMachineId
            for (VduChangeNotification n : vduChanges) {
                String serverId = n.getVirtualMachineId();
                if (!vduChangeMap.containsKey(serverId)) {
                    vduChangeMap.put(serverId, n);
                }
                else {
                    VduChangeNotification temp = vduChangeMap.get(serverId);
                    if (!temp.getJobState().equals(JobState.ERROR) && !temp.getJobState().equals(JobState.TIMEOUT)) {
                        vduChangeMap.put(serverId, n);
                    }
                }
            }
        }
        List<? extends VduRecord> vduList = vnf.getVduRecords();
        
        // A VDU in INSTANTIATING whose notification has no status but job state COMPLETED resolves
        // to NORMAL through getVduStatus, so its oid is added. The list is empty, never null, when
        // there are no notifications.
        if (vduChanges != null && vduList != null) {
            for(VduRecord vdu : vduList) {
                String serverId = vdu.getVirtualMachineId();
                if (vduChangeMap.containsKey(serverId)) {
                    VduStatus originalStatus = vdu.getStatus();
                    VduChangeNotification n = vduChangeMap.get(serverId);
                    VduStatus status = (n.getStatus() != null ? n.getStatus() : getVduStatus(n.getJobState(), vdu));
                    if (VduStatus.INSTANTIATING.equals(originalStatus) && VduStatus.NORMAL.equals(status)) {
                        vduConfigList.add(vdu.getOid());
                    }
                }
            }
        }
        
        return vduConfigList;
        
    }
    
    /**
     * Applies the VNF notification's embedded VDU changes to the VNF's VDU records and returns
     * true when at least one VDU status was changed. Audit entries and messages are logged under
     * the caller's jobId, and terminated VDUs are removed from the VNF at the end.
     */
    private boolean updateVdu(VnfChangeNotification notification, VnfRecord vnf, String jobId) {
        boolean hasChange = false;
        INotificationProvider notifyProvider = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
        
        List<? extends VduChangeNotification> vduChanges = notification.getVduNotifications();
        Map<String, VduChangeNotification> vduChangeMap = Maps.newHashMap();
        
        // Uses the same deduplication as getVduConfigureList, so both methods resolve the same
        // notification for each server id.
        if (vduChanges != null) {
            // map the vduNotifications by virtualMachineId
            for (VduChangeNotification n : vduChanges) {
                String serverId = n.getVirtualMachineId();
                if (!vduChangeMap.containsKey(serverId)) {
                    vduChangeMap.put(serverId, n);
                }
                else {
                    VduChangeNotification temp = vduChangeMap.get(serverId);
                    if (!temp.getJobState().equals(JobState.ERROR) && !temp.getJobState().equals(JobState.TIMEOUT)) {
                        vduChangeMap.put(serverId, n);
                    }
                }
            }
        }
        
        String activeOperation = vnf.getActiveOperation();
        VnfStatus vnfStatus = vnf.getStatus();
        // Uses the same rule as vduChanged: VDUs are deleted unless the VNF is TERMINATING without
        // a "DELETE" operation.
        boolean isDeleteVdu = !vnfStatus.equals(VnfStatus.TERMINATING) || (activeOperation != null && activeOperation.equals("DELETE"));

        List<? extends VduRecord> vduList = vnf.getVduRecords();
        
        if (vduChanges != null && vduList != null) {
            
            Set<String> deadOids = Sets.newHashSet();
            for(VduRecord vdu : vduList) {
                String serverId = vdu.getVirtualMachineId();
                if (vduChangeMap.containsKey(serverId)) {
                    VduStatus originalStatus = vdu.getStatus();
                    VduChangeNotification n = vduChangeMap.get(serverId);
                    VduStatus status = (n.getStatus() != null ? n.getStatus() : getVduStatus(n.getJobState(), vdu));
                    log4j.info("\n");
                    log4j.info("VDU RECORD: " + vdu.getName());
                    log4j.info("VDU STATUS: " + n.getStatus());
                    log4j.info("CALCULATED: " + status);
                    // A terminated VDU is either marked for deletion or, when deletion does not
                    // apply, recorded as OFFLINE. For example, during a TERMINATE operation on a
                    // TERMINATING VNF, a TERMINATED VDU becomes OFFLINE.
                    if (status.equals(VduStatus.TERMINATED)) {
                        if (isDeleteVdu) {
                            deadOids.add(vdu.getOid());
                        }
                        else {
                            status = VduStatus.OFFLINE;
                        }
                    }
                    
                    // Status, audit, equipment and message updates are applied only when the
                    // resolved status differs from the stored one.
                    if (status != null && !status.equals(vdu.getStatus())) {
                        // VDU  INSTANTIATING -> NORMAL: Virtual Machine Instantiation Completed.
                        if (status.equals(VduStatus.NORMAL)) {
                            INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
                            if (originalStatus.equals(VduStatus.INSTANTIATING)) {
                                // This extra notification for INSTANTIATING to NORMAL is published
                                // with a null second argument, in addition to the one sent by the
                                // switch below.
                                np.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.6", null, vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            }
                        }
                        vdu.toBuilder().status(status);
                        int audit = getVduAudit(status);
                        // Every VDU audit in this method is attached to the caller's VNF job
                        // rather than to a job of its own.
                        RCJobUtil.logAudit(audit, new OWOID(vdu.getOid()), jobId, "NFV");    
                        
                        hasChange = true;
                        updateEquipmentStatus(vdu.getEquipmentOid(), status);
                        
                        // The VDU notification is filled in with the VDU and VNF identifiers and
                        // the current time.
                        n.toBuilder().oid(vdu.getOid()).vnfmId(vnf.getVnfmId()).foreignId(vnf.getForeignId()).name(vdu.getName()).vimId(vdu.getVimId()).timestamp(new Date()).build();
                        
                        if (n.getMessage() != null) {
                            String parameters = String.format("%s|%s|%s", vnf.getName(), vdu.getName(), n.getMessage());
                            Jobs.log(jobId, 2, "com.obviro.nfv.message", 841, parameters, null);
                        }
                    }
                    ILicenseBroker licenseBroker = (ILicenseBroker) Factory.getInstance(ILicenseBroker.class);
                    // The switch is keyed on vdu.getStatus() rather than on the resolved status,
                    // and it runs for every matched VDU, including those with no applied change.
                    vduStatusSwitch: switch (vdu.getStatus()) {
                        case FAILED:
                            switch (vnf.getStatus()) {
                                case INSTANTIATING:
                                    // VDU: vnfName Virtual Machine Instantiation Failed.
                                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.10", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                    break;
                                case TERMINATING:
                                    // VDU: vnfName Virtual Machine Termination  Failed.
                                    notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.5", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                                    break vduStatusSwitch;
                                default:
                                    break;
                            }
                            // Virtual Machine Failure
                            notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.12", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            break;
                        case NORMAL:
                            // VDU normal notification
                            // VDU: vnfName Virtual Machine Instantiation Completed.
                            if(originalStatus.equals(VduStatus.INSTANTIATING)) {
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.4", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            }
                            else {
                                // VDU: vnfName Virtual Machine Returned to Normal Service.
                                notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.20", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            }
                            break;
                        case OFFLINE:
                        // OFFLINE and TERMINATED share the cleanup: equipment is removed first,
                        // then the license is released, and the notification id is chosen by which
                        // of the two statuses applies.
                        case TERMINATED:
                            removeEquipment(vdu);
                            licenseBroker.release(vdu);
                            String notificationId = (VduStatus.OFFLINE.equals(vdu.getStatus())) ? "1.3.6.1.4.1.3477.36.10.11" : "1.3.6.1.4.1.3477.36.10.9";
                            // VDU: vnfName Virtual Machine Taken Offline or Terminated.
                            notifyProvider.createAndPublishNotification(notificationId, "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            break;
                        case STOPPED:
                            // VDU: vnfName Virtual Machine Stopped.
                            notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.15", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            break;
                        case SUSPENDED:
                            // VDU: vnfName Virtual Machine Suspended.
                            notifyProvider.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.13", "", vdu, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
                            break;
                        default:
                            break;
                    }                                      
                }
            }
            // VDUs marked for deletion are removed in one call after the loop has finished
            // iterating the VNF's VDU list.
            if (!deadOids.isEmpty()) {
                IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);
                vnfMgr.removeVduFromVnf(vnf, deadOids);
            }                     
        }
        
        return hasChange;
    }
    
    /**
     * Builds the job description from the message catalog according to the record type: id 820 for
     * a VNF, 840 for a VDU and 940 for a service, each with the name and status substituted. Any
     * other record type leaves both the category and the description null. A failure to create the
     * root job is swallowed and yields null, while exceptions from the message lookup propagate to
     * the caller.
     */
    private String createJob(final BasicRecord record, final String status) throws Exception {
        
        String category = null;
        String description = null;
        
        if (record instanceof VnfRecord) {
            String name = ((VnfRecord) record).getName();
            description = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 820L, new String[] { name, status });
            category = "NFV-VnfRecord";
        }
        else if (record instanceof VduRecord) {
            String name = ((VduRecord) record).getName();
            description = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 840L, new String[] { name, status });
            category = "NFV-VduRecord";
        }
        else if (record instanceof NetworkServiceRecord) {
            String name = ((NetworkServiceRecord) record).getName();
            description = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 940L, new String[] { name, status });
            category = "NFV-NetworkServiceRecord";
        }
        try {
            String jobId = RCJobUtil.createRootJob(category, description, null);
            return jobId;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps a service status to its audit code in the 920 range, for example DEGRADED to 922; any
     * status not listed gives 0.
     */
    private int getServiceAudit(final NetworkServiceStatus status) {
        int audit = 0;
        switch(status) {
            case TERMINATING:
                audit = 925;
                break;
            case INSTANTIATING:
                audit = 924;
                break;
            case NORMAL:
                audit = 920;
                break;
            case OFFLINE:
                audit = 921;
                break;
            case TERMINATED:
                audit = 926;
                break;
            case FAILED:
                audit = 923;
                break;
            case DEGRADED:
                audit = 922;
                break;
            default:
                break;
        }
        return audit;
    }
    
    /**
     * Maps a VDU status to its audit code in the 840 range, for example STOPPED to 848; any status
     * not listed gives 0.
     */
    private int getVduAudit(final VduStatus status) {
        int audit = 0;
        switch(status) {
            case NORMAL:
                audit = 840;
                break;
            case OFFLINE:
                audit = 841;
                break;
            case STOPPED:
                audit = 848;
                break;
            case SUSPENDED:
                audit = 847;
                break;
            case TERMINATED:
                audit = 846;
                break;
            case FAILED:
                audit = 843;
                break;
            case TERMINATING:
                audit = 845;
                break;
            case INSTANTIATING:
                audit = 844;
                break;
            case DEGRADED:
                audit = 842;
                break;
        }
        return audit;
    }
        
    /**
     * Maps a VNF status to its audit code in the 820 range, for example SUSPENDED to 827; any
     * status not listed gives 0.
     */
    private int getVnfAudit(final VnfStatus status) {
        int audit = 0;
        switch(status) {
            case TERMINATING:
                audit = 825;
                break;
            case INSTANTIATING:
                audit = 824;
                break;
            case NORMAL:
                audit = 820;
                break;
            case OFFLINE:
                audit = 821;
                break;
            case STOPPED:
                audit = 828;
                break;
            case SUSPENDED:
                audit = 827;
                break;
            case TERMINATED:
                audit = 826;
                break;
            case FAILED:
                audit = 823;
                break;
            case DEGRADED:
                audit = 822;
                break;
        }
        return audit;
    }

    /**
     * Derives a VDU status from a job state and the VDU's stored status. COMPLETED turns
     * INSTANTIATING into NORMAL and TERMINATING into TERMINATED, and otherwise keeps the FAILED
     * default; for example, COMPLETED for a VDU already in NORMAL gives FAILED. Every other job
     * state gives FAILED.
     */
    private VduStatus getVduStatus(final JobState state, final VduRecord vdu) {
        
        VduStatus status = VduStatus.FAILED; 

        switch (state) {
        case COMPLETED:
            if (vdu.getStatus().equals(VduStatus.INSTANTIATING)) {
                status = VduStatus.NORMAL;
            }
            else if (vdu.getStatus().equals(VduStatus.TERMINATING)) {
                status = VduStatus.TERMINATED;
            }
            break;
        case ERROR:
        case TIMEOUT:
            status = VduStatus.FAILED;
            break;
        default:
            status = VduStatus.FAILED;
            break;
        }
        return status;
    }

    /**
     * Deletes the VDU's equipment object from the EquipmentManager inventory when an equipment oid
     * is set, logging any failure as a warning without rethrowing it. It then builds the VDU as
     * OFFLINE with its server id, equipment oid, service oid and IP address cleared.
     */
    private void removeEquipment(VduRecord vdu) {
        String equipmentOid = vdu.getEquipmentOid();
        if (equipmentOid != null) {
            try {
                log4j.info("Vdu Notification process removing equipment for vdu " + vdu.getName());
                IDSObjectMgr57 objMgr = (IDSObjectMgr57)Factory.getInstance(IDSObjectMgr57.class);
                objMgr.deleteInvObject("EquipmentManager", equipmentOid);
            }
            catch (Exception e) {
                log4j.warn("Failed to delete equipment object for vdu: ", e);
            }
        }
        vdu.toBuilder().status(VduStatus.OFFLINE)
        .virtualMachineId(null)
        .equipmentOid(null)
        .serviceOid(null)
        .ipAddress(null)
        .build();
    }
    
    /**
     * Translates a VDU status into an equipment administrative state: NORMAL becomes "Normal", and
     * STOPPED, SUSPENDED and FAILED become "Suspended". Every other status leaves the state null,
     * so no update is made.
     */
    private void updateEquipmentStatus(String oid, VduStatus status) {
        String adminState = null;
        switch (status) {
            case NORMAL:
                adminState = "Normal";
                break;
            case STOPPED:
            case SUSPENDED:
            case FAILED:
                adminState = "Suspended";
                break;
            case TERMINATED:
            case OFFLINE:
            case TERMINATING:
            case INSTANTIATING:
            case DEGRADED:
                break;
        }
        
        // The inventory object is written only for a known equipment oid and a mapped state; it is
        // fetched, given the property, and saved, and any exception along the way is dropped
        // without logging.
        if (oid != null && adminState != null) {
            try {
                IDSObjectMgr57 objMgr = (IDSObjectMgr57)Factory.getInstance(IDSObjectMgr57.class);
                IInvObject54 invObject = objMgr.getInvObject("EquipmentManager", oid);
                invObject.storeProperty("RedCell.Config.EquipmentManager_AdministrativeState", adminState);
                objMgr.saveInvObject(invObject);
            }
            catch (Exception e) {
            }
        }
    }

}
