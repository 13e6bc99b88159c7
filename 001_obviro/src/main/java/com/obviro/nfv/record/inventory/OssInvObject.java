/*
 * Wraps an OssBean for the inventory framework, setting its attribute rules, form layout,
 * validation and save hooks. Each constructor except the copy constructor runs initialize, which
 * registers the data value containment, marks read-only and mandatory attributes, and gives new
 * objects a generated uuid. validate looks up other records through IOssRepository by name and by
 * url and adds errors for duplicates or an unparseable url. saveObject calls the superclass save
 * first, then fills in the key and the creating user on the persisted entity.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.legacy.redcell.common.util.RedCellUserUtil;
import com.obviro.nfv.domain.model.record.IOssRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.net.URL;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class OssInvObject extends AbstractBaseObject implements IInvHasContainment56 {

    private static Logger log4j = Logger.getLogger(OssInvObject.class);

    /**
     * With no transaction supplied, one is taken from Factory so that initialize still has an
     * IInvTxn56 to register containment against.
     */
    public OssInvObject() throws Exception {
        super("NFV-OSS");
        this.initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public OssInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-OSS", invTxn);
        this.initialize(invTxn);
    }

    public OssInvObject(String oid,
            IInvTxn56 invTxn) throws Exception {
        super(oid, "NFV-OSS", invTxn);
        this.initialize(invTxn);
    }

    public OssInvObject(IDSIBaseEntity<OssBean> entity,
            IInvTxn56 invTxn) throws Exception {
        super(entity, "NFV-OSS", invTxn);
        this.initialize(invTxn);
    }

    /**
     * Does not run initialize again; the copy keeps only what the superclass copy carries over.
     */
    public OssInvObject(OssInvObject copy) throws Exception {
        super(copy);
    }

    /**
     * A failed copy returns null instead of throwing, so callers must check the result.
     */
    @Override
    public Object clone() {
        try {
            return new OssInvObject(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Attribute rules are registered before initializationComplete, and the uuid is set only after
     * it, so the generated value is stored as a normal attribute write.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception {
        objImpl.manageContainment("datavalues", "NFV-DataValue", invTxn);

        objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.record.inventory.OssBean_created", "com.obviro.nfv.record.inventory.OssBean_updated", "com.obviro.nfv.record.inventory.OssBean_uuid", "com.obviro.nfv.record.inventory.OssBean_ossId" });
        objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.record.inventory.OssBean_name", "com.obviro.nfv.record.inventory.OssBean_url", "com.obviro.nfv.record.inventory.OssBean_user", "com.obviro.nfv.record.inventory.OssBean_password" });
        objImpl.getStringAttr("com.obviro.nfv.record.inventory.OssBean_description").setMultiLine();
        objImpl.getStringAttr("com.obviro.nfv.record.inventory.OssBean_password").setPassword();

        objImpl.initializationComplete();

        // Only new objects get a uuid here; loaded objects keep their stored one, and the uuid
        // attribute is read-only for users.
        if (this.isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.record.inventory.OssBean_uuid", NFVUtil.generateUUID());
        }
    }

    /**
     * Starts from the superclass result and adds errors to it, so one call reports every problem
     * found rather than stopping at the first.
     */
    @Override
    public IOWBCDTValidationError validate(IInvTxn56 invTxn) {
        IOWBCDTObjectValidationError retObj = (IOWBCDTObjectValidationError) super.validate(invTxn);
        String name = (String) objImpl.getAttribute("com.obviro.nfv.record.inventory.OssBean_name").getValue();
        String url = (String) objImpl.getAttribute("com.obviro.nfv.record.inventory.OssBean_url").getValue();

        IOssRepository ossRepo = (IOssRepository) Factory.getInstance(IOssRepository.class);
        List<OssBean> ossList = ossRepo.findByName(name);
        // A name clash is reported when more than one record has the name, or when the single
        // match has a different OID; saving a record under its own unchanged name finds only
        // itself and passes.
        if (ossList != null && !ossList.isEmpty() && (ossList.size() > 1 || !ossList.get(0).getOid().equals(objImpl.getOID()))) {
            ((OWBCDTObjectValidationError) retObj).addValidationError("RC_INVENTORY", 63, 3, new String[] { name, "NFV-OSS" });
        }

        // The same rule is applied to the url, and the error message names the first matching
        // record.
        List<OssBean> ossList2 = ossRepo.findByUrl(url);
        if (ossList2 != null && !ossList2.isEmpty() && (ossList2.size() > 1 || !ossList2.get(0).getOid().equals(objImpl.getOID()))) {
            ((OWBCDTObjectValidationError) retObj).addValidationError("com.obviro.nfv.message", 1200, 3, new String[] { ossList2.get(0).getName(), "NFV-OSS" });
        } else {
            // The url format is checked only when no duplicate-url error was added, so at most one
            // url error is reported.
            try {
                URL urls = new URL(url);
                // A bare word with no protocol makes the URL constructor throw, which the catch
                // below turns into the same format error.
                String[] parts = urls.getHost().split("\\.");
                // Splitting an empty host yields one empty element, not zero, so the isEmpty test
                // is what catches a url with no host.
                if (StringUtils.isEmpty(urls.getHost()) || parts.length == 0) {
                    ((OWBCDTObjectValidationError) retObj).addValidationError("SdnMessages", 5, 3, new String[] { url });
                }
            } catch (Exception e) {
                ((OWBCDTObjectValidationError) retObj).addValidationError("SdnMessages", 5, 3, new String[] { url });
            }
        }
        return retObj;
    }

    /**
     * Builds a single section titled by the RC_INVENTORY 1001 message and listing the general
     * attributes.
     */
    protected void buildLayout(Layout layout) {

        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), this.getGeneralAttributes()));

    }

    private List<String> getServiceAttributes() {
        List<String> attrList = Lists.<String> newArrayList();
        return attrList;
    }

    private List<String> getDateAttributes() {
        List<String> attrList = Lists.<String> newArrayList("com.obviro.nfv.record.inventory.OssBean_created", "com.obviro.nfv.record.inventory.OssBean_updated");
        return attrList;
    }

    /**
     * The list order is the order in which fields appear in the layout section.
     */
    protected List<String> getGeneralAttributes() {
        List<String> attrList = Lists.<String> newArrayList("com.obviro.nfv.record.inventory.OssBean_name", "com.obviro.nfv.record.inventory.OssBean_description", "com.obviro.nfv.record.inventory.OssBean_uuid", "com.obviro.nfv.record.inventory.OssBean_url", "com.obviro.nfv.record.inventory.OssBean_user", "com.obviro.nfv.record.inventory.OssBean_password", "com.obviro.nfv.record.inventory.OssBean_vendor", "com.obviro.nfv.record.inventory.OssBean_created", "com.obviro.nfv.record.inventory.OssBean_updated");
        return attrList;
    }

    /**
     * The superclass save runs first, and its result is returned unchanged after the entity is
     * adjusted.
     */
    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {
        IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
        // The key and user are set on the Hibernate entity itself, not through attribute values,
        // so they bypass the read-only rules.
        IDSIBaseEntity<OssBean> iBean = objImpl.getHibernateEntity((IInvTxn) pInvTxn);
        // Covers entities whose url never went through setUrl, so keyValue is computed before the
        // non-null column is written.
        if (((OssBean) iBean).getKeyValue() == null) {
            ((OssBean) iBean).calculateUniqueKey();
        }
        // The creating user's login name is recorded only while the object reports itself as new,
        // so later saves leave userId as it was.
        if (this.isNew()) {
            ((OssBean) iBean).setUserId(RedCellUserUtil.getCurrentUser().getLoginName());
        }

        return retVal;
    }
}
