/*
 * Backs the edit form for one VNF and flavor pairing inside an NSD service flavor, and keeps its
 * VNF and flavor picklists, derived name and stored ids consistent. The owner must call
 * setAvailableVnfFlavors to supply the VNF names and each VNF's flavors. Until that call,
 * runThroughEdits returns at once, because the VNF map is still null. runThroughEdits then limits
 * the flavor picklist to the chosen VNF, builds the display name and copies the selected keys into
 * the id attributes. setParentOID must precede saveObject, which persists through the base class
 * and then links the stored bean to that parent.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * 
 * The NsdServiceVnfFlavorInvObject to define the internal behavior of the class/display for UI interactions
 *
 */
public class NsdServiceVnfFlavorInvObject extends AbstractBaseObject implements IInvContainedObject56
{
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(NsdServiceVnfFlavorInvObject.class);

	/**
	 * Gets the transaction from Factory. The other constructors take one from the caller, and
	 * every constructor except the copy constructor runs the same initialize.
	 */
	public NsdServiceVnfFlavorInvObject() throws Exception
	{
		super("NFV-NsdServiceVnfFlavor");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}
	
	public NsdServiceVnfFlavorInvObject(IInvTxn56 invTxn) throws Exception
	{
		super("NFV-NsdServiceVnfFlavor", invTxn);
		initialize(invTxn);
	}

	public NsdServiceVnfFlavorInvObject(String oid, IInvTxn56 invTxn) throws Exception
	{
		super(oid, "NFV-NsdServiceVnfFlavor", invTxn);
		initialize(invTxn);
	}
	
	public NsdServiceVnfFlavorInvObject(IDSIBaseEntity<NsdServiceVnfFlavorBean> entity, IInvTxn56 invTxn) throws Exception
	{
		super(entity, "NFV-NsdServiceVnfFlavor", invTxn);
		initialize(invTxn);
	}
	
	public NsdServiceVnfFlavorInvObject(NsdServiceVnfFlavorInvObject copy) throws Exception
	{
		super(copy);
		// Assigns the same map references rather than copies, so a clone and its source share one
		// set of picklist maps.
		this.vnfOidToFlavorOidToNameMap = copy.vnfOidToFlavorOidToNameMap;
		this.vnfOidToNameMap = copy.vnfOidToNameMap;
		this.parentOID = copy.parentOID;
	}

	@Override
	public Object clone()
	{
		try
		{
			// If the copy constructor throws, the exception message is logged at debug level and
			// clone returns null.
			return new NsdServiceVnfFlavorInvObject(this);
		}
		catch(Exception _e)
		{
			log.debug(_e.getMessage());
		}
		
		return null;
	}

	private void initialize(IInvTxn56 invTxn) throws Exception
	{
		// The name is read-only because runThroughEdits always derives it from the VNF and flavor
		// names.
		objImpl.readOnlyAttributes(new String []   {
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_created",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_updated",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_uuid",
		});

		objImpl.affectEditsAttributes(new String [] {
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfName",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_instancesRequired",
		});

		objImpl.mandatoryAttributes(new String[] {
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorId",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_instancesRequired",
		}
		);
		
		objImpl.affectEditsAttributes(new String [] {
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId",
			}
		);
		objImpl.getStringAttr("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_description").setMultiLine();
		// Marks attribute setup as done before any default values are written for a new object.
		objImpl.initializationComplete();
		
		// A new object gets a generated UUID and one required instance. The runThroughEdits call
		// here does nothing, since the picklist maps are not set yet during construction.
		if (isNew())
		{
			objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_uuid", NFVUtil.generateUUID());
			objImpl.setAttributeValue("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_instancesRequired", 1);
			runThroughEdits();
		}
		
	}
	
	@Override
	public void storeAttributes(List pAttributes)
	{
		// A null list skips the base store but still re-runs the edits, so the derived name and
		// ids are recomputed either way.
		if ( pAttributes != null )
			super.storeAttributes(pAttributes);
		runThroughEdits();
	}
	
