/*
 * Creates VDU records from VDU descriptors, either loaded from the VDU descriptor repository or
 * passed in, converted by FactoryFunctions.vduToInstance.
 */
package com.obviro.nfv.record.inventory.factory;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.nfv.descriptor.inventory.VduBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.domain.model.descriptor.IVduDescriptorRepository;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.VduRecord;

import java.util.Set;

public class VduFactory implements IRecordFactory<VduRecord> {

    public VduFactory() {
    }

    /**
     * Unlike the other lookups here, the bean is found by ID using the given OID, not by UUID. The
     * persistence context is closed in the finally block; null comes back when nothing matches or
     * when any step throws.
     */
    @Override
    public VduRecord fromDescriptor(final String oid) {
        VduRecord record = null;
        IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);

        try {
            IVduDescriptorRepository repository = Factory.getInstance(IVduDescriptorRepository.class);
            VduBean bean = repository.findById(oid);
            if (bean != null) {
                VDU vdu = DescriptorBeanFunctions.vduToPojo.apply(bean);
                record = FactoryFunctions.vduToInstance.apply(vdu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            context.close();
        }
        return record;
    }

    /**
     * Casts straight to VDU; other descriptor types throw ClassCastException.
     */
    @Override
    public <D extends BasicDescriptor> VduRecord fromDescriptor(D descriptor) {
        return FactoryFunctions.vduToInstance.apply((VDU) descriptor);
    }

    /**
     * References are ignored and the result is built as in the one-argument variant.
     */
    @Override
    public <D extends BasicDescriptor> VduRecord fromDescriptor(D descriptor, Set<BasicRecord> references) {
        return FactoryFunctions.vduToInstance.apply((VDU) descriptor);
    }
}
