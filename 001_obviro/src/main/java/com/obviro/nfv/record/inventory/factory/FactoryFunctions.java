/*
 * Turns NFV descriptors into new, unsaved record objects, using constant functions kept as fields
 * of one interface. The two network service functions build a service record and then call the
 * VNF, PNF, connection point, virtual link and forwarding graph functions. They then swap
 * descriptor-level references for record oids by matching each record's descriptorId. The VNF
 * functions call the VDU, VNFC, connection point and internal link functions in the same way. Each
 * object built gets a fresh UUID, an oid taken from a new bean of the matching type, and a
 * starting status such as NEW, STAGED or OFFLINE. The flavor-based paths fetch their descriptors
 * through IDescriptorCache or IVnfdManager, obtained from Factory on every call.
 */
package com.obviro.nfv.record.inventory.factory;

import com.obviro.common.binder.Factory;
import com.obviro.common.function.IFunction;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.descriptor.inventory.MonitorAttributeBean;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.nfv.record.inventory.NetworkForwardingPathBean;
import com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean;
import com.obviro.nfv.record.inventory.NsRecordBean;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfForwardingGraphBean;
import com.obviro.nfv.record.inventory.VnfLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean;
import com.obviro.nfv.record.inventory.VnfcInstanceBean;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathConnectionDescriptor;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathDescriptor;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.PollingAttributeType;
import com.obviro.rest.nfv.api.descriptor.PollingMetricType;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfComponent;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfForwardingGraphDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathConnection;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathStatus;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfForwardingGraphStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.PnfRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VduRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfForwardingGraphBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfLinkRecordBuilder;
import com.obviro.rest.nfv.api.record.builders.VnfRecordBuilder;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Interface fields are implicitly public static final, so each function is one shared instance and
 * keeps no state between calls. Each apply body reads the other fields only when it runs, after
 * the interface is initialised, so declaration order doesn't matter.
 */
public interface FactoryFunctions {
    static final Logger log4j = Logger.getLogger(FactoryFunctions.class);
    /**
     * Builds a STAGED connection point record from a connection point descriptor. It leaves
     * parentId, equipmentOid and virtualLinkId null. Callers fill parentId through toBuilder with
     * the owning service, PNF or VNF oid. descriptorId keeps the descriptor's oid, which the
     * service functions later use to find every record made from a given descriptor point.
     */
    static final IFunction<ConnectionPoint, ConnectionPointRecord> connectionPointToInstance = new IFunction<ConnectionPoint, ConnectionPointRecord>() {
        @Override
        public ConnectionPointRecord apply(ConnectionPoint descriptor) {
            // The bean is only read for its oid, which becomes the record's oid.
            ConnectionPointRecordBean tempBean = new ConnectionPointRecordBean();
            return Builders.connectionPointRecord()
                           .uuid(NFVUtil.generateUUID())
                           .oid(tempBean.getOid())
                           .name(descriptor.getName())
                           .description(descriptor.getDescription())
                           .descriptorId(descriptor.getOid())
                           .parentId(null)
                           .parentType(descriptor.getParentType())
                           .equipmentOid(null)
                           .virtualLinkId(null)
                           .type(descriptor.getType())
                           .status(ConnectionPointStatus.STAGED)
                           .build();
        }
    };
    
