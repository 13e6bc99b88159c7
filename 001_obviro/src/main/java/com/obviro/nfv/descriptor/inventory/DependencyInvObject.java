/*
 * Edits one NFV dependency record: the VNF it targets, its ordinal and the set of antecedent VNFs.
 * The owner first calls setValidOids with the OID-to-name map and the dependency graph, which sets
 * isInitialized. From then on every storeAttributes call runs runThroughEdits. That pass copies
 * the target into the name, strips the target and its transitive dependents from the antecedent
 * choices, and then updateInternalIds turns the chosen names back into OIDs. The dependency type
 * is held as a coded attribute while editing, and saveObject sets it on the bean as an ObjectType
 * after the save.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.runtime.OWSet;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

public class DependencyInvObject extends AbstractBaseObject implements IInvContainedObject56
{
  private static Logger log = Logger.getLogger(DependencyInvObject.class);
  /**
   * VNF OID to display name; it supplies the target and antecedent choices and the reverse lookup
   * in findKey, and copies made by the copy constructor share it by reference.
   */
  Map<String, String> vnfOidToNameMap;
  /**
   * Name to OID; setValidOids uses it to turn the names in dependsToTarget into OIDs.
   */
  Map<String, String> vnfNameToOidMap;
  /**
   * For each VNF name, the names that pruning follows recursively; runThroughEdits removes a
   * replaced target from every set in it, so the change reaches every holder of this map.
   */
  Map<String, Set<String>> vnfToDependentVnf;
  /**
   * Names already pruned in the current runThroughEdits pass; it is cleared after each pass.
   */
  Set<String> vnfsToBeRemoved;
  /**
   * Its values are target names; setValidOids hides their OIDs from the target choices, except
   * this record's own current target.
   */
  private Map<String, String> dependsToTarget;
  /**
   * Target name seen on the previous runThroughEdits pass, used to detect that the target changed.
   */
  String currentTarget;
  /**
   * Stays false until setValidOids runs, so runThroughEdits does nothing before the maps are
   * supplied.
   */
  boolean isInitialized = false;

  public DependencyInvObject() throws java.lang.Exception
  {
    super("NFV-Dependency");
    initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
  }

  public DependencyInvObject(IInvTxn56 invTxn) throws java.lang.Exception
  {
    super("NFV-Dependency", invTxn);
    initialize((IInvTxn56) invTxn);
  }

  public DependencyInvObject(String oid, IInvTxn56 invTxn) throws java.lang.Exception
  {
    super(oid, "NFV-Dependency", invTxn);
    initialize((IInvTxn56) invTxn);
  }

  public DependencyInvObject(IDSIBaseEntity<DependencyBean> entity, IInvTxn56 invTxn)
    throws java.lang.Exception
  {
    super(entity, "NFV-Dependency", invTxn);
    initialize((IInvTxn56) invTxn);
  }

  /**
   * Copies only vnfOidToNameMap, by reference; the other maps, currentTarget and isInitialized
   * keep their defaults, and initialize is not run.
   */
  public DependencyInvObject(DependencyInvObject copy)
    throws java.lang.Exception
  {
    super(copy);
    vnfOidToNameMap = copy.vnfOidToNameMap;
  }

  /**
   * Returns null if the copy constructor throws.
   */
  public Object clone()
  {
    Object result = null;
    try
    {
      result = new DependencyInvObject(this);
    }
    catch (Exception localException)
    {
    }
    return result;
  }

  /**
   * For stored records, loads the bean and turns its ObjectType into the coded display value by
   * looking up type.value() in the attribute's valid value map, then fixes which attributes are
   * read-only, trigger edits or are mandatory.
   */
  private void initialize(IInvTxn56 invTxn)
    throws Exception
  {
    if (!isNew()) {
      IDSIBaseEntity<DependencyBean> myBean =
        (IDSIBaseEntity<DependencyBean>)this.objImpl
        .getHibernateEntity((IInvTxn) invTxn);

      ObjectType myParentType = ((DependencyBean)myBean)
        .getDependencyType();

      if (myParentType != null) {
        objImpl.setAttributeValue(
          "com.obviro.nfv.descriptor.inventory.DependencyBean_dependencyType", ((OWBCDTMappedCodedValueAttr)(
          (Object)objImpl
          .getAttribute
          ("com.obviro.nfv.descriptor.inventory.DependencyBean_dependencyType")))
          .getValidValueMap().get(
          myParentType.value()));
      }
    }

    objImpl.readOnlyAttributes(new String[] { 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_name", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_created", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_updated", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_parentId", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_dependencyType", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_uuid", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames" });

    objImpl.affectEditsAttributes(new String[] { 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_targetName", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames" });

    objImpl.mandatoryAttributes(new String[] { 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_ordinal" });

    objImpl
      .getStringAttr("com.obviro.nfv.descriptor.inventory.DependencyBean_description")
      .setMultiLine();

    this.objImpl.initializationComplete();

    // Only new records get a generated UUID; stored ones keep the value they already have.
    if (isNew()) {
      this.objImpl.setAttributeValue(
        "com.obviro.nfv.descriptor.inventory.DependencyBean_uuid", 
        NFVUtil.generateUUID());
    }
  }

  /**
   * Every attribute store is followed by the edit pass, so the target and antecedent choices are
   * recomputed after each change.
   */
  public void storeAttributes(List pAttributes)
  {
    super.storeAttributes(pAttributes);
    runThroughEdits();
  }

  void runThroughEdits()
  {
    if (this.isInitialized)
    {
      OWBCDTSetAttr antNames = (OWBCDTSetAttr)(Object)objImpl
        .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames");
      OWBCDTMappedCodedValueAttr targetname = 
        (OWBCDTMappedCodedValueAttr)(Object)objImpl.getAttribute(
        "com.obviro.nfv.descriptor.inventory.DependencyBean_targetName");

      String targetValueName = targetname.getValueAsString();

      // The record's name is set to the target's display name.
      objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_name").setValue(targetValueName);
      // Starts from every known VNF name and the currently chosen antecedents; both sets are
      // pruned below.
      Set<String> validValues = new HashSet(this.vnfOidToNameMap.values());
      Set<String> currentAnte = new HashSet();
      if (antNames.getValue() != null) {
        currentAnte.addAll((OWSet)antNames.getValue());
      }
      // When the target changes, the old target is removed from every dependent set in the shared
      // graph, so later pruning no longer reaches it through those sets.
      if ((this.currentTarget != null) && (!this.currentTarget.isEmpty()) && 
        (!this.currentTarget.equals(targetValueName))) {
        for (Map.Entry entry : this.vnfToDependentVnf.entrySet()) {
          ((Set)entry.getValue()).remove(this.currentTarget);
        }
      }

      this.currentTarget = targetValueName;

      // Example: with vnfToDependentVnf {A:{B}, B:{C}}, names {A,B,C,D} and target A, the
      // recursion removes A, B and C, leaving D as the only antecedent choice.
      if ((targetValueName != null) && (!targetValueName.isEmpty())) {
        this.vnfsToBeRemoved = new HashSet();
        this.removePotentialCircularDependency(targetValueName, targetValueName, 
          validValues, currentAnte);
      }
      antNames.setValidValues(validValues);
      antNames.setValue(currentAnte);
      if (this.vnfsToBeRemoved != null) {
        this.vnfsToBeRemoved.clear();
      }
      // Antecedents stay editable only when a target is set and at least one choice survived
      // pruning.
      if ((targetname.getValue() != null) && (!validValues.isEmpty())) {
        antNames.setReadWrite();
      }
      else {
        antNames.setReadOnly();
      }

      // Takes the target out of the selected antecedents, then stores the matching OIDs.
      OWSet<String> antValues = (OWSet<String>)antNames.getValue();
      if (antValues != null) {
        antValues.remove(targetValueName);
        antNames.setValue(antValues);
      }
      updateInternalIds();
    }
  }

  // Drops the target and everything that depends on it, transitively, from the antecedent choices.
  private void removePotentialCircularDependency(String rootTargetName, String targetValueName, Set<String> validValues, Set<String> currentAnte)
  {
    if (validValues != null) {
      validValues.remove(targetValueName);

      if (currentAnte.contains(targetValueName)) {
        currentAnte.remove(targetValueName);
      }
      // Marking the name before recursing lets the visited check below stop at cycles such as A to
      // B to A.
      this.vnfsToBeRemoved.add(targetValueName);

      if (this.vnfToDependentVnf.containsKey(targetValueName)) {
        for (String depend : this.vnfToDependentVnf.get(targetValueName))
          if (!this.vnfsToBeRemoved.contains(depend))
            removePotentialCircularDependency(rootTargetName, 
              depend, validValues, 
              currentAnte);
      }
    }
  }

  /**
   * Builds a single section, titled by a message fetched from the RC_INVENTORY catalog, holding
   * the general attributes in display order.
   */
  protected void buildLayout(Layout layout)
  {
    layout.addContainer(LayoutSection.create(
      OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
  }

  protected List<String> getGeneralAttributes()
  {
    return Lists.newArrayList(new String[] { 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_targetName", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_ordinal", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_uuid", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_created", 
      "com.obviro.nfv.descriptor.inventory.DependencyBean_updated" });
  }

  /**
   * Reads the coded dependency type as its database Integer and clears it before the Hibernate
   * save, then sets the ObjectType that ObjectType.resolve gives for that Integer on the saved
   * bean; reading it before clearing is what keeps the value.
   */
  public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn)
    throws Exception
  {
    OWBCDTAttribute parentTypeAttr = 
      (OWBCDTAttribute)this.objImpl
      .getAttribute
      ("com.obviro.nfv.descriptor.inventory.DependencyBean_dependencyType");
    Integer myParentType = 
      (Integer)parentTypeAttr.getDatabaseValue((OWBCObject.Marker) null);
    parentTypeAttr.setValue(null);
    this.objImpl.saveHibernateEntity((IInvTxn) pInvTxn);

    IDSIBaseEntity<DependencyBean> myBean = 
      (IDSIBaseEntity<DependencyBean>)this.objImpl.getHibernateEntity((IInvTxn) pInvTxn);
    ((DependencyBean)myBean).setDependencyType(ObjectType.resolve(myParentType));
    return new OWBCDTObjectValidationError(this.objImpl.getOID(), 
      this.objImpl.getEntityName(), 
      null);
  }

  /**
   * Sets the parent id and converts the ObjectType to its coded display value the same way
   * initialize does.
   */
  void setParent(String parentId, ObjectType type)
  {
    objImpl.setAttributeValue(
      "com.obviro.nfv.descriptor.inventory.DependencyBean_parentId", parentId);
    objImpl.setAttributeValue(
      "com.obviro.nfv.descriptor.inventory.DependencyBean_dependencyType", 
      ((OWBCDTMappedCodedValueAttr)(
      (Object)objImpl
      .getAttribute
      ("com.obviro.nfv.descriptor.inventory.DependencyBean_dependencyType")))
      .getValidValueMap().get(
      type.value()));
  }

  /**
   * Stores the graph maps before delegating, because the one-argument form reads dependsToTarget
   * and vnfNameToOidMap.
   */
  void setValidOids(Map<String, String> vnfOidToNameMap, Map<String, String> vnfNameToOidMap, Map<String, Set<String>> vnfToDependentVnf, Map<String, String> dependsToTarget)
  {
    this.vnfToDependentVnf = vnfToDependentVnf;
    this.vnfNameToOidMap = vnfNameToOidMap;
    this.dependsToTarget = dependsToTarget;
    setValidOids(vnfOidToNameMap);
  }

  /**
   * Builds the target choices, restores the displayed target and antecedent names from the stored
   * OIDs, enables the edit pass and runs it for stored or changed records.
   */
  void setValidOids(Map<String, String> vnfOidToNameMap)
  {
    this.vnfOidToNameMap = vnfOidToNameMap;
    OWBCDTMappedCodedValueAttr targetName = 
      (OWBCDTMappedCodedValueAttr)(Object)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetName");

    OWBCDTAttribute targetId = 
      (OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetId");

    Map copy = new HashMap(vnfOidToNameMap);

    // Targets already used elsewhere are hidden: if dependsToTarget holds X and X's OID is x1,
    // then x1 is dropped from the copy unless targetId is x1, so a record keeps its own target.
    if ((this.dependsToTarget != null) && (!this.dependsToTarget.isEmpty())) {
      for (String s : this.dependsToTarget.values()) {
        if ((targetId.getValue() != null) && (targetId.getValueAsString().equals(this.vnfNameToOidMap.get(s))))
          continue;
        copy.remove(this.vnfNameToOidMap.get(s));
      }

    }

    targetName.setValidValueMap(copy);

    String temp = (String)vnfOidToNameMap.get(
      ((OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetId"))
      .getValueAsString());

    targetName
      .setValue((String)vnfOidToNameMap
      .get(((OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetId"))
      .getValueAsString()));
    // With more than one VNF, the antecedent names are rebuilt from the stored antecedent OIDs,
    // and OIDs missing from the map are dropped.
    if (vnfOidToNameMap.size() > 1) {
      Set validValues = new HashSet(vnfOidToNameMap.values());
      OWBCDTAttribute antecedentNames = 
        this.objImpl
        .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames");
      OWBCDTAttribute antecedentIds = 
        this.objImpl
        .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedents");

      antecedentNames.setValidValues(validValues);
      OWSet<String> antecedentIdSet = (OWSet)antecedentIds
        .getValue();
      Set antNamesToKeep = new HashSet();
      if (CollectionUtils.isNotEmpty(antecedentIdSet))
        for (String antId : antecedentIdSet) {
          if (vnfOidToNameMap.get(antId) == null) continue;
          antNamesToKeep.add(vnfOidToNameMap.get(antId));
        }
      antecedentNames.setValue(antNamesToKeep);
    }
    else {
      // With one VNF or none there is nothing to choose: a single VNF becomes the target, and both
      // fields become read-only.
      if (MapUtils.isNotEmpty(vnfOidToNameMap)) {
        targetName.setValue(vnfOidToNameMap.values().iterator().next());
      }
      this.objImpl
        .readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.DependencyBean_targetName" });

      this.objImpl
        .readOnlyAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames" });
    }

    this.objImpl
      .mandatoryAttributes(new String[] { "com.obviro.nfv.descriptor.inventory.DependencyBean_targetName" });

    // Set before the call below, because runThroughEdits returns at once while this is false.
    this.isInitialized = true;
    // The edit pass runs for stored records, for an edited target or antecedents, or when exactly
    // one target remains selectable; in that last case the target is first set to the copy's only
    // key.
    if ((!isNew()) || (targetName.isModified()) || 
      (((OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames"))
      .isModified()) || (copy.size() == 1)) {
      if (copy.size() == 1) {
        targetName.setValue(
          ((Map.Entry)copy.entrySet().iterator().next())
          .getKey());
      }
      runThroughEdits();
    }
  }

  private void updateInternalIds()
  {
    // The coded target's database value becomes targetId.
    String targetId = (String)((OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetName"))
      .getDatabaseValue((OWBCObject.Marker) null);

    ((OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_targetId"))
      .setValue(targetId);

    OWSet<String> antcendentNames = (OWSet)((OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedentNames"))
      .getDatabaseValue((OWBCObject.Marker) null);

    // Each chosen antecedent name is mapped back to an OID by reverse lookup; a name with no match
    // adds null.
    Set ids = new HashSet();
    if (CollectionUtils.isNotEmpty(antcendentNames))
      for (String antecendent : antcendentNames) {
        ids.add(findKey(this.vnfOidToNameMap, antecendent));
      }
    ((OWBCDTAttribute)this.objImpl
      .getAttribute("com.obviro.nfv.descriptor.inventory.DependencyBean_antecedents")).setValue(ids);
  }

  /**
   * A linear reverse lookup that returns the key of the first entry whose value equals the given
   * one, so with duplicate names the map's iteration order decides; it returns null for a null or
   * empty map or when nothing matches.
   */
  private String findKey(Map<String, String> validValueMap, String value) {
    if (MapUtils.isNotEmpty(validValueMap)) {
      for (Map.Entry entry : validValueMap.entrySet()) {
        if (((String)entry.getValue()).equals(value)) {
          return (String)entry.getKey();
        }
      }
    }
    return null;
  }
}
