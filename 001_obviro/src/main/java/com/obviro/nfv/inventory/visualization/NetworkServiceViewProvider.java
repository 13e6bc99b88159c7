/*
 * Draws an NFV network service as a visualizer graph, for either its descriptor or its deployed
 * record. The service is loaded by the first oid in the list, and its parts become nodes, node
 * groups and edges on the VGraphView passed in. In the descriptor path, VNF descriptors and most
 * virtual links go inside one group for the service, and PNF descriptors sit at the top level. In
 * the record path, VNF records are grouped by the VIM their first VDU runs on, and alarm
 * severities are read from the inventory data manager. The link helpers write edges and placement
 * flags into instance fields, and their callers read those fields right after each call, so one
 * instance holds per-call state.
 */
package com.obviro.nfv.inventory.visualization;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.inventory.ConnectionPointBean;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.descriptor.inventory.persistence.NsdFlavorRepository;
import com.obviro.nfv.descriptor.inventory.persistence.NsdRepository;
import com.obviro.nfv.descriptor.inventory.persistence.VnfdFlavorRepository;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.nfv.record.inventory.NsRecordBean;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.nfv.record.inventory.persistence.NetworkServiceRepository;
import com.obviro.nfv.record.inventory.persistence.VimRepository;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.container.context.DataContext;
import com.obviro.redcell.inventory.base.DSInvDataMgr;
import com.obviro.redcell.rci.inventory.base.ComparativeOperator;
import com.obviro.redcell.rci.inventory.base.IDSDataMgr58;
import com.obviro.redcell.rci.inventory.base.IInvData57;
import com.obviro.redcell.rci.inventory.base.InvDataProperty;
import com.obviro.redcell.rci.inventory.base.InvDataUtilFactory57;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterSetCriteriaNPC;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.transport.beans.BeanEntity;
import com.obviro.visualizer.interfaces.IVisualizerViewProvider;
import com.obviro.visualizer.interfaces.dto.IconType;
import com.obviro.visualizer.interfaces.dto.VEdge;
import com.obviro.visualizer.interfaces.dto.VGraphView;
import com.obviro.visualizer.interfaces.dto.VNode;
import com.obviro.visualizer.interfaces.dto.VNodeGroup;
import com.obviro.visualizer.interfaces.dto.VUserNode;
import com.obviro.visualizer.interfaces.response.ExpandCollapseResponse;
import com.obviro.visualizer.interfaces.response.VEdgeScope;
import com.obviro.visualizer.interfaces.vo.AlarmSeverityType;
import com.obviro.visualizer.interfaces.vo.UserShape;
import com.obviro.visualizer.interfaces.vo.VLayout;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link IVisualizerViewProvider} for Network Service
 * Descriptors & Network Service Records
 */
public class NetworkServiceViewProvider implements IVisualizerViewProvider {

	private NsRecordBean nsrBean;
	private NsdBean nsdBean;
	/**
	 * Edges collected by createVldDevice and createVlrDevice during one createView call, then
	 * handed to the graph in one batch after all nodes have been placed.
	 */
	private List<VEdge> list = new ArrayList<VEdge>();
	/**
	 * Placement flag for the link being built. The caller resets it to false before each link, and
	 * the link helper only ever sets it to true, when any connection point's parent type has the
	 * PNF message number.
	 */
	private boolean hasPhysical;
	/**
	 * Target group for the current virtual link record. The caller resets it to a group with an
	 * empty id, which marks "no single VIM". createVlrDevice replaces it with a VIM group only
	 * when the link reaches exactly one VIM.
	 */
	private VNodeGroup addTo;
	/**
	 * Inventory query context and data manager, both assigned at the start of createNsrView. They
	 * must be set before createVnfDeviceNode or createPnfDeviceNode run, because both pass them to
	 * getRecordInvData.
	 */
	private DataContext context;
	private IDSDataMgr58 dsi;

	/**
	 * Request properties passed with every inventory data query made by getRecordInvData.
	 */
	static final EnumSet<InvDataProperty> DSI_PROPS = EnumSet.of(InvDataProperty.EXTENDED_INV_CODE,
			InvDataProperty.EXTENDED_UI_REQUEST);

