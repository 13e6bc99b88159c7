/*
 * Wires the NFV layer's interfaces to their implementations in configure, and supplies four
 * providers that turn a runtime name into a matching instance. Validators, record factories,
 * lifecycle event engines and nested data suppliers are each bound several times under one
 * interface. Each of those bindings is told apart by the name given to as(): a bean class, a
 * record class, an event class or a getFactoryKey result for one lifecycle type. The matching
 * nested provider builds Key.get(interface, name), checks Factory.getBindings() for that key, and
 * returns Factory.getNamedInstance for it or null. DSI handlers are named by strings, and the
 * remaining managers, repositories and utilities get one plain interface-to-class binding each.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Key;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.DataValueSummaryProvider;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.VduBean;
import com.obviro.nfv.descriptor.inventory.VduFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean;
import com.obviro.nfv.descriptor.inventory.VnfcBean;
import com.obviro.nfv.descriptor.inventory.VnfcConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.descriptor.inventory.validators.ConstraintBeanValidator;
import com.obviro.nfv.descriptor.inventory.validators.DeploymentFlavorValidator;
import com.obviro.nfv.descriptor.inventory.validators.LeafBeanValidator;
import com.obviro.nfv.descriptor.inventory.validators.NsdValidator;
import com.obviro.nfv.descriptor.inventory.validators.PnfdValidator;
import com.obviro.nfv.descriptor.inventory.validators.VduValidator;
import com.obviro.nfv.descriptor.inventory.validators.VirtualLinkDescriptorValidator;
import com.obviro.nfv.descriptor.inventory.validators.VnfConnectionValidator;
import com.obviro.nfv.descriptor.inventory.validators.VnfdValidator;
import com.obviro.nfv.descriptor.manager.NsdDeleteInvObject;
import com.obviro.nfv.descriptor.manager.VnfdDeleteInvObject;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.license.manager.LicenseAccountDeleteInvObject;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.api.ServiceLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VirtualLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.data.provider.VduRecordNestedDataProvider;
import com.obviro.nfv.lifecycle.engine.ServiceLinkLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.VduLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.VirtualLinkLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.networkservice.NetworkServiceBaseLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.networkservice.NetworkServiceInstantiateLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.networkservice.NetworkServiceScaleLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.networkservice.NetworkServiceTerminateLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.vnf.VnfBaseLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.vnf.VnfConfigureLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.vnf.VnfInstantiateLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.vnf.VnfMiscLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.vnf.VnfScaleLifecycleEventEngine;
import com.obviro.nfv.lifecycle.engine.vnf.VnfTerminateLifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleNestedDataSupplier;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean;
import com.obviro.nfv.lifecycle.inventory.TaskMappingSummaryProvider;
import com.obviro.nfv.lifecycle.inventory.validators.TaskValidator;
import com.obviro.nfv.nfvi.VduReservationDeleteInvObject;
import com.obviro.nfv.notification.NotificationProvider;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.record.inventory.ConnectionPointRecSummaryProvider;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.VnfmBean;
import com.obviro.nfv.record.inventory.factory.NetworkServiceFactory;
import com.obviro.nfv.record.inventory.factory.PnfFactory;
import com.obviro.nfv.record.inventory.factory.VduFactory;
import com.obviro.nfv.record.inventory.factory.VirtualLinkFactory;
import com.obviro.nfv.record.inventory.factory.VnfFactory;
import com.obviro.nfv.record.inventory.validators.VimBeanValidator;
import com.obviro.nfv.record.manager.VnfRecordDeleteInvObject;
import com.obviro.nfv.sdn.inventory.SdnControllerBean;
import com.obviro.nfv.sdn.inventory.validators.SdnControllerBeanValidator;
import com.obviro.redcell.dsi.IDSIGetSummariesSupplier;
import com.obviro.redcell.interfaces.dsi.IDSIDeleteObject;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.DataRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.nfv.descriptor.interfaces.ILicenseDescriptorManager;
import com.obviro.nfv.descriptor.interfaces.IMonitorAttributeManager;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.nfv.descriptor.interfaces.IPnfdManager;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.descriptor.inventory.persistence.ConnectionPointRepository;
import com.obviro.nfv.descriptor.inventory.persistence.ConstraintRepository;
import com.obviro.nfv.descriptor.inventory.persistence.DependencyRepository;
import com.obviro.nfv.descriptor.inventory.persistence.DataValueRepository;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorCache;
import com.obviro.nfv.descriptor.inventory.persistence.MonitorAttributeRepository;
import com.obviro.nfv.descriptor.inventory.persistence.NsdFlavorRepository;
import com.obviro.nfv.descriptor.inventory.persistence.NsdRepository;
import com.obviro.nfv.descriptor.inventory.persistence.NsdServiceVnfFlavorRepository;
import com.obviro.nfv.descriptor.inventory.persistence.PnfdRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VduDescriptorRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VduFlavorRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VldRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VnfcConnectionPointRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VnfcDescriptorRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VnfdFlavorRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VnfdLinkRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VnfdRepository;
import com.obviro.nfv.descriptor.manager.MonitorAttributeManager;
import com.obviro.nfv.descriptor.manager.NsdManager;
import com.obviro.nfv.descriptor.manager.PnfdManager;
import com.obviro.nfv.descriptor.manager.VnfdManager;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.domain.model.descriptor.IConnectionPointRepository;
import com.obviro.nfv.domain.model.descriptor.IConstraintRepository;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.descriptor.IDependencyRepository;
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
import com.obviro.nfv.domain.model.descriptor.VnffgdRepository;
import com.obviro.nfv.domain.model.image.ISoftwareImageRepository;
import com.obviro.nfv.domain.model.image.IVimImageRepository;
import com.obviro.nfv.domain.model.license.ILicenseAccountRepository;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.domain.model.license.ILicenseInfoRepository;
import com.obviro.nfv.domain.model.license.ILicenseRecordRepository;
import com.obviro.nfv.domain.model.lifecycle.ITaskMappingRepository;
import com.obviro.nfv.domain.model.lifecycle.ITaskRepository;
import com.obviro.nfv.domain.model.nfvi.IReservationRepository;
import com.obviro.nfv.domain.model.nfvi.IVimCapacityRepository;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.domain.model.record.IDataSetRepository;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.domain.model.record.IOssRepository;
import com.obviro.nfv.domain.model.record.IPnfRepository;
import com.obviro.nfv.domain.model.record.IVduRepository;
import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.domain.model.record.IVlRepository;
import com.obviro.nfv.domain.model.record.IVnfLinkRepository;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.domain.model.record.IVnfcConnectionPointRecRepository;
import com.obviro.nfv.domain.model.record.IVnfcInstanceRepository;
import com.obviro.nfv.domain.model.record.IVnffgRepository;
import com.obviro.nfv.domain.model.record.IVnfmRepository;
import com.obviro.nfv.domain.model.sdn.ISdnControllerRepository;
import com.obviro.nfv.forwardinggraph.api.IVnfDataUtility;
import com.obviro.nfv.forwardinggraph.internal.VnfDataUtility;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.nfv.image.inventory.persistence.SoftwareImageRepository;
import com.obviro.nfv.image.inventory.persistence.VimImageRepository;
import com.obviro.nfv.image.manager.SoftwareImageManager;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.nfv.license.inventory.persistence.LicenseAccountRepository;
import com.obviro.nfv.license.inventory.persistence.LicenseDescriptorRepository;
import com.obviro.nfv.license.inventory.persistence.LicenseInfoRepository;
import com.obviro.nfv.license.inventory.persistence.LicenseRepository;
import com.obviro.nfv.license.manager.LicenseAccountManager;
import com.obviro.nfv.license.manager.LicenseBroker;
import com.obviro.nfv.license.manager.LicenseDescriptorManager;
import com.obviro.nfv.license.manager.LicenseRecordManager;
import com.obviro.nfv.lifecycle.constraint.ConstraintEngine;
import com.obviro.nfv.lifecycle.engine.LifecycleDataManager;
import com.obviro.nfv.lifecycle.graph.VnfForwardingGraphLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IConstraintEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.interfaces.IServiceLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IServiceLinkLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVirtualLinkLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfForwardingGraphLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfPlacementBroker;
import com.obviro.nfv.lifecycle.inventory.persistence.TaskMappingRepository;
import com.obviro.nfv.lifecycle.inventory.persistence.TaskRepository;
import com.obviro.nfv.lifecycle.link.ServiceLinkLifecycleManager;
import com.obviro.nfv.lifecycle.link.VirtualLinkLifecycleManager;
import com.obviro.nfv.lifecycle.notification.LifecycleNotificationManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleNotificationManager;
import com.obviro.nfv.lifecycle.service.ServiceLifecycleManager;
import com.obviro.nfv.lifecycle.task.LifecycleTaskManager;
import com.obviro.nfv.lifecycle.vnf.VnfLifecycleManager;
import com.obviro.nfv.lifecycle.vnf.VnfPlacementBroker;
import com.obviro.nfv.nfvi.NfviReservationManager;
import com.obviro.nfv.nfvi.NfviResourceManager;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.nfvi.inventory.persistence.ReservationRepository;
import com.obviro.nfv.nfvi.inventory.persistence.VimCapacityRepository;
import com.obviro.nfv.performance.NFVPerformanceAPIImpl;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.nfv.record.interfaces.IDataSetManager;
import com.obviro.nfv.record.interfaces.ILicenseAccountManager;
import com.obviro.nfv.record.interfaces.ILicenseRecordManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.nfv.record.interfaces.IOssInstanceManager;
import com.obviro.nfv.record.interfaces.IPnfRecordManager;
import com.obviro.nfv.record.interfaces.IVduRecordManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfQueryUtil;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.record.interfaces.IVnfmInstanceManager;
import com.obviro.nfv.record.inventory.persistence.DataSetRepository;
import com.obviro.nfv.record.inventory.persistence.NetworkServiceRepository;
import com.obviro.nfv.record.inventory.persistence.OssRepository;
import com.obviro.nfv.record.inventory.persistence.PnfRepository;
import com.obviro.nfv.record.inventory.persistence.VduRepository;
import com.obviro.nfv.record.inventory.persistence.VimRepository;
import com.obviro.nfv.record.inventory.persistence.VlRepository;
import com.obviro.nfv.record.inventory.persistence.VnfLinkRepository;
import com.obviro.nfv.record.inventory.persistence.VnfRepository;
import com.obviro.nfv.record.inventory.persistence.VnfcConnectionPointRecRepository;
import com.obviro.nfv.record.inventory.persistence.VnfcInstanceRepository;
import com.obviro.nfv.record.inventory.persistence.VnffgRepository;
import com.obviro.nfv.record.inventory.persistence.VnfmRepository;
import com.obviro.nfv.record.manager.DataSetManager;
import com.obviro.nfv.record.manager.NetworkServiceRecordManager;
import com.obviro.nfv.record.manager.OssInstanceManager;
import com.obviro.nfv.record.manager.PnfRecordManager;
import com.obviro.nfv.record.manager.VduRecordManager;
import com.obviro.nfv.record.manager.VimInstanceManager;
import com.obviro.nfv.record.manager.VnfRecordManager;
import com.obviro.nfv.record.manager.VnfmInstanceManager;
import com.obviro.nfv.record.query.VnfQueryUtil;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.nfv.sdn.inventory.persistence.SdnControllerRepository;
import com.obviro.nfv.sdn.manager.SdnControllerInstanceManager;

/**
 * Extends AbstractModule, whose bind calls inside configure register every binding; the four
 * static nested classes at the end are the ones named in the toProvider calls.
 */
