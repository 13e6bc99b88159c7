/*
 * Wraps a connection point record for the inventory framework under the entity type
 * "NFV-ConnectionPointRecord", adding attribute rules and a display layout around the persisted
 * bean. Every constructor except the copy constructor hands that type to the base object and then
 * runs initialize, using either the transaction it was given or one obtained from Factory.
 * initialize locks most attributes, makes the name mandatory, and then does one of two things. A
 * new object gets a fresh UUID; an existing one looks up its parent record by type and fills in
 * the transient parent name. buildLayout shows the general attributes in a single section.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.domain.model.record.IPnfRepository;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class ConnectionPointRecordInvObject extends AbstractBaseObject
        implements IInvContainedObject56 {
    private static Logger log = Logger
            .getLogger(ConnectionPointRecordInvObject.class);

    /**
     * Obtains its transaction from Factory instead of taking one as an argument, then initializes
     * with it.
     */
    public ConnectionPointRecordInvObject() throws Exception {
        super("NFV-ConnectionPointRecord");
        initialize(Factory.getInstance(IInvTxn56.class));

    }

    public ConnectionPointRecordInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-ConnectionPointRecord", invTxn);
        initialize(invTxn);
    }

    public ConnectionPointRecordInvObject(String oid, IInvTxn56 invTxn)
            throws Exception {
        super(oid, "NFV-ConnectionPointRecord", invTxn);
        initialize(invTxn);
    }

    public ConnectionPointRecordInvObject(
            IDSIBaseEntity<ConnectionPointRecordBean> entity, IInvTxn56 invTxn)
            throws Exception {
        super(entity, "NFV-ConnectionPointRecord", invTxn);
        initialize(invTxn);
    }

    /**
     * Copies state through the base class only and skips initialize, so no UUID is generated and
     * the parent name is not looked up again. clone relies on this constructor.
     */
    public ConnectionPointRecordInvObject(ConnectionPointRecordInvObject copy)
            throws Exception {

        super(copy);
    }

    @Override
    public Object clone() {
        try {
            return new ConnectionPointRecordInvObject(this);
        } catch (Exception e) {
        }

        return null;
    }

    private void initialize(IInvTxn56 invTxn) throws Exception {
        // Of the bean's attributes, only name, description and descriptorId are left out of this
        // list. All the others, along with created and updated, become read-only.
        objImpl.readOnlyAttributes(new String[] {
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_type",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_equipmentOid",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_internalVirtualLink",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_parentId",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_parentType",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_uuid",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_serviceOid",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_networkId",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_subnet",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_ipAddress",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_macAddress",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_status",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_created",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_updated",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_parentName" });
        // Name is the only attribute that must have a value.
        objImpl.mandatoryAttributes(new String[] {
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_name", });

        objImpl.getStringAttr(
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_description")
                .setMultiLine();
        objImpl.initializationComplete();
        // Values are written only after initializationComplete. A new object is stamped with a
        // generated UUID, while an existing object reads its stored bean to show the parent's
        // name.
        if (isNew()) {
            objImpl.setAttributeValue(
                    "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_uuid",
                    NFVUtil.generateUUID());
        } else {
            // get the connection point bean to resolve its parent's name
            IDSIBaseEntity<ConnectionPointRecordBean> ibean = objImpl
                    .getHibernateEntity((IInvTxn) invTxn);
            // Cast to reach the parent id and parent type getters of the concrete bean.
            ConnectionPointRecordBean cpBean = (ConnectionPointRecordBean) ibean;
            String parentId = cpBean.getParentId();
            // A null or empty parent id leaves nothing to look up, so parentName stays unset.
            if (null == parentId || parentId.isEmpty()) {
                return;
            }
            ObjectType parentType = cpBean.getParentType();
            String parentName = null;
            // Each parent type has its own repository. If the parent is not found, or the type is
            // none of these three, initialize returns early and parentName stays unset. A null
            // parentType throws NullPointerException here.
            switch (parentType) {
            case PNF: {
                IPnfRepository pnfRepo = Factory
                        .getInstance(IPnfRepository.class);
                PnfRecordBean pnf = (PnfRecordBean) pnfRepo.get(parentId);
                if (null == pnf) {
                    return;
                }
                parentName = pnf.getName();
                break;
            }
            case VNF: {
                IVnfRepository srRepo = Factory
                        .getInstance(IVnfRepository.class);
                VnfRecordBean vnfBean = (VnfRecordBean) srRepo.get(parentId);
                if (null == vnfBean) {
                    return;
                }
                parentName = vnfBean.getName();
                break;
            }
            case NETWORK_SERVICE: {
                INetworkServiceRepository nsRepo = Factory
                        .getInstance(INetworkServiceRepository.class);
                NsRecordBean nsBean = (NsRecordBean) nsRepo.get(parentId);
                if (null == nsBean) {
                    return;
                }
                parentName = nsBean.getName();
                break;
            }
            default:
                return;
            }
            // Reached only when a parent was found, so the attribute gets a resolved name, such as
            // the VNF record's name for a VNF parent.
            objImpl.getAttribute(
                    "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_parentName")
                    .setValue(parentName);
        }
    }

    /**
     * Adds one section, whose title is fetched from the RC_INVENTORY message catalogue, listing
     * getGeneralAttributes in order.
     */
    protected void buildLayout(Layout layout) {
        LayoutSection general = LayoutSection.create(OWMSGQuery.fetchMessage(
                "RC_INVENTORY", 1001L), getGeneralAttributes());
        layout.addContainer(general);
    }

    /**
     * The list order is the display order. A new mutable list is built on each call, so a subclass
     * can override this method or extend the result. descriptorId does not appear here.
     */
    protected List<String> getGeneralAttributes() {
        return Lists.newArrayList(
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_name",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_description",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_type",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_equipmentOid",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_internalVirtualLink",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_parentType",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_parentName",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_uuid",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_serviceOid",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_macAddress",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_networkId",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_subnet",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_ipAddress",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_status",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_created",
                "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_updated");
    }
}
