/*
 * Creates VNF records from VNF descriptors or VNF deployment flavors, either loaded by UUID from
 * the VNFD repository or passed in, using FactoryFunctions for the conversion.
 */
package com.obviro.nfv.record.inventory.factory;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.Set;

public class VnfFactory implements IRecordFactory<VnfRecord> {

    public VnfFactory() {
    }

    /**
     * Looks up the VNFD bean by UUID without opening a persistence context; returns null when no
     * bean matches or when any step throws, after printing the stack trace.
     */
    @Override
    public VnfRecord fromDescriptor(final String uuid) {
        VnfRecord record = null;
        try {
            IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
            VnfdBean bean = repository.findByUuid(uuid);
            if (bean != null) {
                VnfDescriptor vnfd = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
                record = FactoryFunctions.vnfdToInstance.apply(vnfd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * A VnfDeploymentFlavor is converted with the flavor function; anything else is cast to
     * VnfDescriptor and throws ClassCastException if it is not one.
     */
    @Override
    public <D extends BasicDescriptor> VnfRecord fromDescriptor(D descriptor) {
        if (descriptor instanceof VnfDeploymentFlavor)
            return FactoryFunctions.vnfFlavorToInstance.apply((VnfDeploymentFlavor) descriptor);
        else
            return FactoryFunctions.vnfdToInstance.apply((VnfDescriptor) descriptor);
    }

    /**
     * Delegates to the one-argument variant, so the references have no effect.
     */
    @Override
    public <D extends BasicDescriptor> VnfRecord fromDescriptor(D descriptor, Set<BasicRecord> references) throws Exception {
        return fromDescriptor(descriptor);
    }

}