	/**
	 * Dispatches on an exact, case-sensitive match of the entity type string. Any other type
	 * leaves the graph unchanged. Only the first oid is used, so nsOids must hold at least one
	 * entry.
	 */
	@Override
	public void createView(VGraphView graph, List<String> nsOids,
			String entityType) {
			// Starts a fresh edge list so that edges from an earlier call on this instance are not
			// added to this graph.
			list = new ArrayList<VEdge>();
			if (entityType.contentEquals("NFV-NetworkServiceDescriptor")) {
				this.createNsdView(graph, nsOids);
			} else if (entityType.contentEquals("NFV-NetworkServiceRecord")) {
				this.createNsrView(graph, nsOids);
			}
	}

	// Create a visual topology of a Network Service Descriptor (NSD)
	private void createNsdView(VGraphView graph, List<String> nsOids) {
		// Only the first oid is read. An empty list makes List.get throw IndexOutOfBoundsException
		// before anything is drawn.
		nsdBean = (NsdBean) ((NsdRepository) Factory
				.getInstance(NsdRepository.class)).get(nsOids.get(0));
		Set<VnfdBean> vnfdBeans = nsdBean.getVnfdList();
		Set<PnfdBean> pnfdBeans = nsdBean.getPnfdList();
		Set<VldBean> vldBeans = nsdBean.getVirtualLinks();

		// Set default layout
		graph.setLayout(VLayout.ORTHOGONAL);
		graph.setStaticLayout(true);

		// The group id is "Devices:" plus the NSD oid, which keeps it distinct from the node ids,
		// since those are raw oids. The visible title is set separately below.
		VNodeGroup deviceGroup = new VNodeGroup("Devices:" + nsdBean.getOid());
		String name = nsdBean.getName();
		String descript = nsdBean.getDescription();
		String vendor = nsdBean.getVendor();
		String version = nsdBean.getVersion();
		// Dates become their toString text or an empty string, so the later null checks on these
		// values never change the tooltip.
		String versionDate = (nsdBean.getVersionDate() == null) ? ""
				: nsdBean.getVersionDate().toString();
		String created = (nsdBean.getCreated() == null) ? ""
				: nsdBean.getCreated().toString();
		String updated = (nsdBean.getUpdated() == null) ? ""
				: nsdBean.getUpdated().toString();
		String onboarded = (nsdBean.getOnboardDate() == null) ? ""
				: nsdBean.getOnboardDate().toString();
		String serviceFlavors = "Service Flavors:\n";
		VNode flavors = null;
		deviceGroup.setName("NSD - " + name);
		deviceGroup.addToolTip("Description",
				(descript == null) ? "" : descript);
		deviceGroup.addToolTip("Vendor", (vendor == null) ? "" : vendor);
		deviceGroup.addToolTip("Version", (version == null) ? "" : version);
		deviceGroup
				.addToolTip("Version Date", (versionDate == null) ? "" : versionDate);
		deviceGroup.addToolTip("Created", (created == null) ? "" : created);
		deviceGroup.addToolTip("Updated", (updated == null) ? "" : updated);
		deviceGroup.addToolTip("Onboarded", (onboarded == null) ? "" : onboarded);
		deviceGroup.setHeaderVisible(true);

		// Add Vnfd Devices to single Nsd Device
		if (vnfdBeans != null) {
			Iterator<VnfdBean> itr = vnfdBeans.iterator();
			while (itr.hasNext()) {
				VnfdBean b = itr.next();
				VNode deviceNode = createVnfdDeviceNode(b);
				deviceNode.setEntityType("NFV-VnfDescriptor");
				deviceGroup.addNode(deviceNode);
			}
		}

		// Add Pnfd Devices directly to the graph
		if (pnfdBeans != null) {
			Iterator<PnfdBean> pItr = pnfdBeans.iterator();
			while (pItr.hasNext()) {
				PnfdBean b = pItr.next();
				VNode deviceNode = createPnfdDeviceNode(b);
				deviceNode.setEntityType("NFV-PnfDescriptor");
				graph.addNode(deviceNode);
			}
		}

		// Add Vld Devices to single Nsd Device, or to the graph when linked to
		// a physical device
		if (vldBeans != null) {
			Iterator<VldBean> vItr = vldBeans.iterator();
			while (vItr.hasNext()) {
				VldBean b = vItr.next();
				// Reset before each link, because createVldDevice can set the flag but never
				// clears it.
				hasPhysical = false;
				// Create and add Vld Devices and edges
				if (b.getConnectionReferences() != null
						&& !b.getConnectionReferences().isEmpty()) {
					VNode vld = createVldDevice(b);
					vld.setEntityType("NFV-VirtualLinkDescriptor");
					// A link that touches any PNF is drawn at the top level, beside the PNF nodes.
					// A link connecting only virtual parts stays inside the NSD group.
					if (!hasPhysical) {
						deviceGroup.addNode(vld);
					} else {
						graph.addNode(vld);
					}
				}
			}
		}

		// Create user node with label listing the defined Service Flavors
		if (!nsdBean.getServiceFlavors().isEmpty()) {
			for (NsdServiceFlavorBean nsb : nsdBean.getServiceFlavors()) {
				serviceFlavors = (nsb.getDescription() == null) ? serviceFlavors
						.concat("\n" + nsb.getName())
						: serviceFlavors.concat("\n" + nsb.getName() + " - "
								+ nsb.getDescription());
			}
			// A label-shaped user node whose id is the NSD oid plus "ServiceFlavors", showing the
			// flavor text built above.
			flavors = VUserNode
					.builderUserNode(nsdBean.getOid() + "ServiceFlavors")
					.shape(UserShape.LABEL, serviceFlavors)
					.name("NSD : " + nsdBean.getName()).build();
			graph.addNode(flavors);
		}
		// The group is added after its members have been filled. Edges come last, once every
		// endpoint node is on the graph.
		graph.addNode(deviceGroup);
		if (!list.isEmpty()) {
			graph.addEdges(list);
		}
	}