    /**
     * Builds a NEW network service record with one VNF record per VNF descriptor. The order
     * matters: VNF, PNF and service-level connection points are all created before any virtual
     * link or forwarding graph, because those are resolved by searching the connection point, link
     * and VNF records already made. Null descriptor collections are skipped, and their parts of
     * the record stay empty.
     */
    static final IFunction<NetworkServiceDescriptor, NetworkServiceRecord> networkServiceToInstance = new IFunction<NetworkServiceDescriptor, NetworkServiceRecord>() {
        @SuppressWarnings("unchecked")
        @Override
        public NetworkServiceRecord apply(NetworkServiceDescriptor descriptor) {
            // The bean is built only so its oid can become the service record's oid.
            NsRecordBean tempBean = new NsRecordBean();
            // created and modified come from two separate Date objects. flavorId stays null
            // because this path starts from the plain descriptor and not from a deployment flavor.
            NetworkServiceRecord nsr = Builders.networkService()
                    .uuid(NFVUtil.generateUUID())
                    .name(descriptor.getName())
                    .oid(tempBean.getOid())
                    .description(descriptor.getDescription())
                    .vendor(descriptor.getVendor())
                    .version(descriptor.getVersion())
                    .descriptorId(descriptor.getOid())
                    .flavorId(null)
                    .status(NetworkServiceStatus.NEW)
                    .created(new Date())
                    .modified(new Date())
                    .monitoringParameters(Sets.newHashSet(descriptor.getMonitoringParameters()))
                    .build();
            
            // The service oid is read once from the record built so far. It becomes the parentId
            // of service-level connection points and the networkServiceId of each virtual link.
            String nsrId = nsr.getOid();

            // The casts are unchecked. Each of these collections may be null, and every section
            // below guards against that on its own.
            Set<ConnectionPoint> connectionDefs = (Set<ConnectionPoint>) descriptor.getConnectionPoints();
            Set<VnfDescriptor> vnfDescriptors = (Set<VnfDescriptor>) descriptor.getVnfds();
            Set<PnfDescriptor> pnfDescriptors = (Set<PnfDescriptor>) descriptor.getPnfds();
            List<? extends VirtualLinkDescriptor> linkDescriptors = descriptor.getVirtualLinks();
            Set<VnfForwardingGraphDescriptor> forwardingDescriptors = (Set<VnfForwardingGraphDescriptor>) descriptor.getVnfForwardingGraphs();

            Set<VnfRecord> vnfs = Sets.newHashSet();
            Set<PnfRecord> pnfs = Sets.newHashSet();
            // Holds only the service's own connection points; these are what the final record
            // exposes as its connection points.
            Set<ConnectionPointRecord> connectionPoints = Sets.newHashSet();
            // Union of VNF, PNF and service-level connection point records. It is used only for
            // lookups by descriptorId when linking and resolving graphs, and is never put on the
            // record itself.
            Set<ConnectionPointRecord> allConnectionPoints = Sets.newHashSet();
            // A list rather than a set, so virtual links keep the descriptor's order.
            List<VirtualLinkRecord> virtualLinks = Lists.newArrayList();
            Set<VnfForwardingGraph> forwardingGraphs = Sets.newHashSet();

            // Build All Vnfs
            if (vnfDescriptors != null) {
                // Each VNF descriptor gives exactly one VNF record here; repeated instances are
                // only produced by the flavor-based function.
                for (VnfDescriptor vnf : vnfDescriptors) {
                    vnfs.add(vnfdToInstance.apply(vnf));
                }
                
                // The VNF's external connection points, already parented to that VNF, join the
                // lookup pool.
                for (VnfRecord vnfRecord : vnfs) {
                    allConnectionPoints.addAll(vnfRecord.getConnectionPoints());
                }
            }

            // Build All Pnfs
            if (pnfDescriptors != null) {
                for (PnfDescriptor pnfd : pnfDescriptors) {
                    pnfs.add(pnfdToInstance.apply(pnfd));
                }
                
                for (PnfRecord pnfRecord : pnfs) {
                    allConnectionPoints.addAll(pnfRecord.getConnectionPoints());
                }
            }

            // Map Connection Points
            if (connectionDefs != null) {
                // Service-level points are parented to the service oid, not to a VNF or PNF.
                for (ConnectionPoint connectionPt : connectionDefs) {
                    connectionPoints.add(connectionPointToInstance.apply(connectionPt).toBuilder()
                                         .parentId(nsrId)
                                         .build());
                }
                allConnectionPoints.addAll(connectionPoints);
            }

            // Link Connection Points to Virtual Links
            if (linkDescriptors != null) {
                // Each link record starts with the empty connection list from vldToInstance and is
                // tied to this service before its references are filled.
                for (VirtualLinkDescriptor vld : linkDescriptors) {
                    VirtualLinkRecord vlRecord = vldToInstance.apply(vld)
                        .toBuilder()
                        .networkServiceId(nsrId)
                        .build();
                    
                    virtualLinks.add(vlRecord);
                    // For every descriptor point the link references, every record in the pool
                    // made from that descriptor is added. Matching is by descriptor oid, so one
                    // reference can add several records. The search is a full scan of the pool for
                    // each reference.
                    for (ConnectionPoint cp : vld.getConnectionReferences()) {
                        for (ConnectionPointRecord cpRecord : allConnectionPoints) {
                            // The match appends in place to the list the link record returns,
                            // through a raw List cast, instead of rebuilding the record. Because
                            // the record was already added to virtualLinks, the added points show
                            // up there.
                            if (cp.getOid().equals(cpRecord.getDescriptorId())) {
                                ((List) vlRecord.getConnectionReferences()).add(cpRecord);
                            }
                        }
                    }
                }
            }
            

            if (forwardingDescriptors != null) {
                // Maps descriptor point oid to record oid. When several records share a
                // descriptorId, put overwrites, so the map keeps whichever record the set iterates
                // last.
                Map<String, String> connectionPointMap = Maps.newHashMap();
                for (ConnectionPointRecord cpRecord : allConnectionPoints) {
                    connectionPointMap.put(cpRecord.getDescriptorId(), cpRecord.getOid());
                }
                
                // Each graph descriptor names connection points, links and VNFs by descriptor oid.
                // The three loops below swap each name for the oids of all matching records.
                for (VnfForwardingGraphDescriptor vnffgd : forwardingDescriptors) {
                    Set<String> vnffgCps = Sets.newHashSet();
                    Set<String> vnffgVls = Sets.newHashSet();
                    Set<String> vnffgVnfs = Sets.newHashSet();
                    // A descriptor point oid with no matching record adds nothing, so it simply
                    // drops out of the graph's point set.
                    for (String oid : vnffgd.getConnectionPoints()) {
                        for (ConnectionPointRecord cpRecord : allConnectionPoints) {
                            if (oid.equals(cpRecord.getDescriptorId())) {
                                vnffgCps.add(cpRecord.getOid());
                            }
                        }
                    }
                    // Link references are matched against the link records built above, so links
                    // must be built before graphs.
                    for (String oid : vnffgd.getVldReferences()) {
                        for (VirtualLinkRecord vlRecord : virtualLinks) {
                            if (oid.equals(vlRecord.getDescriptorId())) {
                                vnffgVls.add(vlRecord.getOid());
                            }
                        }
                    }

                    // VNF descriptor references become VNF record oids; with one record per
                    // descriptor here, each reference maps to at most one VNF unless records share
                    // a descriptor.
                    for (String oid : vnffgd.getVnfdReferences()) {
                        for (VnfRecord vnfRecord : vnfs) {
                            if (oid.equals(vnfRecord.getDescriptorId())) {
                                vnffgVnfs.add(vnfRecord.getOid());
                            }
                        }
                    }

                    // Replaces the null references that vnffgdToInstance sets with the resolved
                    // oid sets. It also marks the graph OFFLINE and sets the service oid as its
                    // parent.
                    VnfForwardingGraph fg = ((VnfForwardingGraphBuilder) vnffgdToInstance.apply(vnffgd)
                                .toBuilder())
                                .connectionPoints(vnffgCps)
                                .virtualLinkReferences(vnffgVls)
                                .vnfReferences(vnffgVnfs)
                                .status(VnfForwardingGraphStatus.OFFLINE)
                                .parent(nsr.getOid())
                                .build();

                    Set<? extends NetworkForwardingPath> paths = fg.getNetworkForwardingPaths();
                    if (paths != null) {
                        for (NetworkForwardingPath p : paths) {
                            List<? extends NetworkForwardingPathConnection> cpList = p.getConnections();
                            for (NetworkForwardingPathConnection cp : cpList) {
                                cp.toBuilder().connectionPoint(connectionPointMap.get(cp.getConnectionPoint()));
                            }
                        }
                    }

                    forwardingGraphs.add(fg);
                }
            }
            
            // The final rebuild attaches every collected part. connectionPoints here are only the
            // service-level ones, since VNF and PNF points stay inside their own records.
            nsr = ((NetworkServiceRecordBuilder) nsr.toBuilder())
                    .connectionPoints(connectionPoints)
                    .pnfRecords(pnfs)
                    .vnfRecords(vnfs)
                    .virtualLinks(virtualLinks)
                    .vnfForwardingGraphs(forwardingGraphs).build();
            return nsr;
        }
    };
    
