/*
 * Wraps a virtual link descriptor record as an inventory object and decides which of its
 * attributes are read-only, mandatory, hidden or visible, and how they are laid out. The non-copy
 * constructors all end in initialize, which gives new objects a fresh uuid and the MANAGED link
 * management method, fills in missing values on stored ones, registers the attribute rules and
 * runs runThroughEdits. runThroughEdits runs again after each storeAttributes, so leaf bandwidth
 * and default network name visibility follow the current connectivity type and link management
 * method. Editing connection points needs setAvailableCPs to supply the name/oid maps before
 * saveObject, which rebuilds the entity's connection references from the selected names.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasAssociates56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvHasOrdinal;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.rest.nfv.api.descriptor.LinkManagementMethod;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkType;
import com.obviro.runtime.OWSet;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VldInvObject extends DescriptorBaseObject implements IInvHasAssociates56, IManagedContainmentState, IInvHasOrdinal,
    IInvContainedObject56, IInvHasContainment56 {

  private static final long serialVersionUID = 7447649649019572059L;

  private static Logger log4j = Logger.getLogger(VldInvObject.class);

  // Used for Edit Capability
  private Map<String, String> nameToOIDMap;
  /**
   * Reverse lookup from connection point oid to display name, filled by setAvailableCPs and used
   * to turn the entity's stored references back into selectable names.
   */
  private Map<String, String> oidToNameMap;
  /**
   * Names of connection points the stored entity already references; stays null until a non-empty
   * reference set is read.
   */
  private Set<String> existingCps;

  /**
   * Takes its transaction from the Factory instead of the caller, then runs the same
   * initialization as the other constructors.
   */
  public VldInvObject() throws Exception {
    super("NFV-VirtualLinkDescriptor");
    initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
  }

  public VldInvObject(final IInvTxn56 invTxn) throws Exception {
    super("NFV-VirtualLinkDescriptor", invTxn);
    initialize(invTxn);
  }

  public VldInvObject(final String oid, final IInvTxn56 invTxn) throws Exception {
    super(oid, "NFV-VirtualLinkDescriptor", invTxn);
    initialize(invTxn);
  }

  public VldInvObject(final IDSIBaseEntity<VldBean> entity, final IInvTxn56 invTxn) throws Exception {
    super(entity, "NFV-VirtualLinkDescriptor", invTxn);
    initialize(invTxn);
  }

  /**
   * Shares the same map and set instances with the source instead of copying them, and skips
   * initialize, so the edits are not rerun on the copy.
   */
  public VldInvObject(final VldInvObject copy) throws Exception {
    super(copy);

    this.nameToOIDMap = copy.nameToOIDMap;
    this.oidToNameMap = copy.oidToNameMap;
    this.existingCps = copy.existingCps;
  }

  /**
   * Returns null instead of propagating when the copy constructor throws.
   */
  @Override
  public Object clone() {
    try {
      VldInvObject clone = new VldInvObject(this);
      return clone;
    }
    catch (Exception e) {
      return null;
    }
  }

  private void initialize(IInvTxn56 invTxn) throws Exception {

    setLceScope(ObjectType.VIRTUAL_LINK);

    // A new object gets a generated uuid and MANAGED, so the mandatory linkManagementMethod
    // attribute starts out with a value.
    if (this.isNew()) {
      objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VldBean_uuid", NFVUtil.generateUUID());
      // Default the Link Management Method
      //
      objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VldBean_linkManagementMethod").setCodeValue(LinkManagementMethod.MANAGED);

    }
    else {
      // Bypass the valid value check so that on the next getList the lovs are populated
      // and the read only attribute does not get updated
      //
      OWBCDTAttribute linkType = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_connectivityType");
      // Only fills the connectivity type when the attribute is still empty, reading it straight
      // from the Hibernate entity of this transaction.
      if (linkType.getValue() == null) {
        IDSIBaseEntity<VldBean> iBean = objImpl.getHibernateEntity((IInvTxn) invTxn);
        VldBean myBean = (VldBean) iBean;
        linkType.setAttributeProperty(OWBCDTAttrProp.BYPASS_VALIDVALUE_CHECK, true);
        linkType.setValue(myBean.getConnectivityType());
      }

      // Stored objects with no link management method fall back to MANAGED as well, so
      // runThroughEdits always sees a value from this point on.
      if (objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VldBean_linkManagementMethod").isAttributePropertySet(OWBCDTAttrProp.NULL)) {
        // Default the Link Management Method
        //
        objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VldBean_linkManagementMethod").setCodeValue(LinkManagementMethod.MANAGED);
      }
    }

    // The uuid is generated in this class, so users may not edit it; connectionPoints stays
    // read-only until setAvailableCPs receives valid values and makes it read-write.
    objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_created", "com.obviro.nfv.descriptor.inventory.VldBean_updated",
        "com.obviro.nfv.descriptor.inventory.VldBean_uuid", "com.obviro.nfv.descriptor.inventory.VldBean_connectionPoints" });

    // Other virtual link attributes depend on the connectivity type and the
    // link management method, so changing them re-runs the edits.
    //
    objImpl.affectEditsAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_connectivityType",
        "com.obviro.nfv.descriptor.inventory.VldBean_linkManagementMethod" });

    // Some edits/Mandatory edits
    objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_name", "com.obviro.nfv.descriptor.inventory.VldBean_ordinal",
        "com.obviro.nfv.descriptor.inventory.VldBean_connectivityType", "com.obviro.nfv.descriptor.inventory.VldBean_linkManagementMethod",
        "com.obviro.nfv.descriptor.inventory.VldBean_vendor", "com.obviro.nfv.descriptor.inventory.VldBean_descriptorVersion" });

    objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VldBean_description").setMultiLine();

    // Runs after the attribute rules are registered and before initializationComplete, so the
    // starting visibility matches the loaded or defaulted values.
    runThroughEdits();
    initializationComplete();
  }

  /**
   * Gathers the entity's connection point names into existingCps using each bean's own name;
   * existingCps is left unchanged when the entity has no references.
   */
  private void intializeConnectionPointNames(IInvTxn invTxn) throws Exception {
    IDSIBaseEntity<VldBean> iBean = objImpl.getHibernateEntity(invTxn);
    VldBean bean = (VldBean) iBean;
    Set<ConnectionPointBean> connectionReferences = bean.getConnectionReferences();
    if (CollectionUtils.isNotEmpty(connectionReferences)) {
      existingCps = new HashSet<String>();
      for (ConnectionPointBean cp : connectionReferences) {
        existingCps.add(cp.getName());
      }
    }

  }

  /**
   * Reruns the edits after every store, so a changed connectivity type or management method
   * updates visibility right away.
   */
  @Override
  public void storeAttributes(List pAttributes) {
    super.storeAttributes(pAttributes);
    runThroughEdits();
  }

  /**
   * Reads the stored database value of connectivityType and resolves it to a VirtualLinkType;
   * types that match no case fall to default and leave the current visibility as it is.
   */
  void runThroughEdits() {

    // Hide the leaf bandwidth when point-to-point is selected
    //
    OWBCDTMappedCodedValueAttr type = (OWBCDTMappedCodedValueAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_connectivityType");

    String connectivityType = (String) type.getDatabaseValue((OWBCObject.Marker) null);
    VirtualLinkType linkType = VirtualLinkType.resolve(connectivityType);
    switch (linkType) {
    case ELINE:
      // ELINE hides leafBandwidth; ELAN, ETREE and OTHER show it again, so switching from ELINE to
      // ELAN brings the field back.
      objImpl.hiddenAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_leafBandwidth" });

      break;
    case ELAN:
    case ETREE:
    case OTHER:
      objImpl.visibleAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_leafBandwidth" });
      break;
    default:
      break;
    }

    LinkManagementMethod mgmtType = (LinkManagementMethod) objImpl.getMappedCodedValueAttr("com.obviro.nfv.descriptor.inventory.VldBean_linkManagementMethod")
        .getCodeValue();
    // MANAGED and PROVIDED_OPTIONALLY hide defaultNetworkName, and only PROVIDED shows it, the one
    // case where the bean uses a default network.
    switch (mgmtType) {
    case MANAGED:
    case PROVIDED_OPTIONALLY:
      objImpl.hiddenAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_defaultNetworkName" });
      break;
    case PROVIDED:
      objImpl.visibleAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_defaultNetworkName" });
      break;
    default:
      break;
    }

  }

  /**
   * Places the general section first, then a tab set of properties, connection points and QoS tabs
   * whose titles come from the message catalogs.
   */
  protected void buildLayout(Layout layout) {
    layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));

    LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L))
        .add(LayoutTab.create(OWMSGQuery.fetchMessage("VldMessages", 1L), getPropertyAttributes()))
        .add(LayoutTab.create(OWMSGQuery.fetchMessage("VldMessages", 2L), getConnectionPointsAttributes()))
        .add(LayoutTab.create(OWMSGQuery.fetchMessage("VldMessages", 3L), getQosAttributes()));

    layout.addContainer(ts);
  }

  /**
   * Attribute ids for the general section, including the read-only created, updated and uuid
   * fields.
   */
  protected List<String> getGeneralAttributes() {
    return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VldBean_name", "com.obviro.nfv.descriptor.inventory.VldBean_description",
        "com.obviro.nfv.descriptor.inventory.VldBean_ordinal", "com.obviro.nfv.descriptor.inventory.VldBean_vendor",
        "com.obviro.nfv.descriptor.inventory.VldBean_descriptorVersion", "com.obviro.nfv.descriptor.inventory.VldBean_uuid",
        "com.obviro.nfv.descriptor.inventory.VldBean_created", "com.obviro.nfv.descriptor.inventory.VldBean_updated");
  }

  /**
   * Attribute ids for the properties tab, including the two fields runThroughEdits hides or shows.
   */
  protected List<String> getPropertyAttributes() {
    return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VldBean_linkManagementMethod",
        "com.obviro.nfv.descriptor.inventory.VldBean_defaultNetworkName", "com.obviro.nfv.descriptor.inventory.VldBean_linkDeployMethod",
        "com.obviro.nfv.descriptor.inventory.VldBean_connectivityType", "com.obviro.nfv.descriptor.inventory.VldBean_rootBandwidth",
        "com.obviro.nfv.descriptor.inventory.VldBean_leafBandwidth", "com.obviro.nfv.descriptor.inventory.VldBean_testAccess");
  }

  protected List<String> getConnectionPointsAttributes() {
    return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VldBean_connectionPoints");
  }

  protected List<String> getQosAttributes() {
    return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VldBean_qosOptions");
  }

  /**
   * The base save runs first; connection references are rebuilt only when the connectionPoints
   * attribute is flagged MODIFIED, so an untouched attribute leaves the stored references as they
   * are.
   */
  @Override
  public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {
    final IOWBCDTValidationError retVal = super.saveObject(pInvTxn);

    OWBCDTSetAttr connectPoints = (OWBCDTSetAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_connectionPoints");

    IDSIBaseEntity<VldBean> iBean = objImpl.getHibernateEntity((IInvTxn) pInvTxn);
    VldBean bean = (VldBean) iBean;

    if (connectPoints.isAttributePropertySet(OWBCDTAttrProp.MODIFIED)) {
      OWSet<String> names = (OWSet<String>) connectPoints.getValue();

      // Get the Hibernate entity and reset its connection references
      //
      Set<ConnectionPointBean> connectionReferences = bean.getConnectionReferences();
      // A missing set is created and attached to the bean; an existing one is cleared, so an empty
      // selection removes every reference.
      if (connectionReferences == null) {
        connectionReferences = new HashSet<ConnectionPointBean>();
        bean.setConnectionReferences(connectionReferences);
      }
      else {
        connectionReferences.clear();
      }

      if (CollectionUtils.isNotEmpty(names)) {

        List<String> idList = new ArrayList<String>();

        // Each selected name is turned into an oid through nameToOIDMap, so the names must be keys
        // of the map passed to setAvailableCPs, and that entity is added as a reference.
        for (String newName : names) {
          IDSIBaseEntity<ConnectionPointBean> icpBean = ((IInvTxn) pInvTxn).getHibernateEntity(nameToOIDMap.get(newName));
          ConnectionPointBean cpBean = (ConnectionPointBean) icpBean;
          connectionReferences.add(cpBean);
          idList.add(nameToOIDMap.get(newName));
        }

      }

    }
    return retVal;
  }

  /**
   * An empty or null validValueSet just makes connectionPoints read-only; otherwise the maps are
   * kept for saveObject, the set becomes the allowed values and the attribute is made editable.
   */
  public void setAvailableCPs(Map<String, String> nameToOIDMap, Map<String, String> oidToNameMap, Set<String> validValueSet) {

    if (CollectionUtils.isNotEmpty(validValueSet)) {
      OWBCDTAttribute tempAttr = objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_connectionPoints");

      this.nameToOIDMap = nameToOIDMap;
      this.oidToNameMap = oidToNameMap;

      // Set the Valid Values of the Connections Points
      //
      tempAttr.setValidValues(validValueSet);

      if (validValueSet != null && !validValueSet.isEmpty()) {
        tempAttr.setReadWrite();
      }
      IDSIBaseEntity<VldBean> iBean = null;
      // The entity is loaded through a new Factory transaction; if that throws, the trace is
      // printed, bean stays null and existingCps keeps any earlier value.
      try {
        iBean = objImpl.getHibernateEntity((IInvTxn) Factory.getInstance(IInvTxn56.class));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      VldBean bean = (VldBean) iBean;

      if (bean != null) {
        Set<ConnectionPointBean> connectionReferences = bean.getConnectionReferences();
        if (CollectionUtils.isNotEmpty(connectionReferences)) {
          existingCps = new HashSet<String>();
          for (ConnectionPointBean cp : connectionReferences) {
            // References whose oid is not in oidToNameMap are dropped, so only connection points
            // in the available list are preselected.
            String name = this.oidToNameMap.get(cp.getOid());
            if (name != null) {
              existingCps.add(name);
            }
          }
        }
      }

      // set value and mark not modified so edits are not marked dirty
      //
      if (CollectionUtils.isNotEmpty(existingCps) && !objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VldBean_connectionPoints").isModified()) {
        tempAttr.setValue(existingCps);
        tempAttr.setAttributeProperty(OWBCDTAttrProp.MODIFIED, false);
      }

    }
    else {
      objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.VldBean_connectionPoints" });
    }

  }

}
