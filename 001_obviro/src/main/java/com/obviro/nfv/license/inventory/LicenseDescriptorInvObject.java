/*
 * Acts as the inventory object for NFV-LicenseDescriptor entities and configures how their
 * attributes behave, are laid out and are validated. Every constructor passes the type name to the
 * base class and then runs initialize. initialize registers the dataValues containment, marks
 * attributes as read-only or mandatory, restricts provider to the registered license providers,
 * completes initialization and seeds a uuid for new objects. buildLayout places the three
 * attribute lists into a section and two tabs. validate adds a duplicate-name check and a check
 * for unique names among the contained data values.
 */
package com.obviro.nfv.license.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.domain.model.license.ILicenseDescriptorRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociationState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LicenseDescriptorInvObject extends AbstractBaseObject
implements IInvHasContainment56, IInvHasAssociationState
{
  private static Logger log = Logger.getLogger(LicenseDescriptorInvObject.class);
  
  /**
   * Fetches a transaction from Factory and uses it only for initialize; this base constructor call
   * receives no transaction.
   */
  public LicenseDescriptorInvObject()
    throws Exception
  {
    super("NFV-LicenseDescriptor");
    initialize((IInvTxn56)Factory.getInstance(IInvTxn56.class));
  }
  
  public LicenseDescriptorInvObject(IInvTxn56 invTxn)
    throws Exception
  {
    super("NFV-LicenseDescriptor", invTxn);
    initialize(invTxn);
  }
  
  /**
   * Binds the object to an existing inventory id within the given transaction.
   */
  public LicenseDescriptorInvObject(String oid, IInvTxn56 invTxn)
    throws Exception
  {
    super(oid, "NFV-LicenseDescriptor", invTxn);
    
    initialize(invTxn);
  }
  
  /**
   * Wraps an already built LicenseDescriptorBean.
   */
  public LicenseDescriptorInvObject(IDSIBaseEntity<LicenseDescriptorBean> entity, IInvTxn56 invTxn)
    throws Exception
  {
    super(entity, "NFV-LicenseDescriptor", invTxn);
    initialize(invTxn);
  }
  
  /**
   * All configuration calls come before initializationComplete. The uuid is written after it, and
   * only when isNew() is true.
   */
  private void initialize(IInvTxn56 invTxn)
    throws Exception
  {
  	
    // The name "dataValues" matches the bean's dataValues set, and its members are NFV-DataValue
    // objects.
    this.objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);

    // created and updated are not declared in LicenseDescriptorBean itself and come from its base
    // entity.
    this.objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.license.inventory.LicenseDescriptorBean_created",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_updated",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_uuid" });
    // The bean's column rules require only name to be non-null; this mandatory list is what also
    // requires vendor.
    this.objImpl.mandatoryAttributes(new String[] {"com.obviro.nfv.license.inventory.LicenseDescriptorBean_name",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_vendor"});
    
    this.objImpl.getStringAttr("com.obviro.nfv.license.inventory.LicenseDescriptorBean_description").setMultiLine();

    // ensure that only registered providers are specified for this object
    Set<String> licenseProviders = RegisteredProviderUtil.license();
    // The provider attribute accepts only members of the set returned by
    // RegisteredProviderUtil.license().
    this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseDescriptorBean_provider").setValidValues(licenseProviders);
    
    this.objImpl.initializationComplete();
    
    if (isNew()) {
      this.objImpl.setAttributeValue("com.obviro.nfv.license.inventory.LicenseDescriptorBean_uuid", NFVUtil.generateUUID());
    }
  }
  
  /**
   * Adds a general section first, then a tab set whose properties tab comes before its resource
   * tab. Every title comes from the message catalog by module name and number.
   */
  protected void buildLayout(Layout layout)
  {
    layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), 
      getGeneralAttributes()));
    LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L)).
    		add(LayoutTab.create(OWMSGQuery.fetchMessage("NFV_LICENSE", 2L), getPropertiesAttributes())).
    add(LayoutTab.create(OWMSGQuery.fetchMessage("NFV_LICENSE", 1L), getResourceAttributes()));
    
    layout.addContainer(ts);
  }
  

  /**
   * Includes uuid, created and updated, which initialize has marked read-only.
   */
  protected List<String> getGeneralAttributes()
  {
    return Lists.newArrayList(new String[] { "com.obviro.nfv.license.inventory.LicenseDescriptorBean_name",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_description",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_vendor",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_version",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_enabled",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_uuid",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_created",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_updated" });
  }
  
  /**
   * The counter attributes: free, used, total and lowThreshold.
   */
  protected List<String> getResourceAttributes()
  {
    return Lists.newArrayList(new String[] { "com.obviro.nfv.license.inventory.LicenseDescriptorBean_free",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_used",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_total",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_lowThreshold" });
  }

  /**
   * Lists the flag, provider and enum attributes that appear in the properties tab.
   */
  protected List<String> getPropertiesAttributes()
  {
    return Lists.newArrayList(new String[] { "com.obviro.nfv.license.inventory.LicenseDescriptorBean_accountRequired",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_provider",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_source",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_expirationPolicy",
      "com.obviro.nfv.license.inventory.LicenseDescriptorBean_releasePolicy"});
  }

  /**
   * Delegates to the base class; the override adds no handling for any containment name.
   */
  @Override
  public IInvObject54 createContained(String pContainmentName)
  {
    IInvObject54 containedObj = super.createContained(pContainmentName);
    
    return containedObj;
  }
  
  /**
   * Starts from the base validation result and adds errors to it. The duplicate-name error fires
   * only when the object is new and at least one stored descriptor already has the same name. For
   * example, creating a descriptor named "fw" while one "fw" exists adds message RC_INVENTORY 63
   * with parameters "fw" and NFV-LicenseDescriptor. Renaming an existing descriptor is not checked
   * here.
   */
  @Override
  public IOWBCDTValidationError validate(IInvTxn56 invTxn)
  {
    IOWBCDTObjectValidationError retVal = 
      (IOWBCDTObjectValidationError)super.validate();
    
    ILicenseDescriptorRepository repository = (ILicenseDescriptorRepository)Factory.getInstance(ILicenseDescriptorRepository.class);
    List<LicenseDescriptorBean> existingNames = repository.findByName(this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseDescriptorBean_name").getValueAsString());
    if ((existingNames.size() > 0) && (isNew())) {
      ((OWBCDTObjectValidationError)retVal).addValidationError("RC_INVENTORY", 63, 3, 
        new String[] { this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseDescriptorBean_name").getValueAsString(), "NFV-LicenseDescriptor" });
    }
    

    // Checks that the data values held in the dataValues containment have distinct DataValueBean
    // names.
    validateUniqueContainedNames((OWBCDTObjectValidationError)retVal, "dataValues", "com.obviro.nfv.descriptor.inventory.DataValueBean_name", 
      OWMSGQuery.fetchMessage("NFV-DataValue", 1L));
    
    this.objImpl.getAttribute("com.obviro.nfv.license.inventory.LicenseDescriptorBean_enabled");
         
    return retVal;
  }
}
