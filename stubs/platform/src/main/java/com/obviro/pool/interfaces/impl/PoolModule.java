/* Stand-in for the platform's binder module of its IP address pools: the subnet service. */
package com.obviro.pool.interfaces.impl;

import com.obviro.common.binder.AbstractModule;
import com.obviro.pool.interfaces.ISubnetService;

public class PoolModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(ISubnetService.class).to(SubnetService.class);
	}
}
