/*
 * Registers the NFV module's named bindings with the common binder. One group maps bundle item
 * type names to an importer/exporter, a second maps NFV entity type names to per-type context
 * helpers, and a third maps service and VIM type names to visualizer view providers. The same name
 * can appear under more than one interface, such as "NFV-VIM" under all three. That works because
 * a binding key pairs the interface with the name, as the Key.get lookups in VimModule show.
 */
package com.obviro.nfv.config;

import com.obviro.common.binder.AbstractModule;
import com.obviro.nfv.importer.NFVBeanImportExporter;
import com.obviro.nfv.inventory.context.NfvConnecionPointContextHelper;
import com.obviro.nfv.inventory.context.NfvConnectionPointRecordContextHelper;
import com.obviro.nfv.inventory.context.NfvConstraintContextHelper;
import com.obviro.nfv.inventory.context.NfvHypervisorContextHelper;
import com.obviro.nfv.inventory.context.NfvNSFlavorContextHelper;
import com.obviro.nfv.inventory.context.NfvNetFwdPathConnectionContextHelper;
import com.obviro.nfv.inventory.context.NfvNetFwdPathContextHelper;
import com.obviro.nfv.inventory.context.NfvNsrContextHelper;
import com.obviro.nfv.inventory.context.NfvPnfdContextHelper;
import com.obviro.nfv.inventory.context.NfvPnfrContextHelper;
import com.obviro.nfv.inventory.context.NfvVduContextHelper;
import com.obviro.nfv.inventory.context.NfvVduFlavorContextHelper;
import com.obviro.nfv.inventory.context.NfvVduReservationContextHelper;
import com.obviro.nfv.inventory.context.NfvVdurContextHelper;
import com.obviro.nfv.inventory.context.NfvVimCapacityContextHelper;
import com.obviro.nfv.inventory.context.NfvVimContextHelper;
import com.obviro.nfv.inventory.context.NfvVimControllerContextHelper;
import com.obviro.nfv.inventory.context.NfvVimImageContextHelper;
import com.obviro.nfv.inventory.context.NfvVldContextHelper;
import com.obviro.nfv.inventory.context.NfvVlrContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfConnecionPointContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfFlavorContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfVldContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfVlrContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfcConnectionPointRecContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfcContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfcInstanceContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfdContextHelper;
import com.obviro.nfv.inventory.context.NfvVnffgdContextHelper;
import com.obviro.nfv.inventory.context.NfvVnfrContextHelper;
import com.obviro.nfv.inventory.visualization.NetworkServiceViewProvider;
import com.obviro.nfv.inventory.visualization.VIMInstanceViewProvider;
import com.obviro.redcell.container.context.IContextHelper;
import com.obviro.redcell.interfaces.importer.IBundleItemImportExporter;
import com.obviro.visualizer.interfaces.IVisualizerViewProvider;

/**
 * Binder module that keeps no state, so every binding it contributes comes from the configure
 * calls below.
 */
