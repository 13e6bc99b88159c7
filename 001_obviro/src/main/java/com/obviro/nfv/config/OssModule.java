/*
 * Binds the OSS northbound adapter interface to a provider that picks an adapter by provider name,
 * given either as a string or through an OssInstance. A null or unbound name gives null.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Key;
import com.obviro.nfv.oss.interfaces.IOssNorthboundAdapter;
import com.obviro.rest.nfv.api.record.OssInstance;

public class OssModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IOssNorthboundAdapter.class).toProvider(OssNorthboundMgr.class);
	}

	static class OssNorthboundMgr implements IProvider<IOssNorthboundAdapter>
	{
		@Override
		public IOssNorthboundAdapter get() {
			return null;
		}
			
		/**
		 * A null oss throws NullPointerException before any lookup.
		 */
		public IOssNorthboundAdapter get(OssInstance oss) {
			return get(oss.getProvider());
		}

		public IOssNorthboundAdapter get(String provider) {
			if(provider != null && Factory.getBindings().containsKey(Key.get(IOssNorthboundAdapter.class, provider)))
			{
				IOssNorthboundAdapter ossAdapter = Factory.getNamedInstance(IOssNorthboundAdapter.class, provider);
				return ossAdapter;
			}
			else
				return get();
		}
	}
}