    /**
     * Like networkServiceToInstance, but it starts from a deployment flavor. The descriptor is
     * fetched from the descriptor cache by the flavor's networkServiceId, flavorId is set, and VNF
     * records come from the flavor's VNF entries instead of the descriptor's VNF list.
     */
    static final IFunction<ServiceDeploymentFlavor, NetworkServiceRecord> networkServiceFlavorToInstance = new IFunction<ServiceDeploymentFlavor, NetworkServiceRecord>() {
        @SuppressWarnings("unchecked")
        @Override
        public NetworkServiceRecord apply(ServiceDeploymentFlavor deploymentFlavor) {
            // Looked up on each call; the cache result is cast to NetworkServiceDescriptor and
            // used without a null check, so the id must resolve.
            IDescriptorCache cache = Factory.getInstance(IDescriptorCache.class);
            NetworkServiceDescriptor descriptor = (NetworkServiceDescriptor) cache.get(deploymentFlavor.getNetworkServiceId());            

            NsRecordBean tempBean = new NsRecordBean();
            NetworkServiceRecord nsr = Builders.networkService()
                    .uuid(NFVUtil.generateUUID())
                    .name(descriptor.getName())
                    .oid(tempBean.getOid())
                    .description(descriptor.getDescription())
                    .vendor(descriptor.getVendor())
                    .version(descriptor.getVersion())
                    .descriptorId(descriptor.getOid())
                    .flavorId(deploymentFlavor.getOid())
                    .status(NetworkServiceStatus.NEW)
                    .created(new Date())
                    .modified(new Date())
                    .monitoringParameters(Sets.newHashSet(descriptor.getMonitoringParameters()))
                    .build();
            
            String nsrId = nsr.getOid();

            // Same unchecked casts and per-section null guards as in the descriptor-based
            // function.
            Set<ConnectionPoint> connectionDefs = (Set<ConnectionPoint>) descriptor.getConnectionPoints();
            Set<VnfDescriptor> vnfDescriptors = (Set<VnfDescriptor>) descriptor.getVnfds();
            Set<PnfDescriptor> pnfDescriptors = (Set<PnfDescriptor>) descriptor.getPnfds(); 
            List<? extends VirtualLinkDescriptor> linkDescriptors = descriptor.getVirtualLinks();
            Set<VnfForwardingGraphDescriptor> forwardingDescriptors = (Set<VnfForwardingGraphDescriptor>) descriptor.getVnfForwardingGraphs();

            Set<VnfRecord> vnfs = Sets.newHashSet();
            Set<PnfRecord> pnfs = Sets.newHashSet();
            Set<ConnectionPointRecord> connectionPoints = Sets.newHashSet();
            Set<ConnectionPointRecord> allConnectionPoints = Sets.newHashSet();
            List<VirtualLinkRecord> virtualLinks = Lists.newArrayList();
            Set<VnfForwardingGraph> forwardingGraphs = Sets.newHashSet();

            // Build All Vnfs
            if (vnfDescriptors != null) {
                // The descriptor's VNF set only decides whether this section runs; the records
                // themselves come from the flavor's VNF entries.
                List<ServiceVnfFlavor> vnfFlavors = deploymentFlavor.getVnfFlavors();
                for (ServiceVnfFlavor vnfFlavor : vnfFlavors) {
                    // Builds instancesRequired separate VNF records per flavor entry, each with
                    // its own oids; a count of zero or less builds none.
                    for(int i = 0; i < vnfFlavor.getInstancesRequired(); i++) {
                        // Any failure in the lookup or build comes back as the
                        // IllegalStateException from vnfServiceFlavorToInstance.
                        VnfRecord vnf = vnfServiceFlavorToInstance.apply(vnfFlavor);
                        // Adds the instance index to the name. For example, a VNF named "fw" with
                        // instancesRequired 2 becomes "fw-0" and "fw-1".
                        vnf = vnf.toBuilder().name(vnf.getName() + "-" + i).build();
                        vnfs.add(vnf);
                    }
                }
                
                // Every instance's external points go into the pool, so several records may share
                // one descriptorId.
                for (VnfRecord vnfRecord : vnfs) {
                    allConnectionPoints.addAll(vnfRecord.getConnectionPoints());
                }
            }

            // Build All Pnfs
            if (pnfDescriptors != null) {
                for (PnfDescriptor pnfd : pnfDescriptors) {
                    pnfs.add(pnfdToInstance.apply(pnfd));
                }
                
                for (PnfRecord pnfRecord : pnfs) {
                    allConnectionPoints.addAll(pnfRecord.getConnectionPoints());
                }
            }

            // Map Connection Points
            if (connectionDefs != null) {
                // Service-level points are parented to the service oid, as in the descriptor-based
                // function.
                for (ConnectionPoint connectionPt : connectionDefs) {
                    connectionPoints.add(connectionPointToInstance.apply(connectionPt).toBuilder()
                                         .parentId(nsrId)
                                         .build());
                }
                allConnectionPoints.addAll(connectionPoints);
            }

            // Link Connection Points to Virtual Links
            if (linkDescriptors != null) {
                // Each link is tied to this service before its connection references are filled.
                for (VirtualLinkDescriptor vld : linkDescriptors) {
                    VirtualLinkRecord vlRecord = vldToInstance.apply(vld)
                        .toBuilder()
                        .networkServiceId(nsrId)
                        .build();
                    
                    virtualLinks.add(vlRecord);
                    // Because VNF instances repeat, one descriptor reference can match several
                    // records. For example, a link naming one VNF point, with that VNF's flavor
                    // needing 3 instances, gets 3 connection records appended.
                    for (ConnectionPoint cp : vld.getConnectionReferences()) {
                        for (ConnectionPointRecord cpRecord : allConnectionPoints) {
                            if (cp.getOid().equals(cpRecord.getDescriptorId())) {
                                ((List) vlRecord.getConnectionReferences()).add(cpRecord);
                            }
                        }
                    }
                }
            }
            

            if (forwardingDescriptors != null) {
                // With repeated instances, several records share a descriptorId, and only the one
                // iterated last is kept for that key.
                Map<String, String> connectionPointMap = Maps.newHashMap();
                for (ConnectionPointRecord cpRecord : allConnectionPoints) {
                    connectionPointMap.put(cpRecord.getDescriptorId(), cpRecord.getOid());
                }
                
                // Each graph descriptor's point, link and VNF references are resolved to record
                // oids as in the descriptor-based function.
                for (VnfForwardingGraphDescriptor vnffgd : forwardingDescriptors) {
                    Set<String> vnffgCps = Sets.newHashSet();
                    Set<String> vnffgVls = Sets.newHashSet();
                    Set<String> vnffgVnfs = Sets.newHashSet();
                    for (String oid : vnffgd.getConnectionPoints()) {
                        for (ConnectionPointRecord cpRecord : allConnectionPoints) {
                            if (oid.equals(cpRecord.getDescriptorId())) {
                                vnffgCps.add(cpRecord.getOid());
                            }
                        }
                    }
                    for (String oid : vnffgd.getVldReferences()) {
                        for (VirtualLinkRecord vlRecord : virtualLinks) {
                            if (oid.equals(vlRecord.getDescriptorId())) {
                                vnffgVls.add(vlRecord.getOid());
                            }
                        }
                    }

                    // A single VNF descriptor reference matches every instance built from it, so a
                    // graph may reference several VNF records for one descriptor.
                    for (String oid : vnffgd.getVnfdReferences()) {
                        for (VnfRecord vnfRecord : vnfs) {
                            if (oid.equals(vnfRecord.getDescriptorId())) {
                                vnffgVnfs.add(vnfRecord.getOid());
                            }
                        }
                    }

                    // Fills the references resolved above, marks the graph OFFLINE and sets this
                    // service as its parent.
                    VnfForwardingGraph fg = vnffgdToInstance.apply(vnffgd)
                                .toBuilder()
                                .parent(nsr.getOid())
                                .status(VnfForwardingGraphStatus.OFFLINE)
                                .connectionPoints(vnffgCps)
                                .virtualLinkReferences(vnffgVls)
                                .vnfReferences(vnffgVnfs)
                                .build();

                    Set<? extends NetworkForwardingPath> paths = fg.getNetworkForwardingPaths();
                    if (paths != null) {
                        for (NetworkForwardingPath p : paths) {
                            List<? extends NetworkForwardingPathConnection> cpList = p.getConnections();
                            for (NetworkForwardingPathConnection cp : cpList) {
                                cp.toBuilder().connectionPoint(connectionPointMap.get(cp.getConnectionPoint()));
                            }
                        }
                    }

                    forwardingGraphs.add(fg);
                }
            }
            
            // The final rebuild attaches only the service-level points; the instance points stay
            // inside each VNF record.
            nsr = ((NetworkServiceRecordBuilder) nsr.toBuilder())
                    .connectionPoints(connectionPoints)
                    .pnfRecords(pnfs)
                    .vnfRecords(vnfs)
                    .virtualLinks(virtualLinks)
                    .vnfForwardingGraphs(forwardingGraphs).build();
            return nsr;
        }
    };