	// Creates a Vld device node
	private VNode createVldDevice(VldBean next) {
		String descript = next.getDescription();
		String vendor = next.getVendor();
		String created = (next.getCreated() == null) ? "" : next.getCreated()
				.toString();
		String updated = (next.getUpdated() == null) ? "" : next.getUpdated()
				.toString();

		VNode retVal = VUserNode
				.builder(next.getOid())
				.icon(IconType.Interface)
				.size(40, 40)
				.tooltip("Description", (descript == null) ? "" : descript)
				.tooltip("Vendor", (vendor == null) ? "" : vendor)
				.tooltip("Created", (created == null) ? "" : created)
				.tooltip("Updated", (updated == null) ? "" : updated)
				.name("Virtual Link:\n" + next.getName()).build();

		for (ConnectionPointBean c : next.getConnectionReferences()) {
			// Connection points whose parent id contains "NsdBean" are skipped, so they produce no
			// edge and cannot set hasPhysical.
			if (!c.getParentId().contains("NsdBean")) {
				String zId = c.getParentId();
				String cDesc = c.getDescription();
				String cType = c.getConnectionType();
				String cCreated = (c.getCreated() == null) ? "" : c.getCreated()
						.toString();
				String cUpdated = (c.getUpdated() == null) ? "" : c.getUpdated()
						.toString();
				// Create Edge going out to other device from Vld
				VEdge set = VEdge.builder(c.getOid()).A(next.getOid()).Z(zId)
						.tooltip("Virtual Link A", next.getName())
						.tooltip("Connection Point Z", c.getName())
						.tooltip("Description", (cDesc == null) ? "" : cDesc)
						.tooltip("Type", (cType == null) ? "" : cType)
						.tooltip("Created", (cCreated == null) ? "" : cCreated)
						.tooltip("Updated", (cUpdated == null) ? "" : cUpdated)
						.build();
				set.setEntityType("NFV-ConnectionPoint");
				list.add(set);
				// Parent types are compared by message number, not by object identity. One PNF
				// parent is enough to keep the flag true for the whole link.
				if (c.getParentType().getMsgNum() == ObjectType.PNF.getMsgNum()) {
					hasPhysical = true;
				}
			}
		}
		return retVal;
	}

