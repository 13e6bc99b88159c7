/*
 * Sweeps expired license records and marks each one EXPIRED. Where a record's descriptor policy
 * asks for it, it also raises DEGRADED or FAILED change notifications for the VNFs and VDUs that
 * consume that license. execute first collects the distinct descriptor ids and consumer VNF oids,
 * fetches the descriptors and the VNF records with one call each, and indexes them by oid; it then
 * walks the records again. During that second pass, addNotification merges per-VDU notices into a
 * map holding one notification per VNF oid. Record updates are committed through the unit of work
 * before any notification is sent.
 */
package com.obviro.nfv.license.task;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.domain.model.license.ILicenseRecordRepository;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleNotificationManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskResultProvider;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.license.ExpirationPolicy;
import com.obviro.rest.nfv.api.license.LicenseDescriptor;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.license.LicenseStatus;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.VnfChangeNotification;
import com.obviro.rest.nfv.api.notification.builders.NotificationBuilders;
import com.obviro.rest.nfv.api.notification.builders.VnfChangeNotificationBuilder;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class LicenseSweep implements IRunnableTask58, ITaskResultProvider {

    private static Logger log4j = Logger.getLogger(LicenseSweep.class);
    Map<String, ActionExecResult> results;

    @Override
    public int execute(ITask57 task, String pJobID) throws Exception {
        return 0;
    }

    @Override
    public void initialize(ITask57 task) throws Exception {

    }

    @Override
    public String preview(ITask57 task) throws Exception {
        return null;
    }

    @Override
    public IOWBCDTValidationError validate(ITask57 task) throws Exception {
        return null;
    }

    @Override
    public void runThroughEdits(ITask57 task) {

    }

    @Override
    public void runThroughEdits(IInvObject54 invObject) {

    }

    /**
     * Returns 0 on every path that completes, including when no expired licenses are found.
     */
    @Override
    public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {

        ILicenseRecordRepository repo = Factory.getInstance(ILicenseRecordRepository.class);
        List<LicenseRecordBean> licenseRecords = repo.findExpiredLicenses();
        log4j.info(String.format("Found %d expired licenses...\n", licenseRecords.size()));

        // An empty result ends the task before a unit of work is obtained, so nothing is committed
        // and no notification is sent.
        if (CollectionUtils.isEmpty(licenseRecords)) {
            return 0;
        }

        // Obtained before the second pass and committed once, after every record has been written
        // back through repo.add.
        IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

        // Lists guarded by contains keep the ids unique in first-seen order: records with
        // descriptors d1, d1, d2 give [d1, d2]. Each check is a linear scan, so the cost grows
        // with the square of the number of distinct ids.
        List<String> descriptorIds = Lists.newArrayList();
        Map<String, LicenseDescriptor> descriptorMap = Maps.newHashMap();
        List<String> vnfOids = Lists.newArrayList();
        Map<String, VnfRecord> vnfMap = Maps.newHashMap();
        for (LicenseRecordBean bean : licenseRecords) {
            if (!descriptorIds.contains(bean.getDescriptorId())) {
                descriptorIds.add(bean.getDescriptorId());
            }
            if (!vnfOids.contains(bean.getConsumer())) {
                vnfOids.add(bean.getConsumer());
            }
        }

        Map<String, VnfChangeNotification> vnfNotifications = Maps.newHashMap();

        IVnfRecordManager vnfManager = Factory.getInstance(IVnfRecordManager.class);
        // The VNF records are indexed by oid, so the second pass finds each consumer VNF without
        // another lookup.
        List<VnfRecord> vnfRecords = vnfManager.getVnfRecords(vnfOids);
        for (VnfRecord vnf : vnfRecords) {
            vnfMap.put(vnf.getOid(), vnf);
        }

        ILicenseDescriptorManager licenseMgr = Factory.getInstance(ILicenseDescriptorManager.class);
        // The descriptors are fetched in one call for all the distinct ids and indexed by oid in
        // the same way.
        List<LicenseDescriptor> descriptors = licenseMgr.get(descriptorIds);
        for (LicenseDescriptor d : descriptors) {
            descriptorMap.put(d.getOid(), d);
        }

        // A record whose descriptor was not returned skips the VDU and notification work, but it
        // is still marked EXPIRED and saved.
        for (LicenseRecordBean bean : licenseRecords) {
            LicenseDescriptor descriptor = descriptorMap.get(bean.getDescriptorId());
            if (descriptor != null) {
                ExpirationPolicy policy = descriptor.getExpirationPolicy();
                VduStatus updatedStatus = null;
                // Only the DEGRADE and FAIL policies map to a VDU status. Any other policy leaves
                // updatedStatus null, so the license is still expired but no notification is
                // raised.
                switch (policy) {
                    case DEGRADE:
                        updatedStatus = VduStatus.DEGRADED;
                        break;
                    case FAIL:
                        updatedStatus = VduStatus.FAILED;
                        break;
                    default:
                        break;

                }
                String oid = bean.getConsumer();
                VnfRecord vnf = vnfMap.get(oid);
                List<VduRecord> vduList = (List<VduRecord>) vnf.getVduRecords();
                // VDUs with no licenses are skipped; every other VDU of the consuming VNF is
                // visited.
                for (VduRecord vdu : vduList) {
                    Set<? extends LicenseRecord> licenses = vdu.getLicenses();
                    if (CollectionUtils.isEmpty(licenses)) {
                        continue;
                    }
                    for (LicenseRecord license : licenses) {
                        // The VDU's license is matched to the expired record by oid.
                        if (license.getOid().equals(bean.getOid())) {
                            // FIXME: update license record
                            license.toBuilder().status(LicenseStatus.EXPIRED);
                        }
                    }
                    // A notice is added for each VDU that carries at least one license, whether or
                    // not the expired record is among them, and it always carries the policy's
                    // status.
                    if (updatedStatus != null) {
                        VduStatus status = vdu.getStatus().equals(VduStatus.NORMAL) ? updatedStatus : vdu.getStatus();
                        addNotification(vnfNotifications, descriptor, vnf, vdu, updatedStatus);
                    }
                }
            }
            // The record is saved with the EXPIRED status whether or not its descriptor was found.
            bean.setStatus(LicenseStatus.EXPIRED);
            repo.add(bean);
        }

        // Committing first means the notifications describe changes that are already persisted; if
        // the commit throws, none are sent.
        uow.commit();

        ILifecycleNotificationManager notificationMgr = Factory.getInstance(ILifecycleNotificationManager.class);
        // There is one vnfChanged call per affected VNF, because the map holds a single
        // notification per VNF oid.
        for (VnfChangeNotification n : vnfNotifications.values()) {
            notificationMgr.vnfChanged(n);
        }
        return 0;
    }

    @Override
    public Map<String, ActionExecResult> provideResults() {
        return results;
    }

    /**
     * Builds a VDU change notice for the given status and files it under the VNF's oid, creating
     * the VNF-level notification on first use. DEGRADED maps to VNF status DEGRADED with message
     * 384, and FAILED maps to FAILED with message 385. Any other status leaves msgNum at 0 and
     * vnfStatus null. The VNF status and its message 387 are fixed when the entry is first
     * created, so later calls for the same VNF do not change them.
     */
    private void addNotification(Map<String, VnfChangeNotification> map, LicenseDescriptor license, VnfRecord vnf, VduRecord vdu, VduStatus status) {
        int msgNum = 0;
        VnfStatus vnfStatus = null;
        switch (status) {
            case DEGRADED:
                vnfStatus = VnfStatus.DEGRADED;
                msgNum = 384;
                break;
            case FAILED:
                vnfStatus = VnfStatus.FAILED;
                msgNum = 385;
                break;
            default:
                break;
        }
        // The VNF-level message substitutes only the VNF name, while the VDU message gets both the
        // descriptor name and the VDU name.
        String vnfMessage = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 387L, vnf.getName());
        String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", msgNum, new String[] {license.getName(), vdu.getName()});

        VduChangeNotification vduNotification = NotificationBuilders.vdu(). //
                virtualMachineId(vdu.getVirtualMachineId()). //
                jobState(JobState.COMPLETED). //
                message(message). //
                status(status). //
                build();

        VnfChangeNotification notification = map.get(vnf.getOid());
        if (notification == null) {
            notification = (VnfChangeNotification) NotificationBuilders.vnf(). //
                    foreignId(vnf.getForeignId()). //
                    oid(vnf.getOid()). //
                    name(vnf.getName()). //
                    vnfmId(vnf.getVnfmId()). //
                    status(vnfStatus). //
                    message(vnfMessage). //
                    build();
        }

        List<VduChangeNotification> vduNotices = (List<VduChangeNotification>) notification.getVduNotifications();
        // A notification that has no VDU notices yet starts with an empty list.
        if (vduNotices == null) {
            vduNotices = Lists.newArrayList();
        }

        vduNotices.add(vduNotification);
        ((VnfChangeNotificationBuilder) notification.toBuilder()).vduChanges(vduNotices);

        // The notification is stored under the same oid, so two degraded VDUs on VNF v1 still
        // produce a single map entry for v1.
        map.put(vnf.getOid(), notification);
    }
}
