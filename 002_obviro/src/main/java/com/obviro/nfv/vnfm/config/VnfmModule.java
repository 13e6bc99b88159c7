/*
 * Binder module that registers the VNFM implementations. It binds the lifecycle plugin provider
 * under the VNFM task provider type, a default lifecycle manager, a singleton process manager and
 * a process monitor, and routes the lifecycle manager, VDU broker and discovery broker through
 * providers. Each provider looks for a binding named by the vendor string and falls back to its
 * no-argument get(). For the lifecycle manager, that fallback is the "default" binding; the VDU
 * and discovery providers return null.
 */
package com.obviro.nfv.vnfm.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Key;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.vnfm.interfaces.IVduLifecycleBroker;
import com.obviro.nfv.vnfm.interfaces.IVnfDiscoveryBroker;
import com.obviro.nfv.vnfm.interfaces.IVnfmLifecycleManager;
import com.obviro.nfv.vnfm.lifecycle.VnfmLifecycleManager;
import com.obviro.nfv.vnfm.lifecycle.plugin.VnfmPluginProvider;
import com.obviro.nfv.vnfm.notification.internal.LifecycleProcessManager;
import com.obviro.nfv.vnfm.notification.internal.LifecycleProcessMonitor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;

public class VnfmModule extends AbstractModule {

  private static final String DEFAULT = "default";

  @Override
  protected void configure() {

    // Lifecycle Plugins
    bind(ILifecyclePluginProvider.class).as(TaskProviderType.VNFM)
        .to(VnfmPluginProvider.class);

    // VDU Lifecycle Broker
    bind(IVduLifecycleBroker.class).toProvider(VduProvider.class);

    // VNF Lifecycle
    bind(IVnfmLifecycleManager.class).toProvider(VnfmProvider.class);

    // VnfmProvider.get() looks up this "default" name, so this binding is the fallback whenever no
    // vendor-specific lifecycle manager is bound; without it that provider returns null.
    bind(IVnfmLifecycleManager.class).as(DEFAULT).to(VnfmLifecycleManager.class);

    // Only this binding in configure() carries asSingleton; the others have no scope call.
    bind(ILifecycleProcessManager.class).to(LifecycleProcessManager.class).asSingleton();

    // Monitoring...
    bind(ILifecycleProcessMonitor.class).to(LifecycleProcessMonitor.class);

    bind(IVnfDiscoveryBroker.class).toProvider(VnfDiscoveryProvider.class);
  }

  /**
   * The Provider for VnfManager API implementations.
   */
  static class VnfmProvider implements IProvider<IVnfmLifecycleManager> {
    /**
     * Must stay equal to the name used for the default binding in configure(), or get() will never
     * find it.
     */
    private static final String DEFAULT = "default";

    public IVnfmLifecycleManager get() {
      IVnfmLifecycleManager vnfm = null;

      // Checking the bindings first means that, when no default is bound, the method returns null
      // without asking the factory for an instance.
      if (Factory.getBindings().containsKey(
          Key.get(IVnfmLifecycleManager.class, DEFAULT))) {

        vnfm = Factory.getNamedInstance(IVnfmLifecycleManager.class, DEFAULT);
      }

      return vnfm;
    }

    /**
     * vnfd must not be null, because its vendor is read directly; no job id is passed on.
     */
    public  IVnfmLifecycleManager get(VnfDescriptor vnfd ) {
      return get( vnfd.getVendor(), null );
    }

    public IVnfmLifecycleManager get(VnfDescriptor vnfd, String jobId ) {
      return get( vnfd.getVendor(), jobId );
    }

    /**
     * Example: if vendor "v1" has a named binding, that instance is returned with jobId set on it.
     * If vendor is null or unbound, the default instance is returned and jobId is never applied to
     * it.
     */
    public IVnfmLifecycleManager get(String vendor, String jobId) {
      IVnfmLifecycleManager vnfm = null;

      if( vendor != null &&
          Factory.getBindings().containsKey(Key.get(IVnfmLifecycleManager.class, vendor)) ) {
        vnfm = Factory.getNamedInstance(IVnfmLifecycleManager.class, vendor);
        vnfm.setJobId(jobId);
      }
      else {
        vnfm = get();
      }

      return vnfm;
    }

    /**
     * Same lookup as the two-argument form, but it never calls setJobId, even on a vendor-specific
     * instance.
     */
    public IVnfmLifecycleManager get(String vendor) {
      IVnfmLifecycleManager vnfm = null;

      if( vendor != null &&
          Factory.getBindings().containsKey(Key.get(IVnfmLifecycleManager.class, vendor)) ) {
        vnfm = Factory.getNamedInstance(IVnfmLifecycleManager.class, vendor);
      }
      else {
        vnfm = get();
      }

      return vnfm;
    }

  }

  /**
   * The Provider for VduLifecycle broker implementations.
   */
  static class VduProvider implements IProvider<IVduLifecycleBroker> {

    /**
     * Fallback for unbound or null vendors, so callers of the vendor lookups must handle a null
     * broker.
     */
    public IVduLifecycleBroker get() {

      return null;
    }

    /**
     * vnfd must not be null, since getVendor() is called on it before any check.
     */
    public IVduLifecycleBroker get(VnfDescriptor vnfd) {
      return get( vnfd.getVendor());
    }

    public IVduLifecycleBroker get(String vendor ) {
      IVduLifecycleBroker provider = null;
      if( vendor != null &&
          Factory.getBindings().containsKey(Key.get(IVduLifecycleBroker.class, vendor)) ) {
         provider = Factory.getNamedInstance(IVduLifecycleBroker.class, vendor);
      }
      else {
         provider = get();
      }
      return provider;
    }

  }

  /**
   * Provides discovery brokers with the same vendor-name lookup as VduProvider; a vendor with no
   * matching binding gets null.
   */
  static class VnfDiscoveryProvider implements IProvider<IVnfDiscoveryBroker> {
    public IVnfDiscoveryBroker get() {
      return null;
    }

    public IVnfDiscoveryBroker get( VnfDescriptor vnfd ) {
      return get(vnfd.getVendor());
    }

    public IVnfDiscoveryBroker get( String vendor ) {
      IVnfDiscoveryBroker provider = null;
      // A null vendor skips the binding lookup entirely and goes straight to the null fallback.
      if( vendor != null &&
          Factory.getBindings().containsKey(Key.get(IVnfDiscoveryBroker.class, vendor)) ) {
         provider = Factory.getNamedInstance(IVnfDiscoveryBroker.class, vendor);
      }
      else {
         provider = get();
      }
      return provider;
    }
  }

}