	// Creates a Pnfd device node
	private VNode createPnfdDeviceNode(PnfdBean next) {
		String descript = next.getDescription();
		String vendor = next.getVendor();
		String version = next.getVersion();
		String versionDate = (next.getVersionDate() == null) ? "" : next
				.getVersionDate().toString();
		String created = (next.getCreated() == null) ? "" : next.getCreated()
				.toString();
		String updated = (next.getUpdated() == null) ? "" : next.getUpdated()
				.toString();
		String onboarded = (next.getOnboardDate() == null) ? "" : next
				.getOnboardDate().toString();

		VNode device = VUserNode.builder(next.getOid()).icon(IconType.Switch)
				.size(75, 75)
				.tooltip("Description", (descript == null) ? "" : descript)
				.tooltip("Vendor", (vendor == null) ? "" : vendor)
				.tooltip("Version", (version == null) ? "" : version)
				.tooltip("Version Date", (versionDate == null) ? "" : versionDate)
				.tooltip("Created", (created == null) ? "" : created)
				.tooltip("Updated", (updated == null) ? "" : updated)
				.tooltip("Onboarded", (onboarded == null) ? "" : onboarded)
				.name("Pnf Descriptor:\n" + next.getName()).build();

		return device;
	}

	// Creates a Vnfd device node
	private VNode createVnfdDeviceNode(VnfdBean next) {

		String descript = next.getDescription();
		String vendor = next.getVendor();
		String version = next.getVersion();
		String versionDate = (next.getVersionDate() == null) ? "" : next
				.getVersionDate().toString();
		String created = (next.getCreated() == null) ? "" : next.getCreated()
				.toString();
		String updated = (next.getUpdated() == null) ? "" : next.getUpdated()
				.toString();
		String onboarded = (next.getOnboardDate() == null) ? "" : next
				.getOnboardDate().toString();

		VNode device = VUserNode.builder(next.getOid()).icon(IconType.Server)
				.size(75, 75)
				.tooltip("Description", (descript == null) ? "" : descript)
				.tooltip("Vendor", (vendor == null) ? "" : vendor)
				.tooltip("Version", (version == null) ? "" : version)
				.tooltip("Version Date", (versionDate == null) ? "" : versionDate)
				.tooltip("Created", (created == null) ? "" : created)
				.tooltip("Updated", (updated == null) ? "" : updated)
				.tooltip("Onboarded", (onboarded == null) ? "" : onboarded)
				.name("Vnf Descriptor:\n" + next.getName()).severity(0).build();

		return device;
	}

