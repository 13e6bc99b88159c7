/*
 * Converts between the REST-facing descriptor objects and their persistent entity beans, in both
 * directions, through constant IFunction instances. Most pojo-to-bean functions first ask a
 * Factory-supplied repository for the bean with the pojo's oid, create one with that oid only on a
 * miss, then overwrite its fields, so one function serves both create and update. Parent
 * converters call child converters for nested collections; for an existing parent the child sets
 * are cleared and refilled in place, while VNFD links and connection points are reconciled by oid.
 * Bean-to-pojo functions copy fields into Builders, sort some lists, and the Short variants leave
 * child collections out.
 */
package com.obviro.nfv.descriptor.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.common.function.IFunction;
import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.DependencyBean;
import com.obviro.nfv.descriptor.inventory.MonitorAttributeBean;
import com.obviro.nfv.descriptor.inventory.NetFwdPathConnectionDescriptorBean;
import com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean;
import com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.VduBean;
import com.obviro.nfv.descriptor.inventory.VduFlavorBean;
import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean;
import com.obviro.nfv.descriptor.inventory.VnfcBean;
import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.descriptor.inventory.VnffgdBean;
import com.obviro.nfv.domain.model.descriptor.IConnectionPointRepository;
import com.obviro.nfv.domain.model.descriptor.IConstraintRepository;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.descriptor.IMonitorAttributeRepository;
import com.obviro.nfv.domain.model.descriptor.INsdFlavorRepository;
import com.obviro.nfv.domain.model.descriptor.INsdRepository;
import com.obviro.nfv.domain.model.descriptor.INsdServiceVnfFlavorRepository;
import com.obviro.nfv.domain.model.descriptor.IPnfdRepository;
import com.obviro.nfv.domain.model.descriptor.IVduDescriptorRepository;
import com.obviro.nfv.domain.model.descriptor.IVduFlavorRepository;
import com.obviro.nfv.domain.model.descriptor.IVldRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfcConnectionPointRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfcDescriptorRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdFlavorRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdLinkRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.nfv.domain.model.descriptor.IVnffgdRepository;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.license.inventory.LicenseDescriptorBean;
import com.obviro.nfv.license.inventory.persistence.LicenseBeanFunctions;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.Builders;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.MonitorAttribute;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathConnectionDescriptor;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathDescriptor;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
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
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.transport.attributes.DataType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Interface containing converter functions for POJO object mapping to Entity Bean (JPA) for Network Service Descriptors
 */
public interface DescriptorBeanFunctions
{
    /**
     * Shared logger for the constant functions below; it only receives warnings from the catch
     * blocks that guard the repository findByIds lookups in nsdToBean and vldToBean, where a
     * failed lookup is logged and the conversion carries on.
     */
    final Logger log4j = Logger.getLogger(DescriptorBeanFunctions.class);

