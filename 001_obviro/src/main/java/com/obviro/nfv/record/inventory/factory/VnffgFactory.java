/*
 * Creates VNF forwarding graph records from forwarding graph descriptors, either loaded by UUID
 * from the VNFFGD repository or passed in, converted by FactoryFunctions.vnffgdToInstance.
 */
package com.obviro.nfv.record.inventory.factory;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.inventory.VnffgdBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.domain.model.descriptor.IVnffgdRepository;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfForwardingGraphDescriptor;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;

import java.util.Set;

public class VnffgFactory implements IRecordFactory<VnfForwardingGraph> {

    public VnffgFactory() {
    }

    /**
     * Looks up the VNFFGD bean by UUID and converts it first to a descriptor object, then to a
     * record. No persistence context is opened here; a missing bean, or any exception, which is
     * printed, gives null.
     */
    @Override
    public VnfForwardingGraph fromDescriptor(final String uuid) {
        VnfForwardingGraph record = null;
        try {
            IVnffgdRepository repository = Factory.getInstance(IVnffgdRepository.class);
            VnffgdBean bean = repository.findByUuid(uuid);
            if (bean != null) {
                VnfForwardingGraphDescriptor vnffgd = DescriptorBeanFunctions.vnffgdToPojo.apply(bean);
                record = FactoryFunctions.vnffgdToInstance.apply(vnffgd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Casts straight to VnfForwardingGraphDescriptor, so other descriptor types throw
     * ClassCastException.
     */
    @Override
    public <D extends BasicDescriptor> VnfForwardingGraph fromDescriptor(D descriptor) {
        return FactoryFunctions.vnffgdToInstance.apply((VnfForwardingGraphDescriptor) descriptor);
    }

    @Override
    public <D extends BasicDescriptor> VnfForwardingGraph fromDescriptor(D descriptor, Set<BasicRecord> references) throws Exception {
        return null;
    }
}
