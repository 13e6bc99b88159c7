/*
 * Wraps SdnControllerBean as an inventory object of type "NFV-SDN-Controller" and drives its
 * validation, save and screen layout. Each constructor except the copy constructor runs
 * initialize, which sets attribute metadata on objImpl and gives new objects a fresh uuid.
 * validate adds errors for duplicate name or url, a malformed url and a failed connectivity test
 * run through the provider. saveObject saves through the superclass, then updates the stored bean:
 * it resets a new bean's key, builds associations and creates the controller on the provider when
 * no service oid is set. It then commits a unit of work so these later changes are stored too.
 */
package com.obviro.nfv.sdn.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.domain.model.sdn.ISdnControllerRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.sdn.inventory.persistence.SdnBeanFunctions;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.obviro.transport.layout.LayoutTab;
import com.obviro.transport.layout.LayoutTabSet;
import com.google.common.collect.Lists;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SdnControllerInvObject extends AbstractBaseObject implements
		IInvHasContainment56 {

	private static Logger log4j = Logger.getLogger(SdnControllerInvObject.class);

	/**
	 * With no transaction given, one is taken from Factory, and the same transaction is passed to
	 * initialize.
	 */
	public SdnControllerInvObject() throws Exception {
		super("NFV-SDN-Controller");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public SdnControllerInvObject(IInvTxn56 pInvTxn) throws Exception {
		super("NFV-SDN-Controller", pInvTxn);
		initialize(pInvTxn);
	}

	public SdnControllerInvObject(String pOid, IInvTxn56 pInvTxn)
			throws Exception {
		super(pOid, "NFV-SDN-Controller", pInvTxn);
		initialize(pInvTxn);
	}

	public SdnControllerInvObject(IDSIBaseEntity<SdnControllerBean> pHibernateObject, IInvTxn56 pInvTxn)
			throws Exception {
		super(pHibernateObject, "NFV-SDN-Controller", pInvTxn);
		initialize(pInvTxn);
	}

	/**
	 * Copies through the superclass only and does not call initialize.
	 */
	public SdnControllerInvObject(SdnControllerInvObject other)
			throws Exception {
		super(other);
	}

	@Override
	public Object clone() {
		// Any exception from the copy constructor makes clone return null, not throw.
		try {
			return new SdnControllerInvObject(this);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * All of the important stuff in initialization. - manage containment of
	 * constraints - set readonly attributes - set mandatory attributes - set
	 * multiline attributes
	 */
	private void initialize(IInvTxn56 pInvTxn) throws Exception {
		// Registers the bean's constraints collection as contained objects of type NFV-Constraint
		// within the given transaction.
		objImpl.manageContainment("constraints", "NFV-Constraint", pInvTxn);
		objImpl.readOnlyAttributes(new String[] {
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_created",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_updated",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_serviceOid",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_uuid"});
		
		objImpl.mandatoryAttributes(new String[] {
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_name", "com.obviro.nfv.sdn.inventory.SdnControllerBean_url",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_user", "com.obviro.nfv.sdn.inventory.SdnControllerBean_password",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_provider"});

		objImpl.getStringAttr("com.obviro.nfv.sdn.inventory.SdnControllerBean_description")
				.setMultiLine();

		// The provider attribute only accepts names from RegisteredProviderUtil.sdn().
		Set<String> cloudProviders = RegisteredProviderUtil.sdn();
		objImpl.getAttribute("com.obviro.nfv.sdn.inventory.SdnControllerBean_provider")
				.setValidValues(cloudProviders);

		objImpl.initializationComplete();

		// Runs after initializationComplete, and only for new objects, so a loaded controller
		// keeps its stored uuid.
		if (isNew()) {
			objImpl.setAttributeValue("com.obviro.nfv.sdn.inventory.SdnControllerBean_uuid",
					NFVUtil.generateUUID());
		}
		
		objImpl.getStringAttr("com.obviro.nfv.sdn.inventory.SdnControllerBean_password").setPassword();
	}

	@Override
	public IOWBCDTValidationError validate(IInvTxn56 pInvTxn) {

		IOWBCDTObjectValidationError error = (IOWBCDTObjectValidationError) super
				.validate(pInvTxn);

		String name = (String) objImpl.getAttribute(
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_name").getValue();
		String url = (String) objImpl.getAttribute("com.obviro.nfv.sdn.inventory.SdnControllerBean_url")
				.getValue();

		ISdnControllerRepository sdnRepo = (ISdnControllerRepository) Factory.getInstance(ISdnControllerRepository.class);
		
		// A match whose oid equals this object's oid is the controller being edited, so saving it
		// again with the same name is not reported. Only a different record with this name adds
		// SdnMessages error 3, with the name as its parameter.
		SdnControllerBean bean = sdnRepo.findByName(name);

		if (bean != null && !bean.getOid().equals(getOID())) {
			((OWBCDTObjectValidationError) error).addValidationError(
					"SdnMessages", 3, 3, new String[] {name});
		}

		bean = sdnRepo.findByUrl(url);

		// Same rule for url; the error (SdnMessages 4) names the controller that already uses it
		// and the url.
		if (bean != null && !bean.getOid().equals(getOID())) {
			((OWBCDTObjectValidationError) error).addValidationError(
					"SdnMessages", 4, 3, new String[] {bean.getName(), url});
		}

		try {
			// Only parses the string to check its syntax; no connection is made here.
			new URL(url);
		} catch (MalformedURLException ex) {
			((OWBCDTObjectValidationError) error).addValidationError("SdnMessages", 5,
					3, new String[] {url});
		}

		String user = (String) objImpl.getAttribute(
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_user").getValue();
		String password = (String) objImpl.getAttribute(
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_password").getValue();
		String provider = (String) objImpl.getAttribute("com.obviro.nfv.sdn.inventory.SdnControllerBean_provider").getValue();
		// Builds the DTO from the current attribute values, not the saved bean, so edits not yet
		// saved are what get tested.
		SdnController sdn = Builders.sdnController().name(name).url(url)
				.user(user).password(password).provider(provider).build();

		// Validate connection to sdn
		ISdnControllerProvider sdnMgr = (ISdnControllerProvider)Factory.getInstance(ISdnControllerProvider.class, new Object[] {sdn, jobId});
		// If Factory returns no provider for this controller, the connectivity check is skipped
		// and validation still passes.
		if (sdnMgr != null) {
			try {
				sdnMgr.validate(sdn);
			} catch (OWUserException ex) {
				log4j.error("SDN controller did not pass connectivity test:"
						+ ex.getMessage());
				List<String> list = Lists.newArrayList();
				// The exception's substitution values are turned into strings with String.valueOf,
				// so null entries become "null". They are then passed as message parameters under
				// the exception's own category and number.
				for (Object obj : ex.getSubstList()) {
					list.add(String.valueOf(obj));
				}
				String[] params = new String[list.size()];
				params = list.toArray(params);

				((OWBCDTObjectValidationError) error).addValidationError(
						ex.getMsgCategory(), ex.getMsgNum(), 3, params);
			} catch (Exception ex) {
				// Other failures are only logged and add no error, so validation can succeed while
				// the controller is unreachable.
				log4j.error("Failed to validate sdn connectivity: ", ex);
			}
		}
		return error;
	}

	/**
	 * overriden to provide support for ensuring the service oid is set with the
	 * actual service oid after save.
	 * 
	 * @throws Exception
	 */
	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn)
			throws Exception {

		// Read before super.saveObject, so the branch below follows whether the object was new
		// before this save.
		boolean isNew = objImpl.isNew();

		IOWBCDTValidationError retVal = super.saveObject(pInvTxn);
		//after save, we need to ensure the service oid is the actual id.
		final IDSIBaseEntity<SdnControllerBean> myBean = objImpl
				.getHibernateEntity((IInvTxn) pInvTxn);
		// A new bean gets a key recomputed after the save; since it includes the current time, it
		// replaces the key set earlier by setName or setUrl.
		if (isNew) {
			((SdnControllerBean) myBean).calculateUniqueKey();
		}
		ISdnControllerInstanceManager mgr = (ISdnControllerInstanceManager)Factory.getInstance(ISdnControllerInstanceManager.class);
		mgr.buildAssociations((SdnControllerBean) myBean);
		
		String serviceOid = ((SdnControllerBean) myBean).getServiceOid();
		// Only a controller without a service oid is created on the provider. Its oid is read back
		// from the DTO, after createController has run on it, into the bean.
		if (serviceOid == null || serviceOid.isEmpty()) {
			SdnController sdn = (SdnController) SdnBeanFunctions.controllerToPojo.apply((SdnControllerBean) myBean);
			try {
				String jobId = null;
				// This call passes a local null jobId, unlike validate, which passes the object's
				// jobId.
				ISdnControllerProvider sdnMgr = (ISdnControllerProvider)Factory.getInstance(ISdnControllerProvider.class, new Object[] {sdn, jobId});
				if (sdnMgr != null) {
					sdnMgr.createController(sdn);
					serviceOid = sdn.getServiceOid();
					((SdnControllerBean) myBean).setServiceOid(serviceOid);
				}
			} catch (Exception e) {
				// A failure here is only logged, so the save still returns the superclass result,
				// and the service oid stays empty to be tried on a later save.
				log4j.warn("Failed to create vim resources...", e);
			} 
		} 

		// cause another persist to occur.
		
		IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
		// Commits the changes made to the bean after super.saveObject, such as the new key and the
		// service oid.
		uow.commit();

		// Always the superclass result; nothing after the save adds to it.
		return retVal;
	}

	/**
	 * Builds the layout of the object: a general section followed by a tab
	 * set holding the controller tab.
	 */
	protected void buildLayout(Layout layout) {
		// The general section comes first and uses message RC_INVENTORY 1001 as its title. The tab
		// set follows, with title RC_INVENTORY 1002 and one tab titled SdnMessages 1.
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage(
				"RC_INVENTORY", 1001), getGeneralAttributes()));

		LayoutTabSet ts = LayoutTabSet
				.create(OWMSGQuery.fetchMessage("RC_INVENTORY", 1002))
				.add(LayoutTab.create(OWMSGQuery.fetchMessage("SdnMessages", 1),
						getControllerAttributes()));
		layout.addContainer(ts);
	}

	/**
	 * This method sets the layout for the general tab by building a list of
	 * {@code List} of property names.
	 * 
	 * @return a {@code List} of property names
	 */
	protected List<String> getGeneralAttributes() {
		// Order here is display order. created, updated and uuid appear but are read-only as set
		// in initialize.
		return Lists.newArrayList(new String[] {
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_name",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_description",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_priority",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_uuid",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_created",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_updated"});
	}


	protected List<String> getControllerAttributes() {
		// serviceOid is listed here for display but stays read-only; only saveObject fills it,
		// from the provider.
		return Lists.newArrayList(new String[] {
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_url",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_provider",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_user",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_password",
				"com.obviro.nfv.sdn.inventory.SdnControllerBean_serviceOid"});
	}


}