    /**********************************************************************************************************************
     * Constraint Mapping Functions
     *********************************************************************************************************************/
    final IFunction<Constraint, ConstraintBean> constraintToBean = new IFunction<Constraint, ConstraintBean>()
    {
        @Override
        public ConstraintBean apply(Constraint pojo)
        {
            // Looks up the stored constraint by oid so that an update edits that bean rather than
            // a detached copy; on a miss a new bean is made carrying the pojo's oid. The same
            // find-or-create step opens most of the pojo-to-bean functions below.
            IConstraintRepository repo = Factory.getInstance(IConstraintRepository.class);
            ConstraintBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new ConstraintBean();
                bean.setOid(pojo.getOid());
            }
            // Each remaining field is set from the pojo unconditionally, null included; there is
            // no merge with values already held by an existing bean.
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setUuid(pojo.getUuid());
            bean.setValue(pojo.getValue());
            bean.setValue2(pojo.getValue2());
            bean.setWeight(pojo.getWeight());
            // A null operator is stored as EQ, so a constraint saved through this path reads back
            // with an operator. For example a pojo with operator null and value 5 is persisted as
            // EQ with value 5.
            bean.setOperator(pojo.getOperator() == null ? Operator.EQ : pojo.getOperator());

            return bean;
        }
    };

    /**
     * Rebuilds a Constraint from the bean field by field; the operator comes back as stored, which
     * is EQ whenever it arrived null through constraintToBean.
     */
    final IFunction<ConstraintBean, Constraint> constraintToPojo = new IFunction<ConstraintBean, Constraint>()
    {
        @Override
        public Constraint apply(ConstraintBean bean)
        {
            // Straight field copy into a new Constraint; the parentId that deploymentFlavorToBean
            // stamps on each constraint bean is not passed to the builder.
            return Builders.constraint()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .value(bean.getValue())
                           .value2(bean.getValue2())
                           .weight(bean.getWeight())
                           .operator(bean.getOperator())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * NfvDataValue Mapping Functions
     *********************************************************************************************************************/
    final IFunction<NfvDataValue, DataValueBean> dataValueToBean = new IFunction<NfvDataValue, DataValueBean>()
    {
        @Override
        public DataValueBean apply(NfvDataValue pojo)
        {
            // Finds or creates the data value bean by oid, as in constraintToBean; name,
            // description, uuid and data type are then rewritten from the pojo before the typed
            // value is stored.
            IDataValueRepository repo = Factory.getInstance(IDataValueRepository.class);
            DataValueBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new DataValueBean();
                bean.setOid(pojo.getOid());
            }
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setDataType(pojo.getDataType());

            /*
             * Set the appropriate data value based on the data type
             */
            DataType type = pojo.getDataType();
            Object tempValue = pojo.getValue();
            // The value goes into exactly one of three typed columns chosen by the data type; the
            // other two are not touched, so an existing bean whose type changes keeps its old
            // value in the former column. A null data type throws NullPointerException, as Java
            // does for a switch on a null enum.
            switch (type)
            {
                case DATETIME:
                case DATE:
                    // DATE and DATETIME values must already be java.util.Date instances; any other
                    // object fails the cast with ClassCastException.
                    bean.setDateValue((Date) tempValue);
                    break;
                case LONG:
                case INT:
                    // INT and LONG share the long column: an Integer is widened, anything else is
                    // cast to Long. For example Integer 42 is stored as 42L; a String "42" throws
                    // ClassCastException and a null value throws NullPointerException when
                    // unboxed.
                    bean.setLongValue(tempValue instanceof Integer ? ((Integer) tempValue).longValue() : ((Long) tempValue).longValue());
                    break;
                default:
                    // Every other type is stored as text through String.valueOf, so a null value
                    // is saved as the four-character string "null", not as a null column.
                    bean.setStringValue(String.valueOf(tempValue));
            }

            return bean;
        }
    };

    final IFunction<DataValueBean, NfvDataValue> dataValueToPojo = new IFunction<DataValueBean, NfvDataValue>()
    {
        @Override
        public NfvDataValue apply(DataValueBean bean)
        {
            /*
             * Return the appropriate data value based on the data type
             */
            DataType type = bean.getDataType();
            // Reads back the column that dataValueToBean filled for the same data type, so a value
            // is only recovered when read under the type it was written with; an INT written as
            // Integer 42 comes back as the long-column value 42. As on the write path, a null data
            // type fails the switch.
            Object value = null;
            switch (type)
            {
                case DATETIME:
                case DATE:
                    value = bean.getDateValue();
                    break;
                case LONG:
                case INT:
                    value = bean.getLongValue();
                    break;
                default:
                    value = bean.getStringValue();
            }

            return Builders.dataValue()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .dataType(bean.getDataType())
                           .value(value)
                           .build();
        }
    };

    /**********************************************************************************************************************
     * Dependency Mapping Functions
     *********************************************************************************************************************/
    final IFunction<Dependency, DependencyBean> dependencyToBean = new IFunction<Dependency, DependencyBean>()
    {
        @Override
        public DependencyBean apply(Dependency pojo)
        {
            // No repository lookup here: each call builds a new bean that only carries the pojo's
            // oid, so unlike constraintToBean nothing is read from an already stored dependency
            // before its fields are set.
            DependencyBean bean = new DependencyBean();

            bean.setOid(pojo.getOid());

            // Fields populated for both create and update cases
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setTargetId(pojo.getTargetId());
            bean.setOrdinal(pojo.getOrdinal());
            bean.setAntecedents(pojo.getAntecedents());

            return bean;
        }
    };

    final IFunction<DependencyBean, Dependency> dependencyToPojo = new IFunction<DependencyBean, Dependency>()
    {
        @Override
        public Dependency apply(DependencyBean bean)
        {
            // parentId is read from the bean; dependencyToBean does not set it, so for a bean
            // fresh from that function it holds whatever the bean class starts with.
            return Builders.dependency()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .parentId(bean.getParentId())
                           .antecedents(bean.getAntecedents())
                           .targetId(bean.getTargetId())
                           .ordinal(bean.getOrdinal())
                           .build();
        }
    };

    /**
     * Map an NSD pojo to background NSD entity bean
     */
    final IFunction<NetworkServiceDescriptor, NsdBean> nsdToBean = new IFunction<NetworkServiceDescriptor, NsdBean>()
    {
        @Override
        public NsdBean apply(NetworkServiceDescriptor pojo)
        {
            // Each local handle ends up pointing at the very set held by the bean, either a fresh
            // set just attached for a new NSD or the existing set cleared below, so the loops
            // further down fill the bean's collections simply by adding to these locals.
            Set<NsdServiceFlavorBean> serviceFlavorBeans = null;
            Set<ConnectionPointBean> connectionBeans = null;
            Set<VnfdBean> vnfdBeans = null;
            Set<PnfdBean> pnfdBeans = null;
            Set<VldBean> linkBeans = null;
            Set<DependencyBean> vnfDependencyBeans = null;
            Set<DataValueBean> dvBeans = null;
            Set<VnffgdBean> graphBeans = null;

            // Retrieve existing or create new bean
            INsdRepository repo = Factory.getInstance(INsdRepository.class);
            NsdBean bean = repo.findById(pojo.getOid());
            // On a miss the new NSD bean gets the pojo's oid and an empty set for each of its
            // eight child collections, so the later adds never meet a null collection.
            if (bean == null)
            {
                bean = new NsdBean();
                bean.setOid(pojo.getOid());
                serviceFlavorBeans = Sets.newHashSet();
                bean.setServiceFlavors(serviceFlavorBeans);
                connectionBeans = Sets.newHashSet();
                bean.setConnectionPoints(connectionBeans);
                vnfdBeans = Sets.newHashSet();
                bean.setVnfdList(vnfdBeans);
                pnfdBeans = Sets.newHashSet();
                bean.setPnfdList(pnfdBeans);
                linkBeans = Sets.newHashSet();
                bean.setVirtualLinks(linkBeans);
                vnfDependencyBeans = Sets.newHashSet();
                bean.setVnfDependencies(vnfDependencyBeans);
                dvBeans = Sets.newHashSet();
                bean.setDataValues(dvBeans);
                graphBeans = Sets.newHashSet();
                bean.setVnfForwardingGraphs(graphBeans);
            }
            else
            {
                /*
                 * Existing NSD being altered. In this case the bean collections will be cleared and rebuilt
                 * with the appropriate data from the POJO object.
                 */
                serviceFlavorBeans = bean.getServiceFlavors();
                // The existing set is cleared rather than replaced, so the bean keeps the same
                // collection instance and any child absent from the pojo drops out; this needs
                // each getter to return a non-null set on a stored NSD, since clear() on null
                // throws.
                serviceFlavorBeans.clear();
                connectionBeans = bean.getConnectionPoints();
                connectionBeans.clear();
                vnfdBeans = bean.getVnfdList();
                vnfdBeans.clear();
                pnfdBeans = bean.getPnfdList();
                pnfdBeans.clear();
                linkBeans = bean.getVirtualLinks();
                linkBeans.clear();
                vnfDependencyBeans = bean.getVnfDependencies();
                vnfDependencyBeans.clear();
                dvBeans = bean.getDataValues();
                dvBeans.clear();
                graphBeans = bean.getVnfForwardingGraphs();
                graphBeans.clear();
            }

            // Map service flavors
            Set<ServiceDeploymentFlavor> serviceFlavors = (Set<ServiceDeploymentFlavor>) pojo.getDeploymentFlavors();
            // Each flavor goes through serviceFlavorToBean, which itself finds or creates the
            // flavor bean by oid and rebuilds its constituent VNF flavors.
            if (serviceFlavors != null)
            {
                for (ServiceDeploymentFlavor f : serviceFlavors)
                {
                    serviceFlavorBeans.add(serviceFlavorToBean.apply(f));
                }
            }

            // Pull in the ids of the VNF descriptors referenced by this descriptor
            Set<VnfDescriptor> vnfds = (Set<VnfDescriptor>) pojo.getVnfds();
            // Referenced VNFDs are not converted from the pojo: only their uuids are gathered,
            // nulls skipped, and the stored beans are fetched in one findByIds call. For example
            // three VNFDs of which one has a null uuid yield a two-id query.
            if (vnfds != null)
            {
                List<String> idList = Lists.newArrayList();
                for (VnfDescriptor vnfd : vnfds)
                {

                    String uuid = vnfd.getUuid();
                    if (uuid != null)
                    {
                        idList.add(uuid);
                    }
                }

                // A failed lookup is logged and swallowed; because the set was cleared or freshly
                // created above, the NSD then ends up with no VNFDs instead of the whole
                // conversion failing.
                try
                {
                    IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
                    vnfdBeans.addAll(repository.findByIds(idList));
                }
                catch (Exception e)
                {
                    log4j.warn("Failed to retrieve/set vnfd list for network service descriptor:", e);
                }
            }

            // Pull in the ids of the PNF descriptors referenced by this descriptor
            Set<PnfDescriptor> pnfds = (Set<PnfDescriptor>) pojo.getPnfds();
            // PNF references follow the same pattern as the VNFDs: uuids are collected with nulls
            // skipped, the beans are fetched by findByIds, and a failed lookup leaves the PNF set
            // empty after a logged warning.
            if (pnfds != null)
            {
                List<String> idList = Lists.newArrayList();
                for (PnfDescriptor pnfd : pnfds)
                {

                    String uuid = pnfd.getUuid();
                    if (uuid != null)
                    {
                        idList.add(uuid);
                    }
                }

                try
                {
                    IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
                    pnfdBeans.addAll(repository.findByIds(idList));
                }
                catch (Exception e)
                {
                    log4j.warn("Failed to retrieve/set pnfd list for network service descriptor:", e);
                }
            }

            // Connection points must be mapped before virtual links: cpMap indexes the converted
            // beans by oid so the link loop below can attach the very bean instances this NSD
            // holds rather than separate copies.
            Set<ConnectionPoint> connectionPoints = (Set<ConnectionPoint>) pojo.getConnectionPoints();
            Map<String, ConnectionPointBean> cpMap = Maps.newHashMap();
            if (connectionPoints != null)
            {
                for (ConnectionPoint connect : connectionPoints)
                {
                    ConnectionPointBean cpBean = connectionPointToBean.apply(connect);
                    connectionBeans.add(cpBean);
                    cpMap.put(cpBean.getOid(), cpBean);
                }
            }

            List<? extends VirtualLinkDescriptor> virtualLinks = pojo.getVirtualLinks();
            if (virtualLinks != null)
            {
                for (VirtualLinkDescriptor vld : virtualLinks)
                {
                    // vldToBean already fills the link's references with beans fetched from the
                    // repository by uuid; the inner loop then also adds the NSD's own freshly
                    // mapped connection point beans whose oid matches, and ignores references
                    // whose oid is not among the NSD's connection points.
                    VldBean vldBean = vldToBean.apply(vld);

                    // Map the CP references
                    for (ConnectionPoint cp : vld.getConnectionReferences())
                    {
                        if (cpMap.get(cp.getOid()) != null)
                        {
                            vldBean.getConnectionReferences().add(cpMap.get(cp.getOid()));
                        }
                    }
                    linkBeans.add(vldBean);
                }
            }

            // Each dependency becomes a brand-new bean through dependencyToBean, since that
            // function does no repository lookup.
            List<Dependency> vnfDependencies = (List<Dependency>) pojo.getVnfDependencies();
            if (vnfDependencies != null)
            {
                for (Dependency dep : vnfDependencies)
                {
                    vnfDependencyBeans.add(dependencyToBean.apply(dep));
                }
            }

            Set<NfvDataValue> dataValues = (Set<NfvDataValue>) pojo.getDataValues();
            if (dataValues != null)
            {
                for (NfvDataValue dv : dataValues)
                {
                    dvBeans.add(dataValueToBean.apply(dv));
                }
            }

            // CollectionUtils.isEmpty is true for both null and empty sets, so either skips the
            // loop; each graph bean then gets this NSD as its parent so the graph points back to
            // the bean being built.
            Set<VnfForwardingGraphDescriptor> vnffgds = (Set<VnfForwardingGraphDescriptor>) pojo.getVnfForwardingGraphs();
            if (!CollectionUtils.isEmpty(vnffgds))
            {
                for (VnfForwardingGraphDescriptor graph : vnffgds)
                {
                    VnffgdBean vnffgd = vnffgdToBean.apply(graph);
                    vnffgd.setParent(bean);
                    graphBeans.add(vnffgd);
                }
            }

            // Fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            // Scalar fields are written after the collections and straight from the pojo, nulls
            // included; unlike vnffgdToBean, no uuid is generated here when the pojo has none.
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setVendor(pojo.getVendor());
            bean.setVersion(pojo.getVersion());
            bean.setVersionDate(pojo.getVersionDate());
            bean.setOnboardDate(pojo.getOnboardDate());
            // Monitoring parameters and notification oids are handed to the bean as the pojo's own
            // collections, without any conversion.
            bean.setMonitoringParameters(pojo.getMonitoringParameters());
            bean.setEnabled(pojo.isEnabled());
            bean.setNotificationOids(pojo.getNotificationOids());

            return bean;
        }
    };

    final IFunction<NsdBean, NetworkServiceDescriptor> nsdToPojo = new IFunction<NsdBean, NetworkServiceDescriptor>()
    {
        @Override
        public NetworkServiceDescriptor apply(NsdBean bean)
        {
            // Any collection read from the bean may be null; each null yields an empty output
            // collection instead, so the child collections this function passes to the builder are
            // never null.
            Set<NsdServiceFlavorBean> serviceFlavorBeans = bean.getServiceFlavors();
            Set<ConnectionPointBean> connectionBeans = bean.getConnectionPoints();
            Set<VnfdBean> vnfdBeans = bean.getVnfdList();
            Set<PnfdBean> pnfdBeans = bean.getPnfdList();
            Set<VldBean> linkBeans = bean.getVirtualLinks();
            Set<DependencyBean> vnfDependencyBeans = bean.getVnfDependencies();
            Set<VnffgdBean> graphBeans = bean.getVnfForwardingGraphs();

            Set<ServiceDeploymentFlavor> serviceFlavors = Sets.newHashSet();
            Set<VnfDescriptor> vnfds = Sets.newHashSet();
            Set<PnfDescriptor> pnfds = Sets.newHashSet();
            Set<ConnectionPoint> connectionPoints = Sets.newHashSet();
            List<VirtualLinkDescriptor> virtualLinks = Lists.newArrayList();
            Set<VnfForwardingGraphDescriptor> vnfGraphs = Sets.newHashSet();
            List<Dependency> vnfDependencies = Lists.newArrayList();

            if (serviceFlavorBeans != null)
            {
                for (NsdServiceFlavorBean serviceFlavor : serviceFlavorBeans)
                {
                    serviceFlavors.add(serviceFlavorToPojo.apply(serviceFlavor));
                }
            }

            if (vnfdBeans != null)
            {
                for (VnfdBean vnfd : vnfdBeans)
                {
                    // Referenced VNFDs and PNFDs go through the Short converters, so the NSD
                    // carries them without VDUs, flavors, links or connection points;
                    // nsdToFullPojo is the variant that expands them.
                    vnfds.add(vnfdToPojoShort.apply(vnfd));
                }
            }

            if (graphBeans != null)
            {
                for (VnffgdBean vnffgd : graphBeans)
                {
                    vnfGraphs.add(vnffgdToPojo.apply(vnffgd));
                }
            }

            if (pnfdBeans != null)
            {
                for (PnfdBean pnfd : pnfdBeans)
                {
                    pnfds.add(pnfdToPojoShort.apply(pnfd));
                }
            }

            if (connectionBeans != null)
            {
                for (ConnectionPointBean connect : connectionBeans)
                {
                    connectionPoints.add(connectionPointToPojo.apply(connect));
                }
            }

            if (linkBeans != null)
            {
                for (VldBean vld : linkBeans)
                {
                    virtualLinks.add(vldToPojo.apply(vld));
                }

                // Bean sets have no defined order, so virtual links are sorted by
                // VirtualLinkDescriptor's natural ordering to give a sequence independent of set
                // iteration; the VNF dependency list is sorted the same way further down.
                Collections.sort(virtualLinks);
            }

            if (vnfDependencyBeans != null)
            {
                for (DependencyBean dep : vnfDependencyBeans)
                {
                    vnfDependencies.add(dependencyToPojo.apply(dep));
                }
            }

            // Data values are converted through dataValueToPojo, which picks the typed column from
            // each bean's data type.
            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null)
            {
                for (DataValueBean b : valueBeans)
                {
                    dataValues.add(dataValueToPojo.apply(b));
                }
            }

            Collections.sort(vnfDependencies);

            return Builders.nsd()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .onboardDate(bean.getOnboardDate())
                           .version(bean.getVersion())
                           .versionDate(bean.getVersionDate())
                           .vendor(bean.getVendor())
                           .enabled(bean.isEnabled())
                           .monitoringParameters(bean.getMonitoringParameters())
                           .dataValues(dataValues)
                           .deploymentFlavors(serviceFlavors)
                           .connectionPoints(connectionPoints)
                           .pnfds(pnfds)
                           .vnfds(vnfds)
                           .vnfDependencies(vnfDependencies)
                           .virtualLinks(virtualLinks)
                           .vnffgds(vnfGraphs)
                           .notificationOids(bean.getNotificationOids())
                           .build();
        }
    };

    /**
     * Produces the same shape as nsdToPojo, but expands each referenced VNFD and PNFD with
     * vnfdToPojo and pnfdToPojo, so their VDUs, flavors, links, connection points and data values
     * are included; every other step, sorting included, matches nsdToPojo.
     */
    final IFunction<NsdBean, NetworkServiceDescriptor> nsdToFullPojo = new IFunction<NsdBean, NetworkServiceDescriptor>()
    {
        @Override
        public NetworkServiceDescriptor apply(NsdBean bean)
        {
            Set<NsdServiceFlavorBean> serviceFlavorBeans = bean.getServiceFlavors();
            Set<ConnectionPointBean> connectionBeans = bean.getConnectionPoints();
            Set<VnfdBean> vnfdBeans = bean.getVnfdList();
            Set<VnffgdBean> graphBeans = bean.getVnfForwardingGraphs();
            Set<PnfdBean> pnfdBeans = bean.getPnfdList();
            Set<VldBean> linkBeans = bean.getVirtualLinks();
            Set<DependencyBean> vnfDependencyBeans = bean.getVnfDependencies();

            Set<ServiceDeploymentFlavor> serviceFlavors = Sets.newHashSet();
            Set<VnfDescriptor> vnfds = Sets.newHashSet();
            Set<PnfDescriptor> pnfds = Sets.newHashSet();
            Set<ConnectionPoint> connectionPoints = Sets.newHashSet();
            List<VirtualLinkDescriptor> virtualLinks = Lists.newArrayList();
            Set<VnfForwardingGraphDescriptor> vnfGraphs = Sets.newHashSet();
            List<Dependency> vnfDependencies = Lists.newArrayList();

            if (serviceFlavorBeans != null)
            {
                for (NsdServiceFlavorBean serviceFlavor : serviceFlavorBeans)
                {
                    serviceFlavors.add(serviceFlavorToPojo.apply(serviceFlavor));
                }
            }

            if (vnfdBeans != null)
            {
                for (VnfdBean vnfd : vnfdBeans)
                {
                    // vnfdToPojo needs each VNFD's VDU and internal link beans to carry their
                    // parent VNFD, because vduToPojo and vnfVldToPojo read getVnfd().id(); a
                    // detached child throws NullPointerException here.
                    vnfds.add(vnfdToPojo.apply(vnfd));
                }
            }

            if (graphBeans != null)
            {
                for (VnffgdBean vnffgd : graphBeans)
                {
                    vnfGraphs.add(vnffgdToPojo.apply(vnffgd));
                }
            }

            if (pnfdBeans != null)
            {
                for (PnfdBean pnfd : pnfdBeans)
                {
                    pnfds.add(pnfdToPojo.apply(pnfd));
                }
            }

            if (connectionBeans != null)
            {
                for (ConnectionPointBean connect : connectionBeans)
                {
                    connectionPoints.add(connectionPointToPojo.apply(connect));
                }
            }

            if (linkBeans != null)
            {
                for (VldBean vld : linkBeans)
                {
                    virtualLinks.add(vldToPojo.apply(vld));
                }

                Collections.sort(virtualLinks);
            }

            if (vnfDependencyBeans != null)
            {
                for (DependencyBean dep : vnfDependencyBeans)
                {
                    vnfDependencies.add(dependencyToPojo.apply(dep));
                }
            }

            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null)
            {
                for (DataValueBean b : valueBeans)
                {
                    dataValues.add(dataValueToPojo.apply(b));
                }
            }

            Collections.sort(vnfDependencies);

            return Builders.nsd()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .onboardDate(bean.getOnboardDate())
                           .version(bean.getVersion())
                           .versionDate(bean.getVersionDate())
                           .vendor(bean.getVendor())
                           .enabled(bean.isEnabled())
                           .monitoringParameters(bean.getMonitoringParameters())
                           .dataValues(dataValues)
                           .deploymentFlavors(serviceFlavors)
                           .connectionPoints(connectionPoints)
                           .pnfds(pnfds)
                           .vnfds(vnfds)
                           .vnffgds(vnfGraphs)
                           .vnfDependencies(vnfDependencies)
                           .virtualLinks(virtualLinks)
                           .notificationOids(bean.getNotificationOids())
                           .build();
        }
    };

    final IFunction<NsdServiceFlavorBean, ServiceDeploymentFlavor> serviceFlavorToPojo = new IFunction<NsdServiceFlavorBean, ServiceDeploymentFlavor>()
    {
        @Override
        public ServiceDeploymentFlavor apply(NsdServiceFlavorBean bean)
        {
            // No null guard here: the bean must carry a set of constituent VNF flavors, possibly
            // empty, or the loop throws NullPointerException. Entries are mapped through
            // vnfFlavorToPojo into a list in set iteration order, with no sort.
            Set<NsdServiceVnfFlavorBean> vnfFlavorBeans = bean.getConstituentVnfs();

            List<ServiceVnfFlavor> vnfFlavors = Lists.newArrayList();
            for (NsdServiceVnfFlavorBean vnfBean : vnfFlavorBeans)
            {
                vnfFlavors.add(vnfFlavorToPojo.apply(vnfBean));
            }

            // The bean's networkDescriptorId is exposed as the pojo's networkServiceId;
            // serviceFlavorToBean performs the reverse mapping.
            return Builders.nsdFlavor()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .flavorKey(bean.getFlavorKey())
                           .scale(bean.getScale())
                           .networkServiceId(bean.getNetworkDescriptorId())
                           .vnfs(vnfFlavors)
                           .build();
        }
    };

    final IFunction<ServiceDeploymentFlavor, NsdServiceFlavorBean> serviceFlavorToBean = new IFunction<ServiceDeploymentFlavor, NsdServiceFlavorBean>()
    {
        @Override
        public NsdServiceFlavorBean apply(ServiceDeploymentFlavor pojo)
        {
            Set<NsdServiceVnfFlavorBean> vnfFlavorBeans = null;

            // Finds or creates the flavor bean by oid; a new bean gets an empty constituent set,
            // an existing one has its set cleared in place, and either way the pojo's VNF flavors
            // are then added one by one through vnfFlavorToBean, which does its own lookup by oid.
            INsdFlavorRepository repo = Factory.getInstance(INsdFlavorRepository.class);
            NsdServiceFlavorBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new NsdServiceFlavorBean();
                bean.setOid(pojo.getOid());
                vnfFlavorBeans = Sets.newHashSet();
                bean.setConstituentVnfs(vnfFlavorBeans);
            }
            else
            {
                vnfFlavorBeans = bean.getConstituentVnfs();
                vnfFlavorBeans.clear();
            }

            List<ServiceVnfFlavor> vnfFlavors = pojo.getVnfFlavors();
            if (vnfFlavors != null)
            {
                for (ServiceVnfFlavor vnfFlavor : vnfFlavors)
                {
                    vnfFlavorBeans.add(vnfFlavorToBean.apply(vnfFlavor));
                }
            }

            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setFlavorKey(pojo.getFlavorKey());
            // The pojo's networkServiceId is stored as the bean's networkDescriptorId, matching
            // what serviceFlavorToPojo reads back.
            bean.setNetworkDescriptorId(pojo.getNetworkServiceId());
            bean.setScale(pojo.getScale());

            return bean;
        }
    };

    final IFunction<NsdServiceVnfFlavorBean, ServiceVnfFlavor> vnfFlavorToPojo = new IFunction<NsdServiceVnfFlavorBean, ServiceVnfFlavor>()
    {
        @Override
        public ServiceVnfFlavor apply(NsdServiceVnfFlavorBean bean)
        {
            // Field copy in which the bean's vnfFlavorId is handed to the builder's flavorId and
            // getVnfname to vnfName, the counterparts of what vnfFlavorToBean writes.
            return Builders.serviceVnfFlavor()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .vnfName(bean.getVnfname())
                           .vnfFlavorName(bean.getVnfFlavorName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .vnfId(bean.getVnfId())
                           .flavorId(bean.getVnfFlavorId())
                           .affinity(bean.getAffinity())
                           .capability(bean.getCapability())
                           .instancesRequired(bean.getInstancesRequired())
                           .redundancyModel(bean.getRedundancyModel())
                           .build();
        }
    };

    final IFunction<ServiceVnfFlavor, NsdServiceVnfFlavorBean> vnfFlavorToBean = new IFunction<ServiceVnfFlavor, NsdServiceVnfFlavorBean>()
    {
        @Override
        public NsdServiceVnfFlavorBean apply(ServiceVnfFlavor pojo)
        {
            // Finds or creates the per-VNF flavor bean by oid; the remaining fields are then
            // overwritten from the pojo without merging with the stored values.
            INsdServiceVnfFlavorRepository repo = Factory.getInstance(INsdServiceVnfFlavorRepository.class);
            NsdServiceVnfFlavorBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new NsdServiceVnfFlavorBean();
                bean.setOid(pojo.getOid());
            }

            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setVnfFlavorId(pojo.getVnfFlavorId());
            bean.setVnfName(pojo.getVnfName());
            bean.setVnfFlavorName(pojo.getVnfFlavorName());
            bean.setVnfId(pojo.getVnfId());
            bean.setAffinity(pojo.getAffinity());
            bean.setCapability(pojo.getCapability());
            bean.setRedundancyModel(pojo.getRedundancyModel());
            bean.setInstancesRequired(pojo.getInstancesRequired());

            return bean;
        }
    };

    /**********************************************************************************************************************
     * VnfcConnectionPoint Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VnfcConnectionPoint, VnfcConnectionPointBean> vnfcConnectionPointToBean = new IFunction<VnfcConnectionPoint, VnfcConnectionPointBean>()
    {
        @Override
        public VnfcConnectionPointBean apply(VnfcConnectionPoint pojo)
        {
            // Finds or creates the VNFC connection point bean by oid. Its virtualLink association
            // is not set here; when called under vnfdToBean it is attached afterwards from the
            // virtualLinkReference values gathered from the VDU pojos.
            IVnfcConnectionPointRepository repo = Factory.getInstance(IVnfcConnectionPointRepository.class);

            VnfcConnectionPointBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VnfcConnectionPointBean();
                bean.setOid(pojo.getOid());
            }

            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setUuid(pojo.getUuid());

            bean.setType(pojo.getType());
            bean.setVirtualLinkName(pojo.getVirtualLinkName());
            bean.setVnfcId(pojo.getVnfcId());
            bean.setVnfId(pojo.getVnfId());
            bean.setManagementInterface(pojo.isManagementInterface());
            bean.setRole(pojo.getRole());
            return bean;
        }
    };

    final IFunction<VnfcConnectionPointBean, VnfcConnectionPoint> vnfcConnectionPointToPojo = new IFunction<VnfcConnectionPointBean, VnfcConnectionPoint>()
    {
        @Override
        public VnfcConnectionPoint apply(VnfcConnectionPointBean bean)
        {
            // virtualLinkReference is derived from the attached link bean's oid, null when none is
            // attached; it is the same field vnfdToBean reads from the pojo to reattach the link
            // when the descriptor is converted back to beans.
            return Builders.vnfConnectionPoint()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .vnfId(bean.getVnfId())
                           .vnfcId(bean.getVnfcId())
                           .type(bean.getType())
                           .virtualLinkName(bean.getVirtualLinkName())
                           .virtualLinkReference(bean.getVirtualLink() != null ? bean.getVirtualLink().getOid() : null)
                           .role(bean.getRole())
                           .managementInterface(bean.getMaiangementInterface())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * ConnectionPoint Mapping Functions
     *********************************************************************************************************************/
    final IFunction<ConnectionPoint, ConnectionPointBean> connectionPointToBean = new IFunction<ConnectionPoint, ConnectionPointBean>()
    {
        @Override
        public ConnectionPointBean apply(ConnectionPoint pojo)
        {
            // Finds or creates the external connection point bean by oid, mapping the pojo's type
            // to connectionType. The virtualLink association is left as stored; only vnfdToBean
            // fills it, and only while it is still null.
            IConnectionPointRepository repo = Factory.getInstance(IConnectionPointRepository.class);
            ConnectionPointBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new ConnectionPointBean();
                bean.setOid(pojo.getOid());
            }

            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setUuid(pojo.getUuid());
            bean.setConnectionType(pojo.getType());
            bean.setParentType(pojo.getParentType());
            bean.setParentId(pojo.getParentId());
            bean.setVnfAddressSource(pojo.getVnfAddressSource());

            return bean;
        }
    };

    final IFunction<ConnectionPointBean, ConnectionPoint> connectionPointToPojo = new IFunction<ConnectionPointBean, ConnectionPoint>()
    {
        @Override
        public ConnectionPoint apply(ConnectionPointBean bean)
        {
            // vnfLinkDescriptorId is the oid of the attached VNF internal link, or null when none
            // is attached; vnfdToBean matches this value against link oids and names when
            // rebuilding the association.
            return Builders.connectionPoint()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .parentId(bean.getParentId())
                           .parentType(bean.getParentType())
                           .type(bean.getConnectionType())
                           .vnfLinkDescriptorId(bean.getVirtualLink() != null ? bean.getVirtualLink().getOid() : null)
                           .vnfAddressSource(bean.getVnfAddressSource())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * VDU VnfDeploymentFlavor Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VnfDeploymentFlavor, VnfDeploymentFlavorBean> deploymentFlavorToBean = new IFunction<VnfDeploymentFlavor, VnfDeploymentFlavorBean>()
    {
        @Override
        public VnfDeploymentFlavorBean apply(VnfDeploymentFlavor pojo)
        {
            Set<VduFlavorBean> vduBeans = null;
            Set<ConstraintBean> constraintBeans = null;

            // Retrieve existing VnfDeploymentFlavorBean or create new one
            IVnfdFlavorRepository repo = Factory.getInstance(IVnfdFlavorRepository.class);
            // Finds or creates the VNF deployment flavor by oid; a new bean gets empty
            // VDU-requirement and constraint sets, an existing one has both cleared so the pojo's
            // entries fully replace them.
            VnfDeploymentFlavorBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VnfDeploymentFlavorBean();
                bean.setOid(pojo.getOid());
                vduBeans = Sets.newHashSet();
                bean.setVDURequirements(vduBeans);
                constraintBeans = Sets.newHashSet();
                bean.setConstraints(constraintBeans);
            }
            else
            {
                /*
                 * Existing deployment flavor being altered. In this case the bean collections will be cleared and rebuilt
                 * with the appropriate data from the POJO object.
                 */
                constraintBeans = bean.getConstraints();
                constraintBeans.clear();
                vduBeans = bean.getVDURequirements();
                vduBeans.clear();
            }

            // Each VDU flavor is found or created by oid in vduFlavorToBean and added to the
            // bean's set, so the pojo's list order is not kept.
            List<VduFlavor> vduList = (List<VduFlavor>) pojo.getVDURequirements();
            if (vduList != null)
            {
                for (VduFlavor vduFlavor : vduList)
                {
                    vduBeans.add(vduFlavorToBean.apply(vduFlavor));
                }
            }

            Set<Constraint> cSet = (Set<Constraint>) pojo.getConstraints();
            if (cSet != null)
            {
                for (Constraint c : cSet)
                {
                    ConstraintBean cBean = constraintToBean.apply(c);
                    // Each constraint's parentId is set to the flavor pojo's uuid, the same value
                    // later written as the flavor bean's uuid; a pojo with a null uuid leaves its
                    // constraints with a null parentId.
                    cBean.setParentId(pojo.getUuid());

                    constraintBeans.add(cBean);
                }
            }

            // Fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setFlavorKey(pojo.getFlavorKey());
            bean.setVnfId(pojo.getVnfId());
            bean.setScale(pojo.getScale());

            return bean;
        }
    };

    final IFunction<VnfDeploymentFlavorBean, VnfDeploymentFlavor> deploymentFlavorToPojo = new IFunction<VnfDeploymentFlavorBean, VnfDeploymentFlavor>()
    {
        @Override
        public VnfDeploymentFlavor apply(VnfDeploymentFlavorBean bean)
        {
            // VDU flavors and constraints come back in bean set iteration order; unlike the flavor
            // list in vnfdToPojo, nothing here is sorted.
            List<VduFlavor> vduList = Lists.newArrayList();
            Set<VduFlavorBean> vduBeans = bean.getVDURequirements();
            if (vduBeans != null)
            {
                for (VduFlavorBean vdu : vduBeans)
                {
                    vduList.add(vduFlavorToPojo.apply(vdu));
                }
            }

            Set<ConstraintBean> cSet = bean.getConstraints();
            Set<Constraint> constraints = Sets.newHashSet();
            if (cSet != null)
            {
                for (ConstraintBean c : cSet)
                {
                    constraints.add(constraintToPojo.apply(c));
                }
            }

            return Builders.deploymentFlavor()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .flavorKey(bean.getFlavorKey())
                           .constraints(constraints)
                           .vdus(vduList)
                           .vnfId(bean.getVnfId())
                           .scale(bean.getScale())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * Pnf Descriptor Mapping Functions
     *********************************************************************************************************************/
    final IFunction<PnfDescriptor, PnfdBean> pnfdToBean = new IFunction<PnfDescriptor, PnfdBean>()
    {
        @Override
        public PnfdBean apply(PnfDescriptor pojo)
        {
            Set<ConnectionPointBean> connectionBeans = Sets.newHashSet();
            Set<DataValueBean> dvBeans = Sets.newHashSet();

            IPnfdRepository repo = Factory.getInstance(IPnfdRepository.class);
            // Finds or creates the PNFD by oid; a new bean gets empty connection point and data
            // value sets, an existing one has both cleared so the pojo's entries fully replace
            // them.
            PnfdBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new PnfdBean();
                bean.setOid(pojo.getOid());
                connectionBeans = Sets.newHashSet();
                bean.setConnectionPoints(connectionBeans);
                dvBeans = Sets.newHashSet();
                bean.setDataValues(dvBeans);
            }
            else
            {
                /*
                 * Existing PNF being altered. In this case the bean collections will be cleared and rebuilt
                 * with the appropriate data from the POJO object.
                 */
                connectionBeans = bean.getConnectionPoints();
                connectionBeans.clear();
                dvBeans = bean.getDataValues();
                dvBeans.clear();
            }

            // Connection points go through connectionPointToBean, which finds each by oid; no
            // virtual link is attached to PNF connection points in this function.
            List<ConnectionPoint> connections = (List<ConnectionPoint>) pojo.getConnectionPoints();
            if (connections != null)
            {
                for (ConnectionPoint connection : connections)
                {
                    connectionBeans.add(connectionPointToBean.apply(connection));
                }
            }

            Set<NfvDataValue> dataValues = (Set<NfvDataValue>) pojo.getDataValues();
            if (dataValues != null)
            {
                for (NfvDataValue dv : dataValues)
                {
                    dvBeans.add(dataValueToBean.apply(dv));
                }
            }

            // PNF Descriptor fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setDescriptorVersion(pojo.getDescriptorVersion());
            bean.setEnabled(pojo.isEnabled());
            bean.setOnboardDate(pojo.getOnboardDate());
            bean.setVersionDate(pojo.getVersionDate());
            bean.setVersion(pojo.getVersion());
            bean.setVendor(pojo.getVendor());

            return bean;
        }
    };

    final IFunction<PnfdBean, PnfDescriptor> pnfdToPojo = new IFunction<PnfdBean, PnfDescriptor>()
    {
        @Override
        public PnfDescriptor apply(PnfdBean bean)
        {
            // Full PNFD conversion including connection points and data values; nsdToFullPojo uses
            // it, while nsdToPojo uses pnfdToPojoShort for referenced PNFDs.
            List<ConnectionPoint> connections = Lists.newArrayList();

            Set<ConnectionPointBean> connectionBeans = bean.getConnectionPoints();
            if (connectionBeans != null)
            {
                for (ConnectionPointBean connection : connectionBeans)
                {
                    connections.add(connectionPointToPojo.apply(connection));
                }
            }

            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null)
            {
                for (DataValueBean b : valueBeans)
                {
                    dataValues.add(dataValueToPojo.apply(b));
                }
            }

            return Builders.pnfd()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .descriptorVersion(bean.getDescriptorVersion())
                           .enabled(bean.isEnabled())
                           .onboardDate(bean.getOnboardDate())
                           .vendor(bean.getVendor())
                           .versionDate(bean.getVersionDate())
                           .version(bean.getVersion())
                           .connectionPoints(connections)
                           .dataValues(dataValues)
                           .build();
        }
    };

    final IFunction<PnfdBean, PnfDescriptor> pnfdToPojoShort = new IFunction<PnfdBean, PnfDescriptor>()
    {
        @Override
        public PnfDescriptor apply(PnfdBean bean)
        {
            // Copies only the PNFD's scalar fields, leaving connection points and data values out,
            // so an NSD can list the PNFDs it references without expanding them.
            return Builders.pnfd()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .descriptorVersion(bean.getDescriptorVersion())
                           .enabled(bean.isEnabled())
                           .onboardDate(bean.getOnboardDate())
                           .vendor(bean.getVendor())
                           .versionDate(bean.getVersionDate())
                           .version(bean.getVersion())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * Vdu Descriptor Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VDU, VduBean> vduToBean = new IFunction<VDU, VduBean>()
    {
        @Override
        public VduBean apply(VDU pojo)
        {
            Set<VnfcBean> componentBeans = null;
            Set<DataValueBean> dvBeans = null;

            IVduDescriptorRepository repo = Factory.getInstance(IVduDescriptorRepository.class);
            // Finds or creates the VDU bean by oid; a new bean gets empty component and data value
            // sets, an existing one has both cleared and refilled from the pojo. The parent VNFD
            // is not set here; vnfdToBean sets it after this call returns.
            VduBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VduBean();
                bean.setOid(pojo.getOid());
                componentBeans = Sets.newHashSet();
                bean.setVnfComponents(componentBeans);
                dvBeans = Sets.newHashSet();
                bean.setDataValues(dvBeans);
            }
            else
            {
                /*
                 * Existing VDU being altered. In this case the bean collections will be cleared and rebuilt
                 * with the appropriate data from the POJO object.
                 */
                componentBeans = bean.getVnfComponents();
                componentBeans.clear();
                dvBeans = bean.getDataValues();
                dvBeans.clear();
            }

            // Each component goes through vnfcToBean, which finds it by oid and rebuilds its
            // connection points; the links of those points are attached later by vnfdToBean.
            List<VnfComponent> components = (List<VnfComponent>) pojo.getVnfComponents();
            if (components != null)
            {
                for (VnfComponent component : components)
                {
                    componentBeans.add(vnfcToBean.apply(component));
                }
            }

            Set<NfvDataValue> dataValues = (Set<NfvDataValue>) pojo.getDataValues();
            if (dataValues != null)
            {
                for (NfvDataValue dv : dataValues)
                {
                    dvBeans.add(dataValueToBean.apply(dv));
                }
            }

            // Build set of LicenseDescriptorBeans from LicenseInfo references
            ILicenseDescriptorRepository licenseRepo = Factory.getInstance(ILicenseDescriptorRepository.class);
            List<? extends LicenseInfo> licenses = pojo.getLicenseRequirements();
            // License requirements are resolved by oid against the license repository rather than
            // built from the LicenseInfo objects; each info's oid is collected, with no filtering
            // of nulls.
            List<String> oidList = Lists.newArrayList();
            if (licenses != null)
            {
                for (LicenseInfo info : licenses)
                {
                    oidList.add(info.getOid());
                }
            }

            // An empty oid list gives a null license set, not an empty one, so a VDU pojo with no
            // licenses replaces any stored licenses with null; otherwise a single findByOids call
            // resolves them all, e.g. licenses A and B give a two-oid query.
            Set<LicenseDescriptorBean> licenseBeans = CollectionUtils.isEmpty(oidList) ? null : Sets.newHashSet(licenseRepo.findByOids(oidList));

            // VDU Descriptor fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setOrdinal(pojo.getOrdinal());

            bean.setCpuRequired(pojo.getCpuRequired());
            bean.setBandwidthRequired(pojo.getBandwidthRequired());
            bean.setDiskRequired(pojo.getDiskRequired());
            bean.setMemoryRequired(pojo.getMemoryRequired());
            // The pojo's minimum and maximum instance counts are stored as the bean's minScale and
            // maxScale, which vduToPojo maps back to minInstances and maxInstances.
            bean.setMinScale(pojo.getMinInstances());
            bean.setMaxScale(pojo.getMaxInstances());
            bean.setMonitoringParameters(pojo.getMonitoringParameters());
            bean.setHighAvailability(pojo.getHighAvailability());
            bean.setSysObjectId(pojo.getSysObjectId());
            bean.setResourceCreationMethod(pojo.getResourceCreationMethod());
            bean.setImage(pojo.getImage());
            bean.setImageId(pojo.getImageId());
            bean.setLicenseRequirements(licenseBeans);

            return bean;
        }
    };

    final IFunction<VduBean, VDU> vduToPojo = new IFunction<VduBean, VDU>()
    {
        @Override
        public VDU apply(VduBean bean)
        {
            // Components, data values and license references are each converted from the bean,
            // with a null bean collection giving an empty result rather than null.
            Set<VnfcBean> connectionBeans = bean.getVnfComponents();

            List<VnfComponent> connections = Lists.newArrayList();
            if (connectionBeans != null)
            {
                for (VnfcBean connection : connectionBeans)
                {
                    connections.add(vnfcToPojo.apply(connection));
                }
            }

            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null)
            {
                for (DataValueBean b : valueBeans)
                {
                    dataValues.add(dataValueToPojo.apply(b));
                }
            }

            // Convert references to LicenseDescriptorBean to LicenseInfo objects
            Set<LicenseDescriptorBean> licenseBeans = bean.getLicenseRequirements();
            List<LicenseInfo> licenseReqs = Lists.newArrayList();
            if (licenseBeans != null)
            {
                for (LicenseDescriptorBean lic : licenseBeans)
                {
                    licenseReqs.add(LicenseBeanFunctions.infoToPojo.apply(lic));
                }
            }

            // Licenses are sorted by LicenseInfo's natural ordering, since the bean's set has no
            // defined order.
            Collections.sort(licenseReqs);

            // The vnfId is read through getVnfd().id(), so the VDU bean must already be attached
            // to its VNFD, as vnfdToBean does; a detached bean throws NullPointerException here.
            return Builders.vdu()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .ordinal(bean.getOrdinal())
                           .bandwidth(bean.getBandwidthRequired())
                           .cpu(bean.getCpuRequired())
                           .disk(bean.getDiskRequired())
                           .minInstances(bean.getMinScale())
                           .maxInstances(bean.getMaxScale())
                           .memory(bean.getMemoryRequired())
                           .sysObjectId(bean.getSysObjectId())
                           .resourceCreationMethod(bean.getResourceCreationMethod())
                           .monitoringParameters(bean.getMonitoringParameters())
                           .dataValues(dataValues)
                           .highAvailability(bean.getHighAvailability())
                           .image(bean.getImage())
                           .imageId(bean.getImageId())
                           .vnfId(bean.getVnfd().id())
                           .vnfComponents(connections)
                           .licenseRequirements(licenseReqs)
                           .build();
        }
    };

    /**********************************************************************************************************************
     * VduFlavor Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VduFlavor, VduFlavorBean> vduFlavorToBean = new IFunction<VduFlavor, VduFlavorBean>()
    {
        @Override
        public VduFlavorBean apply(VduFlavor pojo)
        {

            // Retrieve existing VduFlavorBean or create new one
            IVduFlavorRepository repo = Factory.getInstance(IVduFlavorRepository.class);
            // Finds or creates the VDU flavor bean by oid; license references are then resolved
            // exactly as in vduToBean, an empty oid list giving a null license set.
            VduFlavorBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VduFlavorBean();
                bean.setOid(pojo.getOid());
            }

            // Build set of LicenseDescriptorBeans from LicenseInfo references
            ILicenseDescriptorRepository licenseRepo = Factory.getInstance(ILicenseDescriptorRepository.class);
            List<? extends LicenseInfo> licenses = pojo.getLicenseRequirements();
            List<String> oidList = Lists.newArrayList();
            if (licenses != null)
            {
                for (LicenseInfo info : licenses)
                {
                    oidList.add(info.getOid());
                }
            }
            Set<LicenseDescriptorBean> licenseBeans = CollectionUtils.isEmpty(oidList) ? null : Sets.newHashSet(licenseRepo.findByOids(oidList));

            // Fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setVduName(pojo.getVduName());
            bean.setVduId(pojo.getVduId());
            bean.setFlavorId(pojo.getFlavorId());
            bean.setInstancesRequired(pojo.getInstancesRequired());
            bean.setLicenseRequirements(licenseBeans);

            return bean;
        }
    };

    final IFunction<VduFlavorBean, VduFlavor> vduFlavorToPojo = new IFunction<VduFlavorBean, VduFlavor>()
    {
        @Override
        public VduFlavor apply(VduFlavorBean bean)
        {
            // Convert references to LicenseDescriptorBean to LicenseInfo objects
            Set<LicenseDescriptorBean> licenseBeans = bean.getLicenseRequirements();
            // License references are converted through LicenseBeanFunctions.infoToPojo and then
            // sorted, as in vduToPojo.
            List<LicenseInfo> licenseReqs = Lists.newArrayList();
            if (licenseBeans != null)
            {
                for (LicenseDescriptorBean lic : licenseBeans)
                {
                    licenseReqs.add(LicenseBeanFunctions.infoToPojo.apply(lic));
                }
            }

            // Sorting by LicenseInfo's natural ordering makes the list independent of the bean
            // set's iteration order.
            Collections.sort(licenseReqs);

            // The pojo's name is taken from the bean's vduName, not from the name field that
            // vduFlavorToBean writes, so both pojo fields carry the same value.
            return Builders.vduFlavor()
                           .uuid(bean.getUuid())
                           .oid(bean.getOid())
                           .name(bean.getVduName())
                           .vduName(bean.getVduName())
                           .vduId(bean.getVduId())
                           .flavorId(bean.getFlavorId())
                           .instancesRequired(bean.getInstancesRequired())
                           .licenseRequirements(licenseReqs)
                           .build();
        }
    };

    /**********************************************************************************************************************
     * Virtual Link Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VirtualLinkDescriptor, VldBean> vldToBean = new IFunction<VirtualLinkDescriptor, VldBean>()
    {
        @Override
        public VldBean apply(VirtualLinkDescriptor pojo)
        {
            Set<ConnectionPointBean> connectionBeans = null;

            // Get existing or create new bean for output
            IVldRepository repo = Factory.getInstance(IVldRepository.class);
            // Finds or creates the link bean by oid; a new bean gets an empty reference set, an
            // existing one has it cleared before the references are rebuilt.
            VldBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VldBean();
                bean.setOid(pojo.getOid());
                connectionBeans = Sets.newHashSet();
                bean.setConnectionReferences(connectionBeans);
            }
            else
            {
                connectionBeans = bean.getConnectionReferences();
                connectionBeans.clear();
            }

            /*
             * Process the connection references. Retrieve the actual beans for the connection points
             * from the database rather than adding partial beans from the provided POJO. Connection
             * references are assumed to already exist.
             */
            List<ConnectionPoint> connections = (List<ConnectionPoint>) pojo.getConnectionReferences();
            // Connection references are treated as already stored: only their uuids are gathered,
            // nulls skipped, and the beans are fetched in one findByIds call rather than built
            // from the pojo's partial data.
            List<String> cpIdList = Lists.newArrayList();

            if (connections != null)
            {
                for (ConnectionPoint cp : connections)
                {

                    String uuid = cp.getUuid();
                    if (uuid != null)
                    {
                        cpIdList.add(uuid);
                    }
                }

                // A failed lookup is logged and swallowed, leaving the link with the empty
                // reference set prepared above; the rest of the link is still converted.
                try
                {
                    IConnectionPointRepository repository = Factory.getInstance(IConnectionPointRepository.class);
                    connectionBeans.addAll(repository.findByIds(cpIdList));
                }
                catch (Exception e)
                {
                    log4j.warn("Failed to retrieve/set connection points for virtual link descriptor:", e);
                }
            }

            // VLD fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            bean.setOrdinal(pojo.getOrdinal());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setDescriptorVersion(pojo.getDescriptorVersion());
            bean.setVendor(pojo.getVendor());

            bean.setConnectivityType(pojo.getConnectivityType());
            bean.setLeafBandwidth(pojo.getLeafBandwidth());
            bean.setRootBandwidth(pojo.getRootBandwidth());
            bean.setQosOptions(pojo.getQosOptions());
            bean.setTestAccess(pojo.getTestAccess());
            bean.setLinkDeployMethod(pojo.getLinkDeployMethod());
            bean.setLinkManagementMethod(pojo.getLinkManagementMethod());
            bean.setDefaultNetworkName(pojo.getDefaultNetworkName());

            return bean;
        }
    };

    final IFunction<VldBean, VirtualLinkDescriptor> vldToPojo = new IFunction<VldBean, VirtualLinkDescriptor>()
    {
        @Override
        public VirtualLinkDescriptor apply(VldBean bean)
        {
            // References come back as a list in the bean set's iteration order, each through
            // connectionPointToPojo; nsdToPojo sorts the links themselves but not these
            // references.
            List<ConnectionPoint> connections = Lists.newArrayList();

            Set<ConnectionPointBean> connectionBeans = bean.getConnectionReferences();
            if (connectionBeans != null)
            {
                for (ConnectionPointBean cpBean : connectionBeans)
                {
                    connections.add(connectionPointToPojo.apply(cpBean));
                }
            }

            return Builders.vld()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .ordinal(bean.getOrdinal())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .connectivityType(bean.getConnectivityType())
                           .testAccess(bean.getTestAccess())
                           .descriptorVersion(bean.getDescriptorVersion())
                           .vendor(bean.getVendor())
                           .leafBandwidth(bean.getLeafBandwidth())
                           .rootBandwidth(bean.getRootBandwidth())
                           .qosOptions(bean.getQosOptions())
                           .testAccess(bean.getTestAccess())
                           .connections(connections)
                           .linkDeployMethod(bean.getLinkDeployMethod())
                           .linkManagementMethod(bean.getLinkManagementMethod())
                           .defaultNetworkName(bean.getDefaultNetworkName())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * Vnfc Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VnfComponent, VnfcBean> vnfcToBean = new IFunction<VnfComponent, VnfcBean>()
    {
        @Override
        public VnfcBean apply(VnfComponent pojo)
        {
            Set<VnfcConnectionPointBean> cpBeanList = null;

            IVnfcDescriptorRepository repo = Factory.getInstance(IVnfcDescriptorRepository.class);

            // Finds or creates the VNFC bean by oid; a new bean gets an empty connection point
            // set, an existing one has its set cleared so the pojo's points fully replace them.
            VnfcBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VnfcBean();
                bean.setOid(pojo.getOid());
                cpBeanList = Sets.newHashSet();
                bean.setConnectionPoints(cpBeanList);
            }
            else
            {
                cpBeanList = bean.getConnectionPoints();
                cpBeanList.clear();
            }

            // Each point is found or created by oid in vnfcConnectionPointToBean; the link each
            // point belongs to is attached later by vnfdToBean, using the map built from the VDU
            // pojos.
            List<VnfcConnectionPoint> connectionList = pojo.getConnectionPoints();
            if (connectionList != null)
            {
                for (VnfcConnectionPoint cp : connectionList)
                {
                    cpBeanList.add(vnfcConnectionPointToBean.apply(cp));
                }
            }

            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setVduId(pojo.getVduId());
            bean.setVnfId(pojo.getVnfId());

            return bean;
        }
    };

    final IFunction<VnfcBean, VnfComponent> vnfcToPojo = new IFunction<VnfcBean, VnfComponent>()
    {
        @Override
        public VnfComponent apply(VnfcBean bean)
        {
            // Connection points come back as a list in set iteration order; each carries its
            // link's oid as virtualLinkReference.
            Set<VnfcConnectionPointBean> connectionPoints = bean.getConnectionPoints();
            List<VnfcConnectionPoint> connectionList = Lists.newArrayList();
            if (connectionPoints != null)
            {
                for (VnfcConnectionPointBean cpBean : connectionPoints)
                {
                    connectionList.add(vnfcConnectionPointToPojo.apply(cpBean));
                }
            }

            return Builders.vnfc()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .vduId(bean.getVduId())
                           .vnfId(bean.getVnfId())
                           .connectionPoints(connectionList)
                           .build();
        }
    };

    /**********************************************************************************************************************
     * Vnf Descriptor Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VnfDescriptor, VnfdBean> vnfdToBean = new IFunction<VnfDescriptor, VnfdBean>()
    {
        @Override
        public VnfdBean apply(VnfDescriptor pojo)
        {
            // As in nsdToBean, these locals alias the bean's own sets, so adding to them fills the
            // bean's collections directly.
            Set<ConnectionPointBean> connectionBeans = null;
            Set<VduBean> vduBeans = null;
            Set<VnfLinkDescriptorBean> vldBeans = null;
            Set<VnfDeploymentFlavorBean> flavorBeans = null;
            Set<DependencyBean> vduDependencyBeans = null;
            Set<DataValueBean> dvBeans = null;

            // Retrieve existing or create new bean
            IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
            VnfdBean bean = repository.findById(pojo.getOid());
            // On a miss the new VNFD gets the pojo's oid and an empty set for each of its six
            // child collections.
            if (bean == null)
            {
                bean = new VnfdBean();
                bean.setOid(pojo.getOid());
                connectionBeans = Sets.newHashSet();
                bean.setConnectionPoints(connectionBeans);
                vduBeans = Sets.newHashSet();
                bean.setVduList(vduBeans);
                vldBeans = Sets.newHashSet();
                bean.setVirtualLinks(vldBeans);
                flavorBeans = Sets.newHashSet();
                bean.setDeploymentFlavors(flavorBeans);
                vduDependencyBeans = Sets.newHashSet();
                bean.setVduDependencies(vduDependencyBeans);
                dvBeans = Sets.newHashSet();
                bean.setDataValues(dvBeans);
            }
            else
            {
                /*
                 * Existing VNFD being altered. The VDU, flavor, dependency and data value collections are cleared
                 * and rebuilt from the POJO object; connection points and virtual links are reconciled below.
                 */
                vduBeans = bean.getVduList();
                // Links and connection points keep their current members at this stage; the
                // reconciliation below removes only those whose oid is missing from the pojo and
                // adds only new oids.
                vduBeans.clear();
                flavorBeans = bean.getDeploymentFlavors();
                flavorBeans.clear();
                vduDependencyBeans = bean.getVduDependencies();
                vduDependencyBeans.clear();
                dvBeans = bean.getDataValues();
                dvBeans.clear();
                connectionBeans = bean.getConnectionPoints();
                vldBeans = bean.getVirtualLinks();
            }

            // Flavors go through deploymentFlavorToBean, which finds each by oid and rebuilds its
            // VDU flavors and constraints.
            List<VnfDeploymentFlavor> flavors = (List<VnfDeploymentFlavor>) pojo.getDeploymentFlavors();
            if (flavors != null)
            {
                for (VnfDeploymentFlavor flavor : flavors)
                {
                    flavorBeans.add(deploymentFlavorToBean.apply(flavor));
                }
            }

            // Map VDUs that belong to this descriptor and retrieve VNFC --> VirtualLink mappings
            Map<String, String> vnfccpOidToVnfLinkOid = Maps.newHashMap();
            // The point-to-link map is built from the VDU pojos, whose VNFC points carry the
            // virtualLinkReference oids; entries from all VDUs are merged, a later VDU overwriting
            // an earlier one for the same point oid.
            List<VDU> vdus = (List<VDU>) pojo.getVdus();
            if (vdus != null)
            {
                for (VDU vdu : vdus)
                {
                    VduBean vduBean = vduToBean.apply(vdu);
                    // The back-reference to the VNFD is set here rather than in vduToBean, and
                    // vduToPojo later depends on it through getVnfd().id().
                    vduBean.setVnfd(bean);
                    vduBeans.add(vduBean);

                    Map<String, String> cpOids = findVnfccpOidsToVnfLinkOids(vdu);
                    vnfccpOidToVnfLinkOid.putAll(cpOids);
                }
            }

            //INTERNAL VIRTUAL_LINK Mapping
            List<VnfLinkDescriptor> virtualLinks = (List<VnfLinkDescriptor>) pojo.getVirtualLinks();
            // Reconciles internal links by oid. Example: stored links L1 and L2 with pojo links L2
            // and L3: L3 is converted, given this VNFD as parent and added; L2's converted bean is
            // not added since its oid is already present; then L1, absent from the pojo, is
            // removed. Each pojo link still passes through vnfVldToBean, which updates the stored
            // bean found by that oid.
            if (virtualLinks != null)
            {
                Set<String> existingIds = Sets.newHashSet();
                Set<String> newIds = Sets.newHashSet();

                for (VnfLinkDescriptorBean existingVld : vldBeans)
                {
                    existingIds.add(existingVld.getOid());
                }

                for (VnfLinkDescriptor vld : virtualLinks)
                {
                    VnfLinkDescriptorBean linkBean = vnfVldToBean.apply(vld);
                    newIds.add(linkBean.getOid());
                    if (!existingIds.contains(linkBean.getOid()))
                    {
                        linkBean.setVnfd(bean);
                        vldBeans.add(linkBean);
                    }
                }

                // Removal goes through the iterator because removing from the set inside a
                // for-each loop may throw ConcurrentModificationException.
                Iterator<VnfLinkDescriptorBean> iter = vldBeans.iterator();
                while (iter.hasNext())
                {
                    VnfLinkDescriptorBean test = iter.next();
                    if (!newIds.contains(test.getOid()))
                    {
                        iter.remove();
                    }
                }
            }
            else
            {
                // A null link list from the pojo removes every internal link; an empty list has
                // the same effect through the removal loop above, since no oid is kept.
                vldBeans.clear();
            }

            //MAP VNFC CONNECTION POINTS TO INTERNAL VIRTUAL LINKS
            if (CollectionUtils.isNotEmpty(vduBeans))
            {
                // Runs after link reconciliation so points are attached only to links still in the
                // set. Every VNFC point bean whose oid is in the map is pointed at the link bean
                // with the matching oid; e.g. point C1 referencing L3 gets L3's bean. Points
                // without an entry, or whose link is gone, keep whatever association they had.
                for (VduBean vdub : vduBeans)
                {
                    Set<VnfcBean> vnfcBeans = vdub.getVnfComponents();
                    if (CollectionUtils.isNotEmpty(vnfcBeans))
                    {
                        for (VnfcBean vnfcb : vnfcBeans)
                        {
                            Set<VnfcConnectionPointBean> vnfccpBeans = vnfcb.getConnectionPoints();
                            if (CollectionUtils.isNotEmpty(vnfccpBeans))
                            {
                                for (VnfcConnectionPointBean vnfccpb : vnfccpBeans)
                                {
                                    String vnfLinkId = vnfccpOidToVnfLinkOid.get(vnfccpb.getOid());
                                    if (vnfLinkId != null)
                                    {
                                        for (VnfLinkDescriptorBean vldBean : vldBeans)
                                        {
                                            if (vldBean.getOid().equals(vnfLinkId))
                                            {
                                                vnfccpb.setVirtualLink(vldBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // EXTERNAL Connection Point Mapping
            List<ConnectionPoint> connections = (List<ConnectionPoint>) pojo.getConnectionPoints();
            // Reconciles external connection points by oid the same way as links: new oids are
            // added, stored ones absent from the pojo are removed afterwards, and a null list
            // removes them all. Each pojo point still passes through connectionPointToBean, which
            // updates the stored bean for that oid.
            if (connections != null)
            {
                Set<String> existingIds = Sets.newHashSet();
                Set<String> newIds = Sets.newHashSet();

                for (ConnectionPointBean cpb : connectionBeans)
                {
                    existingIds.add(cpb.getOid());
                }

                for (ConnectionPoint connection : connections)
                {
                    ConnectionPointBean cpBean = connectionPointToBean.apply(connection);
                    newIds.add(cpBean.getOid());

                    if (StringUtils.isNotEmpty(connection.getVnfLinkDescriptorId()))
                    {
                        // A point is linked only when the pojo names a link and the bean has none
                        // yet; the link is matched by oid or by name, e.g. vnfLinkDescriptorId
                        // "mgmt" matches a link named mgmt. Without a break, the last match in set
                        // iteration wins, and a bean already linked keeps its link.
                        if (cpBean.getVirtualLink() == null)
                        {
                            for (VnfLinkDescriptorBean vldBean : vldBeans)
                            {
                                if (vldBean.getOid().equals(connection.getVnfLinkDescriptorId()) || vldBean.getName().equals(connection.getVnfLinkDescriptorId()))
                                {
                                    cpBean.setVirtualLink(vldBean);
                                }
                            }
                        }
                    }

                    // Only beans for oids not already in the set are added, so a point already
                    // held is not added a second time even when the lookup yields a separate
                    // instance.
                    if (!existingIds.contains(cpBean.getOid()))
                    {
                        connectionBeans.add(cpBean);
                    }
                }

                Iterator<ConnectionPointBean> iter = connectionBeans.iterator();
                while (iter.hasNext())
                {
                    ConnectionPointBean test = iter.next();
                    if (!newIds.contains(test.getOid()))
                    {
                        iter.remove();
                    }
                }
            }
            else
            {
                connectionBeans.clear();
            }

            // Data values and VDU dependencies were cleared above, so the pojo's entries fully
            // replace them; dependencies are always new beans from dependencyToBean.
            Set<NfvDataValue> dataValues = (Set<NfvDataValue>) pojo.getDataValues();
            if (dataValues != null)
            {
                for (NfvDataValue dv : dataValues)
                {
                    dvBeans.add(dataValueToBean.apply(dv));
                }
            }

            Set<Dependency> vduDependencies = (Set<Dependency>) pojo.getVduDependencies();
            if (vduDependencies != null)
            {
                for (Dependency dep : vduDependencies)
                {
                    vduDependencyBeans.add(dependencyToBean.apply(dep));
                }
            }

            // VNFD fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            // Scalar VNFD fields are written last, straight from the pojo, nulls included.
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setDescriptorVersion(pojo.getDescriptorVersion());
            bean.setEnabled(pojo.isEnabled());
            bean.setStandalone(pojo.isStandalone());
            bean.setAutoConfigure(pojo.isAutoConfigure());
            bean.setMonitoringParameters(pojo.getMonitoringParameters());
            bean.setOnboardDate(pojo.getOnboardDate());
            bean.setVersionDate(pojo.getVersionDate());
            bean.setVersionParent(pojo.getVersionParent());
            bean.setVersion(pojo.getVersion());
            bean.setVendor(pojo.getVendor());
            bean.setNotificationOids(pojo.getNotificationOids());

            return bean;
        }

        // Walks every VNFC point of one VDU pojo and records point oid to virtualLinkReference for
        // those that name a link; points without a reference are left out, so vnfdToBean leaves
        // their link association unchanged.
        private Map<String, String> findVnfccpOidsToVnfLinkOids(VDU vdu)
        {
            Map<String, String> retVal = Maps.newHashMap();

            List<? extends VnfComponent> vnfcs = vdu.getVnfComponents();
            if (CollectionUtils.isNotEmpty(vnfcs))
            {
                for (VnfComponent vnfc : vnfcs)
                {
                    List<VnfcConnectionPoint> vnfccps = vnfc.getConnectionPoints();
                    if (CollectionUtils.isNotEmpty(vnfccps))
                    {
                        for (VnfcConnectionPoint vnfccp : vnfccps)
                        {
                            if (vnfccp.getVirtualLinkReference() != null)
                            {
                                retVal.put(vnfccp.getOid(), vnfccp.getVirtualLinkReference());
                            }
                        }
                    }
                }
            }
            return retVal;
        }

    };

    final IFunction<VnfdBean, VnfDescriptor> vnfdToPojo = new IFunction<VnfdBean, VnfDescriptor>()
    {
        @Override
        public VnfDescriptor apply(VnfdBean bean)
        {
            // Converts the full VNFD, child collections included; each null bean collection yields
            // an empty list or set in the output.
            List<ConnectionPoint> connections = Lists.newArrayList();
            List<VDU> vdus = Lists.newArrayList();
            List<VnfLinkDescriptor> virtualLinks = Lists.newArrayList();

            List<VnfDeploymentFlavor> flavors = Lists.newArrayList();

            Set<ConnectionPointBean> connectionBeans = bean.getConnectionPoints();
            if (connectionBeans != null)
            {
                for (ConnectionPointBean connection : connectionBeans)
                {
                    connections.add(connectionPointToPojo.apply(connection));
                }
            }

            Set<VnfDeploymentFlavorBean> flavorBeans = bean.getDeploymentFlavors();
            if (flavorBeans != null)
            {
                for (VnfDeploymentFlavorBean flavor : flavorBeans)
                {
                    flavors.add(deploymentFlavorToPojo.apply(flavor));
                }
            }
            // Flavors are sorted by VnfDeploymentFlavor's natural ordering, and VDUs further down
            // by VDU's, so those lists do not depend on set iteration.
            Collections.sort(flavors);

            Set<VduBean> vduBeans = bean.getVduList();
            if (vduBeans != null)
            {
                for (VduBean vdu : vduBeans)
                {
                    // A VDU bean with null or empty monitoring parameters is given a new empty
                    // HashSet on the bean itself before conversion, so the pojo receives a
                    // non-null set; this changes the bean, not only the output.
                    if (vdu.getMonitoringParameters() == null || vdu.getMonitoringParameters().isEmpty())
                    {
                        vdu.setMonitoringParameters(new HashSet<>());
                    }
                    vdus.add(vduToPojo.apply(vdu));
                }
            }

            Map<String, String> vnfLinkNameMap = Maps.newHashMap();

            Set<VnfLinkDescriptorBean> vldBeans = bean.getVirtualLinks();
            if (vldBeans != null)
            {
                for (VnfLinkDescriptorBean vld : vldBeans)
                {
                    vnfLinkNameMap.put(vld.id(), vld.getName());
                    virtualLinks.add(vnfVldToPojo.apply(vld));
                }
            }

            if (vdus != null)
            {
                for (VDU vdu : vdus)
                {
                    List<? extends VnfComponent> vnfcs = vdu.getVnfComponents();
                    if (vnfcs != null)
                    {
                        for (VnfComponent vnfc : vnfcs)
                        {
                            List<VnfcConnectionPoint> vnfccps = vnfc.getConnectionPoints();
                            if (vnfccps != null)
                            {
                                for (VnfcConnectionPoint vnfccp : vnfccps)
                                {
                                    String linkOid = vnfccp.getVirtualLinkReference();
                                    vnfccp.toBuilder().virtualLinkName(vnfLinkNameMap.get(linkOid));
                                }
                            }
                        }
                    }
                }
            }

            Collections.sort(vdus);

            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null)
            {
                for (DataValueBean b : valueBeans)
                {
                    dataValues.add(dataValueToPojo.apply(b));
                }
            }

            // VDU dependencies are returned as a set and not sorted, unlike the NSD's list of VNF
            // dependencies.
            Set<DependencyBean> vduDependencyBeans = bean.getVduDependencies();
            Set<Dependency> vduDependencies = Sets.newHashSet();
            if (vduDependencyBeans != null)
            {
                for (DependencyBean dep : vduDependencyBeans)
                {
                    vduDependencies.add(dependencyToPojo.apply(dep));
                }
            }

            return Builders.vnfd()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .descriptorVersion(bean.getDescriptorVersion())
                           .enabled(bean.isEnabled())
                           .standalone(bean.isStandalone())
                           .autoConfigure(bean.isAutoConfigure())
                           .monitoringParameters(bean.getMonitoringParameters())
                           .dataValues(dataValues)
                           .onboardDate(bean.getOnboardDate())
                           .vendor(bean.getVendor())
                           .versionParent(bean.getVersionParent())
                           .versionDate(bean.getVersionDate())
                           .version(bean.getVersion())
                           .connectionPoints(connections)
                           .deploymentFlavors(flavors)
                           .vdus(vdus)
                           .vduDependencies(vduDependencies)
                           .virtualLinks(virtualLinks)
                           .notificationOids(bean.getNotificationOids())
                           .build();
        }
    };

    final IFunction<VnfdBean, VnfDescriptor> vnfdToPojoShort = new IFunction<VnfdBean, VnfDescriptor>()
    {
        @Override
        public VnfDescriptor apply(VnfdBean bean)
        {
            // Copies only the VNFD's scalar fields and monitoring parameters, leaving out VDUs,
            // flavors, links, connection points, data values and dependencies; nsdToPojo uses it
            // for the VNFDs an NSD references.
            return Builders.vnfd()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .descriptorVersion(bean.getDescriptorVersion())
                           .enabled(bean.isEnabled())
                           .standalone(bean.isStandalone())
                           .autoConfigure(bean.isAutoConfigure())
                           .monitoringParameters(bean.getMonitoringParameters())
                           .onboardDate(bean.getOnboardDate())
                           .vendor(bean.getVendor())
                           .versionParent(bean.getVersionParent())
                           .versionDate(bean.getVersionDate())
                           .version(bean.getVersion())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * VNF Internal Virtual Link Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VnfLinkDescriptor, VnfLinkDescriptorBean> vnfVldToBean = new IFunction<VnfLinkDescriptor, VnfLinkDescriptorBean>()
    {
        @Override
        public VnfLinkDescriptorBean apply(VnfLinkDescriptor pojo)
        {
            Set<VnfcConnectionPointBean> connectionBeans = null;

            // Get existing or create new bean for output
            IVnfdLinkRepository repo = Factory.getInstance(IVnfdLinkRepository.class);
            // Finds or creates the internal link by oid; a new bean gets an empty reference set,
            // an existing one has it cleared and rebuilt from the pojo's VNFC points through
            // vnfcConnectionPointToBean. The parent VNFD is not set here; vnfdToBean sets it only
            // for the links it adds.
            VnfLinkDescriptorBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VnfLinkDescriptorBean();
                bean.setOid(pojo.getOid());
                connectionBeans = Sets.newHashSet();
                bean.setConnectionReferences(connectionBeans);
            }
            else
            {
                connectionBeans = bean.getConnectionReferences();
                connectionBeans.clear();
            }

            List<VnfcConnectionPoint> connections = (List<VnfcConnectionPoint>) pojo.getConnectionReferences();
            if (connections != null)
            {
                for (VnfcConnectionPoint cp : connections)
                {
                    connectionBeans.add(vnfcConnectionPointToBean.apply(cp));
                }
            }

            // VLD fields that can be changed on update are populated
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());

            bean.setConnectivityType(pojo.getConnectivityType());
            bean.setLeafBandwidth(pojo.getLeafBandwidth());
            bean.setRootBandwidth(pojo.getRootBandwidth());
            bean.setQosOptions(pojo.getQosOptions());
            bean.setTestAccess(pojo.getTestAccess());

            return bean;
        }
    };

    final IFunction<VnfLinkDescriptorBean, VnfLinkDescriptor> vnfVldToPojo = new IFunction<VnfLinkDescriptorBean, VnfLinkDescriptor>()
    {
        @Override
        public VnfLinkDescriptor apply(VnfLinkDescriptorBean bean)
        {
            List<VnfcConnectionPoint> connections = Lists.newArrayList();

            Set<VnfcConnectionPointBean> connectionBeans = bean.getConnectionReferences();
            if (connectionBeans != null)
            {
                for (VnfcConnectionPointBean cpBean : connectionBeans)
                {
                    connections.add(vnfcConnectionPointToPojo.apply(cpBean));
                }
            }

            // vnfId comes from getVnfd().id(), so the link bean must be attached to its VNFD;
            // vnfdToBean does this for each link it adds to a descriptor.
            return Builders.internalVirtualLink()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .vnfId(bean.getVnfd().id())
                           .description(bean.getDescription())
                           .connectivityType(bean.getConnectivityType())
                           .leafBandwidth(bean.getLeafBandwidth())
                           .rootBandwidth(bean.getRootBandwidth())
                           .qosOptions(bean.getQosOptions())
                           .testAccess(bean.getTestAccess())
                           .connections(connections)
                           .build();

        }
    };

    /**********************************************************************************************************************
     * VNFFG Network Forwarding Path Connection Mapping Functions
     *********************************************************************************************************************/
    final IFunction<NetForwardingPathConnectionDescriptor, NetFwdPathConnectionDescriptorBean> forwardingConnectionToBean = new IFunction<NetForwardingPathConnectionDescriptor, NetFwdPathConnectionDescriptorBean>()
    {
        @Override
        public NetFwdPathConnectionDescriptorBean apply(NetForwardingPathConnectionDescriptor pojo)
        {
            // No repository lookup: each call makes a new bean with the pojo's oid, so a stored
            // connection is never loaded and updated here.
            NetFwdPathConnectionDescriptorBean bean = new NetFwdPathConnectionDescriptorBean();

            /*
             * Add the fields that can be changed on update.
             */
            bean.setOid(pojo.getOid());
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setOrdinal(pojo.getOrdinal());
            bean.setConnectionPoint(pojo.getConnectionPoint());

            // StringUtils.isEmpty is true for null and "", so a connection without a uuid gets one
            // generated through assignUuid.
            if (StringUtils.isEmpty(bean.getUuid()))
            {
                bean.assignUuid();
            }

            return bean;
        }
    };

    final IFunction<NetFwdPathConnectionDescriptorBean, NetForwardingPathConnectionDescriptor> forwardingConnectionToPojo = new IFunction<NetFwdPathConnectionDescriptorBean, NetForwardingPathConnectionDescriptor>()
    {
        @Override
        public NetForwardingPathConnectionDescriptor apply(NetFwdPathConnectionDescriptorBean bean)
        {
            // Field copy back into a forwarding connection, ordinal and connection point included;
            // the order of connections is set by the sort in forwardingPathToPojo.
            return Builders.forwardingConnection()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .ordinal(bean.getOrdinal())
                           .connectionPoint(bean.getConnectionPoint())
                           .build();
        }
    };

    /**********************************************************************************************************************
     * VNFFG Network Forwarding Path Mapping Functions
     *********************************************************************************************************************/
    final IFunction<NetForwardingPathDescriptor, NetFwdPathDescriptorBean> forwardingPathToBean = new IFunction<NetForwardingPathDescriptor, NetFwdPathDescriptorBean>()
    {
        @Override
        public NetFwdPathDescriptorBean apply(NetForwardingPathDescriptor pojo)
        {
            // Like forwardingConnectionToBean, this builds a new bean with no lookup; the uuid is
            // generated when blank before the connections are mapped, and each connection gets
            // this path as its parent.
            Set<DataValueBean> dvBeans = Sets.newHashSet();

            /*
             * Add the fields that can be changed on update.
             */
            NetFwdPathDescriptorBean bean = new NetFwdPathDescriptorBean();
            bean.setOid(pojo.getOid());
            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setPolicy(pojo.getPolicy());

            if (StringUtils.isEmpty(bean.getUuid()))
            {
                bean.assignUuid();
            }

            // Map the data values
            Set<NfvDataValue> dataValues = (Set<NfvDataValue>) pojo.getDataValues();
            if (dataValues != null)
            {
                for (NfvDataValue dv : dataValues)
                {
                    dvBeans.add(dataValueToBean.apply(dv));
                }
            }
            // The data value set is a fresh set on every call, possibly empty, never null.
            bean.setDataValues(dvBeans);

            // Map the connections
            Set<NetFwdPathConnectionDescriptorBean> connectionBeans = Sets.newHashSet();
            List<NetForwardingPathConnectionDescriptor> connections = (List<NetForwardingPathConnectionDescriptor>) pojo.getConnections();
            // isEmpty covers both null and empty lists; the resulting connection set, possibly
            // empty, is attached to the new path bean.
            if (!CollectionUtils.isEmpty(connections))
            {
                for (NetForwardingPathConnectionDescriptor c : connections)
                {
                    NetFwdPathConnectionDescriptorBean cb = forwardingConnectionToBean.apply(c);
                    cb.setParent(bean);
                    connectionBeans.add(cb);
                }
            }
            bean.setPathConnections(connectionBeans);

            return bean;
        }
    };

    final IFunction<NetFwdPathDescriptorBean, NetForwardingPathDescriptor> forwardingPathToPojo = new IFunction<NetFwdPathDescriptorBean, NetForwardingPathDescriptor>()
    {
        @Override
        public NetForwardingPathDescriptor apply(NetFwdPathDescriptorBean bean)
        {
            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null)
            {
                for (DataValueBean b : valueBeans)
                {
                    dataValues.add(dataValueToPojo.apply(b));
                }
            }

            List<NetForwardingPathConnectionDescriptor> connections = Lists.newArrayList();
            Set<NetFwdPathConnectionDescriptorBean> connectionBeans = bean.getPathConnections();
            // Connections are sorted by their natural ordering only when there are any; a null or
            // empty bean set gives an empty list.
            if (!CollectionUtils.isEmpty(connectionBeans))
            {
                for (NetFwdPathConnectionDescriptorBean cxn : connectionBeans)
                {
                    connections.add(forwardingConnectionToPojo.apply(cxn));
                }
                Collections.sort(connections);
            }

            return Builders.forwardingPath()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .policy(bean.getPolicy())
                           .dataValues(dataValues)
                           .connections(connections)
                           .build();
        }
    };

    /**********************************************************************************************************************
     * VNFFG Network Forwarding Graph Mapping Functions
     *********************************************************************************************************************/
    final IFunction<VnfForwardingGraphDescriptor, VnffgdBean> vnffgdToBean = new IFunction<VnfForwardingGraphDescriptor, VnffgdBean>()
    {
        @Override
        public VnffgdBean apply(VnfForwardingGraphDescriptor pojo)
        {
            Set<DataValueBean> dvBeans = null;
            Set<NetFwdPathDescriptorBean> pathBeans = Sets.newHashSet();

            // Retrieve existing or create new bean
            IVnffgdRepository repo = Factory.getInstance(IVnffgdRepository.class);
            // Finds or creates the graph bean by oid; a new bean gets empty data value and path
            // sets, an existing one has both cleared and refilled from the pojo.
            VnffgdBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new VnffgdBean();
                bean.setOid(pojo.getOid());
                dvBeans = Sets.newHashSet();
                bean.setDataValues(dvBeans);
                pathBeans = Sets.newHashSet();
                bean.setNetworkForwardingPaths(pathBeans);
            }
            else
            {
                /*
                 * Existing VNFFGD being altered. In this case the bean collections will be cleared and rebuilt
                 * with the appropriate data from the POJO object.
                 */
                dvBeans = bean.getDataValues();
                dvBeans.clear();
                pathBeans = bean.getNetworkForwardingPaths();
                pathBeans.clear();
            }

            // Map the data values
            Set<NfvDataValue> dataValues = (Set<NfvDataValue>) pojo.getDataValues();
            if (dataValues != null)
            {
                for (NfvDataValue dv : dataValues)
                {
                    dvBeans.add(dataValueToBean.apply(dv));
                }
            }

            // Map the Forwarding Paths
            Set<NetForwardingPathDescriptor> paths = (Set<NetForwardingPathDescriptor>) pojo.getNetworkForwardingPaths();
            // Paths are always new beans from forwardingPathToBean, each pointed back at this
            // graph as parent before being added.
            if (!CollectionUtils.isEmpty(paths))
            {
                for (NetForwardingPathDescriptor p : paths)
                {
                    NetFwdPathDescriptorBean pb = forwardingPathToBean.apply(p);
                    pb.setParent(bean);
                    pathBeans.add(pb);
                }
            }

            bean.setUuid(pojo.getUuid());
            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setDescriptorVersion(pojo.getDescriptorVersion());
            // Connection points, VLD references and VNFD references are handed to the bean as the
            // pojo's own collections, without conversion.
            bean.setConnectionPoints(pojo.getConnectionPoints());
            bean.setVirtualLinkReferences(pojo.getVldReferences());
            bean.setVnfReferences(pojo.getVnfdReferences());
            bean.setEnabled(pojo.isEnabled());
            // The counts are derived from the pojo's lists, 0 when null; e.g. three connection
            // points and no VLD references give 3 endpoints and 0 links.
            bean.setNumberOfEndpoints(pojo.getConnectionPoints() != null ? pojo.getConnectionPoints().size() : 0);
            bean.setNumberOfVirtualLinks(pojo.getVldReferences() != null ? pojo.getVldReferences().size() : 0);
            bean.setDataValues(dvBeans);
            bean.setVersion(pojo.getVersion());
            bean.setVendor(pojo.getVendor());

            // The uuid is checked after the pojo's value is written, so a graph whose pojo uuid is
            // null or empty gets a generated one instead.
            if (StringUtils.isEmpty(bean.getUuid()))
            {
                bean.assignUuid();
            }

            return bean;
        }
    };

    final IFunction<VnffgdBean, VnfForwardingGraphDescriptor> vnffgdToPojo = new IFunction<VnffgdBean, VnfForwardingGraphDescriptor>()
    {
        @Override
        public VnfForwardingGraphDescriptor apply(VnffgdBean bean)
        {
            Set<DataValueBean> valueBeans = bean.getDataValues();
            Set<NfvDataValue> dataValues = Sets.newHashSet();
            if (valueBeans != null)
            {
                for (DataValueBean b : valueBeans)
                {
                    dataValues.add(dataValueToPojo.apply(b));
                }
            }

            Set<NetFwdPathDescriptorBean> pathBeans = bean.getNetworkForwardingPaths();
            Set<NetForwardingPathDescriptor> paths = Sets.newHashSet();
            // Paths are converted through forwardingPathToPojo into a set; the endpoint and link
            // counts are copied as stored on the bean, not recomputed from the references.
            if (!CollectionUtils.isEmpty(pathBeans))
            {
                for (NetFwdPathDescriptorBean p : pathBeans)
                {
                    paths.add(forwardingPathToPojo.apply(p));
                }
            }

            return Builders.vnffgd()
                           .uuid(bean.getUuid())
                           .name(bean.getName())
                           .oid(bean.getOid())
                           .description(bean.getDescription())
                           .descriptorVersion(bean.getDescriptorVersion())
                           .version(bean.getVersion())
                           .enabled(bean.isEnabled())
                           .vendor(bean.getVendor())
                           .dataValues(dataValues)
                           .numberOfEndpoints(bean.getNumberOfEndpoints())
                           .numberOfLinks(bean.getNumberOfVirtualLinks())
                           .connectionPoints(bean.getConnectionPoints())
                           .vnfdReferences(bean.getVnfReferences())
                           .vldReferences(bean.getVirtualLinkReferences())
                           .networkForwardingPaths(paths)
                           .build();
        }
    };


    /**
     * Converts a MonitorAttributeBean into a MonitorAttribute pojo.
     */
    final IFunction<MonitorAttributeBean, MonitorAttribute> monitorAttributeToPojo = new IFunction<MonitorAttributeBean, MonitorAttribute>()
    {
        @Override
        public MonitorAttribute apply(MonitorAttributeBean bean)
        {
            // Field-by-field copy of the attribute bean into a new MonitorAttribute, including its
            // value and version bounds.
            MonitorAttribute retVal = Builders.monitorAttribute()
                                              .oid(bean.getOid())
                                              .name(bean.getName())
                                              .description(bean.getDescription())
                                              .uuid(bean.getUuid())
                                              .foreignId(bean.getForeignId())
                                              .owner(bean.getOwner())
                                              .units(bean.getUnits())
                                              .type(bean.getType())
                                              .metricType(bean.getMetricType())
                                              .composite(bean.isComposite())
                                              .minValue(bean.getMinValue())
                                              .maxValue(bean.getMaxValue())
                                              .minVersion(bean.getMinVersion())
                                              .maxVersion(bean.getMaxVersion())
                                              .parentType(bean.getParentType())
                                              .build();

            return retVal;
        }
    };

    final IFunction<MonitorAttribute, MonitorAttributeBean> monitorAttributeToBean = new IFunction<MonitorAttribute, MonitorAttributeBean>()
    {
        @Override
        public MonitorAttributeBean apply(MonitorAttribute pojo)
        {
            // Finds or creates the attribute bean by oid, then overwrites each field from the pojo
            // without merging with stored values.
            IMonitorAttributeRepository repo = Factory.getInstance(IMonitorAttributeRepository.class);
            MonitorAttributeBean bean = repo.findById(pojo.getOid());
            if (bean == null)
            {
                bean = new MonitorAttributeBean();
                bean.setOid(pojo.getOid());
            }

            bean.setName(pojo.getName());
            bean.setDescription(pojo.getDescription());
            bean.setUuid(pojo.getUuid());
            bean.setForeignId(pojo.getForeignId());
            bean.setOwner(pojo.getOwner());
            bean.setUnits(pojo.getUnits());
            bean.setType(pojo.getType());
            bean.setMetricType(pojo.getMetricType());
            bean.setComposite(pojo.isComposite());
            bean.setMinValue(pojo.getMinValue());
            bean.setMaxValue(pojo.getMaxValue());
            bean.setMinVersion(pojo.getMinVersion());
            bean.setMaxVersion(pojo.getMaxVersion());
            bean.setParentType(pojo.getParentType());

            return bean;
        }
    };
}
