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
import com.obviro.nfv.lifecycle.inventory.validators.TaskValidator;
import com.obviro.nfv.nfvi.VduReservationDeleteInvObject;
import com.obviro.nfv.notification.NotificationProvider;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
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

public class NfvModule extends AbstractModule {

	@Override
	protected void configure() {
		// Validators
		bind(IBeanValidator.class).toProvider(BeanValidatorFactory.class);
		bind(IBeanValidator.class).as(PnfdBean.class).to(PnfdValidator.class);
		bind(IBeanValidator.class).as(VnfdBean.class).to(VnfdValidator.class);
		bind(IBeanValidator.class).as(VduBean.class).to(VduValidator.class);
		bind(IBeanValidator.class).as(VnfDeploymentFlavorBean.class).to(DeploymentFlavorValidator.class);
		bind(IBeanValidator.class).as(VnfLinkDescriptorBean.class).to(VirtualLinkDescriptorValidator.class);
		bind(IBeanValidator.class).as(VnfcBean.class).to(VnfConnectionValidator.class);
		bind(IBeanValidator.class).as(VduFlavorBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(VnfcConnectionPointBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(NsdBean.class).to(NsdValidator.class);
		bind(IBeanValidator.class).as(LifecycleTaskBean.class).to(TaskValidator.class);
		bind(IBeanValidator.class).as(ConstraintBean.class).to(ConstraintBeanValidator.class);
		bind(IBeanValidator.class).as(DataValueBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(VnfmBean.class).to(LeafBeanValidator.class);
		bind(IBeanValidator.class).as(VimBean.class).to(VimBeanValidator.class);
		bind(IBeanValidator.class).as(SdnControllerBean.class).to(SdnControllerBeanValidator.class);

		// Factories
		bind(IRecordFactory.class).toProvider(RecordFactory.class);
		bind(IRecordFactory.class).as(NetworkServiceRecord.class).to(NetworkServiceFactory.class);
		bind(IRecordFactory.class).as(PnfRecord.class).to(PnfFactory.class);
		bind(IRecordFactory.class).as(VduRecord.class).to(VduFactory.class);
		bind(IRecordFactory.class).as(VirtualLinkRecord.class).to(VirtualLinkFactory.class);
		bind(IRecordFactory.class).as(VnfRecord.class).to(VnfFactory.class);

		// LC engines
		bind(ILifecycleEventEngine.class).toProvider(LCEventEngineFactory.class);
		bind(ILifecycleEventEngine.class).as(VduLifecycleEvent.class).to(VduLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VirtualLinkLifecycleEvent.class).to(VirtualLinkLifecycleEventEngine.class);
		// Each network-service operation has its own key. SCALE_IN and SCALE_OUT share one scale
		// engine, and DIAGNOSTICS through UPGRADE all map to the base engine.
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.INSTANTIATE)).to(NetworkServiceInstantiateLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.TERMINATE)).to(NetworkServiceTerminateLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_IN)).to(NetworkServiceScaleLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_OUT)).to(NetworkServiceScaleLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.DIAGNOSTICS)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.DISASTER_RECOVERY)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.HEAL)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.SHUTDOWN)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.UPDATE)).to(NetworkServiceBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(NetworkServiceLifecycleEvent.getFactoryKey(LifecycleEventType.UPGRADE)).to(NetworkServiceBaseLifecycleEventEngine.class);
		// The VNF keys mirror the network-service ones, plus CONFIGURE and the START to MIGRATE
		// group, which share the misc engine. A new LifecycleEventType needs a line here for every
		// family that should handle it; otherwise its lookup returns null.
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.INSTANTIATE)).to(VnfInstantiateLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.TERMINATE)).to(VnfTerminateLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_IN)).to(VnfScaleLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SCALE_OUT)).to(VnfScaleLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.DIAGNOSTICS)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.DISASTER_RECOVERY)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.HEAL)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SHUTDOWN)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.UPDATE)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.UPGRADE)).to(VnfBaseLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.CONFIGURE)).to(VnfConfigureLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.START)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.STOP)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.RESUME)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.SUSPEND)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.REBOOT)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(VnfLifecycleEvent.getFactoryKey(LifecycleEventType.MIGRATE)).to(VnfMiscLifecycleEventEngine.class);
		bind(ILifecycleEventEngine.class).as(ServiceLinkLifecycleEvent.class).to(ServiceLinkLifecycleEventEngine.class);

		// Nested Data Provider
		bind(ILifecycleNestedDataSupplier.class).toProvider(NestedDataProviderFactory.class);
		bind(ILifecycleNestedDataSupplier.class).as(VduRecord.class).to(VduRecordNestedDataProvider.class);

		// DSI
		bind(IDSIDeleteObject.class).as("NFV-NetworkServiceDescriptor").to(NsdDeleteInvObject.class);
		bind(IDSIDeleteObject.class).as("NFV-VnfDescriptor").to(VnfdDeleteInvObject.class);
		bind(IDSIDeleteObject.class).as("NFV-VDUReservation").to(VduReservationDeleteInvObject.class);
		bind(IDSIDeleteObject.class).as("NFV-VnfRecord").to(VnfRecordDeleteInvObject.class);
		bind(IDSIDeleteObject.class).as("NFV-LicenseAccount").to(LicenseAccountDeleteInvObject.class);

		// Summaries are bound separately from deletes; "NFV-DataValue" has a summary supplier but
		// no delete handler here.
		bind(IDSIGetSummariesSupplier.class).as("NFV-DataValue").to(DataValueSummaryProvider.class);

		// This is bound without a name or provider, so it resolves directly to
		// NotificationProvider.
		bind(INotificationProvider.class).to(NotificationProvider.class);
	}

	/**
	 * Resolves validators from the named bindings in configure(). The no-argument get() always
	 * returns null, so every real lookup goes through one of the overloads.
	 */
	static class BeanValidatorFactory implements IProvider<IBeanValidator<ICommonBean>>{

		@Override
		public IBeanValidator<ICommonBean> get() {
			return null;
		}

		public IBeanValidator<ICommonBean> get(Object bean, String jobId) {
			// The bean argument itself is the lookup key, so it has to equal a value passed to
			// as() in configure(), such as PnfdBean.class. A null bean, or one with no binding,
			// falls back to get() and yields null, so callers must null-check the result.
			if(bean != null && Factory.getBindings().containsKey(Key.get(IBeanValidator.class, bean)))
			{
				// The cast is unchecked: the named binding decides the concrete validator, and the
				// job id is handed to the factory along with the name.
				IBeanValidator<ICommonBean> validator = (IBeanValidator<ICommonBean>) Factory.getNamedInstance(IBeanValidator.class, bean, jobId);
				return validator;
			}
			else
				return get();
		}

		public IBeanValidator<ICommonBean> get(Object bean)
		{
			if(bean != null && Factory.getBindings().containsKey(Key.get(IBeanValidator.class, bean)))
			{
				IBeanValidator<ICommonBean> validator = (IBeanValidator<ICommonBean>) Factory.getNamedInstance(IBeanValidator.class, bean);
				// This overload carries no job, so the job id is cleared and the returned
				// validator reports none, whatever was set on it before.
				validator.setJobId(null);
				return validator;
			}
			else
				return get();
		}
	}

	static class RecordFactory implements IProvider<IRecordFactory<BasicRecord>>{

		@Override
		public IRecordFactory<BasicRecord> get() {
			return null;
		}
		
		/**
		 * The class must match one passed to as() for IRecordFactory; a null or unbound class
		 * yields null.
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

	static class LCEventEngineFactory implements IProvider<ILifecycleEventEngine<? extends GenericLifecycleEvent>>{

		@Override
		public ILifecycleEventEngine<? extends GenericLifecycleEvent> get() {
			return null;
		}
		
		/**
		 * Looks up by event class, which covers the VDU, virtual-link and service-link events
		 * bound by class in configure(). Unlike the other factories this returns null directly
		 * instead of through get(); the result is the same.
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
		 * Network-service and VNF events are bound under getFactoryKey(type) rather than under
		 * their class, so they resolve only through this overload with that key. A type with no
		 * binding for that event family, such as CONFIGURE for a network service, yields null.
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

	static class NestedDataProviderFactory implements IProvider<ILifecycleNestedDataSupplier<? extends DataRecord>>{

		@Override
		public ILifecycleNestedDataSupplier<? extends DataRecord> get() {
			return null;
		}
		
		/**
		 * A null or unbound record type returns null, so callers must handle a missing supplier.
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
