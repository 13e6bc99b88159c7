/*
 * Inventory object for a virtual infrastructure manager record, typed "NFV-VIM". It declares the
 * record's attributes (read-only capacity figures, mandatory connection fields, a password field,
 * registered cloud providers as valid values) and its containment of constraints. Every
 * constructor except the copy constructor runs initialize, which seeds a new record with a UUID
 * and default network spaces or copies stored capacity figures into an existing one. validate
 * checks name and URL uniqueness, then tests connectivity only when no error-severity problem was
 * found. saveObject persists through the base class, then creates or updates VIM resources, syncs
 * software images and, for new records, fetches capacity.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class VimInvObject extends AbstractBaseObject implements IInvHasContainment56 {
	private static final long serialVersionUID = -85728534775799433L;
	private static Logger log4j = Logger.getLogger(VimInvObject.class);

	/**
	 * Takes its transaction from the Factory instead of from the caller, then runs the same
	 * attribute setup as the other constructors.
	 */
	public VimInvObject() throws Exception {
		super("NFV-VIM");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public VimInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-VIM", invTxn);
		initialize(invTxn);
	}

	public VimInvObject(String oid, IInvTxn56 invTxn) throws Exception {
		super(oid, "NFV-VIM", invTxn);
		initialize(invTxn);
	}

	/**
	 * Wraps an already loaded persistent entity of type VimBean inside the caller's transaction.
	 */
	public VimInvObject(IDSIBaseEntity<VimBean> entity, IInvTxn56 invTxn) throws Exception {
		super(entity, "NFV-VIM", invTxn);
		initialize(invTxn);
	}

	/**
	 * Unlike the other constructors, this one does not call initialize.
	 */
	public VimInvObject(VimInvObject copy) throws Exception {
		super(copy);
	}

	@Override
	public Object clone() {
		try {
			return (Object)new VimInvObject(this);
		} catch (Exception e) { 
			return null;
		}
	}

	/**
	 * Attribute metadata is declared first and initializationComplete is called before any value
	 * is written, so the defaults and stored figures below are set on fully configured attributes.
	 */
	private void initialize(IInvTxn56 invTxn) throws Exception {
		objImpl.manageContainment("constraints", "NFV-Constraint", invTxn);
		// Timestamps, the UUID and every CPU, memory and disk figure are read-only because they
		// are filled in by this code or by capacity syncing, not typed in by a user.
		objImpl.readOnlyAttributes(new String[] {
					"com.obviro.nfv.record.inventory.VimBean_created",
					"com.obviro.nfv.record.inventory.VimBean_updated",
					"com.obviro.nfv.record.inventory.VimBean_uuid",
					"com.obviro.nfv.record.inventory.VimBean_cpuTotal",
					"com.obviro.nfv.record.inventory.VimBean_cpuUsed",
					"com.obviro.nfv.record.inventory.VimBean_cpuFree",
					"com.obviro.nfv.record.inventory.VimBean_cpuReserved",
					"com.obviro.nfv.record.inventory.VimBean_cpuUnallocated",
					"com.obviro.nfv.record.inventory.VimBean_memoryTotal",
					"com.obviro.nfv.record.inventory.VimBean_memoryUsed",
					"com.obviro.nfv.record.inventory.VimBean_memoryFree",
					"com.obviro.nfv.record.inventory.VimBean_memoryReserved",
					"com.obviro.nfv.record.inventory.VimBean_memoryUnallocated",
					"com.obviro.nfv.record.inventory.VimBean_diskTotal",
					"com.obviro.nfv.record.inventory.VimBean_diskUsed",
					"com.obviro.nfv.record.inventory.VimBean_diskFree",
					"com.obviro.nfv.record.inventory.VimBean_diskReserved",
					"com.obviro.nfv.record.inventory.VimBean_lastSynced",
					"com.obviro.nfv.record.inventory.VimBean_diskUnallocated" });
		// Both network space attributes carry a subnet together with its mask, which matches the
		// CIDR-form defaults assigned to new records below.
		objImpl.getIpAddressAttr("com.obviro.nfv.record.inventory.VimBean_privateNetworkSpace").setSubnetIdWithSubnetMask();
		objImpl.getIpAddressAttr("com.obviro.nfv.record.inventory.VimBean_sharedNetworkSpace").setSubnetIdWithSubnetMask();
		objImpl.mandatoryAttributes(new String[] {
					"com.obviro.nfv.record.inventory.VimBean_name",
					"com.obviro.nfv.record.inventory.VimBean_url",
					"com.obviro.nfv.record.inventory.VimBean_user",
					"com.obviro.nfv.record.inventory.VimBean_password",
					"com.obviro.nfv.record.inventory.VimBean_cloudProvider",
					"com.obviro.nfv.record.inventory.VimBean_privateNetworkSpace",
					"com.obviro.nfv.record.inventory.VimBean_sharedNetworkSpace" });
		objImpl.getStringAttr("com.obviro.nfv.record.inventory.VimBean_description").setMultiLine();
		// Setup the password field
		objImpl.getStringAttr("com.obviro.nfv.record.inventory.VimBean_password").setPassword();
		// Build the candidate list of "valid values" for the cloudProvider attribute
		Set<String> cloudProviders = RegisteredProviderUtil.vim();
		objImpl.getAttribute("com.obviro.nfv.record.inventory.VimBean_cloudProvider").setValidValues(cloudProviders);
		
		objImpl.initializationComplete();
		
		if (isNew()) {
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_uuid", NFVUtil.generateUUID());

			objImpl.getIpAddressAttr("com.obviro.nfv.record.inventory.VimBean_privateNetworkSpace").
			    setValue(System.getProperty("vim.default.private.network.space", 
								        "172.18.0.0/16"));
			objImpl.getIpAddressAttr("com.obviro.nfv.record.inventory.VimBean_sharedNetworkSpace").
			    setValue(System.getProperty("vim.default.shared.network.space", 
								        "172.17.0.0/16"));
		}
		else {
			// For an existing record the capacity figures are read from the persisted bean on
			// every load, so the read-only attributes show what was last stored.
			IDSIBaseEntity<VimBean> entity = objImpl.getHibernateEntity((IInvTxn)invTxn);
			VimBean bean = (VimBean)entity;
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_cpuTotal", bean.getCpuTotal());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_cpuUsed", bean.getCpuUsed());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_cpuFree", bean.getCpuFree());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_cpuReserved", bean.getCpuReserved());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_cpuUnallocated", bean.getCpuUnallocated());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_memoryTotal", bean.getMemoryTotal());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_memoryUsed", bean.getMemoryUsed());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_memoryFree", bean.getMemoryFree());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_memoryReserved", bean.getMemoryReserved());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_memoryUnallocated", bean.getMemoryUnallocated());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_diskTotal", bean.getDiskTotal());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_diskUsed", bean.getDiskUsed());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_diskFree", bean.getDiskFree());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_diskReserved", bean.getDiskReserved());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_lastSynced", bean.getLastSynced());
			objImpl.setAttributeValue("com.obviro.nfv.record.inventory.VimBean_diskUnallocated", bean.getDiskUnallocated());
		}
	}

	@Override
	public IOWBCDTValidationError validate(IInvTxn56 invTxn) {
		IOWBCDTObjectValidationError ove = 
			    (IOWBCDTObjectValidationError)super.validate(invTxn);

		String name = (String) objImpl.getAttribute("com.obviro.nfv.record.inventory.VimBean_name").getValue();
                String url = (String) objImpl.getAttribute("com.obviro.nfv.record.inventory.VimBean_url").getValue();
		IVimRepository vimRepo = (IVimRepository) Factory.getInstance(IVimRepository.class);
		//Check if Name is unique.
		VimBean vBean = vimRepo.findByName(name);
		// The OID comparison keeps a record from clashing with itself: re-validating VIM "a" finds
		// bean "a" with the same OID and adds no error, while a different record named "a" does.
		if (vBean != null && !vBean.getOid().equals(getOID())) {
			((OWBCDTObjectValidationError) ove).addValidationError(
					"RC_INVENTORY", 63, 
					3, 
					new String[] { name, "NFV-VIM"});
		}
		// make sure URL is unique
		VimBean vimBean = vimRepo.findByUrl(url);
		if (vimBean != null && !vimBean.getOid().equals(getOID())) {
			((OWBCDTObjectValidationError) ove).addValidationError(
					"com.obviro.nfv.message", 120, 
					3, 
					new String[] {name, "NFV-VIM"});
		}
		// Skipping the connection attempt on earlier errors avoids contacting a VIM whose record
		// is already invalid.
		if (ove.isErrorSeverity()){
			return ove;
		} else {
			//Now Check if Connectivity to the VIM works!
			String user = (String) objImpl.getAttribute("com.obviro.nfv.record.inventory.VimBean_user").getValue();
			String password = (String) objImpl.getAttribute("com.obviro.nfv.record.inventory.VimBean_password").getValue();	
			String cloudProvider = (String)objImpl.getAttribute("com.obviro.nfv.record.inventory.VimBean_cloudProvider").getValue();
			// A VIM value is built from the current, possibly unsaved, attribute values, so
			// connectivity is tested with what the user entered rather than what is stored.
			VIM vim = Builders.vim().oid(getOID()).name(name).cloudProvider(cloudProvider).url(url).user(user).password(password).build();

			// The manager is created per VIM and job; a null result means none could be built for
			// this VIM and is handled below.
			IVimResourceManager vimMgr = (IVimResourceManager) Factory.getInstance(IVimResourceManager.class, new Object[]{vim, this.jobId});
			try {
				// A null manager means none could be built for this VIM. A non-empty provider gets
				// message 6 with the VIM name; otherwise message 5 is used. Both are user
				// exceptions, so the catch below adds them as validation errors.
				if (vimMgr == null) {
					if (vim.getCloudProvider() != null && !vim.getCloudProvider().isEmpty()) {
						throw new OWUserException(6, "VimMessages", new String[] { vim.getName() });
					} else {
						throw new OWUserException(5, "VimMessages", new String[0]);
					}
				} else {
					vimMgr.validate(vim);
				}
			} catch(OWUserException e) {
				// Substitution values may be any object, so each is turned into a string (null
				// becomes "null") before being passed as message parameters.
				List<String> list = Lists.newArrayList();
				for (Object obj : e.getSubstList()) {
					list.add(String.valueOf(obj));
				}
				String[] params = new String[list.size()];
				params = list.toArray(params);

				((OWBCDTObjectValidationError) ove).addValidationError(e.getMsgCategory(), e.getMsgNum(), 
						3, 
						params);	
			} catch(Exception e) {
				log4j.error("Failed to validate vim connectivity: ", e);
			}
		}
		return ove;
	}

	@Override
	public IOWBCDTValidationError saveObject(final IInvTxn56 pInvTxn) throws Exception {
		IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
		IDSIBaseEntity<VimBean> myBean = objImpl.getHibernateEntity((IInvTxn)pInvTxn);
		final VimBean vimBean = (VimBean)myBean;
		if (objImpl.isNew()) {
			// The unique key is computed only when the record is first saved.
			vimBean.calculateUniqueKey();
		}
		// This VIM value is taken before capacity is initialized and is the one handed to the
		// resource manager and image sync.
		VIM vim = BeanFunctions.vimToPojo.apply(vimBean);
		IVimResourceManager vimMgr = (IVimResourceManager) Factory.getInstance(IVimResourceManager.class, new Object[] {vim, this.jobId} );
		if (objImpl.isNew()){
			// A new record gets an empty capacity bean added to the same transaction, and the
			// transaction is executed before the notification is built.
			intializeCapacity(vimBean, (IInvTxn)pInvTxn);
			pInvTxn.execute();			
			// Converted again after execute, so the notification carries the bean as it stands
			// after capacity initialization.
			VIM vimRecord = BeanFunctions.vimToPojo.apply(vimBean);
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
			pInvTxn.addNotification(np.createNotification("1.3.6.1.4.1.3477.36.16.2", this.jobId, vimRecord));
			vimMgr.createVimResources(vim);
		} else {
			// Existing records only have their resources updated; no notification is added here.
			vimMgr.updateVimResources(vim);
		}
		// Sync the software images of the VIM
		try {
			ISoftwareImageManager softwareImageMgr = 
				(ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class );
			softwareImageMgr.setJobId(this.jobId);
			softwareImageMgr.manageAll( vim);
		} catch(Exception e ){ 
			log4j.error("We bonked during image update...", e );
		}
		// Fetch the capacity of a new VIM
		if (objImpl.isNew()){
			// A capacity fetch failure is not thrown; it is added as a validation error with the
			// provider name, the exception message and the stack trace.
			try {
				INfviResourceManager mgr = (INfviResourceManager) Factory.getInstance(INfviResourceManager.class);
				mgr.getCapacity(vimBean);
			} catch (Exception e) {
				((OWBCDTObjectValidationError) retVal).addValidationError("VimMessages", 4, 
						3, 
						new String[]{vimBean.getCloudProvider() + " " + e.getMessage()}, Arrays.toString(e.getStackTrace()));
			}
		}
		return retVal;
	}

	/**
	 * A general section comes first, followed by one tab set holding CPU, memory, disk, date and
	 * service tabs; the first three tab titles come from VimMessages.
	 */
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 
				1001L), getGeneralAttributes()));
		LayoutTabSet ts = LayoutTabSet.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 
				1002L)).
				add(LayoutTab.create(OWMSGQuery.fetchMessage("VimMessages", 
				1L), getCPUAttributes())).
				add(LayoutTab.create(OWMSGQuery.fetchMessage("VimMessages", 
				2L), getMemoryAttributes())).
				add(LayoutTab.create(OWMSGQuery.fetchMessage("VimMessages", 
				3L), getDiskAttributes())).
				add(LayoutTab.create("Date", getDateAttributes())).
				add(LayoutTab.create("Service", getServiceAttributes()));
		layout.addContainer(ts);		
	}

	private List<String> getServiceAttributes() {
		return Lists.newArrayList("com.obviro.nfv.record.inventory.VimBean_uuid");
	}

	private List<String> getDateAttributes() {
		return Lists.newArrayList("com.obviro.nfv.record.inventory.VimBean_lastSynced", 
				"com.obviro.nfv.record.inventory.VimBean_created", "com.obviro.nfv.record.inventory.VimBean_updated");
	}

	/**
	 * priority appears in the general section but is neither mandatory nor read-only in
	 * initialize.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList("com.obviro.nfv.record.inventory.VimBean_name",
				"com.obviro.nfv.record.inventory.VimBean_description", "com.obviro.nfv.record.inventory.VimBean_url",
				"com.obviro.nfv.record.inventory.VimBean_cloudProvider", "com.obviro.nfv.record.inventory.VimBean_priority",
				"com.obviro.nfv.record.inventory.VimBean_user", "com.obviro.nfv.record.inventory.VimBean_password",
				"com.obviro.nfv.record.inventory.VimBean_privateNetworkSpace", 
				"com.obviro.nfv.record.inventory.VimBean_sharedNetworkSpace");
	}

	protected List<String> getCPUAttributes() {
		return Lists.newArrayList("com.obviro.nfv.record.inventory.VimBean_cpuTotal",
				"com.obviro.nfv.record.inventory.VimBean_cpuUsed", "com.obviro.nfv.record.inventory.VimBean_cpuFree",
				"com.obviro.nfv.record.inventory.VimBean_cpuReserved", "com.obviro.nfv.record.inventory.VimBean_cpuUnallocated");
	}

	protected List<String> getMemoryAttributes() {
		return Lists.newArrayList("com.obviro.nfv.record.inventory.VimBean_memoryTotal",
				"com.obviro.nfv.record.inventory.VimBean_memoryUsed", "com.obviro.nfv.record.inventory.VimBean_memoryFree",
				"com.obviro.nfv.record.inventory.VimBean_memoryReserved", "com.obviro.nfv.record.inventory.VimBean_memoryUnallocated");
	}

	protected List<String> getDiskAttributes() {
		return Lists.newArrayList("com.obviro.nfv.record.inventory.VimBean_diskTotal",
				"com.obviro.nfv.record.inventory.VimBean_diskUsed", "com.obviro.nfv.record.inventory.VimBean_diskFree",
				"com.obviro.nfv.record.inventory.VimBean_diskReserved", "com.obviro.nfv.record.inventory.VimBean_diskUnallocated");
	}
			
	/**
	 * Used by saveObject for new records before the transaction executes.
	 */
	private void intializeCapacity(VimBean vim, IInvTxn pInvTxn) {
		VimCapacityBean bean = vim.getCapacity();
		// Only a missing capacity bean is created and zeroed; an existing one keeps its figures
		// and hypervisor set.
		if (bean == null) {
			bean = new VimCapacityBean( );
			vim.setCapacity( bean);
			Set<HypervisorBean> hypervisors = bean.getHypervisors();
			if (hypervisors == null) {
				hypervisors = Sets.newHashSet();
				bean.setHypervisors( hypervisors);
			}
			bean.assignUuid( );
			bean.setMemoryTotal( 0);
			bean.setMemoryFree( 0);
			bean.setMemoryUsed( 0);
			bean.setMemoryReserved( 0);
			bean.setMemoryUnallocated( 0);
			bean.setCpuTotal( 0);
			bean.setCpuUsed( 0);
			bean.setCpuFree( 0);
			bean.setCpuReserved( 0);
			bean.setCpuUnallocated( 0);
			bean.setDiskTotal( 0.0F);
			bean.setDiskFree( 0.0F);
			bean.setDiskUsed( 0.0F);
			bean.setDiskReserved( 0.0F);
			bean.setDiskUnallocated( 0.0F);
		}
		// Naming fields are refreshed on every call: a VIM named "edge-1" gives the capacity bean
		// name and cloudId "edge-1", with the VIM URL as its description.
		String cloudId = vim.getName();
		bean.setName( cloudId );
		bean.setCloudId( cloudId );
		bean.setDescription( vim.getUrl() );
		bean.setVimOid( vim.getOid() );
		bean.setVim( vim);
		// The capacity bean is handed to the caller's transaction, which saveObject executes right
		// after this returns.
		pInvTxn.commitObject( bean);
	}
	
}