	// Creates a visual topology of a single Network Service Record (NSR)
	private void createNsrView(VGraphView graph, List<String> nsOids) {
		// These two fields must be assigned here, before any record node helper runs, because
		// those helpers query inventory data through them.
		dsi = (IDSDataMgr58) Factory.getInstance(IDSDataMgr58.class);
		nsrBean = (NsRecordBean) ((NetworkServiceRepository) Factory
				.getInstance(NetworkServiceRepository.class)).get(nsOids.get(0));
		Set<VnfRecordBean> vnfrBeans = nsrBean.getVnfRecords();
		Set<PnfRecordBean> pnfrBeans = nsrBean.getPnfRecords();
		Map<String, VNodeGroup> vims = new HashMap<String, VNodeGroup>();
		Map<String, VnfRecordBean> lookUpMap = new HashMap<String, VnfRecordBean>();
		Set<VirtualLinkRecordBean> vlrBeans = nsrBean.getVirtualLinks();
		context = new DataContext();
		context.setSystem(true);
		graph.setLayout(VLayout.ORTHOGONAL);
		graph.setStaticLayout(true);
		// The VNF, PNF and virtual link collections are iterated without null checks, so the
		// record must return non-null sets.
		Iterator<VnfRecordBean> itr = vnfrBeans.iterator();
		String descript = nsrBean.getDescription();
		String vendor = nsrBean.getVendor();
		String version = nsrBean.getVersion();
		// The deployment flavor may be missing, in which case the summary shows empty flavor name
		// and description.
		NsdServiceFlavorBean deployFlavor = (NsdServiceFlavorBean) ((NsdFlavorRepository) Factory
				.getInstance(NsdFlavorRepository.class)).get(nsrBean
						.getDeploymentFlavorId());
		String status = (nsrBean.getStatus() == null) ? "" : EnumMessageUtil
				.getMessage(nsrBean.getStatus());
		String created = (nsrBean.getCreated() == null) ? "" : nsrBean
				.getCreated().toString();
		String updated = (nsrBean.getUpdated() == null) ? "" : nsrBean
				.getUpdated().toString();

		// Build text describing the Network Service Record and its deployment
		// flavor
		String nsrStat = "NSR: " + nsrBean.getName() + "\n" + "Description: "
				+ ((descript == null) ? "" : descript) + "\n" + "Status: "
				+ ((status == null) ? "" : status) + "\n" + "Vendor: "
				+ ((vendor == null) ? "" : vendor) + "\n" + "Version: "
				+ ((version == null) ? "" : version) + "\n" + "Deployment Flavor: "
				+ ((deployFlavor == null) ? "" : (deployFlavor.getName() == null) ? ""
						: deployFlavor.getName()) + "\n"
						+ "Deployment Description: "
						+ ((deployFlavor == null) ? "" : (deployFlavor
								.getDescription() == null) ? "" : deployFlavor
										.getDescription()) + "\n" + "Created: "
										+ ((created == null) ? "" : created) + "\n" + "Updated: "
										+ ((updated == null) ? "" : updated) + "\n";
		// The node id reuses the "ServiceFlavors" suffix of the descriptor view, but here the
		// label holds the record summary.
		VNode nsr = VUserNode
				.builderUserNode(nsrBean.getOid() + "ServiceFlavors")
				.shape(UserShape.LABEL, nsrStat).name("NSR : " + nsrBean.getName())
				.build();
		graph.addNode(nsr);

		// Add Vnf Record Devices
		while (itr.hasNext()) {
			VnfRecordBean b = itr.next();
			lookUpMap.put(b.getOid(), b);
			VduRecordBean vdu = b.getVduList().iterator().next();
			// A VIM group is built only the first time its id is seen. Later VNF records on the
			// same VIM reuse it.
			if (!vims.keySet().contains(vdu.getVimId())) {
				VimBean vim = (VimBean) ((VimRepository) Factory
						.getInstance(VimRepository.class)).get(vdu.getVimId());
				// Fetches the VIM's inventory data only to read the alarm severity from the first
				// model entity, which then sets the group's severity.
				IInvData57 data = getRecordInvData("NFV-VIM", vim.getOid(),
						VIMAttributes(), context, dsi);
				// The group id is "VIM:" plus the VIM uuid. Its title is the VIM name.
				VNodeGroup newVim = new VNodeGroup("VIM:" + vim.getUuid());
				newVim.setName(vim.getName());
				newVim.setHeaderVisible(true);
				String descriptv = vim.getDescription();
				String cloud = vim.getCloudProvider();
				String url = vim.getUrl();
				int priority = vim.getPriority();
				String createdv = (vim.getCreated() == null) ? "" : vim.getCreated()
						.toString();
				String updatedv = (vim.getUpdated() == null) ? "" : vim.getUpdated()
						.toString();
				newVim.addToolTip("Description", descriptv);
				newVim.addToolTip("Cloud Provider", cloud);
				newVim.addToolTip("URL", url);
				// The integer priority is turned into text by string concatenation.
				newVim.addToolTip("Priority", "" + priority);
				newVim.addToolTip("Created", "" + createdv);
				newVim.addToolTip("Updated", "" + updatedv);
				newVim.setSeverity(AlarmSeverityType.as(
						((BeanEntity)data.getModel().get(0)).getValue("EM_EquipmentAlarm_AlarmSeverity")
						).value());
				vims.put(vim.getOid(), newVim);
			}
			VNode deviceNode = createVnfDeviceNode(b);
			deviceNode.setEntityType("NFV-VnfRecord");
			// A VNF record goes into its VIM group when one is registered under the VDU's VIM id,
			// and onto the top level otherwise.
			VNodeGroup toAdd = vims.get(vdu.getVimId());
			if (toAdd != null) {
				toAdd.addNode(deviceNode);
			} else {
				graph.addNode(deviceNode);
			}
		}

		// Add Pnf Record Devices
		Iterator<PnfRecordBean> pItr = pnfrBeans.iterator();
		while (pItr.hasNext()) {
			PnfRecordBean b = pItr.next();
			VNode deviceNode = createPnfDeviceNode(b);
			deviceNode.setEntityType("NFV-PnfRecord");
			graph.addNode(deviceNode);
		}

		// Add Vlr Devices, nested in their VIM when all links stay in one VIM
		Iterator<VirtualLinkRecordBean> vItr = vlrBeans.iterator();
		while (vItr.hasNext()) {
			VirtualLinkRecordBean b = vItr.next();
			// Both placement fields are reset per link. An addTo with an empty id means "no single
			// VIM" unless createVlrDevice replaces it.
			hasPhysical = false;
			addTo = new VNodeGroup("");
			// Create and add Vlr Devices and edges
			if (b.getConnectionReferences() != null
					&& !b.getConnectionReferences().isEmpty()) {
				VNode vld = createVlrDevice(b, lookUpMap, vims);
				vld.setEntityType("NFV-VirtualLinkRecord");
				// Examples: a link joining two VNFs on VIM A nests in group A. VNFs on A and B
				// leave the empty-id group, so the link goes on the top level. A VNF on A plus a
				// PNF sets hasPhysical, which also sends the link to the top level.
				if (!hasPhysical && !addTo.getId().isEmpty()) {
					addTo.addNode(vld);
				} else {
					graph.addNode(vld);
				}
			}
		}

		// VIM groups are added after their VNF and link members are in place. The order follows
		// the HashMap, so it is not fixed.
		for (VNodeGroup g : vims.values()) {
			graph.addNode(g);
		}

		if (!list.isEmpty()) {
			graph.addEdges(list);
		}
	}

