/*
 * Creates PNF records from PNF descriptors, either loaded by UUID from the PNFD repository or
 * passed in, with the conversion done by FactoryFunctions.pnfdToInstance.
 */
package com.obviro.nfv.record.inventory.factory;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.domain.model.descriptor.IPnfdRepository;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.PnfRecord;

import java.util.Set;

public class PnfFactory implements IRecordFactory<PnfRecord> {

    public PnfFactory() {
    }

    /**
     * Opens a closable persistence context before the repository lookup and closes it in the
     * finally block on every path. Returns null when no bean has the UUID, or when any step
     * throws, after printing the stack trace.
     */
    @Override
    public PnfRecord fromDescriptor (final String uuid) {
        PnfRecord record = null;
        IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);

        try {
            IPnfdRepository repository = Factory.getInstance(IPnfdRepository.class);
            PnfdBean bean = repository.findByUuid(uuid);
            if (bean != null) {
                PnfDescriptor pnfd = DescriptorBeanFunctions.pnfdToPojo.apply(bean);
                record = FactoryFunctions.pnfdToInstance.apply(pnfd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            context.close();
        }
        return record;
    }

    /**
     * Casts straight to PnfDescriptor, so any other descriptor type throws ClassCastException.
     */
    @Override
    public <D extends BasicDescriptor> PnfRecord fromDescriptor(D descriptor) {
        return FactoryFunctions.pnfdToInstance.apply((PnfDescriptor) descriptor);
    }

    /**
     * The references are ignored; the result equals that of the one-argument variant.
     */
    @Override
    public <D extends BasicDescriptor> PnfRecord fromDescriptor(D descriptor, Set<BasicRecord> references) throws Exception {
        return FactoryFunctions.pnfdToInstance.apply((PnfDescriptor) descriptor);
    }

}
