/* Stand-in for the platform's binder: collects the bindings that configure() declares. */
package com.obviro.common.binder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractModule implements IModule {
	private List<IBinding<?>> bindings;

	protected abstract void configure();

	@Override
	public synchronized List<IBinding<?>> getBindings() {
		if (bindings == null) {
			bindings = new ArrayList<IBinding<?>>();
			configure();
		}
		return bindings;
	}

	protected <T> Builder<T> bind(Class<T> type) {
		Builder<T> b = new Builder<T>(type);
		bindings.add(b);
		return b;
	}

	public static class Builder<T> implements IBinding<T> {
		private final Class<T> type;
		private Object name;
		private Class<? extends T> target;
		private Class<?> provider;
		private boolean singleton;

		Builder(Class<T> type) {
			this.type = type;
		}

		public Builder<T> as(Object name) {
			this.name = name;
			return this;
		}

		public Builder<T> to(Class<? extends T> target) {
			this.target = target;
			return this;
		}

		@SuppressWarnings("rawtypes")
		public Builder<T> toProvider(Class<? extends IProvider> provider) {
			this.provider = provider;
			return this;
		}

		public Builder<T> asSingleton() {
			this.singleton = true;
			return this;
		}

		public Key<T> getKey() {
			return Key.get(type, name);
		}

		public Class<? extends T> getTarget() {
			return target;
		}

		public Class<?> getProvider() {
			return provider;
		}

		public boolean isSingleton() {
			return singleton;
		}
	}
}
