/*
 * Wraps LicenseAccountBean as an editable inventory object: initialize sets up contained data
 * values, associated license descriptors and attribute rules, validate checks the name and
 * descriptor ownership, and saveObject stores the bean and then moves the account link on each
 * affected descriptor. removeAssociate collects removed descriptor OIDs into a list that
 * saveObject reads to detach them. Ownership is written on the descriptor side through setAccount
 * and the descriptor repository, with the account's descriptor set kept in step.
 */
package com.obviro.nfv.license.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.domain.model.license.ILicenseAccountRepository;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociationState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LicenseAccountInvObject extends AbstractBaseObject
    implements IInvHasContainment56, IInvHasAssociationState, IInvHasAssociates56
  {
    private static Logger log = Logger.getLogger(LicenseAccountInvObject.class);
    /**
     * OIDs passed to removeAssociate; created on the first removal and read by saveObject, so it
     * stays null until something is removed.
     */
    private List<String> removedAssociatedDescriptors;

    public LicenseAccountInvObject() throws Exception
    {
      super("NFV-LicenseAccount");

      // With no transaction given, one is taken from the Factory before the attribute setup runs.
      initialize((IInvTxn56)Factory.getInstance(IInvTxn56.class));
    }

    public LicenseAccountInvObject(IInvTxn56 invTxn) throws Exception
    {
      super("NFV-LicenseAccount", invTxn);

      initialize(invTxn);
    }

    public LicenseAccountInvObject(String oid, IInvTxn56 invTxn) throws Exception
    {
      super(oid, "NFV-LicenseAccount", invTxn);
      initialize(invTxn);
    }

    public LicenseAccountInvObject(IDSIBaseEntity<LicenseDescriptorBean> entity, IInvTxn56 invTxn) throws Exception {
      super(entity, "NFV-LicenseAccount", invTxn);

      initialize(invTxn);
    }

    private void initialize(IInvTxn56 invTxn) throws Exception
    {
      // dataValues are contained objects owned by the account, while licenseDescriptors are
      // associates that exist on their own and are only linked.
      this.objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);
      this.objImpl.manageAssociates(null, null, "NFV-LicenseDescriptor", "licenseDescriptors", invTxn);

      // Timestamps and uuid cannot be edited; only name is required.
      this.objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.license.inventory.LicenseAccountBean_created", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_updated", "com.obviro.nfv.license.inventory.LicenseAccountBean_uuid" });

      this.objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.license.inventory.LicenseAccountBean_name"
      });
      this.objImpl.getStringAttr("com.obviro.nfv.license.inventory.LicenseAccountBean_description").setMultiLine();
      this.objImpl.getStringAttr("com.obviro.nfv.license.inventory.LicenseAccountBean_password").setPassword();

      Set<String> licenseProviders = RegisteredProviderUtil.license();
      // The provider attribute accepts only the license providers that RegisteredProviderUtil
      // reports as registered.
      this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseAccountBean_provider").setValidValues(licenseProviders);

      // Called after every attribute rule above has been set, and before the uuid default is
      // applied.
      this.objImpl.initializationComplete();

      if (isNew()) {
        // New objects get their uuid here, so it exists before the first save.
        this.objImpl.setAttributeValue("com.obviro.nfv.license.inventory.LicenseAccountBean_uuid", NFVUtil.generateUUID());
      }
    }

    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception
    {
      // Read before the base save so the descriptor sync below runs only when this object had been
      // edited.
      boolean modified = this.objImpl.isModified();
      IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
      if (modified)
      {
        // The association as it stands after any add or remove calls, given as descriptor OIDs.
        List<String> list = getAssociates("licenseDescriptors");

        ILicenseDescriptorRepository ldRepo = (ILicenseDescriptorRepository)Factory.getInstance(ILicenseDescriptorRepository.class);
        ILicenseAccountRepository accountRepo = (ILicenseAccountRepository)Factory.getInstance(ILicenseAccountRepository.class);

        List<LicenseDescriptorBean> beanList = ldRepo.findByOids(list);
        IDSIBaseEntity<LicenseAccountBean> ibean = this.objImpl.getHibernateEntity((IInvTxn)pInvTxn);
        LicenseAccountBean accountBean = (LicenseAccountBean)ibean;

        // Taken from the entity bound to this transaction, before the bean is fetched again below.
        Set<LicenseDescriptorBean> descriptorSet = accountBean.getLicenseDescriptors();
        boolean addedOrRemovedDescriptor = false;

        // A new account is added and committed in its own unit of work so that the get by OID
        // below can find it.
        if (isNew()) {
          IUnitOfWork uow = (IUnitOfWork)Factory.getInstance(IUnitOfWork.class);
          accountRepo.add(accountBean);
          uow.commit();
        }

        IUnitOfWork uow2 = (IUnitOfWork)Factory.getInstance(IUnitOfWork.class);
        // Re-fetched so that setLicenseDescriptors acts on the instance tied to uow2.
        accountBean = (LicenseAccountBean)accountRepo.get(this.objImpl.getOID());

        if (descriptorSet == null) {
          descriptorSet = Sets.newHashSet();
        }

        // Runs when no descriptors remain associated but some were removed: if D1 was the only
        // descriptor and was removed, associates are empty, the removed list holds D1, and D1's
        // account is cleared.
        if ((beanList.isEmpty()) && (this.removedAssociatedDescriptors != null) && (!this.removedAssociatedDescriptors.isEmpty())) {
          List<LicenseDescriptorBean> removeList = ldRepo.findByOids(this.removedAssociatedDescriptors);
          for (LicenseDescriptorBean bean : removeList) {
            bean.setAccount(null);
            ldRepo.add(bean);
          }

          addedOrRemovedDescriptor = true;
        } else {
          // For each associated descriptor, an unowned one is attached to this account, and an
          // owned one whose OID is in the removed list is detached.
          for (LicenseDescriptorBean bean : beanList) {
            if (bean.getAccount() == null) {
              bean.setAccount(accountBean);
              ldRepo.add(bean);
              descriptorSet.add(bean);
              addedOrRemovedDescriptor = true;
            } else if ((this.removedAssociatedDescriptors != null) && (this.removedAssociatedDescriptors.contains(bean.getOid())))
            {
              descriptorSet.remove(bean);
              bean.setAccount(null);
              ldRepo.add(bean);
              addedOrRemovedDescriptor = true;
            }
          }

        }

        // The account's set is replaced only when a descriptor link changed, leaving an unchanged
        // set untouched.
        if (addedOrRemovedDescriptor) {
          accountBean.setLicenseDescriptors(descriptorSet);
        }

        // Commits the descriptor and account changes made since uow2 was obtained.
        uow2.commit();
      }

      return retVal;
    }

    protected void buildLayout(Layout layout)
    {
      // A general section, then a tab set whose single tab holds the account id and credentials.
      layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));

      LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
        .add(LayoutTab.create(OWMSGQuery.fetchMessage("LicenseAccountMessage", 1L), getPasswordAttributes()));
      layout.addContainer(ts);
    }

    protected List<String> getGeneralAttributes()
    {
      return Lists.newArrayList(new String[] { "com.obviro.nfv.license.inventory.LicenseAccountBean_name", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_description", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_provider", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_uuid", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_created", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_updated" });
    }

    protected List<String> getPasswordAttributes()
    {
      return Lists.newArrayList(new String[] { "com.obviro.nfv.license.inventory.LicenseAccountBean_accountId", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_user", 
        "com.obviro.nfv.license.inventory.LicenseAccountBean_password" });
    }

    @Override
    public IInvObject54 createContained(String pContainmentName)
    {
      IInvObject54 containedObj = super.createContained(pContainmentName);

      return containedObj;
    }

    @Override
    public void removeAssociate(String pAssociationName, String pAssociateOID) {
      // Every removed OID is recorded whatever the association name; this object manages only the
      // licenseDescriptors association.
      super.removeAssociate(pAssociationName, pAssociateOID);
      if (this.removedAssociatedDescriptors == null) {
        this.removedAssociatedDescriptors = Lists.newArrayList();
      }
      this.removedAssociatedDescriptors.add(pAssociateOID);
    }

    @Override
    public void addAssociate(String pAssociationName, String pAssociateOID) {
      super.addAssociate(pAssociationName, pAssociateOID);
    }

    @Override
    public IOWBCDTValidationError validate(IInvTxn56 invTxn)
    {
      IOWBCDTObjectValidationError retVal = (IOWBCDTObjectValidationError)super.validate();

      ILicenseDescriptorRepository repo = (ILicenseDescriptorRepository)Factory.getInstance(ILicenseDescriptorRepository.class);
      // For a new account, adds error 63 from RC_INVENTORY when the descriptor repository's
      // findByName returns any match for the entered name.
      if ((repo.findByName(this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseAccountBean_name").getValueAsString()).size() > 0) && (isNew()))
      {
        ((OWBCDTObjectValidationError)retVal).addValidationError("RC_INVENTORY", 63, 3, 
          new String[] { 
          this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseAccountBean_name").getValueAsString(), 
          "NFV-LicenseAccount" });
      }

      // Each contained data value must have a distinct name.
      validateUniqueContainedNames((OWBCDTObjectValidationError)retVal, "dataValues", "com.obviro.nfv.descriptor.inventory.DataValueBean_name", 
        OWMSGQuery.fetchMessage("NFV-DataValue", 1L));

      List<String> list = getAssociates("licenseDescriptors");
      ILicenseDescriptorRepository ldRepo = (ILicenseDescriptorRepository)Factory.getInstance(ILicenseDescriptorRepository.class);
      List<LicenseDescriptorBean> beanList = ldRepo.findByOids(list);

      // a descriptor may only belong to one account
      for (LicenseDescriptorBean bean : beanList) {
        // Descriptors with no account, or owned by this account (same OID), pass; one owned by
        // another account adds error 1100 naming that descriptor.
        if ((bean.getAccount() != null) && (!bean.getAccount().getOid().contentEquals(this.objImpl.getOID()))) {
          ((OWBCDTObjectValidationError)retVal).addValidationError("com.obviro.nfv.message", 1100, 3, new String[] { bean.getName() });
        }

      }

      return retVal;
    }
  }
