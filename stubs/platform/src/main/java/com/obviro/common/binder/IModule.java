/* Stand-in for the platform's binder: a module contributes bindings to the Factory. */
package com.obviro.common.binder;

import java.util.List;

public interface IModule {
	List<IBinding<?>> getBindings();
}