    /**
     * Builds a STAGED VNFC connection point record. virtualLinkReference is null while
     * virtualLinkDescriptorId keeps the descriptor's link reference. The VNF functions use that id
     * to decide which internal link each point joins. vnfcId is set by vnfcToInstance.
     */
    static final IFunction<VnfcConnectionPoint, VnfcConnectionPointRec> vnfcConnectionPointToInstance = new IFunction<VnfcConnectionPoint, VnfcConnectionPointRec>() {
        @Override
        public VnfcConnectionPointRec apply(VnfcConnectionPoint descriptor) {
            VnfcConnectionPointRecBean tempBean = new VnfcConnectionPointRecBean();
            return Builders.vnfcConnectionPointRec()
                           .uuid(NFVUtil.generateUUID())
                           .oid(tempBean.getOid())
                           .name(descriptor.getName())
                           .description(descriptor.getDescription())
                           .vnfcId(null)
                           .type(descriptor.getType())
                           .virtualLinkReference(null)
                           .virtualLinkDescriptorId(descriptor.getVirtualLinkReference())
                           .equipmentOid(null)
                           .role(descriptor.getRole())
                           .managementInterface(descriptor.isManagementInterface())
                           .status(ConnectionPointStatus.STAGED)
                           .build();
        }
    };
    
    /**
     * Builds a PNF record with its connection points. The IP address, service id and OAM reference
     * stay null, and the service functions add the PNF to their own sets.
     */
    static final IFunction<PnfDescriptor, PnfRecord> pnfdToInstance = new IFunction<PnfDescriptor, PnfRecord>() {
        @SuppressWarnings("unchecked")
        @Override
        public PnfRecord apply(PnfDescriptor descriptor) {
            PnfRecordBean tempBean = new PnfRecordBean();
            PnfRecord pnfr = Builders.pnf()
                    .uuid(NFVUtil.generateUUID())
                    .name(descriptor.getName())
                    .oid(tempBean.getOid())
                    .description(descriptor.getDescription())
                    .descriptorId(descriptor.getOid())
                    .ipAddress(null)
                    .networkServiceId(null)
                    .oamReference(null)
                    .vendor(descriptor.getVendor())
                    .version(descriptor.getVersion())
                    .build();
            
            // The PNF oid becomes the parentId of each of its connection point records.
            String pnfrOid = pnfr.getOid();
            List<ConnectionPointRecord> connections = Lists.newArrayList();
            // The unchecked cast expects a List; a null collection leaves the PNF with an empty
            // point list.
            List<ConnectionPoint> connectionPoints = (List<ConnectionPoint>) descriptor.getConnectionPoints();
            if (connectionPoints != null) {
                for (ConnectionPoint connection : connectionPoints) {
                    ConnectionPointRecord rec = connectionPointToInstance.apply(connection)
                                                                .toBuilder()
                                                                .parentId(pnfrOid)
                                                                .build();
                    connections.add(rec);
                }
            }

            // The record is rebuilt to attach the points, since they could only be parented after
            // the PNF oid existed.
            pnfr = ((PnfRecordBuilder) pnfr.toBuilder()).connectionPoints(connections).build();
            return pnfr;
        }
    };
    
    /**
     * Builds a NEW VDU record, copying resource needs, image and monitoring parameters, with one
     * VNFC instance per component. vnfId and the VIM, VM, equipment and IP fields stay null; the
     * VNF functions set vnfId on the VDU and its VNFCs.
     */
    static final IFunction<VDU, VduRecord> vduToInstance = new IFunction<VDU, VduRecord>() {
        @SuppressWarnings("unchecked")
        @Override
        public VduRecord apply(VDU descriptor) {
            VduRecordBean tempBean = new VduRecordBean();
            // The oid is taken before the record is built so the same value can be stamped as
            // vduId on each VNFC instance.
            String vduOid = tempBean.getOid();
            
            VduRecord vduRec = Builders.vdu()
                         .uuid(NFVUtil.generateUUID())
                         .name(descriptor.getName())
                         .description(descriptor.getDescription())
                         .oid(vduOid)
                         .ordinal(descriptor.getOrdinal())
                         .bandwidth(descriptor.getBandwidthRequired())
                         .cpu(descriptor.getCpuRequired())
                         .disk(descriptor.getDiskRequired())
                         .memory(descriptor.getMemoryRequired())
                         .monitoringParameters(Sets.newHashSet(descriptor.getMonitoringParameters()))
                         .highAvailability(descriptor.getHighAvailability())
                         .image(descriptor.getImage())
                         .imageId(descriptor.getImageId())
                         .vnfId(null)
                         .vimId(null)
                         .virtualMachineId(null)
                         .equipmentOid(null)
                         .descriptorId(descriptor.getOid())
                         .ipAddress(null)
                         .created(new Date())
                         .modified(new Date())
                         .status(VduStatus.NEW)
                         .build();
            
            List<VnfComponent> componentDescriptors = (List<VnfComponent>) descriptor.getVnfComponents();
            List<VnfcInstance> connections = Lists.newArrayList();
            if (componentDescriptors != null) {
                for (VnfComponent connection : componentDescriptors) {
                    // Each VNFC comes from vnfcToInstance with vduId null, and is rebuilt here to
                    // point back to this VDU.
                    connections.add(vnfcToInstance.apply(connection).toBuilder().vduId(vduOid).build());
                }
            }

            // The VDU record is rebuilt to carry the VNFC list.
            return ((VduRecordBuilder) vduRec.toBuilder()).vnfcInstances(connections).build();
        }
    };
    
