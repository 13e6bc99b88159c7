package com.obviro.nfv.importer;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.importer.model.ImportItemWrapper;
import com.obviro.nfv.importer.model.ImportItems;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.redcell.interfaces.importer.AbstractBundleItemImporter;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.transport.importer.dto.OWImportItem;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Imports and exports NFV entities as one XML bundle; an export also carries the lifecycle tasks
 * attached to each exported descriptor.
 */
public class NFVBeanImportExporter extends AbstractBundleItemImporter<ImportItems> {
	static Logger LOG = Logger.getLogger(NFVBeanImportExporter.class);

	@Override
	public void importItem(final OWImportItem<ImportItems> item, final String  seedOwner) {

		if (item == null){
			return;
		}
		ImportItems importItems = item.getData();
		if (importItems == null) {
			return;
		}
		// A null or empty item list imports nothing and leaves the error fields untouched.
		List<ImportItemWrapper<Serializable>> descriptors = importItems.getItems();
		if (descriptors == null || descriptors.size()  <= 0) {
			return;
		}

		NFVBeanSupplier beanSupplier = (NFVBeanSupplier)Factory.getInstance(NFVBeanSupplier.class);

		// Sorts the bundle's own list in place by ImportItemWrapper's natural order, so items are
		// applied in that order rather than in file order.
		Collections.sort(descriptors);
		for (ImportItemWrapper<Serializable> descriptor: descriptors) {
			success = beanSupplier.createUpdateDescriptor(descriptor.getType(), descriptor.getItem());
			// Import stops at the first failure: items imported before it stay imported, and later
			// items are not tried.
			if (!success){
				//stop if one item failed to import
				this.message = beanSupplier.getMessage();
				this.errorCode = beanSupplier.getErrorCode();
				this.causebBy = beanSupplier.getCausedBy();
				break;
			}
		}

	}

	/*
	 * This exports from a selection of itemization entities into one xml definition file.
	 */
	public String exportXML(ImportItems model, String entityType) {

		return getImportExportService(true).toXMLItems(entityType, Lists.newArrayList(model));
	}

	@Override
	public String exportXML(ImportItems model) {
		// A whole-model export is always labelled with the fixed type "NFV-Descriptors".
		return exportXML(model, "NFV-Descriptors");
	}

	/*
	 * This exports from a selection of itemization entities into one xml definition file.
	 */
	public String exportAllToXML(String entityType) {

		// A null oid list makes the supplier return every entity of this type.
		return doExportXML(null, entityType);
	}

	/*
	 * This exports from a selection of itemization entities into one xml definition file.
	 */
	public String exportXML(List<String> oids) {
		// A null or empty list leaves entityType null, and the switch in doExportXML then throws
		// NullPointerException.
		String entityType = null;

		if ( oids != null && oids.size() > 0) {
			entityType = oids.get(0);
			// Each oid must start with its type and a colon, e.g. "NFV-VnfDescriptor:42" gives
			// "NFV-VnfDescriptor"; without a colon substring throws. Only the first oid sets the
			// type for the whole export.
			entityType = entityType.substring(0, entityType.indexOf(":"));
		}

		return doExportXML(oids, entityType);
	 }

	private String doExportXML(List<String> oids, String entityType) {

		//first get corresponding item corresponding (NSD, VNFD) for entity
		ImportItems model = new ImportItems();
		List<ImportItemWrapper<Serializable>> items = Lists.newArrayList();


		NFVBeanSupplier beanSupplier = (NFVBeanSupplier)Factory.getInstance(NFVBeanSupplier.class);
		beanSupplier.setEntityType(entityType);
		List<Serializable> pojos = beanSupplier.find(oids);
		List<String> myDescriptorOids = Lists.newArrayList();
		//make a pojo wrapper out of the pojo
		if (pojos != null) {
			for (Serializable p : pojos) {
				// Every found entity is tagged with the requested type, which
				// createUpdateDescriptor switches on when the bundle is imported again.
				items.add(new ImportItemWrapper<Serializable>(entityType, p));

				//after converting to pojo, collect ns/vnf descriptor oid, if it an import selection
				if ( p instanceof BasicNFVEntity ) {
					myDescriptorOids.add( ((BasicNFVEntity)p).getOid());
				}
			}
		}

		//if exporting a selection, and the entity type is vnfd or nsd,  get and add all members typeof ns and vnf
		switch (entityType) {
		case "NFV-Vdu":
		case "NFV-VirtualLinkDescriptor":
		case "NFV-VnfForwardingGraphDescriptor":
			//No vnfc and VL
			break;
		case "NFV-VnfDescriptor":
			for (Serializable p : pojos) {
				if ( p instanceof VnfDescriptor ) {
					List<VDU> vdus = (List<VDU>)((VnfDescriptor)p).getVdus();
					for (VDU vdu: vdus) {
						myDescriptorOids.add( vdu.getOid());
					}
				}
			}
			break;
		case "NFV-NetworkServiceDescriptor":
			for (Serializable p : pojos) {
				if ( p instanceof NetworkServiceDescriptor ) {
					List<? extends VirtualLinkDescriptor> vlds = ((NetworkServiceDescriptor)p).getVirtualLinks();
					for (VirtualLinkDescriptor vld: vlds) {
						myDescriptorOids.add( vld.getOid());
					}
				}
			}
			break;
		}

		//now add the children items for NS/VNF
		ILifecycleTaskManager lcm = (ILifecycleTaskManager)Factory.getInstance(ILifecycleTaskManager.class);
		// Lifecycle tasks go after all entities, tagged "NFV-LifecycleTask", for every collected
		// oid: the entities themselves plus their VDUs or virtual links.
		if ( CollectionUtils.isNotEmpty(myDescriptorOids)) {
			for (String descriptorId : myDescriptorOids) {
				List<LifecycleTask> lctbs = lcm.getLifecycleTasksForDescriptor(descriptorId);
				if (lctbs != null) {
					for (Serializable p : lctbs) {
						items.add(new ImportItemWrapper<Serializable>("NFV-LifecycleTask", p));
					}
				}
			}
		}

		model.setItems(items);

		return exportXML(model, entityType);
	}

}
