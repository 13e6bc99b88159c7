/*
 * Chooses a VIM to host a VNF, reserves hypervisor capacity for the VNF's VDUs, and moves a VNF's
 * VDUs onto one named hypervisor. place walks the candidate VIMs in list order. It skips VIMs
 * whose namespaces cannot be read or that lack the VNF's namespace, loads each remaining VIM's
 * capacity bean and asks hasVnfCapacity whether the VNF fits; the first VIM that fits has its
 * capacity saved and is returned. hasVnfCapacity checks the summed VDU demand against the cloud
 * totals, then against the namespace's tenant quota, then reserves a hypervisor for each VDU,
 * rolling the VNF's reservations back when a VDU cannot be placed. Warnings and errors go to the
 * job named by jobId.
 */
package com.obviro.nfv.lifecycle.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.lifecycle.interfaces.IVnfPlacementBroker;
import com.obviro.nfv.nfvi.NfviResourceManager;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VduReservationBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.vim.interfaces.IVimCapacityManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class VnfPlacementBroker implements IVnfPlacementBroker
{
    /**
     * Job id passed to every Jobs.warn and Jobs.error call in this class; it is null until
     * setJobId runs.
     */
    private String jobId = null;

    private static Logger log4j = Logger.getLogger(VnfPlacementBroker.class);

    @Override
    @Inject
    public void setJobId(String jobId)
    {
        this.jobId = jobId;
    }

    /**
     * Returns the first VIM, in list order, that passes every check, or null after raising job
     * error 220. An OWUserException from any step stops the search and propagates; any other
     * exception is logged and the next candidate is tried.
     */
    @Override
    public VIM place(List<VIM> vimList, VnfRecord vnfRecord) throws Exception
    {
        INfviResourceManager resourceMgr = (INfviResourceManager) Factory.getInstance(NfviResourceManager.class);
        // Keyed by VIM name; it holds each VIM whose capacity was loaded, so a later candidate
        // with the same name is skipped. Example: for [A, B, A] where A loads but lacks room, the
        // third entry is not evaluated again. A VIM dropped earlier, for example because it was
        // unreachable, is never put here, so a repeated entry for it is tried again.
        Map<String, VimCapacityBean> cloudCapacityMap = Maps.newHashMap();

        // Report the per-VIM capacity failures only if there is a single VIM to be evaluated
        boolean logFailures = (vimList.size() == 1);

        // Iterate through the VIM candidates
        for (VIM vim : vimList)
        {
            // The VIM name doubles as the cloud id for the capacity lookup and the map key.
            String cloudId = vim.getName();

            if (cloudCapacityMap.containsKey(cloudId))
                continue;

            // User exceptions are rethrown so they abort placement; any other failure only drops
            // this VIM.
            try
            {
                IVimResourceManager vimResourceMgr = (IVimResourceManager) Factory.getInstance(IVimResourceManager.class, vim);
                String namespace = vnfRecord.getNamespace();
                List<String> namespaces = null;

                try
                {
                    // Reading the namespaces also serves as the reachability probe: any exception
                    // counts as the VIM being down, raises warning 206 and moves on to the next
                    // candidate.
                    namespaces = vimResourceMgr.getNamespaces(vim);
                }
                catch (Exception ex)
                {
                    log4j.warn(String.format("Could not connect to Vim '%s' for Vnf '%s'.", vim.getName(), vnfRecord.getName()));
                    Jobs.warn(jobId, "com.obviro.nfv.message", 206, new Object[] { vim.getName(), "Could not connect to VIM" });
                    continue; // VIMs must be up at time of deploy
                }

                // A VNF without a namespace skips this check; otherwise the namespace must already
                // exist on the VIM, or warning 239 is raised and the VIM is skipped.
                if (namespace != null && !namespaces.contains(namespace))
                {
                    log4j.warn(String.format("Namespace '%s' on Vim '%s' does not exist for Vnf '%s'.", namespace, vim.getName(), vnfRecord.getName()));
                    Jobs.warn(jobId, "com.obviro.nfv.message", 239, new Object[] { namespace, vim.getName(), vnfRecord.getName() });
                    continue; // namespace must exist before deploying
                }

                // Create Cloud object from VIM capacity
                VimCapacityBean cloud = resourceMgr.getCapacity(cloudId);

                // Stored before the capacity check, so a VIM that turns out too small still counts
                // as evaluated for duplicate names.
                cloudCapacityMap.put(cloudId, cloud);

                // When this returns true, reservations have already been made on the hypervisors
                // of this cloud bean. With several candidates logFailures is false, so a VIM short
                // on capacity is passed over without job errors.
                if (!hasVnfCapacity(vim, cloud, vnfRecord, logFailures))
                    continue;

                // Only the chosen VIM's capacity bean is persisted, after its reservations were
                // made.
                resourceMgr.saveCapacity(cloud);

                return vim;
            }
            catch (OWUserException owuEx)
            {
                throw owuEx;
            }
            catch (Exception ex)
            {
                log4j.warn("Unable to place VNF - ", ex);
            }
        }

        // Reached when every candidate was skipped, failed or lacked room, and also for an empty
        // list.
        Jobs.error(jobId, "com.obviro.nfv.message", 220, new Object[] { vnfRecord.getName() });

        return null;
    }

    /**
     * Checks that the hypervisor named hostId has room for the VDUs now running on other hosts,
     * then reserves it for them one at a time. Returns false on the first shortfall or failed
     * placement, after deleting the reservations made by this call. VDUs with a null hostname, or
     * already on hostId, are left out of both the totals and the moves.
     */
    @Override
    public boolean migrate(VnfRecord vnfRecord, String hostId) throws Exception
    {
        IDescriptorCache descriptorCache = (IDescriptorCache) Factory.getInstance(IDescriptorCache.class);
        INfviReservationManager reservationMgr = (INfviReservationManager) Factory.getInstance(INfviReservationManager.class);

        String vimId = vnfRecord.getVimId();
        IVimInstanceManager vimMgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);
        VIM vim = vimMgr.get(vimId);
        INfviResourceManager resourceMgr = (INfviResourceManager) Factory.getInstance(NfviResourceManager.class);
        VimCapacityBean cloud = resourceMgr.getCapacity(vimId);
        IVimCapacityManager capacityMgr = (IVimCapacityManager) Factory.getInstance(IVimCapacityManager.class, vim);

        Set<HypervisorBean> hypervisors = cloud.getHypervisors();
        HypervisorBean node = null;

        // Picks the first hypervisor whose name exactly equals hostId.
        for (HypervisorBean h : hypervisors)
        {
            if (h.getName().equals(hostId))
            {
                node = h;
                break;
            }
        }

        // The totals count only VDUs that must move. Example: a VDU on h1 needing 2 CPU and one on
        // h2 needing 4 CPU, with target h2, give cpuNeeded 2.
        int cpuNeeded = 0;
        int memoryNeeded = 0;
        int diskNeeded = 0;

        List<VduRecord> vduRecords = (List<VduRecord>) vnfRecord.getVduRecords();

        for (VduRecord vdu : vduRecords)
        {
            String currentHost = vdu.getHostname();

            if (currentHost != null && !currentHost.equals(hostId))
            {
                cpuNeeded += vdu.getCpuRequired();
                memoryNeeded += vdu.getMemoryRequired();
                diskNeeded += vdu.getDiskRequired();
            }
        }

        // Checked in the order CPU, memory, disk; only the first shortfall is reported. All three
        // use message 240, with the needed and unallocated amounts of the resource that fell
        // short.
        if (node.getCpuUnallocated() < cpuNeeded)
        {
            Jobs.error(jobId, "com.obviro.nfv.message", 240, new Object[] { hostId, vim.getName(), String.valueOf(cpuNeeded), String.valueOf(node.getCpuUnallocated()), vnfRecord.getName() });

            return false;
        }

        if (node.getMemoryUnallocated() < memoryNeeded)
        {
            Jobs.error(jobId, "com.obviro.nfv.message", 240, new Object[] { hostId, vim.getName(), String.valueOf(memoryNeeded), String.valueOf(node.getMemoryUnallocated()), vnfRecord.getName() });

            return false;
        }

        if (node.getDiskUnallocated() < diskNeeded)
        {
            Jobs.error(jobId, "com.obviro.nfv.message", 240, new Object[] { hostId, vim.getName(), String.valueOf(diskNeeded), String.valueOf(node.getDiskUnallocated()), vnfRecord.getName() });

            return false;
        }

        // Tracks the VDUs reserved during this call, so that only those reservations are deleted
        // if a later VDU fails.
        List<VduRecord> migratedVdus = Lists.newArrayList();

        for (VduRecord vdu : vduRecords)
        {
            String currentHost = vdu.getHostname();

            if (currentHost != null && !currentHost.equals(hostId))
            {
                boolean isVduPlaced = false;

                int cpu = vdu.getCpuRequired();
                int memory = vdu.getMemoryRequired();
                int disk = vdu.getDiskRequired();

                log4j.info("Validating capacity for hypervisor host - " + node.getName() + " on VIM " + vim.getName());

                // Each VDU is checked again against the node's current unallocated values before
                // its own reservation is made.
                if (node.getCpuUnallocated() >= cpu && node.getMemoryUnallocated() >= memory && node.getDiskUnallocated() >= disk)
                {
                    try
                    {
                        // The VDU's descriptor is fetched by its descriptor id, so the VIM's
                        // capacity manager can judge whether this host can run it, beyond raw CPU,
                        // memory and disk.
                        VDU vduDescriptor = (VDU) descriptorCache.get(ObjectType.VDU, vdu.getDescriptorId());
                        boolean hasCapability = capacityMgr.hasCapability(vim, node.getName(), vduDescriptor);

                        if (hasCapability)
                        {
                            log4j.info("Assigning Vdu " + vdu.getName() + " to host " + node.getName() + " on VIM " + vim.getName());
                            reservationMgr.makeReservation(node, vdu, vnfRecord.getNamespace());
                            vdu.toBuilder().hostname(currentHost);
                            migratedVdus.add(vdu);
                            isVduPlaced = true;
                        }
                    }
                    catch (Exception ex)
                    {
                        // On an exception, the VNF's reservations in this cloud are removed and
                        // isVduPlaced stays false, so the rollback below also runs.
                        log4j.error("", ex);
                        reservationMgr.removeVnfReservations(cloud, vdu.getVnfId());
                    }
                }

                if (!isVduPlaced)
                {
                    log4j.info("Could not find host for vdu " + vdu.getName() + " in cloud " + vim.getName());
                    log4j.info("Rolling back reservations for Vnf " + vdu.getVnfId());

                    // Reservations are deleted by VDU oid, covering only the VDUs this call
                    // reserved.
                    for (VduRecord vdur : migratedVdus)
                        reservationMgr.deleteVduReservation(vdur.getOid());

                    return false;
                }
            }
        }

        // True when every VDU that had to move was reserved, including the case where none had to
        // move.
        return true;
    }

    /*
     * Checks the given VIM (cloud) for capacity to host all the VDUs of the VNF.
     *
     * Each VDU must fit within a single hypervisor.
     */
    private boolean hasVnfCapacity(VIM vim, VimCapacityBean cloud, VnfRecord vnfRecord, boolean logFailures) throws Exception
    {
        IDescriptorCache descriptorCache = (IDescriptorCache) Factory.getInstance(IDescriptorCache.class);
        INfviReservationManager reservationMgr = (INfviReservationManager) Factory.getInstance(INfviReservationManager.class);
        IVimCapacityManager capacityMgr = (IVimCapacityManager) Factory.getInstance(IVimCapacityManager.class, vim);
        List<VduRecord> vduRecords = (List<VduRecord>) vnfRecord.getVduRecords();
        Set<HypervisorBean> hypervisors = cloud.getHypervisors();

        int totalCpu = 0;
        int totalDisk = 0;
        int totalMemory = 0;
        int instances = 0;

        // The totals cover only VDUs that still need a host. TERMINATING, NORMAL and DEGRADED VDUs
        // are skipped, and so are OFFLINE or NEW VDUs that already hold a reservation in this cloud.
        for (VduRecord vdu : vduRecords)
        {
            if (VduStatus.TERMINATING.equals(vdu.getStatus()) || VduStatus.NORMAL.equals(vdu.getStatus()) || VduStatus.DEGRADED.equals(vdu.getStatus()))
                continue;

            if ((VduStatus.OFFLINE.equals(vdu.getStatus()) || VduStatus.NEW.equals(vdu.getStatus())) && reservationMgr.hasReservation(cloud, vdu))
            {
                // We should really verify the reserved host has capacity ... unless they are sold out in the meantime,
                // it'll be ok.

                continue;
            }

            // Example: two NEW VDUs without a reservation, needing 2 and 4 CPU, give totalCpu 6
            // and instances 2.
            int cpu = vdu.getCpuRequired();
            int memory = vdu.getMemoryRequired();
            int disk = vdu.getDiskRequired();

            totalCpu += cpu;
            totalMemory += memory;
            totalDisk += disk;

            instances++;
        }

        // Failures accumulate in isGood so that every short resource is reported before returning
        // false.
        boolean isGood = true;

        String errorMessage = "VIM: " + vim.getName() + "\n\n";

        // These are cloud-wide totals, so passing them does not mean one hypervisor can hold a
        // VDU. Example: two hypervisors with 4 free CPU each pass a 6 CPU demand here, but a VDU
        // needing 6 CPU still fails the per-hypervisor check below.
        if (cloud.getCpuUnallocated() < totalCpu)
        {
            if (logFailures)
            {
                // The job message gets a single pipe-joined string: VIM name, unallocated amount,
                // required amount and VNF name, in that order.
                String params = String.format("%s|%s|%s|%s", vim.getName(), String.valueOf(cloud.getCpuUnallocated()), String.valueOf(totalCpu), vnfRecord.getName());

                errorMessage += OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 230L, new String[] { vim.getName(), String.valueOf(cloud.getCpuUnallocated()), String.valueOf(totalCpu), vnfRecord.getName() }) + "\n\n";

                Jobs.error(jobId, "com.obviro.nfv.message", 230, new Object[] { params });
            }

            isGood = false;
        }

        if (cloud.getMemoryUnallocated() < totalMemory)
        {
            if (logFailures)
            {
                String params = String.format("%s|%s|%s|%s", vim.getName(), String.valueOf(cloud.getMemoryUnallocated()), String.valueOf(totalMemory), vnfRecord.getName());

                errorMessage += OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 231L, new String[] { vim.getName(), String.valueOf(cloud.getMemoryUnallocated()), String.valueOf(totalMemory), vnfRecord.getName() }) + "\n\n";

                Jobs.error(jobId, "com.obviro.nfv.message", 231, new Object[] { params });
            }

            isGood = false;
        }

        if (cloud.getDiskUnallocated() < totalDisk)
        {
            if (logFailures)
            {
                String params = String.format("%s|%s|%s|%s", vim.getName(), String.valueOf(cloud.getDiskUnallocated()), String.valueOf(totalDisk), vnfRecord.getName());

                errorMessage += OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 232L, new String[] { vim.getName(), String.valueOf(cloud.getDiskUnallocated()), String.valueOf(totalDisk), vnfRecord.getName() }) + "\n\n";

                Jobs.error(jobId, "com.obviro.nfv.message", 232, new Object[] { params });
            }

            isGood = false;
        }

        if (!isGood)
            return false;

        // Test the tenant capacity of the namespace, if there is one

        String namespace = vnfRecord.getNamespace();

        if (namespace != null)
        {
            // A null tenant capacity means the VIM reports no quota for the namespace, and the
            // quota checks are skipped.
            VimCapacity tenantSpace = capacityMgr.getTenantCapacity(vim, namespace);

            if (tenantSpace != null)
            {
                // Sums the reservations already held in this cloud for the namespace before the
                // quota comparisons.
                addTenantReservations(tenantSpace, cloud, namespace);

                if (tenantSpace.getCpuFree() < totalCpu)
                {
                    if (logFailures)
                    {
                        String params = String.format("%s|%s|%s|%s|%s", namespace, vim.getName(), String.valueOf(tenantSpace.getCpuFree()), String.valueOf(totalCpu), vnfRecord.getName());

                        Jobs.error(jobId, "com.obviro.nfv.message", 236, new Object[] { params });
                    }

                    isGood = false;
                }

                if (tenantSpace.getMemoryFree() < totalMemory)
                {
                    if (logFailures)
                    {
                        String params = String.format("%s|%s|%s|%s|%s", namespace, vim.getName(), String.valueOf(tenantSpace.getMemoryFree()), String.valueOf(totalMemory), vnfRecord.getName());

                        Jobs.error(jobId, "com.obviro.nfv.message", 237, new Object[] { params });
                    }

                    isGood = false;
                }

                // Example: 10 instances allowed and 8 used leave 2 free, so a VNF needing 3 new
                // instances fails with error 235.
                int instancesFree = tenantSpace.getInstancesAllowed() - tenantSpace.getInstancesUsed();

                if (instancesFree < instances)
                {
                    if (logFailures)
                    {
                        String params = String.format("%s|%s|%d|%d|%s", namespace, vim.getName(), instancesFree, instances, vnfRecord.getName());

                        Jobs.error(jobId, "com.obviro.nfv.message", 235, new Object[] { params });
                    }

                    isGood = false;
                }

                // CPU, memory and instance shortfalls are all reported before the VIM is rejected;
                // disk is not checked against the tenant quota.
                if (!isGood)
                    return false;
            }
        }

        log4j.info("VIM meets overall cpu/memory/disk requirements for VNF...");
        log4j.info("... now checking vdu requirements vs. hypervisor capacities...");

        /*
         * Loop through the VDUs to see first if we can place them in a hypervisor. If we can place them all, return true.
         * If not, then return false.
         */

        for (VduRecord vduRecord : vduRecords)
        {
            int cpu = vduRecord.getCpuRequired();
            int memory = vduRecord.getMemoryRequired();
            int disk = vduRecord.getDiskRequired();

            log4j.info("VDU   : " + vduRecord.getName());
            log4j.info("VNF   : " + vduRecord.getVnfId());
            log4j.info("STATUS: " + vduRecord.getStatus());
            log4j.info("\tcpu : " + cpu);
            log4j.info("\tram : " + memory);
            log4j.info("\tdisk: " + disk);

            boolean isVduPlaced = false;

            String hostname = vduRecord.getHostname();
            String virtualMachineId = vduRecord.getVirtualMachineId();
            VduStatus status = vduRecord.getStatus();

            // NEW bypasses the switch and goes straight to the reservation test below; every
            // status other than those listed in the switch falls through to placement.
            if (VduStatus.NEW.equals(status))
            {
                ;
            }
            else
            {
                switch (status)
                {
                    case OFFLINE:
                        // An OFFLINE VDU that already holds a reservation in this cloud keeps it,
                        // and no new reservation is made.
                        if (reservationMgr.hasReservation(cloud, vduRecord))
                        {
                            // This VDU has already been assigned. We can move on.
                            continue;
                        }

                        // Continue on to verify capacity and make reservation.
                        break;

                    case NORMAL:
                    case DEGRADED:
                    case TERMINATING:
                        continue;

                    default:
                        break;
                }
            }

            if (VduStatus.NEW.equals(vduRecord.getStatus()) && reservationMgr.hasReservation(cloud, vduRecord))
            {
                // We should really verify the reserved host has capacity ... unless they are sold out in the meantime,
                // it'll be ok.
                continue;
            }

            // First fit: hypervisors are tried in the set's iteration order, and the first one
            // with enough CPU, memory and disk that the capacity manager also accepts gets the
            // reservation.
            for (HypervisorBean h : hypervisors)
            {
                log4j.info("Validating capacity for hypervisor host - " + h.getName() + " on VIM " + vim.getName());

                // A hypervisor short on any single resource is skipped, and the shortfall for each
                // resource is logged.
                if (h.getCpuUnallocated() < cpu || h.getMemoryUnallocated() < memory || h.getDiskUnallocated() < disk)
                {
                    log4j.info("Hypervisor " + h.getName() + " does not meet requirements  on VIM " + vim.getName());
                    log4j.info("CPU required " + cpu + " , available " + h.getCpuUnallocated());
                    log4j.info("MEM required " + memory + " , available " + h.getMemoryUnallocated());
                    log4j.info("DSK required " + disk + " , available " + h.getDiskUnallocated());
                    continue;
                }

                try
                {
                    VDU vduDescriptor = (VDU) descriptorCache.get(ObjectType.VDU, vduRecord.getDescriptorId());
                    boolean hasCapability = capacityMgr.hasCapability(vim, h.getName(), vduDescriptor);

                    if (hasCapability)
                    {
                        log4j.info("Assigning Vdu " + vduRecord.getName() + " to host " + h.getName() + " on VIM " + vim.getName());
                        reservationMgr.makeReservation(h, vduRecord, vnfRecord.getNamespace());

                        vduRecord = vduRecord.toBuilder().hostname(h.getName()).vimId(vim.getOid()).cloudId(vim.getName()).build();
                        isVduPlaced = true;
                        break;
                    }
                }
                catch (Exception ex)
                {
                    // After an exception, every reservation of the VNF in this cloud is dropped,
                    // and this VIM is rejected.
                    log4j.error("", ex);
                    reservationMgr.removeVnfReservations(cloud, vduRecord.getVnfId());
                    clearVim(vnfRecord);
                    return false;
                }
            }

            // A VDU that fits no hypervisor removes the reservations for this VNF id in the cloud,
            // so those made for earlier VDUs in this loop do not stay behind, and the VIM is
            // rejected.
            if (!isVduPlaced)
            {
                log4j.info("Could not find host for vdu " + vduRecord.getName() + " in cloud " + vim.getName());
                log4j.info("Moving to next VIM...");
                log4j.info("Rolling back reservations for Vnf " + vduRecord.getVnfId());
                reservationMgr.removeVnfReservations(cloud, vduRecord.getVnfId());

                clearVim(vnfRecord);

                return false;
            }
        }

        vnfRecord.toBuilder().vimId(vim.getOid());

        return true;
    }

    private void clearVim(VnfRecord vnfRecord)
    {
        vnfRecord.toBuilder().vimId(null);

        List<VduRecord> vduRecords = (List<VduRecord>) vnfRecord.getVduRecords();

        if (vduRecords != null)
            for (VduRecord vdu : vduRecords)
                vdu = vdu.toBuilder().vimId(null).hostname(null).cloudId(null).build();
    }

    private void clearVim(Set<VduRecord> vduRecords)
    {
        if (vduRecords != null)
            for (VduRecord vdu : vduRecords)
                vdu = vdu.toBuilder().vimId(null).hostname(null).cloudId(null).build();

    }

    /**
     * Sums CPU, memory, disk and a reservation count over the reservations on every hypervisor of
     * the cloud whose namespace equals the given one; a null namespace matches none.
     */
    private void addTenantReservations(VimCapacity tenantSpace, VimCapacityBean cloud, String namespace)
    {
        int cpu = 0;
        int ram = 0;
        int disk = 0;
        int instances = 0;

        Set<HypervisorBean> hypervisors = cloud.getHypervisors();

        for (HypervisorBean h : hypervisors)
        {
            Set<VduReservationBean> reservations = h.getReservations();

            for (VduReservationBean res : reservations)
            {
                if (namespace != null && namespace.equals(res.getNamespace()))
                {
                    cpu += res.getCpu();
                    ram += res.getMemory();
                    disk += res.getDisk();
                    instances++;
                }
            }
        }

        tenantSpace.toBuilder().cpuUsed(tenantSpace.getCpuUsed() + cpu).memoryUsed(tenantSpace.getMemoryUsed() + ram).diskUsed(tenantSpace.getDiskUsed() + disk).instancesUsed(tenantSpace.getInstancesUsed() + instances).build();
    }
}