    /**
     * Builds an OFFLINE virtual link record with connectivity strategy UNKNOWN and an empty
     * connection list. networkServiceId is set by the service functions, which also append the
     * matching connection point records.
     */
    static final IFunction<VirtualLinkDescriptor, VirtualLinkRecord> vldToInstance = new IFunction<VirtualLinkDescriptor, VirtualLinkRecord>() {
        @Override
        public VirtualLinkRecord apply(VirtualLinkDescriptor descriptor) {
            VirtualLinkRecordBean tempBean = new VirtualLinkRecordBean();
            
            // A new list on each call, so no two link records share a connection list.
            List<ConnectionPointRecord> connections = Lists.newArrayList();  
                    
            return Builders.link()
                    .uuid(NFVUtil.generateUUID())
                    .oid(tempBean.getOid())
                    .name(descriptor.getName())
                    .ordinal(descriptor.getOrdinal())
                    .description(descriptor.getDescription())
                    .vendor(descriptor.getVendor())
                    .version(descriptor.getDescriptorVersion())
                    .connectivityType(descriptor.getConnectivityType())
                    .testAccess(descriptor.getTestAccess())
                    .descriptorId(descriptor.getOid())
                    .vendor(descriptor.getVendor())
                    .leafBandwidth(descriptor.getLeafBandwidth())
                    .rootBandwidth(descriptor.getRootBandwidth())
                    .qosOptions(Sets.newHashSet(descriptor.getQosOptions()))
                    .testAccess(descriptor.getTestAccess())
                    .connections(connections)
                    .status(LinkStatus.OFFLINE)
                    .connectivityStrategy(ConnectivityStrategy.UNKNOWN)
                    .build();  
                    
        }
    };
    
    /**
     * Builds a VNFC instance with its connection points. The bean's oid is used both as the VNFC
     * oid and as each point's vnfcId, so the points can be built before the VNFC record. vnfId and
     * vduId are set later by vduToInstance and the VNF functions.
     */
    static final IFunction<VnfComponent, VnfcInstance> vnfcToInstance = new IFunction<VnfComponent, VnfcInstance>() {
        @Override
        public VnfcInstance apply(VnfComponent descriptor) {
            VnfcInstanceBean tempBean = new VnfcInstanceBean();
            // A null point list gives a VNFC with no connection points.
            List<VnfcConnectionPoint> connectionPoints = descriptor.getConnectionPoints();
            List<VnfcConnectionPointRec> connectionList = Lists.newArrayList();
            if (connectionPoints != null) {
                for (VnfcConnectionPoint cpDescriptor : connectionPoints) {
                    connectionList.add(vnfcConnectionPointToInstance.apply(cpDescriptor)
                            .toBuilder().vnfcId(tempBean.getOid()).build());
                }
            }
            return Builders.vnfc()
                           .uuid(NFVUtil.generateUUID())
                           .oid(tempBean.getOid())
                           .name(descriptor.getName())
                           .description(descriptor.getDescription())
                           .vnfId(null)
                           .vduId(null)
                           .vimId(null)
                           .virtualMachineId(null)
                           .connectionPoints(connectionList).build();
        }
    };
    
    /**
     * Builds a NEW VNF record from a descriptor in three stages. External connection points are
     * parented to the VNF and grouped by the internal link they name. VDUs and their VNFCs get the
     * VNF oid, and the VNFC points are collected. Each internal link then takes the VNFC points
     * whose link descriptor id matches its own. deploymentFlavorId stays null on this path.
     */
    static final IFunction<VnfDescriptor, VnfRecord> vnfdToInstance = new IFunction<VnfDescriptor, VnfRecord>() {
        @SuppressWarnings("unchecked")
        @Override
        public VnfRecord apply(VnfDescriptor descriptor) {
            VnfRecordBean tempBean = new VnfRecordBean();
            VnfRecord vnfr = Builders.vnf()
                .uuid(NFVUtil.generateUUID())
                .name(descriptor.getName())
                .oid(tempBean.getOid())
                .description(descriptor.getDescription())
                .descriptorId(descriptor.getOid())
                .deploymentFlavorId(null)
                .monitoringParameters(Sets.newHashSet(descriptor.getMonitoringParameters()))
                .vendor(descriptor.getVendor())
                .created(new Date())
                .modified(new Date())
                .status(VnfStatus.NEW)
                .version(descriptor.getVersion())
                .build();
                
                // The VNF oid is stamped as parentId on external points and as vnfId on VDUs,
                // VNFCs and internal links.
                String vnfrOid = vnfr.getOid();
                List<ConnectionPointRecord> connections = Lists.newArrayList();
                List<VduRecord> vdus = Lists.newArrayList();
                List<VnfLinkRecord> virtualLinks = Lists.newArrayList();
                List<VnfLinkRecord> vlTempList = Lists.newArrayList();
                // Groups external point records by the internal link descriptor they name. For
                // example, points A and B both naming L1 give the entry L1 with list [A, B].
                Map<String, List<ConnectionPointRecord>> vnfVlToConnectionPointList = Maps.newHashMap();
                Collection<ConnectionPoint> connectionDefs = (Collection<ConnectionPoint>) descriptor.getConnectionPoints();
                if (connectionDefs != null) {
                    for (ConnectionPoint connection : connectionDefs) {
                        ConnectionPointRecord cpr = connectionPointToInstance.apply(connection).toBuilder()
                                       .parentId(vnfrOid).build();
                        connections.add(cpr);
                        
                        // isNotEmpty skips both null and empty link ids, so such points join no
                        // group.
                        if ( StringUtils.isNotEmpty(connection.getVnfLinkDescriptorId()) ) {
                            List<ConnectionPointRecord> vnfVlCPList = vnfVlToConnectionPointList.get(connection.getVnfLinkDescriptorId());
                            
                            // The list is created the first time a link id is seen, and later
                            // points with the same id are appended to it.
                            if( vnfVlCPList == null ) {
                                vnfVlCPList = Lists.newArrayList();
                                vnfVlToConnectionPointList.put(connection.getVnfLinkDescriptorId(), vnfVlCPList);
                            }
                            
                            vnfVlCPList.add(cpr);
                        }
                    }
                }
                
                Collection<VDU> vduDefs = (Collection<VDU>) descriptor.getVdus();
                List<VduRecord> tempVdus = Lists.newArrayList();
                List<VnfcConnectionPointRec> vnfccps = Lists.newArrayList();
                if (vduDefs != null) {
                    for (VDU vdu : vduDefs) {
                        // vduToInstance leaves vnfId null, so each VDU is rebuilt here with the
                        // VNF oid.
                        tempVdus.add(vduToInstance.apply(vdu).toBuilder().vnfId(vnfrOid).build());
                    }
                    
                    // A second pass sets vnfId on every VNFC, which vduToInstance left unset. It
                    // also gathers each VNFC's connection points for matching against internal
                    // links.
                    for (VduRecord vdu : tempVdus) {
                        List<VnfcInstance> vnfcs = Lists.newArrayList();
                        for (VnfcInstance vnfc : vdu.getVnfcInstances()) {
                            vnfcs.add(vnfc.toBuilder().vnfId(vnfrOid).build());
                            // The gathered points come from the VNFC as built by vnfcToInstance;
                            // they carry a vnfcId but no link reference yet.
                            vnfccps.addAll(vnfc.getConnectionPoints()); 
                        }
                        
                        vdus.add(((VduRecordBuilder) vdu.toBuilder()).vnfcInstances(vnfcs).build());
                    }
                }
                
                Collection<VnfLinkDescriptor> vnfLinkDefs = (Collection<VnfLinkDescriptor>) descriptor.getVirtualLinks();
                // Reassigned to a new list for each link, so no two links share one connection
                // list.
                List<VnfcConnectionPointRec> vnfLinkCps = null;
                if (vnfLinkDefs != null) {
                    for (VnfLinkDescriptor vnfLink : vnfLinkDefs) {
                        // vnfLinkToInstance sets descriptorId from the link descriptor's oid,
                        // which is the key the VNFC points are matched against.
                        VnfLinkRecord vnfLinkRecord = vnfLinkToInstance.apply(vnfLink).toBuilder().vnfId(vnfrOid).build();
                        vnfLinkCps = Lists.newArrayList();
                        for (VnfcConnectionPointRec vnfccp : vnfccps) {
                            // A VNFC point joins this link when its link descriptor id equals the
                            // link's descriptorId. For example, gathered points naming L1, L1 and
                            // L2 give two connections to the L1 link.
                            if (vnfLinkRecord.getDescriptorId().equals(vnfccp.getVirtualLinkDescriptorId())) {
                                vnfLinkCps.add(vnfccp);
                                vnfccp = vnfccp.toBuilder().virtualLinkReference(vnfLinkRecord.getOid()).build();
                            }
                        }
                        // The link is rebuilt with the matched VNFC points as its connections.
                        vnfLinkRecord = ((VnfLinkRecordBuilder) vnfLinkRecord.toBuilder()).connections(vnfLinkCps).build();
                        
                        List<ConnectionPointRecord> vnfVlCPList = vnfVlToConnectionPointList.get(vnfLink.getOid());
                        if( vnfVlCPList != null ) {
                            for( ConnectionPointRecord cpr : vnfVlCPList ) {
                                cpr.toBuilder().virtualLinkId( vnfLinkRecord.getOid() ).build();
                            }
                        }
                        
                        virtualLinks.add(vnfLinkRecord);
                    }
                }                
                
                // Orders the VDUs by VduRecord's natural ordering, so the result does not depend
                // on how the descriptor's VDU collection iterates.
                Collections.sort(vdus);
                // Attaches external points, sorted VDUs and internal links to the record in one
                // final rebuild.
                vnfr = ((VnfRecordBuilder) vnfr.toBuilder()).connectionPoints(connections).vdus(vdus).virtualLinks(virtualLinks).build();            
                return vnfr;
        }
    };
    
