/* Stand-in for the platform's binder module of its OpenStack adaptor: the Heat template utility. */
package com.obviro.openstack.heat;

import com.obviro.common.binder.AbstractModule;
import com.obviro.openstack.heat.interfaces.IHeatTemplateUtility;

public class HeatModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(IHeatTemplateUtility.class).to(HeatTemplateUtility.class);
	}
}