public class NfvModule extends AbstractModule {

	/**
	 * Each group of named bindings is preceded by a toProvider call whose nested provider resolves
	 * those names. A name passed to as() here is found only when a caller later supplies an equal
	 * value, so changing a key means changing the callers that look it up.
	 */
	@Override
	protected void configure() {
		// Validators
		bind(IBeanValidator.class).toProvider(BeanValidatorFactory.class);
		// Each validator is keyed by the class object of the bean it checks, and that class object
		// is the name BeanValidatorFactory looks up. Fifteen bean classes are covered, one binding
		// each.
		bind(IBeanValidator.class).as(PnfdBean.class).to(PnfdValidator.class);
		bind(IBeanValidator.class).as(VnfdBean.class).to(VnfdValidator.class);
		bind(IBeanValidator.class).as(VduBean.class).to(VduValidator.class);
		bind(IBeanValidator.class).as(VnfDeploymentFlavorBean.class).to(DeploymentFlavorValidator.class);
		bind(IBeanValidator.class).as(VnfLinkDescriptorBean.class).to(VirtualLinkDescriptorValidator.class);
		bind(IBeanValidator.class).as(VnfcBean.class).to(VnfConnectionValidator.class);
		// Four bean classes share LeafBeanValidator: VduFlavorBean, VnfcConnectionPointBean,
		// DataValueBean and VnfmBean. A change to that one validator affects all four.
		bind(IBeanValidator.class).as(VduFlavorBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(VnfcConnectionPointBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(NsdBean.class).to(NsdValidator.class);
		// The bean classes come from the descriptor, lifecycle, record and sdn inventory packages,
		// yet all of them resolve through the single BeanValidatorFactory.
		bind(IBeanValidator.class).as(LifecycleTaskBean.class).to(TaskValidator.class);
		bind(IBeanValidator.class).as(ConstraintBean.class).to(ConstraintBeanValidator.class);
		bind(IBeanValidator.class).as(DataValueBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(VnfmBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(VimBean.class).to(VimBeanValidator.class);
		bind(IBeanValidator.class).as(SdnControllerBean.class).to(SdnControllerBeanValidator.class);

		// Factories
		bind(IRecordFactory.class).toProvider(RecordFactory.class);
		// Record factories are keyed by record class, and RecordFactory, registered as provider
		// just above, resolves them. In this module only these five record types have a factory,
		// so a lookup for any other class ends in null.
		bind(IRecordFactory.class).as(NetworkServiceRecord.class).to(NetworkServiceFactory.class);
		bind(IRecordFactory.class).as(PnfRecord.class).to(PnfFactory.class);
		bind(IRecordFactory.class).as(VduRecord.class).to(VduFactory.class);
		bind(IRecordFactory.class).as(VirtualLinkRecord.class).to(VirtualLinkFactory.class);
		bind(IRecordFactory.class).as(VnfRecord.class).to(VnfFactory.class);

		// LC engines
		bind(ILifecycleEventEngine.class).toProvider(LCEventEngineFactory.class);
		// Vdu, virtual-link and service-link engines are keyed by event class. Network-service and
		// VNF engines are keyed per lifecycle type through getFactoryKey, so one event family can
		// reach a different engine for each type.
		bind(ILifecycleEventEngine.class).as(VduLifecycleEvent.class).to(VduLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VirtualLinkLifecycleEvent.class).to(VirtualLinkLifecycleEventEngine.class);
		// Instantiate, terminate and scale get dedicated network-service engines. The types from
		// DIAGNOSTICS to UPGRADE all share NetworkServiceBaseLifecycleEventEngine.
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.INSTANTIATE)).to(NetworkServiceInstantiateLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.TERMINATE)).to(NetworkServiceTerminateLifecycleEventEngine.class);
		// SCALE_IN and SCALE_OUT map to the same engine class, so
		// NetworkServiceScaleLifecycleEventEngine serves both directions.
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_IN)).to(NetworkServiceScaleLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_OUT)).to(NetworkServiceScaleLifecycleEventEngine.class);
		// Six types go to the base engine: DIAGNOSTICS, DISASTER_RECOVERY, HEAL, SHUTDOWN, UPDATE
		// and UPGRADE. Giving one of them its own behaviour means rebinding only that type's key.
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.DIAGNOSTICS)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.DISASTER_RECOVERY)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.HEAL)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.SHUTDOWN)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.UPDATE)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.UPGRADE)).to(NetworkServiceBaseLifecycleEventEngine.class);
		// VNF engines use the same per-type scheme with more types than network services.
		// CONFIGURE and START through MIGRATE are bound for VNFs only, so a network-service key
		// for those types has no binding in this module.
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.INSTANTIATE)).to(VnfInstantiateLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.TERMINATE)).to(VnfTerminateLifecycleEventEngine.class);
		// As with network services, both scale directions resolve to one VNF scale engine class.
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_IN)).to(VnfScaleLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_OUT)).to(VnfScaleLifecycleEventEngine.class);
		// The same six types as for network services fall back to VnfBaseLifecycleEventEngine.
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.DIAGNOSTICS)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.DISASTER_RECOVERY)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.HEAL)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SHUTDOWN)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.UPDATE)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.UPGRADE)).to(VnfBaseLifecycleEventEngine.class);
		// CONFIGURE is the one VNF type with its own engine that has no network-service
		// counterpart here.
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.CONFIGURE)).to(VnfConfigureLifecycleEventEngine.class);
		// START, STOP, RESUME, SUSPEND, REBOOT and MIGRATE all resolve to
		// VnfMiscLifecycleEventEngine.
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.START)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.STOP)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.RESUME)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SUSPEND)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.REBOOT)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.MIGRATE)).to(VnfMiscLifecycleEventEngine.class);
		// Keyed by event class like the Vdu and virtual-link engines, so every service-link event,
		// whatever its type, reaches this one engine.
		bind(ILifecycleEventEngine.class).as(ServiceLinkLifecycleEvent.class).to(ServiceLinkLifecycleEventEngine.class);

		// Nested Data Provider
		bind(ILifecycleNestedDataSupplier.class).toProvider(NestedDataProviderFactory.class);
		// Only VduRecord gets a nested data supplier, so within this module
		// NestedDataProviderFactory returns null for every other record class.
		bind(ILifecycleNestedDataSupplier.class).as(VduRecord.class).to(VduRecordNestedDataProvider.class);

		// DSI
		bind(IDSIDeleteObject.class).as("NFV-NetworkServiceDescriptor").to(NsdDeleteInvObject.class);
		// Delete handlers are named by plain strings, not classes. There is one per deletable
		// object kind: network service descriptor, VNF descriptor, VDU reservation, VNF record and
		// license account.
		bind(IDSIDeleteObject.class).as("NFV-VnfDescriptor").to(VnfdDeleteInvObject.class);
		bind(IDSIDeleteObject.class).as("NFV-VDUReservation").to(VduReservationDeleteInvObject.class);
		bind(IDSIDeleteObject.class).as("NFV-VnfRecord").to(VnfRecordDeleteInvObject.class);
		bind(IDSIDeleteObject.class).as("NFV-LicenseAccount").to(LicenseAccountDeleteInvObject.class);

		// Summary suppliers use the same NFV- string naming, here for data values, connection
		// point records and lifecycle mappings.
		bind(IDSIGetSummariesSupplier.class).as("NFV-DataValue").to(DataValueSummaryProvider.class);
		bind(IDSIGetSummariesSupplier.class).as("NFV-ConnectionPointRecord").to(ConnectionPointRecSummaryProvider.class);
		bind(IDSIGetSummariesSupplier.class).as("NFV-LifecycleMapping").to(TaskMappingSummaryProvider.class);

		// Managers, repositories and utilities asked of the Factory by interface
		bind(IConnectionPointRecordRepository.class).to(com.obviro.nfv.record.inventory.persistence.ConnectionPointRepository.class);
		// The unqualified ConnectionPointRepository here is the descriptor-side class from the
		// imports. The binding just above names the record-side class of the same simple name in
		// full, because Java allows only one single-type import per simple name.
		bind(IConnectionPointRepository.class).to(ConnectionPointRepository.class);
		bind(IConstraintEngine.class).to(ConstraintEngine.class);
		bind(IConstraintRepository.class).to(ConstraintRepository.class);
		bind(IDataSetManager.class).to(DataSetManager.class);
		bind(IDataSetRepository.class).to(DataSetRepository.class);
		bind(IDataValueRepository.class).to(DataValueRepository.class);
		bind(IDependencyRepository.class).to(DependencyRepository.class);
		bind(IDescriptorCache.class).to(DescriptorCache.class);
		// ILicenseAccountManager and ILicenseRecordManager come from the record interfaces
		// package, while their implementations live in the license manager package.
		bind(ILicenseAccountManager.class).to(LicenseAccountManager.class);
		bind(ILicenseAccountRepository.class).to(LicenseAccountRepository.class);
		bind(ILicenseBroker.class).to(LicenseBroker.class);
		bind(ILicenseDescriptorManager.class).to(LicenseDescriptorManager.class);
		bind(ILicenseDescriptorRepository.class).to(LicenseDescriptorRepository.class);
		bind(ILicenseInfoRepository.class).to(LicenseInfoRepository.class);
		bind(ILicenseRecordManager.class).to(LicenseRecordManager.class);
		// ILicenseRecordRepository is implemented by a class named LicenseRepository, so searching
		// for a LicenseRecordRepository class finds nothing.
		bind(ILicenseRecordRepository.class).to(LicenseRepository.class);
		bind(ILifecycleDataManager.class).to(LifecycleDataManager.class);
		bind(ILifecycleNotificationManager.class).to(LifecycleNotificationManager.class);
		bind(ILifecycleTaskManager.class).to(LifecycleTaskManager.class);
		bind(IMonitorAttributeManager.class).to(MonitorAttributeManager.class);
		bind(IMonitorAttributeRepository.class).to(MonitorAttributeRepository.class);
		bind(INFVPerformanceAPI.class).to(NFVPerformanceAPIImpl.class);
		bind(INetworkServiceRecordManager.class).to(NetworkServiceRecordManager.class);
		bind(INetworkServiceRepository.class).to(NetworkServiceRepository.class);
		bind(INfviReservationManager.class).to(NfviReservationManager.class);
		bind(INfviResourceManager.class).to(NfviResourceManager.class);
		bind(INsdFlavorRepository.class).to(NsdFlavorRepository.class);
		bind(INsdManager.class).to(NsdManager.class);
		bind(INsdRepository.class).to(NsdRepository.class);
		bind(INsdServiceVnfFlavorRepository.class).to(NsdServiceVnfFlavorRepository.class);
		bind(IOssInstanceManager.class).to(OssInstanceManager.class);
		bind(IOssRepository.class).to(OssRepository.class);
		bind(IPnfRecordManager.class).to(PnfRecordManager.class);
		bind(IPnfRepository.class).to(PnfRepository.class);
		bind(IPnfdManager.class).to(PnfdManager.class);
		bind(IPnfdRepository.class).to(PnfdRepository.class);
		bind(IReservationRepository.class).to(ReservationRepository.class);
		bind(ISdnControllerInstanceManager.class).to(SdnControllerInstanceManager.class);
		bind(IServiceLifecycleManager.class).to(ServiceLifecycleManager.class);
		bind(IServiceLinkLifecycleManager.class).to(ServiceLinkLifecycleManager.class);
		bind(ISoftwareImageManager.class).to(SoftwareImageManager.class);
		bind(ISoftwareImageRepository.class).to(SoftwareImageRepository.class);
		bind(ITaskMappingRepository.class).to(TaskMappingRepository.class);
		bind(ITaskRepository.class).to(TaskRepository.class);
		bind(IVduDescriptorRepository.class).to(VduDescriptorRepository.class);
		bind(IVduFlavorRepository.class).to(VduFlavorRepository.class);
		bind(IVduRecordManager.class).to(VduRecordManager.class);
		bind(IVduRepository.class).to(VduRepository.class);
		bind(IVimCapacityRepository.class).to(VimCapacityRepository.class);
		bind(IVimImageRepository.class).to(VimImageRepository.class);
		bind(IVimInstanceManager.class).to(VimInstanceManager.class);
		bind(IVimRepository.class).to(VimRepository.class);
		bind(IVirtualLinkLifecycleManager.class).to(VirtualLinkLifecycleManager.class);
		bind(IVlRepository.class).to(VlRepository.class);
		bind(IVldRepository.class).to(VldRepository.class);
		bind(IVnfDataUtility.class).to(VnfDataUtility.class);
		bind(IVnfForwardingGraphLifecycleManager.class).to(VnfForwardingGraphLifecycleManager.class);
		bind(IVnfLifecycleManager.class).to(VnfLifecycleManager.class);
		bind(IVnfLinkRepository.class).to(VnfLinkRepository.class);
		bind(IVnfPlacementBroker.class).to(VnfPlacementBroker.class);
		bind(IVnfQueryUtil.class).to(VnfQueryUtil.class);
		bind(IVnfRecordManager.class).to(VnfRecordManager.class);
		bind(IVnfRepository.class).to(VnfRepository.class);
		bind(IVnfcConnectionPointRecRepository.class).to(VnfcConnectionPointRecRepository.class);
		bind(IVnfcConnectionPointRepository.class).to(VnfcConnectionPointRepository.class);
		bind(IVnfcInstanceRepository.class).to(VnfcInstanceRepository.class);
		bind(IVnfcDescriptorRepository.class).to(VnfcDescriptorRepository.class);
		bind(IVnfdFlavorRepository.class).to(VnfdFlavorRepository.class);
		bind(IVnfdLinkRepository.class).to(VnfdLinkRepository.class);
		bind(IVnfdManager.class).to(VnfdManager.class);
		bind(IVnfdRepository.class).to(VnfdRepository.class);
		bind(IVnffgRepository.class).to(VnffgRepository.class);
		// IVnffgdRepository and VnffgdRepository both sit in the domain model descriptor package.
		// Every other repository implementation bound here lives in an inventory persistence
		// package.
		bind(IVnffgdRepository.class).to(VnffgdRepository.class);
		bind(IVnfmInstanceManager.class).to(VnfmInstanceManager.class);
		bind(IVnfmRepository.class).to(VnfmRepository.class);
		bind(ISdnControllerRepository.class).to(SdnControllerRepository.class);

		// Bound apart from the list above but in the same way: one interface to one class, with no
		// name.
		bind(INotificationProvider.class).to(NotificationProvider.class);
	}

	/**
	 * Resolves an IBeanValidator for a given name. Both lookup overloads fall back to get(), which
	 * returns null, when the name is null or has no binding, so callers must handle a null
	 * validator.
	 */
	static class BeanValidatorFactory implements IProvider<IBeanValidator<ICommonBean>>{

		/**
		 * Always null. It is the miss result for both overloads below.
		 */
		@Override
		public IBeanValidator<ICommonBean> get() {
			return null;
		}

		/**
		 * Looks up the validator bound under bean and hands jobId to getNamedInstance. The key is
		 * built from the argument exactly as given, so it matches only a value equal to a name
		 * passed to as() in configure. For example, VnfdBean.class yields a VnfdValidator through
		 * its binding, while VnfRecord.class, which has no validator binding in this module,
		 * yields null.
		 */
		public IBeanValidator<ICommonBean> get(Object bean, String jobId) {
			// The null check keeps Key.get from being built with a null name, and containsKey
			// ensures getNamedInstance is called only for a key known to be bound.
			if(bean != null && Factory.getBindings().containsKey(Key.get(IBeanValidator.class, bean)))
			{
				// The cast is unchecked because generic types are erased at runtime. A validator
				// bound for a narrower bean type is not checked against ICommonBean at this point.
				IBeanValidator<ICommonBean> validator = (IBeanValidator<ICommonBean>) Factory.getNamedInstance(IBeanValidator.class, bean, jobId);
				return validator;
			}
			else
				return get();
		}

		/**
		 * Same lookup for use without a job: no job id is passed to getNamedInstance.
		 */
		public IBeanValidator<ICommonBean> get(Object bean)
		{
			if(bean != null && Factory.getBindings().containsKey(Key.get(IBeanValidator.class, bean)))
			{
				IBeanValidator<ICommonBean> validator = (IBeanValidator<ICommonBean>) Factory.getNamedInstance(IBeanValidator.class, bean);
				// Calls setJobId(null) on the returned validator. The two-argument overload
				// instead hands its jobId to getNamedInstance and makes no setJobId call.
				validator.setJobId(null);
				return validator;
			}
			else
				return get();
		}
	}

	/**
	 * Resolves the IRecordFactory bound for a record class. A null or unbound class returns null
	 * through get().
	 */
	static class RecordFactory implements IProvider<IRecordFactory<BasicRecord>>{

		@Override
		public IRecordFactory<BasicRecord> get() {
			return null;
		}
		
		/**
		 * Example: passing VnfRecord.class matches the VnfFactory binding in configure and returns
		 * that factory. The parameter is typed Class<BasicRecord>, so a literal of a subtype such
		 * as VnfRecord.class has to go through a raw or cast reference to compile.
		 */
		public IRecordFactory<BasicRecord> get(Class<BasicRecord> recordType) {
			if(recordType != null && Factory.getBindings().containsKey(Key.get(IRecordFactory.class, recordType)))
			{
				IRecordFactory<BasicRecord> factory = Factory.getNamedInstance(IRecordFactory.class, recordType);
				return factory;
			}
			else
				return get();
		}
	}

	/**
	 * Resolves lifecycle event engines by either a class key or a string key. Both overloads
	 * return null directly on a miss, the same result get() gives.
	 */
	static class LCEventEngineFactory implements IProvider<ILifecycleEventEngine<? extends GenericLifecycleEvent>>{

		@Override
		public ILifecycleEventEngine<? extends GenericLifecycleEvent> get() {
			return null;
		}
		
		/**
		 * Finds only the engines bound by class in configure: those for VduLifecycleEvent,
		 * VirtualLinkLifecycleEvent and ServiceLinkLifecycleEvent. Network-service and VNF engines
		 * are registered under getFactoryKey values, so a lookup by a network-service or VNF event
		 * class finds no class key in this module.
		 */
		public <T extends GenericLifecycleEvent> ILifecycleEventEngine<T> get(Class<T> recEventType) {
			if(recEventType != null && Factory.getBindings().containsKey(Key.get(ILifecycleEventEngine.class, recEventType)))
			{
				ILifecycleEventEngine<T> factory = Factory.getNamedInstance(ILifecycleEventEngine.class, recEventType);
				return factory;
			}
			else
				return null;
		}

		/**
		 * The string must equal the name a binding was registered with. The Vdu, virtual-link and
		 * service-link engines were registered with class objects instead, so this overload is
		 * meant for names such as the per-type keys.
		 */
		public <T extends GenericLifecycleEvent> ILifecycleEventEngine<T> get(String eventType) {
			if(eventType != null && Factory.getBindings().containsKey(Key.get(ILifecycleEventEngine.class, eventType)))
			{
				ILifecycleEventEngine<T> factory = Factory.getNamedInstance(ILifecycleEventEngine.class, eventType);
				return factory;
			}
			else
				return null;
		}

	}

	/**
	 * Resolves an ILifecycleNestedDataSupplier by record class. In this module only
	 * VduRecord.class resolves, to VduRecordNestedDataProvider.
	 */
	static class NestedDataProviderFactory implements IProvider<ILifecycleNestedDataSupplier<? extends DataRecord>>{

		@Override
		public ILifecycleNestedDataSupplier<? extends DataRecord> get() {
			return null;
		}
		
		/**
		 * The null check runs before Key.get is built, and a miss returns null without calling
		 * getNamedInstance.
		 */
		public <T extends DataRecord> ILifecycleNestedDataSupplier<T> get(Class<T> recordType) {
			if(recordType != null && Factory.getBindings().containsKey(Key.get(ILifecycleNestedDataSupplier.class, recordType)))
			{
				ILifecycleNestedDataSupplier<T> factory = Factory.getNamedInstance(ILifecycleNestedDataSupplier.class, recordType);
				return factory;
			}
			else
				return null;
		}
	}
}