    static final IFunction<ServiceVnfFlavor, VnfRecord> vnfServiceFlavorToInstance = new IFunction<ServiceVnfFlavor, VnfRecord>() {
        @Override
        public VnfRecord apply(ServiceVnfFlavor serviceVnfDeploymentFlavor) {
            // Any exception during lookup or build is thrown on as "Deployment flavor ... was not
            // found", with its cause. If no flavor matches, null is passed on, and the failure
            // inside vnfFlavorToInstance also ends here.
            try {
                // The VNF descriptor is fetched through IVnfdManager by the service flavor's VNF
                // id.
                IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
                VnfDescriptor descriptor = vnfdManager.get(serviceVnfDeploymentFlavor.getVnfId());
                VnfDeploymentFlavor deploymentFlavor = null;
                
                // The first deployment flavor whose oid equals the requested flavor id wins; later
                // duplicates are ignored because of the break.
                for( VnfDeploymentFlavor flavor : descriptor.getDeploymentFlavors()) {
                    if( flavor.getOid().equals(serviceVnfDeploymentFlavor.getVnfFlavorId()) ) {
                        deploymentFlavor = flavor;
                        break;
                    }
                }
                
                // vnfFlavorToInstance fetches the descriptor a second time, from the descriptor
                // cache by the flavor's own VNF id.
                VnfRecord vnfRecord = vnfFlavorToInstance.apply(deploymentFlavor);
                return vnfRecord;
            }
            catch( Exception e ) {
                // The message is fetched from the message catalog with the requested flavor id
                // substituted, and the original exception is kept as the cause.
                throw new IllegalStateException(OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 202L,
                        serviceVnfDeploymentFlavor.getVnfFlavorId()), e);
            }
        }
    };
    
    /**
     * Builds a NEW VNF record from a VNF deployment flavor. The descriptor comes from the
     * descriptor cache by the flavor's VNF id, deploymentFlavorId records the flavor, and VDUs are
     * built from the flavor's VDU requirements with their instance counts, instead of once per
     * descriptor VDU. Connection points and internal links follow the same steps as
     * vnfdToInstance.
     */
    static final IFunction<VnfDeploymentFlavor, VnfRecord> vnfFlavorToInstance = new IFunction<VnfDeploymentFlavor, VnfRecord>() {
        @SuppressWarnings("unchecked")
        @Override
        public VnfRecord apply(VnfDeploymentFlavor deploymentFlavor) {
            IDescriptorCache cache = Factory.getInstance(IDescriptorCache.class);
            // The cached value is cast to VnfDescriptor and used without a null check.
            VnfDescriptor descriptor = (VnfDescriptor) cache.get(deploymentFlavor.getVnfId());
            
            VnfRecordBean tempBean = new VnfRecordBean();
            VnfRecord vnfr = Builders.vnf()
                .uuid(NFVUtil.generateUUID())
                .name(descriptor.getName())
                .oid(tempBean.getOid())
                .description(descriptor.getDescription())
                .descriptorId(descriptor.getOid())
                .deploymentFlavorId(deploymentFlavor.getOid())
                .monitoringParameters(Sets.newHashSet(descriptor.getMonitoringParameters()))
                .vendor(descriptor.getVendor())
                .created(new Date())
                .modified(new Date())
                .status(VnfStatus.NEW)
                .version(descriptor.getVersion())
                .build();
                
                String vnfrOid = vnfr.getOid();
                List<ConnectionPointRecord> connections = Lists.newArrayList();
                List<VduRecord> vdus = Lists.newArrayList();
                List<VnfLinkRecord> virtualLinks = Lists.newArrayList();
                List<VnfLinkRecord> vlTempList = Lists.newArrayList();
                Map<String, List<ConnectionPointRecord>> vnfVlToConnectionPointList = Maps.newHashMap();
                // External points are grouped by internal link id exactly as in vnfdToInstance.
                Collection<ConnectionPoint> connectionDefs = (Collection<ConnectionPoint>) descriptor.getConnectionPoints();
                if (connectionDefs != null) {
                    for (ConnectionPoint connection : connectionDefs) {
                        ConnectionPointRecord cpr = connectionPointToInstance.apply(connection).toBuilder()
                                       .parentId(vnfrOid).build();
                        
                        connections.add(cpr);
                        
                        if ( StringUtils.isNotEmpty(connection.getVnfLinkDescriptorId()) ) {
                            List<ConnectionPointRecord> vnfVlCPList = vnfVlToConnectionPointList.get(connection.getVnfLinkDescriptorId());
                            
                            if( vnfVlCPList == null ) {
                                vnfVlCPList = Lists.newArrayList();
                                vnfVlToConnectionPointList.put(connection.getVnfLinkDescriptorId(), vnfVlCPList);
                            }
                            
                            vnfVlCPList.add(cpr);
                        }
                    }
                }
                
                Collection<VDU> vduDefs = (Collection<VDU>) descriptor.getVdus();
                List<VduRecord> tempVdus = Lists.newArrayList();
                List<VnfcConnectionPointRec> vnfccps = Lists.newArrayList();
                // When the descriptor has no VDU collection, no VDUs are built even if the flavor
                // requires some.
                if (vduDefs != null) {
                    // Each requirement names a VDU by oid, and the first VDU definition with that
                    // oid is used. If none matches, vduDef stays null, and when instances are
                    // required, vduToInstance fails reading its name.
                    for(VduFlavor vduFlavor : deploymentFlavor.getVDURequirements()) {
                        VDU vduDef = null;
                        for( VDU vdu : vduDefs ) {
                            if( vdu.getOid().equals(vduFlavor.getVduId()) ) {
                                vduDef = vdu;
                                break;
                            }
                        }
                        // Each instance is a separate vduToInstance call with its own VNFC and
                        // point oids. For example, VDU "web" with instancesRequired 3 gives
                        // "web-0", "web-1" and "web-2" with indexes 0, 1 and 2.
                        for(int i = 0; i < vduFlavor.getInstancesRequired(); i++) {
                            VduRecord vdu = vduToInstance.apply(vduDef);
                            vdu = vdu.toBuilder().index(i).name(vdu.getName() + "-" + i).vnfId(vnfrOid).build();
                            tempVdus.add(vdu);
                        }
                    }
                }
                    
                // Sets vnfId on every VNFC of every VDU copy and gathers their connection points;
                // with no VDUs built this does nothing.
                for (VduRecord vdu : tempVdus) {
                    List<VnfcInstance> vnfcs = Lists.newArrayList();
                    for (VnfcInstance vnfc : vdu.getVnfcInstances()) {
                        vnfcs.add(vnfc.toBuilder().vnfId(vnfrOid).build());
                        vnfccps.addAll(vnfc.getConnectionPoints());
                    }
                        
                    vdus.add(((VduRecordBuilder) vdu.toBuilder()).vnfcInstances(vnfcs).build());
                }
                
                Collection<VnfLinkDescriptor> vnfLinkDefs = (Collection<VnfLinkDescriptor>) descriptor.getVirtualLinks();
                List<VnfcConnectionPointRec> vnfLinkCps = null;
                if (vnfLinkDefs != null) {
                    for (VnfLinkDescriptor vnfLink : vnfLinkDefs) {
                        VnfLinkRecord vnfLinkRecord = vnfLinkToInstance.apply(vnfLink).toBuilder().vnfId(vnfrOid).descriptorId(vnfLink.getOid()).build();
                        vnfLinkCps = Lists.newArrayList();
                        // All copies of a VDU carry the same link descriptor ids, so a link
                        // collects points from every copy. For example, three "web" copies with
                        // one L1 point each give the L1 link three connections.
                        for (VnfcConnectionPointRec vnfccp : vnfccps) {
                            if (vnfLinkRecord.getDescriptorId().equals(vnfccp.getVirtualLinkDescriptorId())) {
                                vnfLinkCps.add(vnfccp);
                                vnfccp = vnfccp.toBuilder().virtualLinkReference(vnfLinkRecord.getOid()).build();
                            }
                        }
                        vnfLinkRecord = ((VnfLinkRecordBuilder) vnfLinkRecord.toBuilder()).connections(vnfLinkCps).build();
                        
                        List<ConnectionPointRecord> vnfVlCPList = vnfVlToConnectionPointList.get(vnfLink.getOid());
                        if( vnfVlCPList != null ) {
                            for( ConnectionPointRecord cpr : vnfVlCPList ) {
                                cpr.toBuilder().virtualLinkId( vnfLinkRecord.getOid() ).build();
                            }
                        }

                        virtualLinks.add(vnfLinkRecord);
                    }
                }                
                
                // VDU copies are put in their natural order before being attached, as in
                // vnfdToInstance.
                Collections.sort(vdus);
                vnfr = ((VnfRecordBuilder) vnfr.toBuilder()).connectionPoints(connections).vdus(vdus).virtualLinks(virtualLinks).build();            
                return vnfr;
        }
    };
    
    /**
     * Builds an OFFLINE internal VNF link record with strategy UNKNOWN, keeping the descriptor oid
     * as descriptorId. vnfId and connections are filled in by the VNF functions.
     */
    static final IFunction<VnfLinkDescriptor, VnfLinkRecord> vnfLinkToInstance = new IFunction<VnfLinkDescriptor, VnfLinkRecord>() {
        @Override
        public VnfLinkRecord apply(VnfLinkDescriptor descriptor) {
            
            VnfLinkRecordBean tempBean = new VnfLinkRecordBean();
            return Builders.internalVirtualLink()
                    .uuid(NFVUtil.generateUUID())
                    .oid(tempBean.getOid())
                    .name(descriptor.getName())
                    .description(descriptor.getDescription())
                    .descriptorId(descriptor.getOid())
                    .connectivityType(descriptor.getConnectivityType())
                    .leafBandwidth(descriptor.getLeafBandwidth())
                    .rootBandwidth(descriptor.getRootBandwidth())
                    .qosOptions(Sets.newHashSet(descriptor.getQosOptions()))
                    .testAccess(descriptor.getTestAccess())
                    .connectivityStrategy(ConnectivityStrategy.UNKNOWN)
                    .status(LinkStatus.OFFLINE)
                    .build();
        }
    };
    
    /**
     * Builds a NEW forwarding graph record with its forwarding paths and cloned data values. The
     * point, link and VNF references and the parent stay null here; the network service functions
     * fill them with resolved record oids.
     */
    static final IFunction<VnfForwardingGraphDescriptor, VnfForwardingGraph> vnffgdToInstance = new IFunction<VnfForwardingGraphDescriptor, VnfForwardingGraph>() {
        @Override
        public VnfForwardingGraph apply(VnfForwardingGraphDescriptor descriptor) {
            // The bean's oid serves both as the graph's oid and as the parent of each forwarding
            // path, so the paths can be built before the graph.
            VnfForwardingGraphBean tempBean = new VnfForwardingGraphBean();
            
            Set<? extends NetForwardingPathDescriptor> paths = descriptor.getNetworkForwardingPaths();
            Set<NetworkForwardingPath> forwardingPaths = Sets.newHashSet();            
            if( paths != null ) {
                for( NetForwardingPathDescriptor p : paths ) {
                    // Each path comes from forwardingPathToInstance and is rebuilt with this graph
                    // as its parent.
                    NetworkForwardingPath path = forwardingPathToInstance.apply(p).toBuilder().parent(tempBean.getOid()).build();
                    forwardingPaths.add(path);
                }
            }
            
            Set<? extends NfvDataValue> dataValues = descriptor.getDataValues();
            Set<NfvDataValue> newDataValues = Sets.newHashSet();
            if( dataValues != null ) {
                for(NfvDataValue dv : dataValues) {
                    // Each data value is cast to DataValueImpl and cloned, so the graph doesn't
                    // hold the descriptor's value objects; a value of any other class fails the
                    // cast.
                    newDataValues.add((NfvDataValue) ((DataValueImpl)dv).clone());
                }
            }
            // numberOfVnfs is the size of the descriptor's VNF reference collection, so that
            // collection must not be null.
            return ((VnfForwardingGraphBuilder) Builders.vnffg()
                .uuid(NFVUtil.generateUUID())
                .oid(tempBean.getOid())
                .name(descriptor.getName())
                .description(descriptor.getDescription()))
                .connectionPoints(null)
                .descriptorId(descriptor.getOid())
                .dataValues(newDataValues)
                .networkForwardingPaths(forwardingPaths)
                .numberOfEndpoints(descriptor.getNumberOfEndpoints())
                .numberOfLinks(descriptor.getNumberOfLinks())
                .numberOfVnfs(descriptor.getVnfdReferences().size())
                .parent(null)
                .status(VnfForwardingGraphStatus.NEW)
                .vendor(descriptor.getVendor())
                .version(descriptor.getVersion())
                .virtualLinkReferences(null)
                .vnfReferences(null)
                .build();
        }
    };
    
    /**
     * Builds an OFFLINE network forwarding path with one connection record per connection
     * descriptor. Each connection gets its own oid, has the path as parent, and keeps the
     * descriptor's connection point value unchanged.
     */
    static final IFunction<NetForwardingPathDescriptor, NetworkForwardingPath> forwardingPathToInstance = new IFunction<NetForwardingPathDescriptor, NetworkForwardingPath>() {
        @Override
        public NetworkForwardingPath apply(NetForwardingPathDescriptor descriptor) {
            // The path oid is taken before the connections are built so each connection can name
            // it as parent.
            NetworkForwardingPathBean tempBean = new NetworkForwardingPathBean();
            List<NetworkForwardingPathConnection> connections = Lists.newArrayList();
            List<? extends NetForwardingPathConnectionDescriptor> connectionDescriptors = descriptor.getConnections();
            Set<? extends NfvDataValue> dataValues = descriptor.getDataValues();
            Set<NfvDataValue> newDataValues = Sets.newHashSet();
            if( dataValues != null ) {
                for(NfvDataValue dv : dataValues) {
                    // Data values are cloned through DataValueImpl just as graph data values are.
                    newDataValues.add((NfvDataValue) ((DataValueImpl)dv).clone());
                }
            }
            
            // The connection list is iterated without a null check, so a descriptor must supply a
            // list, which may be empty.
            for( NetForwardingPathConnectionDescriptor cd : connectionDescriptors ) {
                NetworkForwardingPathConnectionBean temp = new NetworkForwardingPathConnectionBean();
                NetworkForwardingPathConnection nfpc = Builders.networkForwardingPathConnection().name(cd.getName())
                    .oid(temp.getOid())
                    .parent(tempBean.getOid())
                    .description(cd.getDescription())
                    .uuid(NFVUtil.generateUUID())
                    .ordinal(cd.getOrdinal())
                    .connectionPoint(cd.getConnectionPoint())
                    .descriptorId(cd.getOid())
                    .build();
                
                connections.add(nfpc);
            }
            
            // The path's parent is not set here; vnffgdToInstance sets it to the graph oid.
            return Builders.networkForwardingPath().uuid(NFVUtil.generateUUID())
                    .oid(tempBean.getOid())
                    .name(descriptor.getName())
                    .description(descriptor.getDescription())
                    .descriptorId(descriptor.getOid())
                    .policy(descriptor.getPolicy())
                    .connections(connections)
                    .dataValues(newDataValues)
                    .status(NetworkForwardingPathStatus.OFFLINE)
                    .build();
        }
    };
    
    /**
     * Turns a monitor attribute bean into an attribute definition. Units and value range are
     * copied, the data and metric types are converted through the polling enums, the foreign id
     * becomes the name and the bean's name becomes the display name.
     */
    static final IFunction<MonitorAttributeBean, NFVAttributeDef> monitorAttributeToNFVAttributeDef = new IFunction<MonitorAttributeBean, NFVAttributeDef>() {
        @Override
        public NFVAttributeDef apply(MonitorAttributeBean attrBean) {
            NFVAttributeDef attrDef = new NFVAttributeDef();
            attrDef.setUnits(attrBean.getUnits());
            attrDef.setMinValue(attrBean.getMinValue());
            attrDef.setMaxValue(attrBean.getMaxValue());
            // The bean's type value is resolved to a PollingAttributeType and stored as that
            // type's value; the value must resolve, or value() is called on the result of a failed
            // lookup.
            PollingAttributeType attrType = PollingAttributeType.resolve(attrBean.getType().value());
            attrDef.setDataType(attrType.value());
            // The metric type is converted the same way through PollingMetricType.
            PollingMetricType metricType = PollingMetricType.resolve(attrBean.getMetricType().value());
            attrDef.setMetricType(metricType.value());
            attrDef.setName(attrBean.getForeignId());
            attrDef.setDisplayName(attrBean.getName());
            return attrDef;
        }
    };
}