	private void runThroughEdits()
	{
		if(MapUtils.isEmpty(vnfOidToNameMap))
			return;
	
		OWBCDTMappedCodedValueAttr vfnIdAttr = (OWBCDTMappedCodedValueAttr)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfName");
		OWBCDTMappedCodedValueAttr vfnFlavorIdAttr = (OWBCDTMappedCodedValueAttr)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName");
		// The database value of a mapped attribute is its key (a VNF or flavor OID).
		// getValueAsString gives the display name.
		String vnfId = (String) vfnIdAttr.getDatabaseValue((OWBCObject.Marker)null);
		String vnfFlavorId = (String)vfnFlavorIdAttr.getDatabaseValue((OWBCObject.Marker)null);
		
		// There are three outcomes. With no VNF chosen, or a VNF with a missing or empty flavor
		// map, the flavor picklist is cleared and hidden. Otherwise it is filled with that VNF's
		// flavors and shown.
		if(vnfId == null)
		{
			vfnFlavorIdAttr.setValidValueMap(null);
			vfnFlavorIdAttr.setValue(null);
			objImpl.hiddenAttributes(new String []{"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName"});
		}
		else
		{
			if(vnfOidToFlavorOidToNameMap.get(vnfId) != null)
			{
				Map<String, String> vv = vnfOidToFlavorOidToNameMap.get(vnfId);
				if(MapUtils.isEmpty(vv))
				{
					vfnFlavorIdAttr.setValidValueMap(null);
					vfnFlavorIdAttr.setValue(null);
					objImpl.hiddenAttributes(new String []{"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName"});
				}
				else
				{

					vfnFlavorIdAttr.setValidValueMap(vv);
					// If the current flavor key is not among the VNF's flavors, the first name in
					// map iteration order is selected. For example, with flavors {f1:"small",
					// f2:"large"} and current key f3, "small" is chosen.
					if(vv.get(vnfFlavorId) == null)
						vfnFlavorIdAttr.setValue(vv.values().iterator().next());
					objImpl.visibleAttributes(new String []{"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName"});
				}
			}
			else
			{
				vfnFlavorIdAttr.setValidValueMap(null);
				vfnFlavorIdAttr.setValue(null);
				objImpl.hiddenAttributes(new String []{"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName"});
			}
		}
		
		// Builds the name as "vnf:flavor", for example "router:small". A blank part is replaced by
		// NsdMessages text 4 for the VNF or 5 for the flavor.
		String vnfName = vfnIdAttr.getValueAsString();
		if(StringUtils.isEmpty(vnfName))
			vnfName = OWMSGQuery.fetchMessage("NsdMessages", 4L);
		String flavorName = vfnFlavorIdAttr.getValueAsString();
		if(StringUtils.isEmpty(flavorName))
			flavorName = OWMSGQuery.fetchMessage("NsdMessages", 5L);
		objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name").value( vnfName + ":" + flavorName);
		
		//Ensure that the internal fields are updated with user entered values
		updateInternalIds();
	}
	
	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception
	{
		// An unmodified object is not saved. It returns a result built from its OID and entity
		// name, with null as the third argument.
		if ( objImpl.isModified() )
		{
			// Refreshes the ids first, so the stored vnfId and vnfFlavorId match the picklists at
			// save time.
			updateInternalIds();
			IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
			IDSIBaseEntity<NsdServiceVnfFlavorBean> iNsdvfBean = objImpl.getHibernateEntity((IInvTxn)pInvTxn);
			NsdServiceVnfFlavorBean nsdvfBean = (NsdServiceVnfFlavorBean)iNsdvfBean;
			
			//set parent
			IDSIBaseEntity<NsdServiceFlavorBean> iNsdfBean = ((IInvTxn) pInvTxn).getHibernateEntity(parentOID);
			// The parent is looked up by parentOID in the same transaction and attached after the
			// base save has produced the entity.
			nsdvfBean.setParent((NsdServiceFlavorBean)iNsdfBean);
			
			return retVal;			
		}
		else
		{
			return new OWBCDTObjectValidationError(objImpl.getOID(), objImpl.getEntityName(), null);
		}
	}
	
