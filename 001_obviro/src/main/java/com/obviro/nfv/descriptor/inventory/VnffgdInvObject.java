/*
 * Keeps a VNF forwarding graph descriptor's three selection attributes in step with each other:
 * connection points, virtual link references and VNF references. The attributes hold display names
 * while the persisted bean holds oids, and the lookup maps and selection sets that
 * setNameAndOidMaps installs translate between the two. After each storeAttributes,
 * runThroughEdits adds the virtual links and VNFs reached from the selected connection points,
 * drops those no longer reached, and refreshes the two count attributes. saveObject gives the
 * current connection point selection to every contained forwarding path and then writes the three
 * selections back to the bean as oids.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.domain.model.descriptor.IConnectionPointRepository;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.runtime.OWSet;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Contains forwarding path and data value objects and can itself be contained. Whenever a
 * forwarding path is fetched, created or saved through this object, it receives this object's
 * connection point maps and selection.
 */
public class VnffgdInvObject extends AbstractBaseObject implements IInvHasContainment56, IInvContainedObject56 {

    private static final long serialVersionUID = 6806390888097762572L;

    /**
     * Like the other lookup maps, this stays null until setNameAndOidMaps or
     * vnffgdInitializeForSave assigns it.
     */
    private Map<String, String> vnfOidtoNameMap;	//stores (oid, name)

    private Map<String, String> vnfNametoOidMap;	//uses name to return oid

    /**
     * Only setNameAndOidMaps creates this set. runThroughEdits then keeps it equal to the names in
     * the vnfReferences attribute.
     */
    private Set<String> currentVnf;					//list of current selected VNFD names

    private Map<String, String> vlOidtoNameMap;		//stores (oid, name)

    private Map<String, String> vlNametoOidMap;		//uses name to return oid

    /**
     * Created by setNameAndOidMaps and updated by runThroughEdits. updateVlds rebuilds it from
     * scratch.
     */
    private Set<String> currentVld;					//list of current selected VLD names

    private Map<String, String> conOidtoNameMap;	//stores (oid, name)

    private Map<String, String> conNametoOidMap;	//uses name to return oid

    private Set<String> currentCon;					//list of current selected CP names

    /**
     * initialize creates this list empty, for new and for stored objects alike. It is handed to
     * each forwarding path along with the connection point maps, and nothing in this class adds to
     * it.
     */
    private List<String> conUUID;					//list of CP uuid's passed to the forwarding paths

    /**
     * runThroughEdits uses this map in both directions. A selected connection point oid found in a
     * value set pulls in that key's virtual link, and a selected virtual link whose set holds none
     * of the selected oids is dropped.
     */
    private Map<String, Set<String>> vlOidtoConnectMap;	//maps vl oid to the CP's(oids) that it contains	

    /**
     * Takes its transaction from the Factory binder and uses it for containment setup.
     */
    public VnffgdInvObject() throws Exception {
        super("NFV-VnfForwardingGraphDescriptor");
        initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
    }

    public VnffgdInvObject(IInvTxn56 invTxn) throws Exception {
        super("NFV-VnfForwardingGraphDescriptor", invTxn);
        initialize(invTxn);
    }

    public VnffgdInvObject(String oid, IInvTxn56 invTxn) throws Exception {
        super(oid, "NFV-VnfForwardingGraphDescriptor", invTxn);
        initialize(invTxn);
    }

    /**
     * Wraps an already persisted entity. This makes isNew() false, so initialize derives the
     * counts instead of seeding defaults.
     */
    public VnffgdInvObject(IDSIBaseEntity<PnfdBean> entity, IInvTxn56 invTxn) throws Exception {
        super(entity, "NFV-VnfForwardingGraphDescriptor", invTxn);
        initialize(invTxn);
    }

    /**
     * initialize is not called here, and none of this class's fields are assigned, so they start
     * null on the copy.
     */
    public VnffgdInvObject(VnffgdInvObject copy) throws Exception {
        super(copy);
    }

