/*
 * Prepares an SDN controller bean for storage by filling in identifiers in place. Create and
 * update take the same path, which gives the controller a uuid if it lacks one and links every
 * constraint to the controller.
 */
package com.obviro.nfv.sdn.inventory.validators;

import com.obviro.common.binder.Inject;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.sdn.inventory.SdnControllerBean;

import java.util.Set;

public class SdnControllerBeanValidator implements IBeanValidator<SdnControllerBean> {
    private String jobId;

    public SdnControllerBeanValidator() {
        super();
    }    

    /**
     * The manager builds this validator through the factory with the bean class and its job id,
     * which reaches this constructor.
     */
    @Inject
    public SdnControllerBeanValidator(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public boolean validateNew(SdnControllerBean bean) throws Exception {
        return matriculate(bean); 
    }

    @Override
    public boolean validateUpdate(final SdnControllerBean bean) throws Exception {
        return matriculate(bean);
    }

    /**
     * Only returns true. A failure reaches the caller as an exception from the uuid or key
     * helpers.
     */
    private boolean matriculate(SdnControllerBean bean) throws Exception {
        Set<ConstraintBean> constraints = bean.getConstraints();
        String uuid = bean.getUuid();
        // A uuid is assigned only when none is present, so an update keeps the identity already
        // stored.
        if (uuid == null) {
            bean.assignUuid();
            uuid = bean.getUuid();
        }
        if (constraints != null) {
            for (ConstraintBean c : constraints) {
                // This overwrites the parent id that the conversion functions set from the uuid.
                c.setParentId(bean.getOid()); // establishes the connection between the parent and child
                // A constraint that already has a uuid keeps both its uuid and its unique key.
                if (c.getUuid() == null) { // only process new ones
                    c.assignUuid();
                    c.calculateUniqueKey();
                }
            }
        }
        return true;
    }

}