public class SynergyModule extends AbstractModule {
    /**
     * Each call pairs an interface, a type name and an implementation class. Within one interface
     * every name here is used only once, so no key is registered twice.
     */
    protected void configure() {
        // Every bundle item type shares the one NFVBeanImportExporter class, and only the lookup
        // name differs. Supporting another bundle item type means adding a line here with its
        // exact type name.
        bind(IBundleItemImportExporter.class).as("NFV-NetworkServiceDescriptor").to(NFVBeanImportExporter.class);
        bind(IBundleItemImportExporter.class).as("NFV-PnfDescriptor").to(NFVBeanImportExporter.class);
        bind(IBundleItemImportExporter.class).as("NFV-VnfDescriptor").to(NFVBeanImportExporter.class);
        bind(IBundleItemImportExporter.class).as("NFV-MonitoringAttributeDescriptor").to(NFVBeanImportExporter.class);
        bind(IBundleItemImportExporter.class).as("NFV-VIM").to(NFVBeanImportExporter.class);
        bind(IBundleItemImportExporter.class).as("NFV-SoftwareImage").to(NFVBeanImportExporter.class);
        bind(IBundleItemImportExporter.class).as("NFV-LicenseDescriptor").to(NFVBeanImportExporter.class);

        // Unlike the importer group, each entity type name gets its own helper class, so the name
        // a caller passes decides which helper handles that entity.
        bind(IContextHelper.class).as("NFV-VnfDescriptor").to(NfvVnfdContextHelper.class);
        bind(IContextHelper.class).as("NFV-PnfDescriptor").to(NfvPnfdContextHelper.class);
        bind(IContextHelper.class).as("NFV-ConnectionPoint").to(NfvConnecionPointContextHelper.class);
        bind(IContextHelper.class).as("NFV-VirtualLinkDescriptor").to(NfvVldContextHelper.class);
        bind(IContextHelper.class).as("NFV-NsdServiceFlavor").to(NfvNSFlavorContextHelper.class);
        bind(IContextHelper.class).as("NFV-VnfForwardingGraphDescriptor").to(NfvVnffgdContextHelper.class);
        bind(IContextHelper.class).as("NFV-NetForwardingPathDescriptor").to(NfvNetFwdPathContextHelper.class);
        bind(IContextHelper.class).as("NFV-NetForwardingConnectionDescriptor").to(NfvNetFwdPathConnectionContextHelper.class);
        
        // Type names for the VDU, flavor, internal virtual link and VNFC entities, each mapped to
        // a separate helper.
        bind(IContextHelper.class).as("NFV-Vdu").to(NfvVduContextHelper.class);
        bind(IContextHelper.class).as("NFV-VnfDeploymentFlavor").to(NfvVnfFlavorContextHelper.class);
        bind(IContextHelper.class).as("NFV-VduFlavor").to(NfvVduFlavorContextHelper.class);
        bind(IContextHelper.class).as("NFV-VnfVirtualLinkDescriptor").to(NfvVnfVldContextHelper.class);
        bind(IContextHelper.class).as("NFV-VnfcConnectionPoint").to(NfvVnfConnecionPointContextHelper.class);
        bind(IContextHelper.class).as("NFV-Vnfc").to(NfvVnfcContextHelper.class);
     
        
        // Record names are separate keys from the descriptor names above. A record and its
        // descriptor each need their own line to resolve.
        bind(IContextHelper.class).as("NFV-NetworkServiceRecord").to(NfvNsrContextHelper.class);
        bind(IContextHelper.class).as("NFV-VnfRecord").to(NfvVnfrContextHelper.class);
        bind(IContextHelper.class).as("NFV-PnfRecord").to(NfvPnfrContextHelper.class);
        bind(IContextHelper.class).as("NFV-ConnectionPointRecord").to(
                NfvConnectionPointRecordContextHelper.class);
        bind(IContextHelper.class).as("NFV-VirtualLinkRecord").to(NfvVlrContextHelper.class);
        bind(IContextHelper.class).as("NFV-VduRecord").to(NfvVdurContextHelper.class);
        bind(IContextHelper.class).as("NFV-VnfVirtualLink").to(NfvVnfVlrContextHelper.class);
        
        // The name is "NFV-VnfccpInstance" while the class is
        // NfvVnfcConnectionPointRecContextHelper. Lookups must use the name string exactly as
        // written here, not one derived from the class.
        bind(IContextHelper.class).as("NFV-VnfcInstance").to(NfvVnfcInstanceContextHelper.class);
        bind(IContextHelper.class).as("NFV-VnfccpInstance").to(NfvVnfcConnectionPointRecContextHelper.class);

        
        bind(IContextHelper.class).as("NFV-VimController").to(NfvVimControllerContextHelper.class);     
        
        // "NFV-VIM" in this group is the same string used for the importer and the view provider.
        // Each is resolved separately, by interface.
        bind(IContextHelper.class).as("NFV-Constraint").to(NfvConstraintContextHelper.class);
        bind(IContextHelper.class).as("NFV-VimCapacity").to(NfvVimCapacityContextHelper.class);
        bind(IContextHelper.class).as("NFV-VIM-Image").to(NfvVimImageContextHelper.class);
        bind(IContextHelper.class).as("NFV-VIM").to(NfvVimContextHelper.class);
        bind(IContextHelper.class).as("NFV-Hypervisor").to(NfvHypervisorContextHelper.class);
        bind(IContextHelper.class).as("NFV-VDUReservation").to(NfvVduReservationContextHelper.class); 
        
        // The service record and the service descriptor names both render through
        // NetworkServiceViewProvider, while "NFV-VIM" gets VIMInstanceViewProvider.
        bind(IVisualizerViewProvider.class).as("NFV-NetworkServiceRecord").to(NetworkServiceViewProvider.class);
        bind(IVisualizerViewProvider.class).as("NFV-NetworkServiceDescriptor").to(NetworkServiceViewProvider.class);
        bind(IVisualizerViewProvider.class).as("NFV-VIM").to(VIMInstanceViewProvider.class);
    }
}