	/**
	 * Builds one section, titled by RC_INVENTORY message 1001, that lists the general attributes
	 * in order.
	 */
	protected void buildLayout(Layout layout)
	{
		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));
	}

	@SuppressWarnings("unchecked")
	protected List<String> getGeneralAttributes()
	{
		return Lists.newArrayList("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfName",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_description",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_redundancyModel",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_affinity",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_capability",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_instancesRequired",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_uuid",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_created",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_updated"
		);
	}
	
	/****************************************************************************/
	/****************************CUSTOM FIELDS***********************************/
	/***************************************************************************/
	
	/**
	 * OID of parent (used to fill in parent on save)
	 */
	private String parentOID;
	
	/*
	 * OID to name of containing vnf
	 */
	private Map<String, String> vnfOidToNameMap;
	
	/*
	 * VNF OID to flavor OID to flavor name
	 */
	private Map<String, Map<String, String>> vnfOidToFlavorOidToNameMap;
	
	/**
	 * Set the parent as required by the hierarchy.
	 *  
	 * @param parentOID
	 */
	void setParentOID(String parentOID)
	{
		this.parentOID = parentOID;
	}
	
	/**
	 * With an empty VNF map, nearly every field is hidden. The description then shows NsdMessages
	 * text 3 as read-only, and the name is cleared and made mandatory. Otherwise the VNF picklist
	 * is filled. A single VNF is selected automatically, and with several, the one matching the
	 * stored vnfId is selected.
	 */
	void setAvailableVnfFlavors(Map<String, String> vnfOidToNameMap, Map<String, Map<String, String>> vnfOidToFlavorOidToNameMap)
	{
		this.vnfOidToNameMap = vnfOidToNameMap;
		this.vnfOidToFlavorOidToNameMap = vnfOidToFlavorOidToNameMap;
		OWBCDTMappedCodedValueAttr vfnIdAttr = (OWBCDTMappedCodedValueAttr)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfName");
		if(vnfOidToNameMap.size() == 0)
		{
			objImpl.hiddenAttributes(new String[]{"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfName",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_redundancyModel",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_affinity",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_capability",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_instancesRequired",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_uuid",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_created",
					"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_updated",
			});
			objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_description").value(OWMSGQuery.fetchMessage("NsdMessages",
					3L)).setReadOnly();
			objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_name").setManadatory().value(null);
		}
		else
		{
			vfnIdAttr.setValidValueMap(vnfOidToNameMap);
			if(vnfOidToNameMap.size() == 1)
				vfnIdAttr.setValue(vnfOidToNameMap.values().iterator().next());
			else
				vfnIdAttr.setValue(vnfOidToNameMap.get(objImpl.getAttribute(
						"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId").getValueAsString()));
			objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName").setValue(
					vnfOidToNameMap.get(objImpl.getAttribute(
							"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorId").getValueAsString()));
		}
		
		// Limits the flavor picklist to the flavors of whichever VNF is now selected, then selects
		// the stored vnfFlavorId.
		Map<String, String> vv = vnfOidToFlavorOidToNameMap.get(vfnIdAttr.getDatabaseValue((OWBCObject.Marker)null));
		OWBCDTMappedCodedValueAttr vfnFlavorNameAttr = (OWBCDTMappedCodedValueAttr)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName");
		vfnFlavorNameAttr.validValueMap(vv).setValue(objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorId").getValueAsString());
	
		// Reconciles the flavor choice, name and ids with the new maps before both picklists are
		// made mandatory.
		runThroughEdits();
		
		objImpl.mandatoryAttributes(new String [] {
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfName",
				"com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName",
				});
	}
	
	/**
	 * Reverse lookup that scans the entries and returns the first key whose value equals the given
	 * name. It returns null for a null or empty map or when nothing matches.
	 */
	private String findKey(Map<String, String> validValueMap, String value)
	{
		if(MapUtils.isNotEmpty(validValueMap))
		{
			for(Map.Entry<String, String> entry : validValueMap.entrySet())
			{
				if(entry.getValue().equals(value))
				{
					return entry.getKey();
				}
			}
		}
		return null;
	}
	
	private void updateInternalIds()
	{
		// Copies the selected picklist keys into vnfId and vnfFlavorId, so the stored ids follow
		// what the user picked.
		String vnfId = (String)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfName").getDatabaseValue((OWBCObject.Marker)null);
		objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId").setValue(vnfId);
		String vnfFlavorId = (String)objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorName").getDatabaseValue((OWBCObject.Marker)null);
		objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfFlavorId").setValue(vnfFlavorId);
	}
	
	String getVnfId()
	{
		// Returns the stored VNF key, not its display name.
		return (String) objImpl.getAttribute("com.obviro.nfv.descriptor.inventory.NsdServiceVnfFlavorBean_vnfId").getValueAsString();
	}
}
