/*
 * Creates virtual link records from virtual link descriptors, either loaded by UUID from the VLD
 * repository or passed in, converted by FactoryFunctions.vldToInstance.
 */
package com.obviro.nfv.record.inventory.factory;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.domain.model.descriptor.IVldRepository;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;

import java.util.Set;

public class VirtualLinkFactory implements IRecordFactory<VirtualLinkRecord> {

    public VirtualLinkFactory() {
    }

    /**
     * Holds a closable persistence context open for the lookup and closes it in finally on every
     * path. The converted bean is cast to VirtualLinkDescriptor before the record is built; a
     * missing bean, or any exception, which is printed, yields null.
     */
    @Override
    public VirtualLinkRecord fromDescriptor(final String uuid) {
        VirtualLinkRecord record = null;
        IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);

        try {
            IVldRepository repository = Factory.getInstance(IVldRepository.class);
            VldBean bean = repository.findByUuid(uuid);
            if (bean != null) {
                VirtualLinkDescriptor vld = (VirtualLinkDescriptor) DescriptorBeanFunctions.vldToPojo.apply(bean);
                record = FactoryFunctions.vldToInstance.apply(vld);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            context.close();
        }
        return record;
    }

    /**
     * Casts straight to VirtualLinkDescriptor, so other types throw ClassCastException.
     */
    @Override
    public <D extends BasicDescriptor> VirtualLinkRecord fromDescriptor(D descriptor) {
        return FactoryFunctions.vldToInstance.apply((VirtualLinkDescriptor) descriptor);
    }

    /**
     * The references are ignored; the record is built exactly as in the one-argument variant.
     */
    @Override
    public <D extends BasicDescriptor> VirtualLinkRecord fromDescriptor(D descriptor, Set<BasicRecord> references) throws Exception {
        return FactoryFunctions.vldToInstance.apply((VirtualLinkDescriptor) descriptor);
    }

}
