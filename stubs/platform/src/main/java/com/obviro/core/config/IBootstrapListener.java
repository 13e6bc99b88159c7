/* Stand-in for the platform: a component's listener, called once the platform has booted. */
package com.obviro.core.config;

public interface IBootstrapListener {
	enum BootstrapType {
		SERVER, CLIENT
	}

	void bootstrapPerformed(BootstrapType type);
}
