/*
 * Binds the SDN controller provider and forwarding graph agent interfaces to two providers that
 * choose an implementation by provider name. Each provider accepts an SdnController, whose
 * getProvider() supplies the name, or the name directly, optionally with a job id. A name is used
 * only if Factory.getBindings() holds a key for it; otherwise, and for a null name, the result is
 * null.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Key;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.sdn.interfaces.ISdnForwardingGraphAgent;
import com.obviro.rest.nfv.api.sdn.SdnController;

public class SdnModule extends AbstractModule {

	@Override
	protected void configure() {
		bind( ISdnControllerProvider.class ).toProvider(SdnMgrProvider.class);
		bind( ISdnForwardingGraphAgent.class ).toProvider(SdnGraphProvider.class);
	}

	static class SdnMgrProvider implements IProvider<ISdnControllerProvider>
	{
	
		@Override
		public ISdnControllerProvider get() {
			return null;
		}
	
		/**
		 * A null sdn throws NullPointerException. Otherwise this is the job-less path, which
		 * passes a null job id.
		 */
		public ISdnControllerProvider get(SdnController sdn) {
			return get(sdn.getProvider(), null);
		}
	
		public ISdnControllerProvider get(SdnController sdn, String jobId) {
			return get(sdn.getProvider(), jobId);
		}
	
		/**
		 * The job id is set on the instance after lookup, so a call with a null jobId also sets
		 * null. The one-argument string overload below makes no setJobId call.
		 */
		public ISdnControllerProvider get(String provider, String jobId) {
			if(provider != null && Factory.getBindings().containsKey(Key.get(ISdnControllerProvider.class, provider)))
			{
				ISdnControllerProvider sdnMgr = Factory.getNamedInstance(ISdnControllerProvider.class, provider);
				sdnMgr.setJobId(jobId);
				return sdnMgr;
			}
			else
				return get();
		}
	
		public ISdnControllerProvider get(String provider) {
			if(provider != null && Factory.getBindings().containsKey(Key.get(ISdnControllerProvider.class, provider)))
			{
				ISdnControllerProvider sdnMgr = Factory.getNamedInstance(ISdnControllerProvider.class, provider);
				return sdnMgr;
			}
			else
				return get();
		}
	}

	/**
	 * Mirrors SdnMgrProvider for forwarding graph agents, taking the provider name from the same
	 * SdnController field.
	 */
	static class SdnGraphProvider implements IProvider<ISdnForwardingGraphAgent>
	{
	
		@Override
		public ISdnForwardingGraphAgent get() {
			return null;
		}
	
		public ISdnForwardingGraphAgent get(SdnController sdn) {
			return get(sdn.getProvider(), null);
		}
	
		public ISdnForwardingGraphAgent get(SdnController sdn, String jobId) {
			return get(sdn.getProvider(), jobId);
		}
	
		public ISdnForwardingGraphAgent get(String provider, String jobId) {
			if(provider != null && Factory.getBindings().containsKey(Key.get(ISdnForwardingGraphAgent.class, provider)))
			{
				ISdnForwardingGraphAgent sdnMgr = Factory.getNamedInstance(ISdnForwardingGraphAgent.class, provider);
				return sdnMgr;
			}
			else
				return get();
		}
	
		public ISdnForwardingGraphAgent get(String provider) {
			if(provider != null && Factory.getBindings().containsKey(Key.get(ISdnForwardingGraphAgent.class, provider)))
			{
				ISdnForwardingGraphAgent sdnMgr = Factory.getNamedInstance(ISdnForwardingGraphAgent.class, provider);
				return sdnMgr;
			}
			else
				return get();
		}
	}
}
