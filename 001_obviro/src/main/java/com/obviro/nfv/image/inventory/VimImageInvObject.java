/*
 * Wraps a VIM image entity of type "NFV-VIM-Image" as an inventory object inside an inventory
 * transaction. Every constructor except the copy constructor runs initialize. For a new object it
 * stores a freshly generated uuid attribute, and for every object it marks most attributes
 * read-only and a few hidden. Before saveObject, the owning SoftwareImageInvObject can be
 * registered through setParent, so that saving attaches the Hibernate entity to the parent's
 * software image bean. buildLayout and getGeneralAttributes supply the single general section that
 * is used for display.
 */
package com.obviro.nfv.image.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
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

import org.apache.log4j.Logger;

public class VimImageInvObject extends AbstractBaseObject implements IInvContainedObject56 {
	private static Logger LOG = Logger.getLogger(VimImageInvObject.class);

	/**
	 * Stays null unless setParent is called, and saveObject only uses it to link an entity that
	 * does not yet have a parent.
	 */
	SoftwareImageInvObject parent = null;

	/**
	 * Takes its transaction from Factory.getInstance instead of having one passed in.
	 */
	public VimImageInvObject() throws Exception {
		super("NFV-VIM-Image");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public VimImageInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-VIM-Image", invTxn);
		initialize(invTxn);
	}
	
	public VimImageInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid,  "NFV-VIM-Image", invTxn);
		initialize(invTxn);
	}
	
	public VimImageInvObject(IDSIBaseEntity<ConstraintBean> entity, IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-VIM-Image", invTxn);
		initialize(invTxn);
	}
	
	/**
	 * Skips initialize, so nothing runs a second time: no new uuid is generated and the read-only
	 * and hidden markings are not applied again.
	 */
	public VimImageInvObject(VimImageInvObject copy) throws Exception {
		super(copy);
	}
	
	/**
	 * Returns null, not a copy, if the copy constructor throws, so callers of clone have to handle
	 * a null result.
	 */
	@Override
	public Object clone() {
		try {
			return new VimImageInvObject(this);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Attribute keys are built as the VimImageBean class name, an underscore and the field name,
	 * for example "com.obviro.nfv.image.inventory.VimImageBean_uuid", matching the names used in
	 * the bean's presentation annotation.
	 */
	private void initialize(IInvTxn56 invTxn) throws Exception {
		// The uuid is set only when isNew() reports a new object, so loading an existing object
		// never replaces its stored uuid.
		if (isNew()) {
			objImpl.setAttributeValue(VimImageBean.class.getName() + "_" + "uuid", NFVUtil.generateUUID());
		}
 		objImpl.readOnlyAttributes(new String[] {
				VimImageBean.class.getName() + "_" + "uuid", 
				VimImageBean.class.getName() + "_" + "name",				
				VimImageBean.class.getName() + "_" + "containerFormat", 
				VimImageBean.class.getName() + "_" + "version",
				VimImageBean.class.getName() + "_" + "status",
				VimImageBean.class.getName() + "_" + "vimId",
				VimImageBean.class.getName() + "_" + "keyValue",
				VimImageBean.class.getName() + "_" + "imageId",
				VimImageBean.class.getName() + "_" + "checksum",
				VimImageBean.class.getName() + "_" + "diskFormat",
				VimImageBean.class.getName() + "_" + "minDisk",
				VimImageBean.class.getName() + "_" + "minRam",
				VimImageBean.class.getName() + "_" + "size",
				VimImageBean.class.getName() + "_" + "isMasterCopy"
		});
 		
		// description, keyValue and version are hidden even though getGeneralAttributes still
		// lists them.
		objImpl.hiddenAttributes(new String[] {
				VimImageBean.class.getName() + "_" + "description",
				VimImageBean.class.getName() + "_" + "keyValue",
				VimImageBean.class.getName() + "_" + "version",
		});		
	}

	/**
	 * Sets up the parent link before saving, so the stored row carries the software_id join to the
	 * parent software image.
	 */
	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception
	{
		IDSIBaseEntity<VimImageBean> vim = 	objImpl.getHibernateEntity((IInvTxn) pInvTxn);

		// link the entity to its software image if it has none yet
		if (vim != null) {
			// An existing parent on the entity is kept, and without a registered parent the entity
			// is saved unchanged.
			if (((VimImageBean)vim).getParent() == null && parent != null) {
				IDSIBaseEntity<SoftwareImageBean> sib =  parent.getHibernateEntity(pInvTxn);
				((VimImageBean)vim).setParent((SoftwareImageBean)sib);
			}
		}
		
		// Saving happens whether or not the entity was found or linked above.
		objImpl.saveHibernateEntity((IInvTxn) pInvTxn);
		
		LOG.debug("Saving Vim image : "+getOID());		
		// Always reports the object's OID and entity name with a null third argument; failures
		// surface as exceptions from the save, not through this return value.
		return new OWBCDTObjectValidationError(objImpl.getOID(), objImpl.getEntityName(), null);
	}
	
	/**
	 * Package-private, so the link can only be set from this package, and it has to happen before
	 * saveObject to have any effect.
	 */
	void setParent(SoftwareImageInvObject parent) {
		this.parent = parent;
	}
	
	/**
	 * Uses a single section whose title is message 1001 of the RC_INVENTORY group, holding the
	 * attributes from getGeneralAttributes.
	 */
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L), getGeneralAttributes()));
	}	

	/**
	 * Returns a new modifiable list on each call, in display order, using the same
	 * class-name-underscore-field keys as initialize.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[] {
				VimImageBean.class.getName() + "_" + "name",
				VimImageBean.class.getName() + "_" + "description",
				VimImageBean.class.getName() + "_" + "vimId",
				VimImageBean.class.getName() + "_" + "containerFormat",
				VimImageBean.class.getName() + "_" + "uuid",
				VimImageBean.class.getName() + "_" + "version",
				VimImageBean.class.getName() + "_" + "status",
				VimImageBean.class.getName() + "_" + "keyValue",
				VimImageBean.class.getName() + "_" + "imageId",
				VimImageBean.class.getName() + "_" + "checksum",
				VimImageBean.class.getName() + "_" + "diskFormat",
				VimImageBean.class.getName() + "_" + "minDisk",
				VimImageBean.class.getName() + "_" + "minRam",
				VimImageBean.class.getName() + "_" + "size",
				VimImageBean.class.getName() + "_" + "isMasterCopy"
		});
	}
}