    /**
     * Has to run after the base constructor, because it configures attributes on objImpl, which
     * the base class provides.
     */
    private void initialize(IInvTxn56 invTxn) throws Exception {
        objImpl.manageContainment("networkForwardingPaths", "NFV-NetForwardingPathDescriptor", invTxn);
        objImpl.manageContainment("dataValues", "NFV-DataValue", invTxn);
        // The counts and the two reference sets are filled by runThroughEdits from the connection
        // point selection rather than typed in, so they are made read-only.
        objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.descriptor.inventory.VnffgdBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_created",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_updated",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_vnfReferences"});
        objImpl.affectEditsAttributes(new String[]{"com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_vnfReferences"});
        objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.descriptor.inventory.VnffgdBean_name",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints"});
        objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.VnffgdBean_description").setMultiLine();
        objImpl.initializationComplete();
        // The zero endpoint count matters. runThroughEdits compares the connection point set size
        // with numberOfEndpoints, so the first selection on a new object is treated as an
        // addition.
        if (isNew()) {
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnffgdBean_uuid", NFVUtil.generateUUID());
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks", 0);
            objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints", 0);
            conUUID = new ArrayList<String>();
        } else {
            //counts are derived from the stored reference sets
            if (objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences").getValue() != null) {
                // Example: three stored virtual link oids give numberOfVirtualLinks 3. The count
                // reflects the saved set before any edit.
                objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks",
                        ((OWSet<String>) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences").getValue()).size());
            }
            // Seeds numberOfEndpoints with the saved size. The first runThroughEdits then sees
            // only real changes against the stored selection.
            if (objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints").getValue() != null) {
                objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints",
                        ((OWSet<String>) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints").getValue()).size());
            }
            conUUID = new ArrayList<String>();
        }
        // The valid vendor values are the registered SDN providers plus "any". The add is applied
        // to the set returned by RegisteredProviderUtil.sdn() itself.
        Set<String> cloudProviders = RegisteredProviderUtil.sdn();
        cloudProviders.add("any");
        objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_vendor").setValidValues(cloudProviders);
    }

    /**
     * Lays out a general section followed by a tab set. The set always holds the connection tab
     * and the links tab, and holds the VNF tab only under the condition below.
     */
    protected void buildLayout(Layout layout) {
        layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
                getGeneralAttributes()));
        LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002L)).add(
                LayoutTab.create(OWMSGQuery.fetchMessage("VnffgdMessages", 3L), getConnectionAttributes()))
                .add(LayoutTab.create(OWMSGQuery.fetchMessage("VnffgdMessages", 2L),
                        getLinksAttributes()));
        //only add VNF tab if view/edit or the name maps are set
        if (!isNew() || conOidtoNameMap != null) {
            ts.add(LayoutTab.create(OWMSGQuery.fetchMessage("VnffgdMessages", 1L), getVNFAttributes()));
        }
        layout.addContainer(ts);
    }

    /**
     * Save the object.
     *
     * @param pInvTxn Database Transaction
     * @returns Warning and error information
     * @throws Exception
     */
    @Override
    public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {
        // Validation always runs. If nothing is modified, its result is returned as is; otherwise
        // it is replaced by the base save's result.
        IOWBCDTValidationError retVal = objImpl.validate();
        if (this.isModified()) {
            Collection<NetFwdPathDescriptorInvObject> netPath = objImpl.getContainmentMap("networkForwardingPaths").values();
            // currentCon is rebuilt from the attribute so that forwarding paths check against the
            // selection as it is now, not as it was when the maps were set.
            currentCon = new HashSet<String>();
            currentCon.addAll((OWSet<String>) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints").getValue());
            if (CollectionUtils.isNotEmpty(netPath)) {
                Iterator<NetFwdPathDescriptorInvObject> iter = netPath.iterator();
                while (iter.hasNext()) {
                    NetFwdPathDescriptorInvObject net = iter.next();
                    // Every contained forwarding path is refreshed before the base save, so its
                    // own save sees the latest connection point names and oids.
                    net.setConnectionPoints(conNametoOidMap, conOidtoNameMap, currentCon, conUUID, null);
                }
            }
            // The bean is read only after the base save, and its reference sets are rewritten
            // below.
            retVal = super.saveObject(pInvTxn);
            IDSIBaseEntity<VnffgdBean> isaver = (IDSIBaseEntity<VnffgdBean>) objImpl.getHibernateEntity((IInvTxn) pInvTxn);
            VnffgdBean saver = (VnffgdBean) isaver;
            Set<NetFwdPathDescriptorBean> fwdPaths = saver.getNetworkForwardingPaths();
            if (CollectionUtils.isNotEmpty(fwdPaths)) {
                for (Iterator<NetFwdPathDescriptorBean> iterator = fwdPaths.iterator(); iterator.hasNext();) {
                    NetFwdPathDescriptorBean fwdPath = iterator.next();
                    // Each forwarding path bean is pointed back at this descriptor's bean.
                    fwdPath.setParent(saver);
                }
            }
            // These attribute values hold display names. The loops below replace the bean's stored
            // sets with the matching oids.
            OWBCDTSetAttr cons = (OWBCDTSetAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints");
            OWSet<String> connames = (OWSet<String>) cons.getValue();
            OWBCDTSetAttr vlds = (OWBCDTSetAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences");
            OWSet<String> vldnames = (OWSet<String>) vlds.getValue();
            OWBCDTSetAttr vnfds = (OWBCDTSetAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_vnfReferences");
            OWSet<String> vnfdsnames = (OWSet<String>) vnfds.getValue();
            Set<String> vldrefer = saver.getVirtualLinkReferences();
            Set<String> conrefer = saver.getConnectionPoints();
            Set<String> vnfdrefer = saver.getVnfReferences();
            // An existing bean set is cleared and refilled in place; a missing one is created and
            // attached to the bean. Either way the bean ends up with a set, which is empty when
            // nothing is selected.
            if (conrefer == null) {
                conrefer = new HashSet<String>();
                saver.setConnectionPoints(conrefer);
            } else {
                conrefer.clear();
            }
            if (CollectionUtils.isNotEmpty(connames)) {
                for (String newName : connames) {
                    // Example: with selected names {cpA, cpB} and a conNametoOidMap holding cpA→o1
                    // and cpB→o2, the bean's connection points become {o1, o2}.
                    conrefer.add(conNametoOidMap.get(newName));
                }
            }
            if (vldrefer == null) {
                vldrefer = new HashSet<String>();
                saver.setVirtualLinkReferences(vldrefer);
            } else {
                vldrefer.clear();
            }
            if (CollectionUtils.isNotEmpty(vldnames)) {
                for (String newName : vldnames) {
                    vldrefer.add(vlNametoOidMap.get(newName));
                }
            }
            if (vnfdrefer == null) {
                vnfdrefer = new HashSet<String>();
                saver.setVnfReferences(vnfdrefer);
            } else {
                vnfdrefer.clear();
            }
            if (CollectionUtils.isNotEmpty(vnfdsnames)) {
                for (String newName : vnfdsnames) {
                    vnfdrefer.add(vnfNametoOidMap.get(newName));
                }
            }
        }
        return retVal;
    }

    @Override
    public void storeAttributes(List pAttributes) {
        // The base class stores the edited values first, so runThroughEdits works on the new
        // selection.
        super.storeAttributes(pAttributes);
        runThroughEdits();
    }

    /**
     * Derives virtual link and VNF selections from the connection point selection, then stores
     * both counts. It depends on the maps and the currentCon, currentVld and currentVnf sets that
     * setNameAndOidMaps sets up.
     */
    void runThroughEdits() {
        OWBCDTAttribute connectPoints = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints");
        OWBCDTAttribute links = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences");
        OWBCDTAttribute endCount = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints");
        OWBCDTAttribute linkCount = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks");
        OWBCDTAttribute vnfs = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_vnfReferences");
        // A null set attribute is replaced by an empty set, so the size() and contains calls below
        // need no null checks.
        if (connectPoints.getValue() == null) {
            connectPoints.setValue(new OWSet<String>(String.class));
        }
        if (links.getValue() == null) {
            links.setValue(new OWSet<String>(String.class));
        }
        if (vnfs.getValue() == null) {
            vnfs.setValue(new OWSet<String>(String.class));
        }
        // numberOfEndpoints still holds the size from the previous pass and currentCon the
        // selection, so a change in the count or a swap that keeps the size the same is acted on.
        if (((OWSet<String>) connectPoints.getValue()).size() != ((Integer) endCount.getValue()).intValue()
                || (currentCon != null && !currentCon.equals(new HashSet<String>((OWSet<String>) connectPoints.getValue())))) {

            //current working copy of the current conncetion point list
            currentCon.clear();
            currentCon.addAll((OWSet<String>) connectPoints.getValue());

            //if connection points were added (or swapped, which runs both passes)
            if (((OWSet<String>) connectPoints.getValue()).size() >= ((Integer) endCount.getValue()).intValue()) {
                IConnectionPointRepository repo = (IConnectionPointRepository) Factory.getInstance(IConnectionPointRepository.class);
                // Every selected connection point is processed, so several additions in one pass
                // are handled; VLs and VNFs already selected are not added again.
                for (String conName : (OWSet<String>) connectPoints.getValue()) {
                // The attribute holds names, while vlOidtoConnectMap and the repository work on
                // oids.
                String newOid = conNametoOidMap.get(conName);
                // With no virtual link map, no link is added, but the VNF lookup below still runs.
                if (vlOidtoConnectMap != null && !vlOidtoConnectMap.isEmpty()) {
                    for (Map.Entry<String, Set<String>> cons : vlOidtoConnectMap.entrySet()) {
                        // Example: if link L1 maps to {c1, c2} and c2 is now selected, L1's name
                        // is added to both currentVld and the links attribute, unless the
                        // attribute already lists it.
                        if (cons.getValue().contains(newOid)) {
                            String name = vlOidtoNameMap.get(cons.getKey());
                            if (!((OWSet<String>) links.getValue()).contains(name)) {
                                currentVld.add(name);
                                OWSet<String> toAdd = (OWSet<String>) links.getValue();
                                toAdd.add(name);
                                links.setValue(toAdd);
                            }
                        }
                    }
                }
                // The connection point's parent decides whether a VNF is pulled in. Only a parent
                // whose type message number equals ObjectType.VNF's adds anything.
                ConnectionPointBean bean = (ConnectionPointBean) repo.get(newOid);
                if (bean != null && bean.getParentType() != null) {
                    if (bean.getParentType().getMsgNum() == ObjectType.VNF.getMsgNum()) {
                        // The parent id is an oid, and vnfOidtoNameMap turns it into the name the
                        // attribute holds.
                        String vnfName = vnfOidtoNameMap.get(bean.getParentId());
                        if (!currentVnf.contains(vnfName)) {
                            currentVnf.add(vnfName);
                            OWSet<String> toAdd = (OWSet<String>) vnfs.getValue();
                            toAdd.add(vnfName);
                            vnfs.setValue(toAdd);
                        }
                    }
                }
                }
            }
            // Removal pass: an item is kept only if at least one of its connection points is still
            // selected.
            if (((OWSet<String>) connectPoints.getValue()).size() <= ((Integer) endCount.getValue()).intValue()) {
                //connection points removed
                IVnfdRepository repo = (IVnfdRepository) Factory.getInstance(IVnfdRepository.class);
                Set<String> toRemoveVld = new HashSet<String>();
                Set<String> toRemoveVnfd = new HashSet<String>();
                Set<String> conOids = new HashSet<String>();
                // currentCon gets the same contents as at the top, so the oid set below matches
                // the current attribute.
                currentCon.clear();
                currentCon.addAll((OWSet<String>) connectPoints.getValue());
                for (String con : currentCon) {
                    conOids.add(conNametoOidMap.get(con));
                }
                // Example: link {c1, c2} with selection {c2} is kept; with selection {c3} it is
                // queued for removal.
                for (String vld : currentVld) {
                    String oid = vlNametoOidMap.get(vld);
                    Set<String> vldCons = vlOidtoConnectMap.get(oid);
                    boolean remove = true;
                    for (String con : conOids) {
                        if (vldCons.contains(con)) {
                            remove = false;
                            break;
                        }
                    }
                    if (remove) {
                        toRemoveVld.add(vld);
                    }
                }
                // Each selected VNF is loaded from the repository so its own connection points can
                // be checked against the selected oids.
                for (String vnfd : currentVnf) {
                    VnfdBean vnf = (VnfdBean) repo.get(vnfNametoOidMap.get(vnfd));
                    boolean remove = true;
                    for (ConnectionPointBean b : vnf.getConnectionPoints()) {
                        if (conOids.contains(b.getOid())) {
                            remove = false;
                            break;
                        }
                    }
                    if (remove) {
                        toRemoveVnfd.add(vnfd);
                    }
                }
                // Removals are collected first and applied afterwards, because removing from
                // currentVld or currentVnf while looping over them would throw
                // ConcurrentModificationException.
                if (toRemoveVld.size() > 0) {
                    currentVld.removeAll(toRemoveVld);
                    OWSet<String> toRemoveVL = (OWSet<String>) links.getValue();
                    toRemoveVL.removeAll(toRemoveVld);
                    links.setValue(toRemoveVL);
                }
                if (toRemoveVnfd.size() > 0) {
                    currentVnf.removeAll(toRemoveVnfd);
                    OWSet<String> toRemoveVnf = (OWSet<String>) vnfs.getValue();
                    toRemoveVnf.removeAll(toRemoveVnfd);
                    vnfs.setValue(toRemoveVnf);
                }
            }
        }
        
        // The counts are refreshed on every call. The next call therefore compares against this
        // call's sizes, which is how additions and removals are detected.
        if (connectPoints.getValue() != null) {
            endCount.setValue(((OWSet<String>) connectPoints.getValue()).size());
        }
        else{
            endCount.setValue(0);
        }
        if (links.getValue() != null) {
            linkCount.setValue(((OWSet<String>) links.getValue()).size());
        }
        else{
            linkCount.setValue(0);
        }
        
    }

    @Override
    public IOWBCDTValidationError validate() {
        // Adds two checks to the base validation: contained forwarding paths must have distinct
        // names, and contained data values must have distinct names.
        IOWBCDTObjectValidationError retVal = (IOWBCDTObjectValidationError) super.validate();
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "networkForwardingPaths",
                "com.obviro.nfv.descriptor.inventory.NetFwdPathDescriptorBean_name",
                OWMSGQuery.fetchMessage("NFV-" + "NetForwardingPathDescriptor", 1L));
        validateUniqueContainedNames((OWBCDTObjectValidationError) retVal, "dataValues",
                "com.obviro.nfv.descriptor.inventory.DataValueBean_name",
                OWMSGQuery.fetchMessage("NFV-" + "DataValue", 1L));

        return retVal;
    }

    /**
     * A new object whose maps are not yet set shows only the endpoint count, since without valid
     * values the connection point set could not be edited.
     */
    private List<String> getConnectionAttributes() {
        if (isNew() && conOidtoNameMap == null) {
            return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints");
        } else {
            return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints",
                    "com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints");
        }

    }

    /**
     * Follows the same rule as getConnectionAttributes: the link set is shown only once the object
     * is stored or its maps are set.
     */
    private List<String> getLinksAttributes() {
        if (isNew() && conOidtoNameMap == null) {
            return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks");
        } else {
            return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks",
                    "com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences");
        }
    }

    private List<String> getVNFAttributes() {
        return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnffgdBean_vnfReferences");
    }

    protected List<String> getGeneralAttributes() {
        return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.VnffgdBean_name",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_description",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_uuid",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_enabled",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_vendor",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_descriptorVersion",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_version",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_created",
                "com.obviro.nfv.descriptor.inventory.VnffgdBean_updated");
    }

    /**
     * If the copy constructor throws, the caller gets null instead of an exception.
     */
    @Override
    public Object clone() {
        try {
            return new VnffgdInvObject(this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void removeContained(String containmentName, String pContainedOID) {
        super.removeContained(containmentName, pContainedOID);
    }

    @Override
    public IInvObject54 getContained(String containmentName, String pContainedOID) {
        // A fetched forwarding path gets this object's connection point maps and selection every
        // time, so it reflects edits made since it was last fetched.
        IInvObject54 containedObj = super.getContained(containmentName, pContainedOID);
        if (containmentName.equals("networkForwardingPaths")) {
            ((NetFwdPathDescriptorInvObject) containedObj).setConnectionPoints(conNametoOidMap, conOidtoNameMap, currentCon, conUUID, null);
        }
        return containedObj;
    }

    @Override
    public void updateContained(String containmentName, IInvObject54 pContainedObject) {
        super.updateContained(containmentName, pContainedObject);
    }

    @Override
    public IInvObject54 createContained(String containmentName) {
        // A newly created forwarding path is given the same maps and selection as a fetched one.
        IInvObject54 containedObj = super.createContained(containmentName);
        if (containmentName.equals("networkForwardingPaths")) {
            ((NetFwdPathDescriptorInvObject) containedObj).setConnectionPoints(conNametoOidMap, conOidtoNameMap, currentCon, conUUID, null);
        }
        return containedObj;
    }

    /**
     * Installs the lookup maps and rebuilds the three selection sets from scratch. For a stored
     * object it turns saved oids into names, then sets valid values and initial values on the
     * three attributes.
     */
    public void setNameAndOidMaps(Map<String, String> conNameToOid, Map<String, String> conOidToName, Set<String> validValues, Map<String, String> vnfNameToOid,
            Map<String, String> vnfOidToName, Set<String> vnfValidValues, Map<String, String> vldNameToOid, Map<String, String> vldOidToName,
            Set<String> vldValidValues, Map<String, Set<String>> vldOidToConnectPointsMap, Map<Set<String>, String> vldConnectPointsToOidMap) {
        IConnectionPointRepository conRepo = (IConnectionPointRepository) Factory.getInstance(IConnectionPointRepository.class);
        // Fresh sets are created on each call, so no earlier selection carries over.
        currentCon = new HashSet<String>();
        currentVnf = new HashSet<String>();
        currentVld = new HashSet<String>();
        vlNametoOidMap = vldNameToOid;
        vlOidtoNameMap = vldOidToName;
        vlOidtoConnectMap = vldOidToConnectPointsMap;
        conNametoOidMap = conNameToOid;
        conOidtoNameMap = conOidToName;
        vnfNametoOidMap = vnfNameToOid;
        vnfOidtoNameMap = vnfOidToName;
        OWBCDTSetAttr tempAttrCon = (OWBCDTSetAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints");
        OWSet<String> connames = (OWSet<String>) tempAttrCon.getValue();
        OWBCDTSetAttr tempAttrVld = (OWBCDTSetAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences");
        OWSet<String> vldnames = (OWSet<String>) tempAttrVld.getValue();
        OWBCDTSetAttr tempAttrVnf = (OWBCDTSetAttr) (Object) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_vnfReferences");
        OWSet<String> vnfdsnames = (OWSet<String>) tempAttrVnf.getValue();
        // A new object has no saved selection to translate, so its sets stay empty.
        if (!isNew() && CollectionUtils.isNotEmpty(connames)) {
            //stored values are oids until they are translated to names
            if (((String) connames.get(0)).contains("NFV-ConnectionPoint")) {
                for (String con : connames) {
                    if (con != null && !con.isEmpty()) {
                        // An oid with no entry in the map, or one that maps to an empty name, is
                        // left out of the selection.
                        String name = (String) conOidToName.get(con);
                        if (name != null && !name.isEmpty()) {
                            currentCon.add(name);
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(vnfdsnames)) {
                    for (String vnf : vnfdsnames) {
                        if (vnf != null && !vnf.isEmpty()) {
                            String name = (String) vnfOidToName.get(vnf);
                            if (name != null && !name.isEmpty()) {
                                currentVnf.add((String) vnfOidToName.get(vnf));
                            }
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(vldnames)) {
                    for (String v : vldnames) {
                        if (v != null && !v.isEmpty()) {
                            String name = vldOidToName.get(v);
                            if (name != null && !name.isEmpty()) {
                                currentVld.add((String) vldOidToName.get(v));
                            }
                        }
                    }
                }
            } else {
                currentCon.addAll(connames);
                currentVld.addAll(vldnames);
                currentVnf.addAll(vnfdsnames);
            }

        }
        // Without valid connection point values, the attribute is made read-only and the method
        // stops. VNF and virtual link valid values are then not set either.
        if (!CollectionUtils.isNotEmpty(validValues)) {
            objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints"});
            return;
        }
        // Runs only when the user has not edited the connection points. Setting the translated
        // names and then clearing MODIFIED stops the translation from counting as a user edit.
        if (!tempAttrCon.isModified()) {
            tempAttrCon.setValidValues(validValues);
            if (CollectionUtils.isNotEmpty(currentCon)) {
                tempAttrCon.setValue(currentCon);
                tempAttrCon.setAttributeProperty(OWBCDTAttrProp.MODIFIED, false);
            }
            if (CollectionUtils.isNotEmpty(vnfValidValues)) {
                // vnfValidValues only decides whether this step runs. The valid names themselves
                // are the keys of vnfNametoOidMap.
                tempAttrVnf.setValidValues(vnfNametoOidMap.keySet());
                if (CollectionUtils.isNotEmpty(currentVnf)) {
                    tempAttrVnf.setValue(currentVnf);
                    tempAttrVnf.setAttributeProperty(OWBCDTAttrProp.MODIFIED, false);
                }
            }
            if (CollectionUtils.isNotEmpty(vldValidValues)) {
                tempAttrVld.setValidValues(vldValidValues);
                if (CollectionUtils.isNotEmpty(currentVld)) {
                    tempAttrVld.setValue(currentVld);
                    tempAttrVld.setAttributeProperty(OWBCDTAttrProp.MODIFIED, false);
                }
            }
        }
    }

    /**
     * Installs the name and oid maps and passes the connection point maps to each contained
     * forwarding path. Unlike setNameAndOidMaps, it leaves the selection sets and attribute values
     * untouched.
     */
    public void vnffgdInitializeForSave(Map<String, String> conNameToOid, Map<String, String> conOidToName,
            Map<String, String> vnfNameToOid, Map<String, String> vnfOidToName, Map<String, String> vldNameToOid, Map<String, String> vldOidToName,
            Collection<String> deletedVldOids, Map<String, String> removedConnectionPoints, Map<String, String> removedVnfds) {
        vnfNametoOidMap = vnfNameToOid;
        vnfOidtoNameMap = vnfOidToName;

        vlNametoOidMap = vldNameToOid;
        vlOidtoNameMap = vldOidToName;

        conNametoOidMap = conNameToOid;
        conOidtoNameMap = conOidToName;
        // The forwarding paths are first copied into a separate set, and that copy is what the
        // loop walks.
        Set<NetFwdPathDescriptorInvObject> netFwdPaths = new HashSet<NetFwdPathDescriptorInvObject>();
        Map contained = objImpl.getContainmentMap("networkForwardingPaths");
        if (contained != null) {
            netFwdPaths.addAll(contained.values());
            for (NetFwdPathDescriptorInvObject netFwd : netFwdPaths) {
                netFwd.netFowardPathInitializeForSave(conNameToOid, conOidToName);
            }
        }

    }

    /**
     * Always returns a new set, which is empty when there is no forwarding path containment map.
     */
    protected Set<NetFwdPathDescriptorInvObject> getFwdPaths() {
        Set<NetFwdPathDescriptorInvObject> retVal = new HashSet<NetFwdPathDescriptorInvObject>();
        retVal.addAll(
                (objImpl.getContainmentMap("networkForwardingPaths") != null) ? objImpl.getContainmentMap("networkForwardingPaths").values() : new HashSet());
        return retVal;
    }

    /**
     * Rebuilds the virtual link selection from the connection points alone, ignoring what was
     * selected before. It returns true when at least one link is reached, even if that link was
     * already selected.
     */
    public boolean updateVlds(){
        OWBCDTAttribute connectPoints = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_connectionPoints");
        OWBCDTAttribute links = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_virtualLinkReferences");
        OWSet<String> toAdd = new OWSet<String>(String.class);
        currentVld.clear();
        OWBCDTAttribute endCount = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfEndpoints");
        OWBCDTAttribute linkCount = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_numberOfVirtualLinks");
        OWBCDTAttribute vnfs = (OWBCDTAttribute) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.VnffgdBean_vnfReferences");
        OWSet<String> consNames = (OWSet<String>) connectPoints.getValue();
        boolean isChanged = false;
        if (vlOidtoConnectMap != null && !vlOidtoConnectMap.isEmpty()) {
            for (Map.Entry<String, Set<String>> cons : vlOidtoConnectMap.entrySet()) {
                // Every selected connection point is checked against each link's set. A link
                // reached through several points is added once, because toAdd already holds it.
                Iterator<String> it = consNames.iterator();
                while(it.hasNext())
                {
                    String newOid = conNametoOidMap.get(it.next());
                    if (cons.getValue().contains(newOid)) {
                        String name = vlOidtoNameMap.get(cons.getKey());
                        if (!toAdd.contains(name)) {
                            currentVld.add(name);
                            toAdd.add(name);
                            isChanged = true;
                        }
                    }
                }
            }
            // The valid values shrink to the reached links. Example: if c1 is selected and only L1
            // contains it, L1 becomes both the only choice and the value, and the link count
            // becomes 1.
            links.setValidValues(currentVld);
            links.setValue(toAdd);
            if(links.getValue() != null)
                linkCount.setValue(((OWSet<String>)links.getValue()).size());
            else
                linkCount.setValue(0);
        }
        return isChanged;
    }
    
}
