package com.obviro.nfv.vnfm.config;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.core.config.IBootstrapListener;

/**
 * Performs the bootstrapping for the VNF Manager service. This listener loads
 * the VNF Manager module and binds the module-specific configurations.
 */
public class BootstrapListener implements IBootstrapListener {

  /**
   * The type is ignored, so the module is loaded on every bootstrap notification.
   */
  public void bootstrapPerformed(BootstrapType type) {

    Factory.loadModules(new IModule[] { new VnfmModule() });
  }
}
