/*
 * Builds the editable inventory object for a software image on AbstractBaseObject. initialize,
 * which every constructor calls, sets the attribute rules: hidden, read-only, mandatory and valid
 * values. The cloudProvider attribute drives edits: runThroughEdits runs at initialization and
 * after each storeAttributes, reloads the valid container and disk formats from an
 * IVimImageManager for that provider, and caches the provider to skip repeat lookups. The VIM
 * image containment is managed but loses its add and delete permissions. saveObject fills a
 * missing uuid and then executes the transaction. validate checks that, on Windows hosts, an
 * imageUrl that is not a URL names a readable local file.
 */
package com.obviro.nfv.image.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.vim.interfaces.IVimImageManager;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SoftwareImageInvObject extends AbstractBaseObject implements IInvHasContainment56, IManagedContainmentState {
	
	private static Logger 	LOG = Logger.getLogger(SoftwareImageInvObject.class);

	/**
	 * The provider whose formats were loaded most recently. It is null until the first load, and
	 * runThroughEdits compares the current attribute value against it.
	 */
	private String  cloudProvider = null;


	/**
	 * Takes its transaction from Factory instead of from the caller.
	 */
	public SoftwareImageInvObject() throws Exception {
		super("NFV-SoftwareImage");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
		
	}

	public SoftwareImageInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-SoftwareImage", invTxn);
		initialize(invTxn);
		
	}

	public SoftwareImageInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-SoftwareImage", invTxn);
		initialize(invTxn);
		
	}

	public SoftwareImageInvObject(IDSIBaseEntity<PnfdBean> entity, IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-SoftwareImage", invTxn);
		initialize(invTxn);
		
	}

	private void initialize(IInvTxn56 invTxn) throws Exception {
		objImpl.manageContainment("vimMembers", "NFV-VIM-Image", invTxn);
		// Flags cloudProvider as affecting edits, which matches runThroughEdits deriving the
		// format lists from this attribute.
		objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_cloudProvider").setAttributeProperty(OWBCDTAttrProp.AFFECTS_EDITS, true);
		/* populate cloud providers */
		Set<String> cloudProviders = RegisteredProviderUtil.vim();
		objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_cloudProvider").setValidValues(cloudProviders);
		// For a new object, uuid is hidden because saveObject generates it. imageUrl is mandatory
		// only at creation.
		if(isNew()) {
			objImpl.hiddenAttributes(new String[] { "com.obviro.nfv.image.inventory.SoftwareImageBean_uuid" });
			objImpl.mandatoryAttributes(new String[] { "com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl" });
			// Preselects the provider only when exactly one is registered, so the runThroughEdits
			// call below can load its formats at once. With zero or several providers, the user
			// must pick one because the attribute is mandatory.
			if(cloudProviders != null && cloudProviders.size() == 1) {
				Iterator<String> iter = cloudProviders.iterator();
				String val = iter.next();
				objImpl.setAttributeValue("com.obviro.nfv.image.inventory.SoftwareImageBean_cloudProvider", val);
			}
		}
		/* Remove ADD and DELETE actions on the VIM containment */
		initializeContainmentStates();
		// Clears the ADD and DELETE bits from each containment's capability mask, so VIM image
		// children cannot be added or removed through this object.
		Iterator<Map.Entry<String, ContainmentState>> iter = getContainmentStates().entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, ContainmentState> entry = iter.next();
			int mask = entry.getValue().getCapabilities();
			mask = AbstractBaseObject.removeADDPermission(mask);
			mask = AbstractBaseObject.removeDeletePermission(mask);
			getContainmentStates().get(entry.getKey()).setCapabilities(mask);
		}  
		// uuid and keyValue are read-only in every state, and keyValue is also hidden below.
		objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.image.inventory.SoftwareImageBean_uuid", "com.obviro.nfv.image.inventory.SoftwareImageBean_keyValue" });
		objImpl.mandatoryAttributes(new String[] { 
				"com.obviro.nfv.image.inventory.SoftwareImageBean_name"
				, "com.obviro.nfv.image.inventory.SoftwareImageBean_diskFormat"
				, "com.obviro.nfv.image.inventory.SoftwareImageBean_containerFormat"
				, "com.obviro.nfv.image.inventory.SoftwareImageBean_cloudProvider"
				, "com.obviro.nfv.image.inventory.SoftwareImageBean_checksum"
			});
		// Once the object exists, disk and container formats are locked and can no longer be
		// changed.
		if(!isNew()) {
			objImpl.readOnlyAttributes(new String[] { "com.obviro.nfv.image.inventory.SoftwareImageBean_diskFormat", "com.obviro.nfv.image.inventory.SoftwareImageBean_containerFormat" });
		}
		objImpl.hiddenAttributes(new String[] { "com.obviro.nfv.image.inventory.SoftwareImageBean_keyValue" });
		
		// Must run before initializationComplete so that the format valid values reflect the
		// initial or preselected provider.
		runThroughEdits();
		objImpl.initializationComplete();
	}

	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage(
				"RC_INVENTORY", 1001L), getGeneralAttributes()));
	}

	/**
	 * The list order is the display order in the general section that buildLayout creates.
	 * keyValue is not shown.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[] {
				"com.obviro.nfv.image.inventory.SoftwareImageBean_name",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_description",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_cloudProvider",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_vendor",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_version",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_uuid",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl",
                "com.obviro.nfv.image.inventory.SoftwareImageBean_checksum",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_containerFormat",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_diskFormat",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_minDisk",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_minRam",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_size",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_sysObjectId",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_discoveryProfile",
				"com.obviro.nfv.image.inventory.SoftwareImageBean_bootWaitTime"
		});
	}

	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {
		// Always assign Uuid if not assigned
		String uuid = (String) objImpl.readProperty("com.obviro.nfv.image.inventory.SoftwareImageBean_uuid");
		// Only null triggers generation, so an empty-string uuid is kept.
		if(uuid == null) {
			objImpl.setAttributeValue("com.obviro.nfv.image.inventory.SoftwareImageBean_uuid", NFVUtil.generateUUID());
		}
		// The transaction is executed whatever error super.saveObject returns, and that error is
		// then passed back to the caller.
		IOWBCDTValidationError error = super.saveObject(pInvTxn);
		pInvTxn.execute();
		return error;
	}

	@Override
	public void storeAttributes(List attributes) {
		// Edits are rerun after storing, so a changed provider refreshes the format lists before
		// the next edit.
		super.storeAttributes(attributes);
		runThroughEdits();
	}

	@Override
	public IInvObject54 createContained(String pContainmentName) {
		LOG.debug("Creating contained object : " + this.getOID());
		IInvObject54 containedObj = super.createContained(pContainmentName);
		// Only the containment named "vim" has this object set as the child's parent; any other
		// containment's object is returned as created.
		if (pContainmentName.equals("vim")) {
			((VimImageInvObject) containedObj).setParent(this);
		}
		
		return containedObj;

	}

	@Override
	public IOWBCDTValidationError validate(IInvTxn56 invTxn) {

		// protocol stays null when imageUrl is empty, malformed or fails in any other way, which
		// makes isUrl false. For example, an http URL yields "http" and skips the file checks. A
		// Windows path such as C:\img.qcow2 throws MalformedURLException for the unknown protocol
		// "c" and goes on to the file checks.
		IOWBCDTObjectValidationError retVal = (IOWBCDTObjectValidationError) super.validate();
		String osName = System.getProperty("os.name");
		String protocol = null;
		String imageUrl = (String) objImpl.readProperty("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl");
		if (!StringUtils.isEmpty(imageUrl)) {
			try {
				URL urlObj = new URL(imageUrl);
				protocol = urlObj.getProtocol();
			} catch (MalformedURLException e1) {
				LOG.warn("Image URL is not valid and is malformed: " + imageUrl);
			} catch (Exception e2) {
				LOG.error("Image URL - Convert to URL Object - Unexpected exception occurred: " + e2.getMessage());
			}
		}
		boolean isUrl = !StringUtils.isEmpty(protocol);

		// Only hosts whose OS name starts with "windows" check local paths; on other hosts, a
		// value that is not a URL passes unchecked.
		if (!isUrl && osName.toLowerCase().startsWith("windows") && !StringUtils.isEmpty(imageUrl)) {
			File file = new File(imageUrl);
			// A missing path, or a directory, records message 10 on both the object and the
			// attribute, flags the attribute as ERROR, and returns at once.
			if (!file.exists() || !file.isFile()) {
				((OWBCDTObjectValidationError) retVal).addValidationError("com.obviro.nfv.image", 10, 3,
						new String[] { imageUrl });

				objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").setAttributeProperty(OWBCDTAttrProp.ERROR, true);
				objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").addValidationError("com.obviro.nfv.image",
						10, 3, new String[] { imageUrl });
				return retVal;
			} else if (!file.canRead()) {
				((OWBCDTObjectValidationError) retVal).addValidationError("com.obviro.nfv.image", 11, 3,
						new String[] { imageUrl });

				objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").setAttributeProperty(OWBCDTAttrProp.ERROR, true);
				objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").addValidationError("com.obviro.nfv.image",
						11, 3, new String[] { imageUrl });
			}

		}

		return retVal;
	}
	
	/**
	 * Does nothing when the provider is null or equals the cached one. Otherwise the provider
	 * string is passed to Factory to select the manager, and the new format sets replace the
	 * previous valid values.
	 */
	protected void runThroughEdits() {
		String provider = (String) objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_cloudProvider").getValue();
		if (provider != null && !provider.equals(cloudProvider)) {
			IVimImageManager imageMgr = (IVimImageManager) Factory.getInstance(IVimImageManager.class, new Object[]{provider});
			Set<String> containerFormats = imageMgr.getContainerFormats();
			Set<String> diskFormats = imageMgr.getDiskFormats();
			objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_containerFormat").setValidValues(containerFormats);
			objImpl.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_diskFormat").setValidValues(diskFormats);
			// The cache is updated only after both format lists are set, so if the manager throws,
			// the next call retries the lookup.
			cloudProvider = provider;
		}
	}

}