	/**
	 * Names of the inventory attributes requested for a VIM. The alarm severity key is what
	 * createNsrView reads from the result. A new set is built on every call.
	 */
	private static Collection<String> VIMAttributes() {
		Collection<String> retVal = new HashSet<>();
		retVal.add("com.obviro.nfv.record.inventory.VimBean_uuid");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_name");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_description");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_keyValue");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_url");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_cloudProvider");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_priority");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_user");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_password");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_created");
		retVal.add("com.obviro.nfv.record.inventory.VimBean_updated");
		retVal.add("EM_EquipmentAlarm_AlarmSeverity");
		return retVal;
	}

	// Creates a Vlr device node
	private VNode createVlrDevice(VirtualLinkRecordBean next,
			Map<String, VnfRecordBean> lookUpMap, Map<String, VNodeGroup> vims) {
		String descript = next.getDescription();
		String vendor = next.getVendor();
		String created = (next.getCreated() == null) ? "" : next.getCreated()
				.toString();
		String updated = (next.getUpdated() == null) ? "" : next.getUpdated()
				.toString();

		VNode retVal = VUserNode
				.builder(next.getOid())
				.icon(IconType.Interface)
				.size(40, 40)
				.tooltip("Description", (descript == null) ? "" : descript)
				.tooltip("Vendor", (vendor == null) ? "" : vendor)
				.tooltip("Created", (created == null) ? "" : created)
				.tooltip("Updated", (updated == null) ? "" : updated)
				.name("Virtual Link:\n" + next.getName()).build();

		// Obtain device id to retrieve Vnf device object and list of all connected VIMs
		List<String> vimIds = new ArrayList<String>();
		for (ConnectionPointRecordBean c : next.getConnectionReferences()) {
			// Connection points whose parent id contains "NsRecordBean" are skipped entirely.
			if (!c.getParentId().contains("NsRecordBean")) {
				String zId = c.getParentId();
				// Only parents found among this service's VNF records add a VIM id. Other parents,
				// such as PNF records, still get an edge but no VIM.
				VnfRecordBean record = lookUpMap.get(zId);
				if (record != null) {
					// The VIM comes from the parent's first VDU, the same rule createNsrView uses
					// to group VNF nodes, so the ids line up with the map keys.
					String vimId = ((VduRecordBean) (record.getVduList().iterator().next()))
							.getVimId();
					// The list holds distinct VIM ids, so two connection points on the same VIM
					// count once.
					if (!vimIds.contains(vimId)) {
						vimIds.add(vimId);
					}
				}

				String cName = c.getName();
				String cDesc = c.getDescription();
				String cType = c.getType();
				String cIp = c.getIpAddress();
				String nId = c.getNetworkId();
				String subId = c.getSubnet();
				String cCreated = (c.getCreated() == null) ? "" : c.getCreated()
						.toString();
				String cUpdated = (c.getUpdated() == null) ? "" : c.getUpdated()
						.toString();

				// Like the descriptor edge, but the tooltip also carries the IP address, network
				// id and subnet id of the connection point.
				VEdge set = VEdge.builder(c.getOid()).A(next.getOid()).Z(zId)
						.tooltip("Virtual Link A", next.getName())
						.tooltip("Connection Point Z", (cName == null) ? "" : cName)
						.tooltip("Description", (cDesc == null) ? "" : cDesc)
						.tooltip("Type", (cType == null) ? "" : cType)
						.tooltip("IP Address", (cIp == null) ? "" : cIp)
						.tooltip("Network Id", (nId == null) ? "" : nId)
						.tooltip("Subnet Id", (subId == null) ? "" : subId)
						.tooltip("Created", (cCreated == null) ? "" : cCreated)
						.tooltip("Updated", (cUpdated == null) ? "" : cUpdated).build();
				set.setEntityType("NFV-ConnectionPointRecord");
				list.add(set);
				if (c.getParentType().getMsgNum() == ObjectType.PNF.getMsgNum()) {
					hasPhysical = true;
				}
			}
		}

		// if one, nest Vld inside Vim, else add to main graph
		if (vimIds.size() == 1) {
			addTo = vims.get(vimIds.get(0));
		}
		return retVal;
	}

	// Create physical device node
	private VNode createPnfDeviceNode(PnfRecordBean next) {
		IInvData57 data = getRecordInvData("NFV-PnfRecord", next.getOid(),
				PnfrAttributes(), context, dsi);
		String descript = next.getDescription();
		String vendor = next.getVendor();
		String version = next.getVersion();
		String created = (next.getCreated() == null) ? "" : next.getCreated()
				.toString();
		String updated = (next.getUpdated() == null) ? "" : next.getUpdated().toString();
		VNode device = VUserNode
				.builder(next.getOid())
				.icon(IconType.Switch)
				.size(75, 75)
				.tooltip("Description", (descript == null) ? "" : descript)
				.tooltip("Vendor", (vendor == null) ? "" : vendor)
				.tooltip("Version", (version == null) ? "" : version)
				.tooltip("Created", (created == null) ? "" : created)
				.tooltip("Updated", (updated == null) ? "" : updated)
				.name(next.getName())
				.severity(AlarmSeverityType.as(
						((BeanEntity)data.getModel().get(0)).getValue("EM_EquipmentAlarm_AlarmSeverity")).value())
				.build();

		return device;
	}

	// Create virtual device node
	private VNode createVnfDeviceNode(VnfRecordBean next) {
		IInvData57 data = getRecordInvData("NFV-VnfRecord", next.getOid(),
				VnfrAttributes(), context, dsi);
		InvDataUtilFactory57.createInvDefMgr();
		String descript = next.getDescription();
		String status = (next.getStatus() == null) ? "" : EnumMessageUtil
				.getMessage(next.getStatus());
		String vendor = next.getVendor();
		String version = next.getVersion();
		String created = (next.getCreated() == null) ? "" : next.getCreated()
				.toString();
		String updated = (next.getUpdated() == null) ? "" : next.getUpdated()
				.toString();
		// The flavor repository is queried only when the record names a flavor id. Otherwise the
		// flavor tooltips are empty.
		VnfDeploymentFlavorBean deploy = (next.getDeploymentFlavor() == null) ? null
				: (VnfDeploymentFlavorBean) ((VnfdFlavorRepository) Factory
				.getInstance(VnfdFlavorRepository.class)).get(next
						.getDeploymentFlavor());
		String flavorDescript = (deploy == null) ? "" : (deploy.getDescription() == null) ? ""
				: deploy.getDescription();
		// The severity is read from the first entity in the returned model.
		BeanEntity e = (BeanEntity)data.getModel().get(0);
		e.getValue("EM_EquipmentAlarm_AlarmSeverity");

		VNode device = VUserNode
				.builder(next.getOid())
				.icon(IconType.Server)
				.size(75, 75)
				.tooltip("Description", (descript == null) ? "" : descript)
				.tooltip("Vendor", (vendor == null) ? "" : vendor)
				.tooltip("Version", (version == null) ? "" : version)
				.tooltip("Status", (status == null) ? "" : status)
				.tooltip("Flavor Name", (deploy == null) ? "" : deploy.getName())
				.tooltip("Flavor Description", flavorDescript)
				.tooltip("Created", (created == null) ? "" : created)
				.tooltip("Updated", (updated == null) ? "" : updated)
				.severity(AlarmSeverityType.as(
						e.getValue("EM_EquipmentAlarm_AlarmSeverity")).value())
				.name(next.getName()).build();

		return device;
	}

	/**
	 * Asks the data manager for one entity's attributes through a filter that matches a single
	 * oid, using the shared request properties and context. If InvException is thrown, it prints
	 * the stack trace and returns null.
	 */
	private static IInvData57 getRecordInvData(String entityType, String entityOid,
			Collection<String> attributes, DataContext context, IDSDataMgr58 dsi) {
		try {
			return dsi
					.getInvData(filterFromOIDs(entityType, entityOid, null), attributes 
							,1,DSI_PROPS, context 
					);
		} catch (InvException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expansion is not supported, so this returns null for every entity.
	 */
	@Override
	public ExpandCollapseResponse expand(String entityType, String entityOid,
			List<VEdgeScope> currentEdges) {
		return null;
	}

	/**
	 * Loaded views are left unchanged.
	 */
	@Override
	public void updateLoadedView(VGraphView graph) {
	}

	/**
	 * Resolves the entity type name through DSInvDataMgr. A non-null id gives an EQUAL criterion
	 * on the "OWOID" attribute. A null id gives an IN criterion over the set built from entityIds,
	 * so the list must then be supplied.
	 */
	private static InvFilterNPC filterFromOIDs(String entityType, String entityId,
			List<String> entityIds) {
		DSInvDataMgr dsi = (DSInvDataMgr) Factory
				.getInstance(DSInvDataMgr.class);
		InvFilterNPC filterNPC = new InvFilterNPC();
		filterNPC.setEntityType(dsi.getInvEntityType(entityType));
		if (entityId != null) {
			InvFilterCriteriaNPC criteria = new InvFilterCriteriaNPC();
			criteria.setOperator(ComparativeOperator.EQUAL);
			criteria.setAttribute(dsi.getInvAttribute("OWOID"));
			criteria.setValue(entityId);
			filterNPC.setFilterCriteria(criteria);
		} else {
			InvFilterSetCriteriaNPC criteria = new InvFilterSetCriteriaNPC();
			criteria.setOperator(ComparativeOperator.IN);
			criteria.setAttribute(dsi.getInvAttribute("OWOID"));
			criteria.setValueSet(Sets.newHashSet(entityIds));
			filterNPC.setFilterCriteria(criteria);
		}
		return filterNPC;
	}

	/**
	 * Names of the inventory attributes requested for a VNF record, ending with the alarm severity
	 * key read by createVnfDeviceNode.
	 */
	private static Collection<String> VnfrAttributes() {
		Collection<String> retVal = new HashSet<>();
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_uuid");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_name");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_description");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_vendor");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_version");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_descriptorId");	
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_deploymentFlavor");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_vnfmId");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_vnfAddress");       
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_customerOid");      
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_foreignId");        
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_namespace");        
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_status");      
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_localization");     
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_monitoringParameters");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_created");
		retVal.add("com.obviro.nfv.record.inventory.VnfRecordBean_updated");	
		retVal.add("EM_EquipmentAlarm_AlarmSeverity");
		return retVal;
	}

	/**
	 * Names of the inventory attributes requested for a PNF record, including the alarm severity
	 * key read by createPnfDeviceNode.
	 */
	private static Collection<String> PnfrAttributes() {
		Collection<String> retVal = new HashSet<>();
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_uuid");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_name");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_description");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_vendor");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_version");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_networkServiceId");	
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_descriptorId");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_ipAddress");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_oamReference");       
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_equipmentOid");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_created");
		retVal.add("com.obviro.nfv.record.inventory.PnfRecordBean_updated");	
		retVal.add("EM_EquipmentAlarm_AlarmSeverity");
		return retVal;
	}
}
