/*
 * Reads, deletes, saves and reorders network service records, converting between the persisted
 * NsRecordBean form and the NetworkServiceRecord form through BeanFunctions and fetching
 * repositories and managers from Factory on each call. Saving can add a service's VNFs and PNFs to
 * the unit of work and link each VNF back to the saved service. It then rebuilds the service's
 * associations and commits. A status is worked out from the VNF states and the deployment
 * flavour's required instance counts before the repository save. The remove methods only edit the
 * record object passed in and persist nothing on their own.
 */
package com.obviro.nfv.record.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.record.interfaces.IDataSetManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.nfv.record.interfaces.IPnfRecordManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.record.inventory.NsRecordBean;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfForwardingGraphBean;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NetworkServiceRecordManager extends BaseNfvRecordManager implements INetworkServiceRecordManager
{
    private static Logger log4j = Logger.getLogger(NetworkServiceRecordManager.class);

    @Override
    public List<NetworkServiceRecord> getAll()
    {
        // The repository comes from Factory on every call, so each method uses whatever instance
        // the binder supplies at that moment.
        INetworkServiceRepository repository = Factory.getInstance(INetworkServiceRepository.class);
        List<NsRecordBean> results = repository.find();
        List<NetworkServiceRecord> records = Lists.newArrayList();

        // The repository result may hold more than one bean with the same id, so ids already seen
        // are tracked and only the first bean per id is converted.
        Set<String> oids = Sets.newHashSet();

        for (NsRecordBean bean : results)
        {
            if (oids.contains(bean.id()))
            {
                continue;
            }

            oids.add(bean.id());

            // The full conversion is used here, while saveService returns the result of
            // networkServiceToPojo instead.
            NetworkServiceRecord service = BeanFunctions.networkServiceToFullPojo.apply(bean);

            records.add(service);
        }

        // Sorting uses NetworkServiceRecord's natural ordering, so the list order does not depend
        // on repository order.
        Collections.sort(records);

        return records;
    }

    @Override
    public NetworkServiceRecord getRecord(String oid)
    {
        INetworkServiceRepository repository = Factory.getInstance(INetworkServiceRepository.class);

        // The argument is first tried as an OID; a hit here is converted straight away without the
        // refresh step.
        NsRecordBean bean = repository.get(oid);

        if (bean != null)
        {
            NetworkServiceRecord service = BeanFunctions.networkServiceToFullPojo.apply(bean);

            return service;
        }

        // If no bean has that OID, the same string is tried as a UUID, so callers may pass either
        // identifier.
        bean = repository.findByUuid(oid);

        if (bean != null)
        {
            // Only the UUID path re-reads the bean through refresh, and it keys that refresh by
            // the bean's own OID.
            if (refresh)
            {
                bean = repository.refresh(bean.getOid());
            }

            NetworkServiceRecord service = BeanFunctions.networkServiceToFullPojo.apply(bean);

            return service;
        }

        return null;
    }

    @Override
    public List<NetworkServiceRecord> getRecords(List<String> oidList)
    {
        INetworkServiceRepository repository = Factory.getInstance(INetworkServiceRepository.class);

        // Beans come back in whatever order and number findByOids gives; OIDs with no match simply
        // add nothing to the result.
        List<NsRecordBean> beans = repository.findByOids(oidList);

        List<NetworkServiceRecord> serviceList = Lists.newArrayList();

        for (NsRecordBean bean : beans)
        {
            // When refresh is set, each bean is re-read by its OID before conversion.
            if (refresh)
            {
                bean = repository.refresh(bean.getOid());
            }

            NetworkServiceRecord service = BeanFunctions.networkServiceToFullPojo.apply(bean);

            serviceList.add(service);
        }

        return serviceList;
    }

    @Override
    public boolean delete(String oid)
    {
        INetworkServiceRepository repository = Factory.getInstance(INetworkServiceRepository.class);
        IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

        // 通过UUID或OID获取 NsRecordBean实例
        NsRecordBean bean = repository.get(oid);
        // The lookup falls back from OID to UUID as in getRecord.
        if (bean == null)
        {
            bean = repository.findByUuid(oid);
        }

        if (bean != null)
        {
            // 删除数据集合
            try
            {
                // A failure while removing data sets or associations is swallowed, so the service
                // bean is still removed even if those steps throw.
                IDataSetManager dataMgr = Factory.getInstance(IDataSetManager.class);
                dataMgr.removeAll(bean.id());
            }
            catch (Exception e)
            {
            }

            // 删除服务关联
            try
            {
                Associations helper = Factory.getInstance(Associations.class);
                helper.delete(bean.id());
            }
            catch (Exception e)
            {
            }

            // 删除网络服务
            repository.remove(bean);
        }

        // The commit runs whether or not a bean was found, and the method returns true in both
        // cases.
        uow.commit();

        return true;
    }

    @Override
    public List<VnfRecord> getOrderedVnfList(NetworkServiceRecord service)
    {
        try
        {
            // The result lists VNF records in the order of the descriptor's VNF dependencies,
            // followed by any records that no dependency names.
            List<VnfRecord> sortedList = Lists.newArrayList();

            String descriptorId = service.getDescriptorId();
            INsdManager nsdManager = Factory.getInstance(INsdManager.class);
            NetworkServiceDescriptor descriptor = nsdManager.get(descriptorId);

            List<? extends Dependency> vnfDependencies = descriptor.getVnfDependencies();

            // A copy of the records is taken so that matched ones can be removed from it without
            // changing the service's own collection.
            Set<VnfRecord> bucket = Sets.newHashSet(service.getVnfRecords());

            if ((vnfDependencies != null) && (bucket != null))
            {
                // Example: dependency targets A then B, with records whose descriptor ids are B, C
                // and A, gives A, B, then C. Records left over follow in HashSet order, which is
                // not fixed.
                for (Dependency d : vnfDependencies)
                {
                    String vnfd = d.getTargetId();
                    Iterator<VnfRecord> iter = bucket.iterator();
                    while (iter.hasNext())
                    {
                        VnfRecord rec = iter.next();
                        // A dependency can match several records that share a descriptor id; each
                        // is moved to the list and removed so it is not added twice.
                        if ((vnfd != null) && vnfd.equals(rec.getDescriptorId()))
                        {
                            sortedList.add(rec);
                            iter.remove();
                        }
                    }
                }

                if (!bucket.isEmpty())
                {
                    sortedList.addAll(bucket);
                }
            }

            return sortedList;
        }
        catch (Exception e)
        {
            // If the descriptor lookup or any later step throws, all VNF records are returned in
            // the order of a fresh list built from the service's collection.
            return Lists.newArrayList(service.getVnfRecords());
        }
    }

    /**
     * 确定网络服务状态
     * 
     * @param service
     */
    protected void determineStatus(NetworkServiceRecord service)
    {
        // DATA_REQUIRED and TERMINATING are left alone, so no status is worked out for services in
        // those states.
        if (NetworkServiceStatus.DATA_REQUIRED.equals(service.getStatus())
                || NetworkServiceStatus.TERMINATING.equals(service.getStatus()))
        {
            return;
        }

        // Maps a VNF descriptor id to the number of NORMAL instances still needed; it starts from
        // the chosen deployment flavour and is counted down below.
        Map<String, Integer> requirementMap = Maps.newHashMap();

        try
        {
            String descriptorId = service.getDescriptorId();
            INsdManager nsdManager = Factory.getInstance(INsdManager.class);
            NetworkServiceDescriptor descriptor = nsdManager.get(descriptorId);

            // Populate the initial requirements from the deployment flavour
            String flavorId = service.getDeploymentFlavorId();

            Set<? extends ServiceDeploymentFlavor> flavors = descriptor.getDeploymentFlavors();

            for (ServiceDeploymentFlavor f : flavors)
            {
                // Only the flavour whose OID equals the service's deployment flavour id adds
                // requirements. If the descriptor or flavour cannot be loaded, the map stays empty
                // and nothing counts as missing.
                if (f.getOid().equals(flavorId))
                {
                    List<? extends ServiceVnfFlavor> vnfReqs = f.getVnfFlavors();
                    for (ServiceVnfFlavor vf : vnfReqs)
                    {
                        String vnfId = vf.getVnfId();
                        int count = vf.getInstancesRequired();
                        requirementMap.put(vnfId, count);
                    }
                }
            }
        }
        catch (Exception e)
        {
            log4j.info("Could not obtain descriptor/flavor for service record...");
            e.printStackTrace();
        }

        Set<VnfRecord> vnfList = (Set<VnfRecord>)service.getVnfRecords();
        int offline = 0;
        int normal = 0;
        int failed = 0;
        int suspended = 0;
        int stopped = 0;
        int migrating = 0;
        int degraded = 0;

        NetworkServiceStatus currentStatus = service.getStatus();
        log4j.info("CURRENT SERVICE STATUS: " + currentStatus);

        // OFFLINE is the starting value, used when no later rule sets another status.
        NetworkServiceStatus serviceStatus = NetworkServiceStatus.OFFLINE;
        int vnfCount = vnfList.size();
        for (VnfRecord vnf : vnfList)
        {
            VnfStatus status = vnf.getStatus();
            String vnfDescriptorId = vnf.getDescriptorId();

            // Each VNF state feeds one counter. FAILED also sets the running status to FAILED,
            // which the rules after the loop may replace.
            switch (status)
            {
            case FAILED:
                ++failed;
                serviceStatus = NetworkServiceStatus.FAILED;
                break;
            case NEW:
            case OFFLINE:
                ++offline;
                break;
            case NORMAL:
                // Each NORMAL VNF lowers its descriptor's count by one. A descriptor that no
                // flavour requires goes negative and is ignored when the missing total is summed.
                int count = requirementMap.containsKey(vnfDescriptorId) ? requirementMap.get(vnfDescriptorId) : 0;
                requirementMap.put(vnfDescriptorId, --count);
                ++normal;
                break;
            case DEGRADED:
                ++degraded;
                break;
            case SUSPENDED:
                ++suspended;
                break;
            case STOPPED:
                ++stopped;
                break;
            case MIGRATING:
                ++migrating;
                break;
            default:
                break;
            }
        }

        // Only positive remainders count as missing; surplus instances of one VNF type do not
        // cover a shortfall in another.
        int missing = 0;
        for (Integer count : requirementMap.values())
        {
            if (count > 0)
            {
                missing += count;
            }
        }

        // With nothing missing the status becomes NORMAL, but the rules below are checked in order
        // and any match replaces it.
        if (missing == 0)
        {
            serviceStatus = NetworkServiceStatus.NORMAL;
        }

        // Example: a flavour needs two instances of X, one X is NORMAL and one is OFFLINE. The
        // remainder is 1, so missing is 1. With vnfCount 2 and normal 1, the first three rules
        // fail and so does the FAILED rule, since failed is 0. The result is INSTANTIATING if the
        // service was instantiating, otherwise DEGRADED because normal > 0 and missing > 0.
        if (vnfCount > 0 && vnfCount == normal)
        {
            log4j.info(String.format("%d of %d NORMAL = Status = NORMAL ", normal, vnfCount));
            serviceStatus = NetworkServiceStatus.NORMAL;
        }
        else if (vnfCount == offline)
        {
            // An empty VNF set also lands here, since vnfCount and offline are both 0.
            log4j.info(String.format("%d of %d OFFLINE = Status = OFFLINE", offline, vnfCount));
            serviceStatus = NetworkServiceStatus.OFFLINE;
        }
        else if ((0 < vnfCount && vnfCount < normal) || degraded > 0)
        {
            serviceStatus = NetworkServiceStatus.DEGRADED;
        }
        else if (missing > 0 && failed > 0)
        {
            // FAILED is chosen here only when instances are missing and at least one VNF failed. A
            // failed VNF with nothing missing can still end as DEGRADED or another status chosen
            // by a later rule.
            serviceStatus = NetworkServiceStatus.FAILED;
        }
        else if (NetworkServiceStatus.INSTANTIATING.equals(currentStatus))
        {
            // A service that is still instantiating keeps that status unless an earlier rule
            // matched.
            serviceStatus = NetworkServiceStatus.INSTANTIATING;
        }
        else if (normal > 0 && missing > 0)
        {
            serviceStatus = NetworkServiceStatus.DEGRADED;
        }
        else if (suspended > 0 || stopped > 0 || migrating > 0)
        {
            // Suspended, stopped or migrating VNFs mark the service DEGRADED only when no earlier
            // rule matched.
            serviceStatus = NetworkServiceStatus.DEGRADED;
        }

        log4j.info("FINAL SERVICE STATUS: " + serviceStatus);

        service = service.toBuilder().status(serviceStatus).build();
    }

    /**
     * 仅保存服务。
     * 
     * Save the service without altering existing relationships with VNF and PNF objects.
     *
     * @param service NetworkServiceRecord to save
     * @return NetworkServiceRecord Updated record, or null when the save failed
     */
    @Override
    public NetworkServiceRecord saveService(NetworkServiceRecord service)
    {
        // Delegates with includeVnfsAndPnfs false, so only the service itself is saved.
        return this.saveService(service, false);
    }

    /**
     * 不仅是保存服务，而且可以保存VNF
     * Save the service with the option of creating the related VNFs and PNFs.  VNFs and PNFs will be created/updated if included.
     *
     * @param record NetworkServiceRecord Updated record
     * @param includeVnfsAndPnfs boolean Create/update VNFs and PNFs if set to true
     * @return NetworkServiceRecord Updated record, or null when the save failed
     */
    @Override
    public NetworkServiceRecord saveService(NetworkServiceRecord record, boolean includeVnfsAndPnfs)
    {
        // The persistence context is closed in the finally block whether the save succeeds or
        // throws.
        IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);

        try
        {
            log4j.info("----------> Saving service record...");

            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

            // VNFs and PNFs are added to the unit of work before the service is saved, so they are
            // part of the same commit.
            if (includeVnfsAndPnfs)
            {
                // 将VnfRecord添加到仓库
                IVnfRecordManager vnfRecordMgr = Factory.getInstance(IVnfRecordManager.class);

                Set<VnfRecord> vnfs = (Set<VnfRecord>)record.getVnfRecords();
                if (vnfs != null)
                {
                    for (VnfRecord vnf : vnfs)
                    {
                        vnfRecordMgr.addVnfToUOW(vnf);
                    }
                }

                // 将PnfRecord添加到仓库
                Set<PnfRecord> pnfs = (Set<PnfRecord>)record.getPnfRecords();

                IPnfRecordManager pnfMgr = Factory.getInstance(IPnfRecordManager.class);

                if (pnfs != null)
                {
                    for (PnfRecord pnf : pnfs)
                    {
                        pnfMgr.addToUOW(pnf);
                    }
                }

                Set<VnfForwardingGraph> vnffgs = (Set<VnfForwardingGraph>)record.getVnfForwardingGraphs();

                if (vnffgs != null)
                {
                    for (VnfForwardingGraph vnffg : vnffgs)
                    {
                        if (vnffg.getParent() == null || vnffg.getParent().isEmpty())
                        {
                            vnffg = vnffg.toBuilder().parent(record.getOid()).build();
                        }
                    }
                }
            }

            // The status is worked out before the repository save.
            this.determineStatus(record);

            INetworkServiceRepository repository = Factory.getInstance(INetworkServiceRepository.class);

            // The bean returned by the save is the one used afterwards for back-references,
            // associations and the returned record.
            NsRecordBean bean = repository.save(record);

            // Each VNF bean gets a back-reference to this service. A missing set is created first,
            // and membership is checked by OID so the service is not added twice.
            if (includeVnfsAndPnfs)
            {
                Set<VnfRecordBean> vnfBeans = bean.getVnfRecords();

                if (vnfBeans != null)
                {
                    for (VnfRecordBean vnf : vnfBeans)
                    {
                        Set<NsRecordBean> services = vnf.getNetworkServices();

                        if (services == null)
                        {
                            services = Sets.newHashSet();
                            vnf.setNetworkServices(services);
                        }

                        boolean isMember = false;
                        for (NsRecordBean serviceRef : services)
                        {
                            if (serviceRef.getOid().equals(record.getOid()))
                            {
                                isMember = true;
                                break;
                            }
                        }

                        if (!isMember)
                        {
                            services.add(bean);
                        }
                    }
                }
            }

            // Associations are rebuilt from the saved bean before the commit, and a failure inside
            // them is logged there rather than stopping the save.
            this.buildAssociations(bean);

            // The commit covers the VNFs, PNFs, service bean and back-references; if anything
            // before it throws, null is returned after the warning.
            uow.commit();

            NetworkServiceRecord serviceRecord = BeanFunctions.networkServiceToPojo.apply(bean);

            return serviceRecord;
        }
        catch (Exception e)
        {
            log4j.warn("Failed to update Network Service Record in database:", e);
        }
        finally
        {
            // Closing happens on both paths.
            context.close();
        }

        return null;
    }

    /**
     * 更新 Redcell 关联。
     * 
     * Update the redcell associations for the specified network service.
     *
     * @param networkService
     */
    private void buildAssociations(NsRecordBean networkService)
    {
        // Existing associations for the service are deleted and then recreated from the bean's
        // current VNFs, PNFs, virtual links, graphs and customer, so the links always match the
        // bean at save time.
        try
        {
            IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

            Set<VnfRecordBean> vnfList = networkService.getVnfRecords();
            Set<PnfRecordBean> pnfList = networkService.getPnfRecords();
            Set<VirtualLinkRecordBean> linkList = networkService.getVirtualLinks();
            Set<VnfForwardingGraphBean> graphList = networkService.getVnfForwardingGraphs();

            Associations helper = Factory.getInstance(Associations.class);

            // If this delete throws, the outer catch logs it and no new associations are created.
            helper.delete(networkService.id());

            if (vnfList != null)
            {
                for (VnfRecordBean vnf : vnfList)
                {
                    try
                    {
                        // Each link has its own try block, so one failure is logged and the
                        // remaining items are still linked.
                        helper.S().create(networkService.id(), vnf.id(), "NFV", "NetworkService-Vnf");
                    }
                    catch (Exception e)
                    {
                        log4j.warn("Failed to build associations for Vnf: " + vnf.getName(), e);
                    }
                }
            }

            if (pnfList != null)
            {
                for (PnfRecordBean pnf : pnfList)
                {
                    try
                    {
                        helper.S().create(networkService.id(), pnf.id(), "NFV", "NetworkService-Pnf");

                        // A PNF with an equipment OID also gets a link from the PNF to that
                        // equipment, in addition to the service-to-PNF link.
                        if (pnf.getEquipmentOid() != null)
                        {
                            helper.S().create(pnf.id(), pnf.getEquipmentOid(), "NFV", "PnfRecord-Resource");
                        }
                    }
                    catch (Exception e)
                    {
                        log4j.warn("Failed to build associations for Pnf: " + pnf.getName(), e);
                    }
                }
            }

            if (linkList != null)
            {
                for (VirtualLinkRecordBean link : linkList)
                {
                    try
                    {
                        helper.S().create(networkService.id(), link.id(), "NFV", "NetworkService-VirtualLink");
                    }
                    catch (Exception e)
                    {
                        log4j.warn("Failed to build associations for Virtual-Link: " + link.getName(), e);
                    }
                }
            }

            if (graphList != null)
            {
                for (VnfForwardingGraphBean graph : graphList)
                {
                    try
                    {
                        helper.S().create(networkService.id(), graph.id(), "NFV", "NetworkService-VnfGraph");
                    }
                    catch (Exception e)
                    {
                        log4j.warn("Failed to build associations for VnfForwardingGraph: " + graph.getName(), e);
                    }
                }
            }

            // A customer link is made only when the customer OID is neither null nor empty.
            String customerOid = networkService.getCustomerOid();
            if (StringUtils.isNotEmpty(customerOid))
            {
                try
                {
                    helper.S().create(networkService.id(), customerOid, "NFV", "NetworkService-Customer");
                }
                catch (Exception e)
                {
                    log4j.warn("Failed to build associations for customer: " + customerOid, e);
                }
            }
        }
        catch (Exception e)
        {
            log4j.warn("Unable to save service associations for network service: " + networkService.getName(), e);
        }
    }

    @Override
    public void removeVnfsFromNS(NetworkServiceRecord record, Set<String> vnfOids)
    {
        // The OIDs of the chosen VNFs' connection points are collected first, so links can be
        // cleaned after all VNFs to remove are known.
        List<VnfRecord> toRemove = new ArrayList<>();
        List<String> toRemoveCon = new ArrayList<>();
        for (VnfRecord v : record.getVnfRecords())
        {
            if (vnfOids.contains(v.getOid()))
            {
                toRemove.add(v);
                for (ConnectionPointRecord con : v.getConnectionPoints())
                {
                    toRemoveCon.add(con.getOid());
                }
            }
        }

        //RemoveLinks
        for (VirtualLinkRecord l : record.getVirtualLinks())
        {
            // Matches are gathered into a separate set and removed after the loop, because
            // removing from the collection while iterating over it would fail.
            Set<ConnectionPointRecord> consToRemove = new HashSet<ConnectionPointRecord>();
            for (ConnectionPointRecord con : l.getConnectionReferences())
            {
                if (toRemoveCon.contains(con.getOid()))
                {
                    consToRemove.add(con);
                }
            }
            // Connection references are matched by OID. Nothing here saves the record; the caller
            // must save it for the change to be stored.
            l.getConnectionReferences().removeAll(consToRemove);
        }

        // RemoveVnfs
        record.getVnfRecords().removeAll(toRemove);
    }

    @Override
    public void removeVnfFromNS(NetworkServiceRecord record, VnfRecord vnf)
    {
        // RemoveLinks
        for (VirtualLinkRecord l : record.getVirtualLinks())
        {
            // The result is the same as removeVnfsFromNS for one VNF, except that references are
            // matched by ConnectionPointRecord equality rather than by OID.
            Set<ConnectionPointRecord> consToRemove = new HashSet<ConnectionPointRecord>();
            for (ConnectionPointRecord con : l.getConnectionReferences())
            {
                // contains relies on ConnectionPointRecord's equals, so a reference counts only if
                // it equals one of the VNF's own connection points.
                if (vnf.getConnectionPoints().contains(con))
                {
                    consToRemove.add(con);
                }
            }
            l.getConnectionReferences().removeAll(consToRemove);
        }

        // RemoveVnf
        record.getVnfRecords().remove(vnf);
    }

}
