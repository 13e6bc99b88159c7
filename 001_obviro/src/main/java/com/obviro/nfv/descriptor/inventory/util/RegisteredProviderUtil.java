/*
 * Collects the names under which VIM, SDN controller and license provider implementations are
 * bound in Factory. Each public method passes its interface to one shared lookup.
 */
package com.obviro.nfv.descriptor.inventory.util;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IBinding;
import com.obviro.nfv.license.interfaces.ILicenseProvider;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

public class RegisteredProviderUtil {
	public static Set<String> vim() {
		return getProviders(IVimVnfManager.class);
	}
	
	public static Set<String> sdn() {
		return getProviders(ISdnControllerProvider.class);
	}
	
	public static Set<String> license() {
		return getProviders(ILicenseProvider.class);
	}
	
	/**
	 * Returns an empty set if there are no bindings. Null names are skipped, and duplicate names
	 * collapse into one entry because the result is a set.
	 */
	private static <T> Set<String> getProviders(Class<T> type) {
		List<IBinding<T>> bindings = Factory.findBindingsByType(type);
		Set<String> providers = Sets.newHashSet();
		if (bindings != null) {
			for (IBinding<T> b : bindings) {
				// The provider name comes from the binding key's getName and is cast to String.
				String provider = (String) b.getKey().getName();
				if (provider != null) {
					providers.add(provider);
				}
			}
		}
		return providers;
	}
}
