/*
 * Converts between persistence beans for NFV records and the REST API objects made through
 * Builders, with one IFunction constant for each type and direction. Most bean-producing constants
 * hand the work to a repository's static updateBean with no existing bean. The pojo-producing
 * constants copy fields and convert child collections by calling the other constants here, so one
 * call on a network service record walks down through its VNFs, VDUs, VNFC instances, links,
 * connection points, forwarding graphs and data values. Constants refer to each other inside
 * apply, so those references are read when a conversion runs, not when the fields are set up. Some
 * conversions fetch a repository or the equipment manager from Factory during the call.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.common.function.IFunction;
import com.obviro.common.utility.OWCompressUtility;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.persistence.DataValueRepository;
import com.obviro.nfv.domain.model.record.IVnfLinkRepository;
import com.obviro.nfv.domain.model.record.IVnffgRepository;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.license.inventory.persistence.LicenseBeanFunctions;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.nfv.record.inventory.DataSetBean;
import com.obviro.nfv.record.inventory.NetworkForwardingPathBean;
import com.obviro.nfv.record.inventory.NetworkForwardingPathConnectionBean;
import com.obviro.nfv.record.inventory.NsRecordBean;
import com.obviro.nfv.record.inventory.OssBean;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.VimControllerBean;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfForwardingGraphBean;
import com.obviro.nfv.record.inventory.VnfLinkRecordBean;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean;
import com.obviro.nfv.record.inventory.VnfcInstanceBean;
import com.obviro.nfv.record.inventory.VnfmBean;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.equipment.IEquipmentMgr57;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.rest.nfv.api.license.LicenseRecord;
import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathConnection;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.OssInstance;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VimController;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.record.VnfmInstance;
import com.obviro.rest.nfv.api.record.builders.NetworkForwardingPathBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.transport.attributes.DataType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only constants. Interface fields are implicitly public, static and final, so each
 * converter is one shared instance with no fields of its own, called as
 * BeanFunctions.name.apply(...).
 */
public interface BeanFunctions {
	static Logger log4j = Logger.getLogger(BeanFunctions.class);

	/**
	 * Indexes a raw set of entities by getOid into a new HashMap. The set must be non-null. Any
	 * element that is not a BaseDSIEntity raises ClassCastException when the loop reaches it.
	 * Entities that share an oid overwrite each other, so the last one met in the set's iteration
	 * order is kept.
	 */
	IFunction<Set, Map<String, BaseDSIEntity<?>>> beanSetToOidSet = new IFunction<Set, Map<String, BaseDSIEntity<?>>>() {
		public Map<String, BaseDSIEntity<?>> apply(final Set beanSet) {
			Map<String, BaseDSIEntity<?>> retVal = Maps.newHashMap();
			for (BaseDSIEntity<?> bean : (Set<BaseDSIEntity<?>>) beanSet) {
				retVal.put(bean.getOid(), bean);
			}
			return retVal;
		}
	};

	/**
	 * Collects the oids of API objects into a new set. A null or empty collection gives an empty
	 * set, and equal oids collapse to one entry.
	 */
	IFunction<Collection<BasicNFVEntity>, Set<String>> pojoCollectionToOidSet = new IFunction<Collection<BasicNFVEntity>, Set<String>>() {
		public Set<String> apply(final Collection<BasicNFVEntity> pojoSet) {
			Set<String> retVal = Sets.newHashSet();
			if (CollectionUtils.isNotEmpty(pojoSet)) {
				for (BasicNFVEntity pojo : pojoSet) {
					retVal.add(pojo.getOid());
				}
			}
			return retVal;
		}
	};

	/**
	 * Builds a new ConstraintBean by copying the fields. The parent id is not set here; vimToBean
	 * and vnfmToBean set it to the owner's uuid after this call.
	 */
	IFunction<Constraint, ConstraintBean> constraintToBean = new IFunction<Constraint, ConstraintBean>() {
		@Override
		public ConstraintBean apply(Constraint pojo) {
			ConstraintBean bean = new ConstraintBean();
			bean.setOid(pojo.getOid());
			bean.setName(pojo.getName());
			bean.setDescription(pojo.getDescription());
			bean.setUuid(pojo.getUuid());
			// A uuid is generated only when the pojo carried none, so an existing uuid is kept
			// across a round trip.
			if (bean.getUuid() == null)
				bean.assignUuid();
			bean.setValue(pojo.getValue());
			bean.setValue2(pojo.getValue2());
			bean.setWeight(pojo.getWeight());
			// A missing operator defaults to EQ, so every bean made here holds an operator.
			bean.setOperator((pojo.getOperator() == null) ? Operator.EQ : pojo.getOperator());
			return bean;
		}
	};

	IFunction<ConstraintBean, Constraint> constraintToPojo = new IFunction<ConstraintBean, Constraint>() {
		@Override
		public Constraint apply(ConstraintBean bean) {
			// The oid comes from bean.id() rather than getOid, as in most bean-to-pojo constants
			// here. All other fields, the operator included, are passed as stored.
			return Builders.constraint().uuid(bean.getUuid()).oid(bean.id()).name(bean.getName())
					.description(bean.getDescription()).value(bean.getValue()).value2(bean.getValue2())
					.weight(bean.getWeight()).operator(bean.getOperator()).build();
		}
	};

	IFunction<NfvDataValue, DataValueBean> dataValueToBean = new IFunction<NfvDataValue, DataValueBean>() {
		public DataValueBean apply(NfvDataValue pojo) {
			// The repository gets no existing bean, so it decides how the new DataValueBean is
			// created and filled.
			return DataValueRepository.updateBean(null, pojo);
		}
	};

	IFunction<DataValueBean, NfvDataValue> dataValueToPojo = new IFunction<DataValueBean, NfvDataValue>() {
		public NfvDataValue apply(DataValueBean bean) {
			// The data type chooses which of the bean's typed columns becomes the value.
			DataType type = bean.getDataType();
			// A missing type counts as STRING only for choosing the column. The builder below
			// still receives the bean's own type, which may be null.
			type = (type == null) ? DataType.STRING : type;
			Object value = null;
			switch (type) {
			// INT and LONG share the long column, so both come back as the bean's long value.
			case INT:
			case LONG:
				value = bean.getLongValue();
				break;
			// DATE and DATETIME share the date column.
			case DATE:
			case DATETIME:
				value = bean.getDateValue();
				break;
			// SET values are stored as one bracketed string and split back into a list. For
			// example, a stored "[a, b]" becomes the list a, b.
			case SET:
				value = stringToList.apply(bean.getStringValue());
				break;
			// Every other type, STRING included, returns the raw string column.
			default:
				value = bean.getStringValue();
				break;
			}
			return Builders.dataValue().uuid(bean.getUuid()).oid(bean.id()).name(bean.getName())
					.description(bean.getDescription()).dataType(bean.getDataType()).value(value).build();
		}
	};

	IFunction<ConnectionPointRecord, ConnectionPointRecordBean> connectionPointToBean = new IFunction<ConnectionPointRecord, ConnectionPointRecordBean>() {
		@Override
		public ConnectionPointRecordBean apply(ConnectionPointRecord pojo) {
			// Delegates to ConnectionPointRepository.updateBean with no existing bean.
			return ConnectionPointRepository.updateBean(null, pojo);
		}
	};

	IFunction<ConnectionPointRecordBean, ConnectionPointRecord> connectionPointToPojo = new IFunction<ConnectionPointRecordBean, ConnectionPointRecord>() {
		@Override
		public ConnectionPointRecord apply(ConnectionPointRecordBean bean) {
			// When the bean names an internal VNF link, that link is loaded and converted so the
			// result carries it. vlrToPojo reads this nested link to build its endpoint lists.
			String virtualLinkId = bean.getInternalVirtualLink();
			VnfLinkRecord vnfVirtualLink = null;
			// Null or empty ids skip the lookup. virtualLink then stays null, while virtualLinkId
			// still carries the stored value.
			if (StringUtils.isNotEmpty(virtualLinkId)) {
				// The repository is fetched from Factory on each call that needs it. Converting
				// many connection points therefore costs one Factory lookup and one findById for
				// each.
				IVnfLinkRepository vnfLinkRepo = Factory.getInstance(IVnfLinkRepository.class);
				vnfVirtualLink = vnfLinkToPojo.apply(vnfLinkRepo.findById(virtualLinkId));
			}
			return Builders.connectionPointRecord().oid(bean.id()).uuid(bean.getUuid()).name(bean.getName())
					.description(bean.getDescription()).descriptorId(bean.getDescriptorId())
					.parentId(bean.getParentId()).parentType(bean.getParentType()).equipmentOid(bean.getEquipmentOid())
					.virtualLinkId(bean.getInternalVirtualLink()).virtualLink(vnfVirtualLink).type(bean.getType())
					.networkId(bean.getNetworkId()).subnet(bean.getSubnet()).serviceOid(bean.getServiceOid())
					.ipAddress(bean.getIpAddress()).macAddress(bean.getMacAddress()).status(bean.getStatus()).build();
		}
	};

	IFunction<NetworkServiceRecord, NsRecordBean> networkServiceToBean = new IFunction<NetworkServiceRecord, NsRecordBean>() {
		@Override
		public NsRecordBean apply(NetworkServiceRecord pojo) {
			// Delegates to NetworkServiceRepository.updateBean with no existing bean.
			return NetworkServiceRepository.updateBean(null, pojo);
		}
	};

	// Gets the full Network Service record
	IFunction<NsRecordBean, NetworkServiceRecord> networkServiceToFullPojo = new IFunction<NsRecordBean, NetworkServiceRecord>() {
		// Converts every child collection with the full converters. VNFs therefore include their
		// VDUs, links and connection points, and PNFs include their connection points and data
		// values. A null child collection gives an empty set or list in the result, never null.
		@Override
		public NetworkServiceRecord apply(NsRecordBean bean) {
			// Buckets of bean records
			Set<ConnectionPointRecordBean> connectionBeans = bean.getConnectionPoints();
			Set<VnfRecordBean> vnfBeans = bean.getVnfRecords();
			Set<PnfRecordBean> pnfBeans = bean.getPnfRecords();
			Set<VirtualLinkRecordBean> linkBeans = bean.getVirtualLinks();
			Set<VnfForwardingGraphBean> graphBeans = bean.getVnfForwardingGraphs();

			// Buckets of pojo objects to hold bean objects
			Set<VnfRecord> vnfs = Sets.newHashSet();
			Set<PnfRecord> pnfs = Sets.newHashSet();
			Set<ConnectionPointRecord> connectionPoints = Sets.newHashSet();
			List<VirtualLinkRecord> virtualLinks = Lists.newArrayList();
			Set<VnfForwardingGraph> forwardingGraphs = Sets.newHashSet();
			if (vnfBeans != null) {
				for (VnfRecordBean vnf : vnfBeans) {
					vnfs.add(vnfToPojo.apply(vnf));
				}
			}
			if (pnfBeans != null) {
				for (PnfRecordBean pnfd : pnfBeans) {
					pnfs.add(pnfToPojo.apply(pnfd));
				}
			}

			if (connectionBeans != null) {
				for (ConnectionPointRecordBean connect : connectionBeans) {
					connectionPoints.add(connectionPointToPojo.apply(connect));
				}
			}

			// Virtual links go into a list so they can be sorted by VirtualLinkRecord's natural
			// ordering. The other children stay in hash sets with no defined order.
			if (linkBeans != null) {
				for (VirtualLinkRecordBean vlr : linkBeans) {
					virtualLinks.add(vlrToPojo.apply(vlr));
				}
				Collections.sort(virtualLinks);
			}
			if (graphBeans != null) {
				for (VnfForwardingGraphBean g : graphBeans) {
					forwardingGraphs.add(vnffgToPojo.apply(g));
				}
			}

			Set<DataValueBean> valueBeans = bean.getDataValues();
			Set<NfvDataValue> dataValues = Sets.newHashSet();
			if (valueBeans != null) {
				for (DataValueBean b : valueBeans) {
					dataValues.add(dataValueToPojo.apply(b));
				}
			}

			// modified takes the bean's updated time, flavorId takes the deployment flavor id, and
			// operationDate takes the operation time.
			return Builders.networkService().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).customerOid(bean.getCustomerOid()).vendor(bean.getVendor())
					.version(bean.getVersion()).ossId(bean.getOssId()).descriptorId(bean.getDescriptorId())
					.flavorId(bean.getDeploymentFlavorId()).status(bean.getStatus()).created(bean.getCreated())
					.modified(bean.getUpdated()).connectionPoints(connectionPoints).pnfRecords(pnfs).vnfRecords(vnfs)
					.vnfForwardingGraphs(forwardingGraphs).virtualLinks(virtualLinks)
					.monitoringParameters(bean.getMonitoringParameters()).dataValues(dataValues)
					.activeOperation(bean.getActiveOperation()).operationDate(bean.getOperationTime()).build();
		}
	};

	//Gets the "short-form" Network Service record
	IFunction<NsRecordBean, NetworkServiceRecord> networkServiceToPojo = new IFunction<NsRecordBean, NetworkServiceRecord>() {
		// Same as networkServiceToFullPojo except that VNFs and PNFs go through vnfToPojoShort and
		// pnfToPojoShort, which leave out their children. Connection points, virtual links,
		// forwarding graphs and data values are still converted in full.
		@Override
		public NetworkServiceRecord apply(NsRecordBean bean) {
			// Buckets of bean records
			Set<ConnectionPointRecordBean> connectionBeans = bean.getConnectionPoints();
			Set<VnfRecordBean> vnfBeans = bean.getVnfRecords();
			Set<PnfRecordBean> pnfBeans = bean.getPnfRecords();
			Set<VirtualLinkRecordBean> linkBeans = bean.getVirtualLinks();

			Set<VnfForwardingGraphBean> graphBeans = bean.getVnfForwardingGraphs();

			// Buckets of pojo objects to hold bean objects
			Set<VnfRecord> vnfs = Sets.newHashSet();
			Set<PnfRecord> pnfs = Sets.newHashSet();
			Set<ConnectionPointRecord> connectionPoints = Sets.newHashSet();
			Set<VnfForwardingGraph> forwardingGraphs = Sets.newHashSet();
			List<VirtualLinkRecord> virtualLinks = Lists.newArrayList();
			if (vnfBeans != null) {
				for (VnfRecordBean vnf : vnfBeans) {
					// Short form: each VNF comes without VDUs, connection points, internal links,
					// data values or network services.
					vnfs.add(vnfToPojoShort.apply(vnf));
				}
			}
			if (pnfBeans != null) {
				for (PnfRecordBean pnfd : pnfBeans) {
					pnfs.add(pnfToPojoShort.apply(pnfd));
				}
			}

			if (connectionBeans != null) {
				for (ConnectionPointRecordBean connect : connectionBeans) {
					connectionPoints.add(connectionPointToPojo.apply(connect));
				}
			}

			if (linkBeans != null) {
				for (VirtualLinkRecordBean vld : linkBeans) {
					virtualLinks.add(vlrToPojo.apply(vld));
				}
				// Sorted the same way as in the full form, so both forms list virtual links in the
				// same order.
				Collections.sort(virtualLinks);
			}

			if (graphBeans != null) {
				for (VnfForwardingGraphBean g : graphBeans) {
					forwardingGraphs.add(vnffgToPojo.apply(g));
				}
			}

			Set<DataValueBean> valueBeans = bean.getDataValues();
			Set<NfvDataValue> dataValues = Sets.newHashSet();
			if (valueBeans != null) {
				for (DataValueBean b : valueBeans) {
					dataValues.add(dataValueToPojo.apply(b));
				}
			}
			return Builders.networkService().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).vendor(bean.getVendor()).version(bean.getVersion())
					.ossId(bean.getOssId()).descriptorId(bean.getDescriptorId())
					.flavorId(bean.getDeploymentFlavorId()).customerOid(bean.getCustomerOid()).status(bean.getStatus())
					.created(bean.getCreated()).modified(bean.getUpdated()).connectionPoints(connectionPoints)
					.pnfRecords(pnfs).vnfRecords(vnfs).virtualLinks(virtualLinks).vnfForwardingGraphs(forwardingGraphs)
					.monitoringParameters(bean.getMonitoringParameters()).dataValues(dataValues)
					.activeOperation(bean.getActiveOperation()).operationDate(bean.getOperationTime()).build();
		}
	};

	IFunction<VnfcConnectionPointRec, VnfcConnectionPointRecBean> vnfcConnectionPointToBean = new IFunction<VnfcConnectionPointRec, VnfcConnectionPointRecBean>() {
		@Override
		public VnfcConnectionPointRecBean apply(VnfcConnectionPointRec pojo) {
			// Delegates to VnfcConnectionPointRecRepository.updateBean with no existing bean.
			return VnfcConnectionPointRecRepository.updateBean(null, pojo);
		}
	};

	IFunction<VnfcConnectionPointRecBean, VnfcConnectionPointRec> vnfcConnectionPointToPojo = new IFunction<VnfcConnectionPointRecBean, VnfcConnectionPointRec>() {
		@Override
		public VnfcConnectionPointRec apply(VnfcConnectionPointRecBean bean) {
			// Plain field copy. Role, status, IP and equipment oid pass through unchanged, and
			// vlrToPojo later reads them for each endpoint.
			return Builders.vnfcConnectionPointRec().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).vnfcId(bean.getVnfcId()).type(bean.getType())
					.virtualLinkReference(bean.getVirtualLinkReference())
					.virtualLinkDescriptorId(bean.getVirtualLinkDescriptorId()).equipmentOid(bean.getEquipmentOid())
					.networkId(bean.getNetworkId()).subnet(bean.getSubnet()).ipAddress(bean.getIpAddress())
					.secondaryIpAddress(bean.getSecondaryIpAddress()).macAddress(bean.getMacAddress())
					.role(bean.getRole()).managementInterface(bean.getManagementInterface()).status(bean.getStatus())
					.vimId(bean.getVimId()).build();
		}
	};

	IFunction<PnfRecord, PnfRecordBean> pnfToBean = new IFunction<PnfRecord, PnfRecordBean>() {
		@Override
		public PnfRecordBean apply(PnfRecord pojo) {
			// Delegates to PnfRepository.updateBean with no existing bean.
			return PnfRepository.updateBean(null, pojo);
		}
	};

	IFunction<PnfRecordBean, PnfRecord> pnfToPojo = new IFunction<PnfRecordBean, PnfRecord>() {
		@Override
		public PnfRecord apply(PnfRecordBean bean) {
			// Connection points become a list in the set's iteration order; data values become a
			// set.
			List<ConnectionPointRecord> connections = Lists.newArrayList();
			Set<ConnectionPointRecordBean> connectionBeans = bean.getConnectionPoints();
			if (connectionBeans != null) {
				for (ConnectionPointRecordBean connection : connectionBeans) {
					connections.add(connectionPointToPojo.apply(connection));
				}
			}

			Set<DataValueBean> valueBeans = bean.getDataValues();
			Set<NfvDataValue> dataValues = Sets.newHashSet();
			if (valueBeans != null) {
				for (DataValueBean b : valueBeans) {
					dataValues.add(dataValueToPojo.apply(b));
				}
			}
			return Builders.pnf().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).descriptorId(bean.getDescriptorId())
					.ipAddress(bean.getIpAddress()).networkServiceId(bean.getNetworkServiceId())
					.oamReference(bean.getOamReference()).vendor(bean.getVendor()).version(bean.getVersion())
					.connectionPoints(connections).dataValues(dataValues).build();
		}
	};

	IFunction<PnfRecordBean, PnfRecord> pnfToPojoShort = new IFunction<PnfRecordBean, PnfRecord>() {
		@Override
		public PnfRecord apply(PnfRecordBean bean) {
			// Copies only the PNF's own fields and leaves connection points and data values unset.
			// networkServiceToPojo uses this for its short form.
			return Builders.pnf().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).descriptorId(bean.getDescriptorId())
					.ipAddress(bean.getIpAddress()).networkServiceId(bean.getNetworkServiceId())
					.oamReference(bean.getOamReference()).vendor(bean.getVendor()).version(bean.getVersion()).build();
		}
	};

	IFunction<PnfRecordBean, PnfInstance> pnfToProxy = new IFunction<PnfRecordBean, PnfInstance>() {
		@Override
		public PnfInstance apply(PnfRecordBean bean) {
			// Builds a PnfInstance reference from the identity fields, the descriptor id and the
			// IP address only.
			return Builders.pnfReference().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).descriptorId(bean.getDescriptorId())
					.ipAddress(bean.getIpAddress()).build();
		}
	};

	IFunction<VduRecord, VduRecordBean> vduToBean = new IFunction<VduRecord, VduRecordBean>() {
		@Override
		public VduRecordBean apply(VduRecord pojo) {
			// Delegates to VduRepository.updateBean with no existing bean.
			return VduRepository.updateBean(null, pojo);
		}
	};

	IFunction<VduRecordBean, VduRecord> vduToPojo = new IFunction<VduRecordBean, VduRecord>() {
		@Override
		public VduRecord apply(VduRecordBean bean) {
			Set<VnfcInstanceBean> componentBeans = bean.getVnfcInstances();
			// Despite its name, this list holds the converted VNFC instances, not connection
			// points.
			List<VnfcInstance> connections = Lists.newArrayList();
			if (componentBeans != null) {
				for (VnfcInstanceBean component : componentBeans) {
					connections.add(vnfcToPojo.apply(component));
				}
			}
			Set<DataValueBean> valueBeans = bean.getDataValues();
			Set<NfvDataValue> dataValues = Sets.newHashSet();
			if (valueBeans != null) {
				for (DataValueBean b : valueBeans) {
					dataValues.add(dataValueToPojo.apply(b));
				}
			}

			Set<LicenseRecordBean> licenseBeans = bean.getLicenses();
			Set<LicenseRecord> licenses = Sets.newHashSet();
			if (licenseBeans != null) {
				for (LicenseRecordBean b : licenseBeans) {
					// License records are converted by LicenseBeanFunctions, so their format is
					// defined there and not here.
					licenses.add(LicenseBeanFunctions.licenseRecordToPojo.apply(b));
				}
			}

			// bandwidth, cpu, disk and memory take the bean's required values. modified takes its
			// updated time.
			return Builders.vdu().uuid(bean.getUuid()).oid(bean.id()).name(bean.getName())
					.description(bean.getDescription()).ordinal(bean.getOrdinal()).index(bean.getIndex())
					.bandwidth(bean.getBandwidthRequired()).cpu(bean.getCpuRequired()).disk(bean.getDiskRequired())
					.memory(bean.getMemoryRequired()).monitoringParameters(bean.getMonitoringParameters())
					.dataValues(dataValues).highAvailability(bean.getHighAvailability()).hostname(bean.getHostName())
					.image(bean.getImage()).imageId(bean.getImageId()).flavorId(bean.getFlavorId())
					.vnfId(bean.getVnfId()).vnfcInstances(connections).vimId(bean.getVimId()).cloudId(bean.getCloudId())
					.virtualMachineId(bean.getVirtualMachineId()).equipmentOid(bean.getEquipmentOid())
					.serviceOid(bean.getServiceOid()).descriptorId(bean.getDescriptorId())
					.ipAddress(bean.getIpAddress()).licenses(licenses).created(bean.getCreated())
					.modified(bean.getUpdated()).status(bean.getStatus()).build();
		}
	};

	IFunction<VIM, VimBean> vimToBean = new IFunction<VIM, VimBean>() {
		@Override
		public VimBean apply(VIM pojo) {
			// Constraints are converted first so the finished set can go onto the bean in one
			// call.
			Set<Constraint> cSet = (Set<Constraint>) pojo.getConstraints();
			Set<ConstraintBean> cBeans = Sets.newHashSet();
			if (cSet != null) {
				for (Constraint c : cSet) {
					ConstraintBean cBean = constraintToBean.apply(c);
					// Constraints are tied to the VIM through the pojo's uuid as given. A VIM
					// without a uuid leaves its constraints' parent id null.
					cBean.setParentId(pojo.getUuid());
					cBeans.add(cBean);
				}
			}

			// The bean is created before the controllers are converted so that each controller
			// bean can point back to this exact instance.
			VimBean bean = new VimBean();
			bean.setOid(pojo.getOid());
			bean.setCloudProvider(pojo.getCloudProvider());
			bean.setPrivateNetworkSpace(pojo.getPrivateNetworkSpace());
			bean.setSharedNetworkSpace(pojo.getSharedNetworkSpace());
			bean.setDescription(pojo.getDescription());
			bean.setUuid(pojo.getUuid());
			bean.setUrl(pojo.getUrl());
			bean.setUser(pojo.getUser());
			bean.setPassword(pojo.getPassword());
			bean.setName(pojo.getName());
			bean.setConstraints(cBeans);
			bean.setPriority(pojo.getPriority());

			Set<VimController> controllerSet = (Set<VimController>) pojo.getControllers();
			Set<VimControllerBean> controllerBeans = Sets.newHashSet();
			if (controllerSet != null) {
				for (VimController c : controllerSet) {
					VimControllerBean cBean = vimControllerToBean.apply(c);
					// vimControllerToBean does not set the owning VIM, so this back-reference must
					// be set here.
					cBean.setVim(bean);
					controllerBeans.add(cBean);
				}
			}

			bean.setControllers(controllerBeans);
			return bean;
		}
	};

	IFunction<VimBean, VIM> vimToPojo = new IFunction<VimBean, VIM>() {
		@Override
		public VIM apply(VimBean bean) {
			// Reverses vimToBean. The nested controllers carry no VIM reference in the API form,
			// so only the nesting links them.
			Set<ConstraintBean> cSet = bean.getConstraints();
			Set<Constraint> constraints = Sets.newHashSet();
			if (cSet != null) {
				for (ConstraintBean c : cSet) {
					constraints.add(constraintToPojo.apply(c));
				}
			}

			Set<VimControllerBean> controllerSet = bean.getControllers();
			Set<VimController> controllers = Sets.newHashSet();
			if (controllerSet != null) {
				for (VimControllerBean c : controllerSet) {
					controllers.add(vimControllerToPojo.apply(c));
				}
			}

			// created and updated come from the bean, which the pojo-to-bean direction does not
			// set.
			return Builders.vim().oid(bean.id()).uuid(bean.getUuid()).name(bean.getName())
					.description(bean.getDescription()).cloudProvider(bean.getCloudProvider())
					.privateNetworkSpace(bean.getPrivateNetworkSpace()).sharedNetworkSpace(bean.getSharedNetworkSpace())
					.url(bean.getUrl()).user(bean.getUser()).password(bean.getPassword()).created(bean.getCreated())
					.updated(bean.getUpdated()).priority(bean.getPriority()).constraints(constraints)
					.controllers(controllers).build();
		}
	};

	IFunction<VimController, VimControllerBean> vimControllerToBean = new IFunction<VimController, VimControllerBean>() {
		@Override
		public VimControllerBean apply(VimController pojo) {
			// Copies the controller's fields into a new bean. The owning VIM is left unset for the
			// caller to attach.
			VimControllerBean bean = new VimControllerBean();
			bean.setOid(pojo.getOid());
			bean.setDescription(pojo.getDescription());
			bean.setUuid(pojo.getUuid());
			bean.setUrl(pojo.getUrl());
			bean.setUser(pojo.getUser());
			bean.setPassword(pojo.getPassword());
			bean.setName(pojo.getName());
			bean.setPriority(pojo.getPriority());
			return bean;
		}
	};

	IFunction<VimControllerBean, VimController> vimControllerToPojo = new IFunction<VimControllerBean, VimController>() {
		@Override
		public VimController apply(VimControllerBean bean) {
			return Builders.controller().oid(bean.id()).uuid(bean.getUuid()).name(bean.getName())
					.description(bean.getDescription()).url(bean.getUrl()).user(bean.getUser())
					.password(bean.getPassword()).priority(bean.getPriority())
					.build();
		}
	};

	IFunction<VirtualLinkRecord, VirtualLinkRecordBean> vlrToBean = new IFunction<VirtualLinkRecord, VirtualLinkRecordBean>() {
		@Override
		public VirtualLinkRecordBean apply(VirtualLinkRecord pojo) {
			// Delegates to VlRepository.updateBean with no existing bean.
			return VlRepository.updateBean(null, pojo);
		}
	};

	IFunction<VirtualLinkRecordBean, VirtualLinkRecord> vlrToPojo = new IFunction<VirtualLinkRecordBean, VirtualLinkRecord>() {
		@Override
		public VirtualLinkRecord apply(VirtualLinkRecordBean bean) {
			// Converts a network-level virtual link and builds endpoint summaries from the VNFC
			// connection points reached through each connection point's internal VNF link.
			List<ConnectionPointRecord> connections = Lists.newArrayList();
			Set<ConnectionPointRecordBean> connectionBeans = bean.getConnectionReferences();
			if (connectionBeans != null) {
				for (ConnectionPointRecordBean cpBean : connectionBeans) {
					connections.add(connectionPointToPojo.apply(cpBean));
				}
			}

			Set<DataValueBean> valueBeans = bean.getDataValues();
			Set<NfvDataValue> dataValues = Sets.newHashSet();
			if (valueBeans != null) {
				for (DataValueBean b : valueBeans) {
					dataValues.add(dataValueToPojo.apply(b));
				}
			}

			// These lists are filled in step: ipAddresses, roles, equipmentOids, connectionStatus
			// and targetOids each get one entry for each VNFC connection point, so one index
			// refers to one endpoint in all of them. leafAddresses and leafTargetOids grow only
			// for LEAF endpoints and have their own indexing.
			List<String> ipAddresses = Lists.newArrayList();
			List<String> leafAddresses = Lists.newArrayList();
			List<String> equipmentOids = Lists.newArrayList();
			List<ConnectionPointStatus> connectionStatus = Lists.newArrayList();
			List<ConnectionPointRole> roles = Lists.newArrayList();

			List<String> targetOids = Lists.newArrayList();
			List<String> leafTargetOids = Lists.newArrayList();
			// Only one root is kept. When several ROOT endpoints appear, the last one visited
			// wins, and with none both root values stay null.
			String rootOid = null;
			String rootIpAddress = null;

			// Fetched once per call and used for every endpoint below.
			IEquipmentMgr57 eqpMgr = (IEquipmentMgr57) Factory.getInstance(IEquipmentMgr57.class);

			if (connections != null) {
				for (ConnectionPointRecord cxn : connections) {
					// Set only when connectionPointToPojo found an internal link id. Connection
					// points without one add nothing to the lists.
					VnfLinkRecord vnfVirtualLink = cxn.getVnfVirtualLink();
					if ((vnfVirtualLink != null) && (vnfVirtualLink.getConnectionReferences() != null)) {
						for (VnfcConnectionPointRec vnfcCp : vnfVirtualLink.getConnectionReferences()) {
							// A missing role counts as PEER, which the switch below ignores.
							ConnectionPointRole role = ((vnfcCp.getRole() == null) ? ConnectionPointRole.PEER
									: vnfcCp.getRole());
							// A placeholder that names the VNFC point's uuid keeps this list
							// aligned with the others when the IP is missing.
							ipAddresses.add((vnfcCp.getIpAddress() == null)
									? "NO IP ADDRESS FOUND FOR VNFCCP(" + vnfcCp.getUuid() + ")"
									: vnfcCp.getIpAddress());
							roles.add(role);
							// The same placeholder approach applies when the equipment oid is
							// missing.
							equipmentOids.add((vnfcCp.getEquipmentOid() == null)
									? "NO EQUIPMENT OID FOUND FOR VNFCCP(" + vnfcCp.getUuid() + ")"
									: vnfcCp.getEquipmentOid());

							connectionStatus.add(vnfcCp.getStatus());
							String targetOID = null;
							try {
								// Resolves the equipment oid to its top-level equipment through
								// the equipment manager. Any exception is caught and replaced with
								// the placeholder, so one failing endpoint still produces an entry
								// and the conversion goes on.
								if (vnfcCp.getEquipmentOid() != null) {
									targetOID = eqpMgr.getTopLevelEquipmentOid(vnfcCp.getEquipmentOid());
									targetOids.add(targetOID);
								} else {
									targetOID = "NO TARGET OID FOUND FOR VNFCCP(" + vnfcCp.getUuid() + ")";
									targetOids.add(targetOID);
								}
							} catch (Exception e) {
								targetOID = "NO TARGET OID FOUND FOR VNFCCP(" + vnfcCp.getUuid() + ")";
								targetOids.add(targetOID);
							}
							// Example: a LEAF endpoint with no IP adds the placeholder text to
							// ipAddresses but null to leafAddresses, because the leaf list takes
							// the raw IP. Its target oid, real or placeholder, goes to
							// leafTargetOids.
							switch (role) {
							case LEAF:
								leafTargetOids.add(targetOID);
								leafAddresses.add(vnfcCp.getIpAddress());
								break;
							case ROOT:
								rootOid = targetOID;
								rootIpAddress = vnfcCp.getIpAddress();
								break;
							default:
								break;
							}
						}
					}

				}
			}
			// status takes the bean's link status. The ordinal is copied so VirtualLinkRecord
			// ordering has the stored value to work with.
			return Builders.link().uuid(bean.getUuid()).oid(bean.id()).ordinal(bean.getOrdinal()).name(bean.getName())
					.description(bean.getDescription()).connectivityType(bean.getConnectivityType())
					.testAccess(bean.getTestAccess()).descriptorId(bean.getDescriptorId())
					.vendor(bean.getVendor()).leafBandwidth(bean.getLeafBandwidth())
					.rootBandwidth(bean.getRootBandwidth()).qosOptions(bean.getQosOptions())
					.testAccess(bean.getTestAccess()).connections(connections).leafAddresses(leafAddresses)
					.ipAddresses(ipAddresses).roles(roles).connectionStatus(connectionStatus)
					.equipmentOids(equipmentOids).targetOids(targetOids).leafTargetOids(leafTargetOids)
					.rootIpAddress(rootIpAddress).rootTargetOid(rootOid).dataValues(dataValues)
					.connectivityStrategy(bean.getConnectivityStrategy()).networkId(bean.getNetworkId())
					.subnet(bean.getSubnet()).subnetOid(bean.getSubnetOid()).status(bean.getLinkStatus())
					.vimId(bean.getVimId()).build();
		}
	};

	IFunction<VnfcInstance, VnfcInstanceBean> vnfcToBean = new IFunction<VnfcInstance, VnfcInstanceBean>() {
		@Override
		public VnfcInstanceBean apply(VnfcInstance pojo) {
			// Delegates to VnfcInstanceRepository.updateBean with no existing bean.
			return VnfcInstanceRepository.updateBean(null, pojo);
		}
	};

	IFunction<VnfcInstanceBean, VnfcInstance> vnfcToPojo = new IFunction<VnfcInstanceBean, VnfcInstance>() {
		@Override
		public VnfcInstance apply(VnfcInstanceBean bean) {
			Set<VnfcConnectionPointRecBean> connectionPoints = bean.getConnectionPoints();
			// Connection points become a list in the set's iteration order before the instance's
			// identity and placement fields are copied.
			List<VnfcConnectionPointRec> connectionList = Lists.newArrayList();
			if (connectionPoints != null) {
				for (VnfcConnectionPointRecBean cpBean : connectionPoints) {
					connectionList.add(vnfcConnectionPointToPojo.apply(cpBean));
				}
			}
			return Builders.vnfc().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).vnfId(bean.getVnfId()).vduId(bean.getVduId())
					.vimId(bean.getVimId()).virtualMachineId(bean.getVirtualMachineId())
					.equipmentOid(bean.getEquipmentOid()).connectionPoints(connectionList).build();
		}
	};

	IFunction<VnfRecord, VnfRecordBean> vnfToBean = new IFunction<VnfRecord, VnfRecordBean>() {
		@Override
		public VnfRecordBean apply(VnfRecord pojo) {
			// Delegates to VnfRepository.updateBean with no existing bean.
			return VnfRepository.updateBean(null, pojo);
		}
	};

	IFunction<VnfRecordBean, VnfRecord> vnfToPojo = new IFunction<VnfRecordBean, VnfRecord>() {
		@Override
		public VnfRecord apply(VnfRecordBean bean) {
			// Full VNF: connection points, VDUs, internal links and data values are converted
			// through the sibling constants, and each owning network service is reduced to a
			// reference.
			List<ConnectionPointRecord> connections = Lists.newArrayList();
			List<VduRecord> vdus = Lists.newArrayList();
			List<VnfLinkRecord> virtualLinks = Lists.newArrayList();
			List<VnfForwardingGraph> vnffgs = Lists.newArrayList();

			Collection<ConnectionPointRecordBean> connectionBeans = bean.getConnectionPoints();
			if (connectionBeans != null) {
				for (ConnectionPointRecordBean connection : connectionBeans) {
					connections.add(connectionPointToPojo.apply(connection));
				}
			}
			Set<VduRecordBean> vduBeans = bean.getVduList();
			if (vduBeans != null) {
				for (VduRecordBean vdu : vduBeans) {
					vdus.add(vduToPojo.apply(vdu));
				}
			}
			Collection<VnfLinkRecordBean> vnfLinkBeans = bean.getVirtualLinks();
			if (vnfLinkBeans != null) {
				for (VnfLinkRecordBean vnfLink : vnfLinkBeans) {
					virtualLinks.add(vnfLinkToPojo.apply(vnfLink));
				}
			}
			// VDUs are sorted by VduRecord's natural ordering. Connection points and internal
			// links keep their source collections' iteration order.
			Collections.sort(vdus);
			Set<DataValueBean> valueBeans = bean.getDataValues();
			Set<NfvDataValue> dataValues = Sets.newHashSet();
			if (valueBeans != null) {
				for (DataValueBean b : valueBeans) {
					dataValues.add(dataValueToPojo.apply(b));
				}
			}

			Set<NetworkService> serviceRecords = Sets.newHashSet();
			Set<NsRecordBean> serviceBeans = bean.getNetworkServices();
			if (serviceBeans != null) {
				for (NsRecordBean service : serviceBeans) {
					// Built with networkServiceReference from the service's own fields only, so
					// none of the service's child collections are converted from here.
					NetworkService serviceRecord = Builders.networkServiceReference().uuid(service.getUuid())
							.name(service.getName()).oid(service.id()).description(service.getDescription())
							.customerOid(service.getCustomerOid()).vendor(service.getVendor())
							.version(service.getVersion()).descriptorId(service.getDescriptorId())
							.flavorId(service.getDeploymentFlavorId()).status(service.getStatus())
							.created(service.getCreated()).modified(service.getUpdated()).build();
					serviceRecords.add(serviceRecord);
				}
			}
			// deploymentFlavorId takes getDeploymentFlavor, and modified takes the bean's updated
			// time.
			return Builders.vnf().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.customerOid(bean.getCustomerOid()).description(bean.getDescription())
					.descriptorId(bean.getDescriptorId()).deploymentFlavorId(bean.getDeploymentFlavor())
					.status(bean.getStatus()).ossId(bean.getOssId()).vnfmId(bean.getVnfmId()).vimId(bean.getVimId())
					.vnfAddress(bean.getVnfAddress()).namespace(bean.getNamespace()).foreignId(bean.getForeignId())
					.localization(bean.getLocalization()).monitoringParameters(bean.getMonitoringParameters())
					.dataValues(dataValues).vendor(bean.getVendor()).created(bean.getCreated())
					.modified(bean.getUpdated()).version(bean.getVersion()).connectionPoints(connections).vdus(vdus)
					.virtualLinks(virtualLinks).networkServices(serviceRecords)
					.activeOperation(bean.getActiveOperation())
					.operationDate(bean.getOperationTime())
					.build();
		}
	};

	IFunction<VnfRecordBean, VnfRecord> vnfToPojoShort = new IFunction<VnfRecordBean, VnfRecord>() {
		@Override
		public VnfRecord apply(VnfRecordBean bean) {
			// Copies only the VNF's own fields. Children, data values, network services, the
			// deployment flavor, the VIM id and the operation fields are left out.
			return Builders.vnf().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.customerOid(bean.getCustomerOid()).description(bean.getDescription())
					.descriptorId(bean.getDescriptorId()).status(bean.getStatus())
					.monitoringParameters(bean.getMonitoringParameters()).ossId(bean.getOssId())
					.vnfmId(bean.getVnfmId()).vnfAddress(bean.getVnfAddress()).namespace(bean.getNamespace())
					.foreignId(bean.getForeignId()).localization(bean.getLocalization()).created(bean.getCreated())
					.modified(bean.getUpdated()).vendor(bean.getVendor()).version(bean.getVersion()).build();
		}
	};

	IFunction<VnfRecordBean, VnfInstance> vnfToProxy = new IFunction<VnfRecordBean, VnfInstance>() {
		@Override
		public VnfInstance apply(VnfRecordBean bean) {
			// Builds a VnfInstance reference from the identity fields and the descriptor id only.
			return Builders.vnfReference().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).descriptorId(bean.getDescriptorId()).build();
		}
	};

	IFunction<VnfLinkRecord, VnfLinkRecordBean> vnfLinkToBean = new IFunction<VnfLinkRecord, VnfLinkRecordBean>() {
		@Override
		public VnfLinkRecordBean apply(VnfLinkRecord pojo) {
			// Unlike the other delegating constants, this passes a new VnfLinkRecordBean to the
			// repository instead of null.
			return VnfLinkRepository.updateBean(new VnfLinkRecordBean(), pojo);
		}
	};

	IFunction<VnfLinkRecordBean, VnfLinkRecord> vnfLinkToPojo = new IFunction<VnfLinkRecordBean, VnfLinkRecord>() {
		@Override
		public VnfLinkRecord apply(VnfLinkRecordBean bean) {
			// The VNFC connection points become a list. connectionPointToPojo nests this result,
			// and vlrToPojo reads role, IP, equipment oid and status from it.
			List<VnfcConnectionPointRec> connections = Lists.newArrayList();
			Set<VnfcConnectionPointRecBean> connectionBeans = bean.getConnectionReferences();
			if (connectionBeans != null) {
				for (VnfcConnectionPointRecBean cpBean : connectionBeans) {
					connections.add(vnfcConnectionPointToPojo.apply(cpBean));
				}
			}

			return Builders.internalVirtualLink().uuid(bean.getUuid()).oid(bean.id()).name(bean.getName())
					.description(bean.getDescription()).connectivityType(bean.getConnectivityType())
					.leafBandwidth(bean.getLeafBandwidth()).rootBandwidth(bean.getRootBandwidth())
					.qosOptions(bean.getQosOptions()).testAccess(bean.getTestAccess()).networkId(bean.getNetworkId())
					.subnet(bean.getSubnet()).vimId(bean.getVimId()).connectivityStrategy(bean.getConnectivityStrategy())
					.connections(connections).descriptorId(bean.getDescriptorId())
					.status(bean.getLinkStatus()).build();
		}
	};

	IFunction<VnfmInstance, VnfmBean> vnfmToBean = new IFunction<VnfmInstance, VnfmBean>() {
		@Override
		public VnfmBean apply(VnfmInstance pojo) {
			// Follows the vimToBean pattern without controllers: the constraints are converted and
			// given this VNFM's uuid as their parent id.
			Set<Constraint> cSet = (Set<Constraint>) pojo.getConstraints();
			Set<ConstraintBean> cBeans = Sets.newHashSet();
			if (cSet != null) {
				for (Constraint c : cSet) {
					ConstraintBean cBean = constraintToBean.apply(c);
					cBean.setParentId(pojo.getUuid());
					cBeans.add(cBean);
				}
			}

			VnfmBean bean = new VnfmBean();
			bean.setVendor(pojo.getVendor());
			bean.setOid(pojo.getOid());
			bean.setDescription(pojo.getDescription());
			bean.setUuid(pojo.getUuid());
			bean.setUrl(pojo.getUrl());
			bean.setUser(pojo.getUser());
			bean.setPassword(pojo.getPassword());
			bean.setName(pojo.getName());
			bean.setPriority(pojo.getPriority());
			bean.setConstraints(cBeans);
			return bean;
		}
	};

	IFunction<VnfmBean, VnfmInstance> vnfmToPojo = new IFunction<VnfmBean, VnfmInstance>() {
		@Override
		public VnfmInstance apply(VnfmBean bean) {
			// Reverses vnfmToBean, with created and updated taken from the bean.
			Set<ConstraintBean> cSet = bean.getConstraints();
			Set<Constraint> constraints = Sets.newHashSet();
			if (cSet != null) {
				for (ConstraintBean c : cSet) {
					constraints.add(constraintToPojo.apply(c));
				}
			}
			return Builders.vnfm().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).vendor(bean.getVendor()).url(bean.getUrl())
					.user(bean.getUser()).password(bean.getPassword()).created(bean.getCreated())
					.updated(bean.getUpdated()).priority(bean.getPriority()).constraints(constraints)
					.build();
		}
	};

	IFunction<NetworkForwardingPathBean, NetworkForwardingPath> networkForwardingPathToPojo = new IFunction<NetworkForwardingPathBean, NetworkForwardingPath>() {
		@Override
		public NetworkForwardingPath apply(NetworkForwardingPathBean bean) {
			// Path connections become a list sorted by NetworkForwardingPathConnection's natural
			// ordering. Data values stay an unordered set.
			Set<NetworkForwardingPathConnectionBean> beans = bean.getPathConnections();
			List<NetworkForwardingPathConnection> pathConnections = Lists.newArrayList();
			if (beans != null) {
				for (NetworkForwardingPathConnectionBean c : beans) {
					pathConnections.add(networkForwardingPathConnectionToPojo.apply(c));
				}
				Collections.sort(pathConnections);
			}
			Set<DataValueBean> dvals = bean.getDataValues();
			Set<NfvDataValue> setVals = Sets.newHashSet();
			if (dvals != null) {
				for (DataValueBean dval : dvals) {
					setVals.add(dataValueToPojo.apply(dval));
				}
			}
			// Configuration data is stored compressed. Null bytes give a null string and the
			// uncompress step is skipped.
			byte[] configBytes = bean.getConfigurationData();
			String configData = (configBytes != null) ? OWCompressUtility.uncompressString(configBytes) : null;

			// The cast lets the chain go on with path-specific setters after the common ones.
			// parent is the owning graph's oid, so the bean must have a parent.
			return ((NetworkForwardingPathBuilder) Builders.networkForwardingPath().uuid(bean.getUuid())
					.name(bean.getName()).oid(bean.id()).description(bean.getDescription()))
					.connections(pathConnections).dataValues(setVals)
					.descriptorId(bean.getDescriptorId()).policy(bean.getPolicy()).parent(bean.getParent().getOid())
					.configurationData(configData).status(bean.getStatus()).build();
		}
	};

	IFunction<NetworkForwardingPath, NetworkForwardingPathBean> networkForwardingPathToBean = new IFunction<NetworkForwardingPath, NetworkForwardingPathBean>() {
		public NetworkForwardingPathBean apply(NetworkForwardingPath pojo) {
			// The repository is used only to load the parent graph by oid.
			IVnffgRepository repo = (IVnffgRepository) Factory.getInstance(IVnffgRepository.class);
			NetworkForwardingPathBean bean = new NetworkForwardingPathBean();

			Set<DataValueBean> dvals = Sets.newHashSet();
			// Data values and connections must both be non-null, because both are iterated with no
			// check.
			Set<NfvDataValue> setVals = (Set<NfvDataValue>) pojo.getDataValues();
			for (NfvDataValue dval : setVals) {
				dvals.add(dataValueToBean.apply(dval));
			}
			Set<NetworkForwardingPathConnectionBean> conBeans = Sets.newHashSet();
			List<? extends NetworkForwardingPathConnection> setCon = pojo.getConnections();
			for (NetworkForwardingPathConnection con : setCon) {
				NetworkForwardingPathConnectionBean cBean = networkForwardingPathConnectionToBean.apply(con);
				// Each connection bean points back to the path bean being built.
				// networkForwardingPathConnectionToBean leaves the parent unset for this step.
				cBean.setParent(bean);
				conBeans.add(cBean);
			}

			// A missing configuration is compressed as an empty string, so the bean never holds
			// null configuration bytes.
			byte[] configData = (pojo.getConfigurationData() == null) ? OWCompressUtility.compressString("")
					: OWCompressUtility.compressString(pojo.getConfigurationData());

			bean.setOid(pojo.getOid());
			bean.setDescription(pojo.getDescription());
			bean.setUuid(pojo.getUuid());
			bean.setName(pojo.getName());
			// repo.get turns the parent oid back into the graph bean that
			// networkForwardingPathToPojo later reads the oid from.
			bean.setParent(repo.get(pojo.getParent()));
			bean.setDescriptorId(pojo.getDescriptorId());
			bean.setPolicy(pojo.getPolicy());
			bean.setDataValues(dvals);
			bean.setPathConnections(conBeans);
			bean.setConfigurationData(configData);
			bean.setStatus(pojo.getStatus());
			return bean;
		}
	};

	IFunction<NetworkForwardingPathConnectionBean, NetworkForwardingPathConnection> networkForwardingPathConnectionToPojo = new IFunction<NetworkForwardingPathConnectionBean, NetworkForwardingPathConnection>() {
		@Override
		public NetworkForwardingPathConnection apply(NetworkForwardingPathConnectionBean bean) {
			// The parent oid comes from the bean's parent path, so a connection bean needs its
			// parent set before conversion.
			return Builders.networkForwardingPathConnection().uuid(bean.getUuid()).name(bean.getName())
					.parent(bean.getParent().getOid()).oid(bean.id()).description(bean.getDescription())
					.connectionPoint(bean.getConnectionPoint()).ordinal(bean.getOrdinal()).build();
		}
	};

	IFunction<NetworkForwardingPathConnection, NetworkForwardingPathConnectionBean> networkForwardingPathConnectionToBean = new IFunction<NetworkForwardingPathConnection, NetworkForwardingPathConnectionBean>() {
		public NetworkForwardingPathConnectionBean apply(NetworkForwardingPathConnection pojo) {
			// Copies the connection's own fields only. The parent stays unset until
			// networkForwardingPathToBean attaches it.
			NetworkForwardingPathConnectionBean bean = new NetworkForwardingPathConnectionBean();
			bean.setOid(pojo.getOid());
			bean.setUuid(pojo.getUuid());
			bean.setName(pojo.getName());
			bean.setDescription(pojo.getDescription());
			bean.setOrdinal(pojo.getOrdinal());
			bean.setConnectionPoint(pojo.getConnectionPoint());
			return bean;
		}
	};

	IFunction<VnfForwardingGraphBean, VnfForwardingGraph> vnffgToPojo = new IFunction<VnfForwardingGraphBean, VnfForwardingGraph>() {
		public VnfForwardingGraph apply(VnfForwardingGraphBean bean) {
			// Data values and forwarding paths become sets. Both must be non-null, and so must
			// vnfReferences, since its size becomes numberOfVnfs.
			Set<DataValueBean> dvals = bean.getDataValues();
			Set<NfvDataValue> setVals = Sets.newHashSet();
			Set<NetworkForwardingPathBean> nfbeans = bean.getNetworkForwardingPaths();
			Set<NetworkForwardingPath> setPath = Sets.newHashSet();
			for (DataValueBean dval : dvals) {
				setVals.add(dataValueToPojo.apply(dval));
			}
			for (NetworkForwardingPathBean nfbean : nfbeans) {
				setPath.add(networkForwardingPathToPojo.apply(nfbean));
			}
			// A graph with no parent converts with a null parent oid. numberOfLinks takes the
			// bean's virtual-link count.
			return Builders.vnffg().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).vendor(bean.getVendor())
					.connectionPoints(bean.getConnectionPoints()).numberOfEndpoints(bean.getNumberOfEndpoints())
					.numberOfLinks(bean.getNumberOfVirtualLinks()).virtualLinkReferences(bean.getVirtualLinkReferences())
					.vnfReferences(bean.getVnfReferences()).numberOfVnfs(bean.getVnfReferences().size())
					.dataValues(setVals).descriptorId(bean.getDescriptorId())
					.parent((bean.getParent() == null) ? null : bean.getParent().getOid())
					.networkForwardingPaths(setPath)
					.version(bean.getVersion()).status(bean.getStatus()).build();
		}
	};

	IFunction<DataSetBean, IInvObject70> dataSetToInvObject = new IFunction<DataSetBean, IInvObject70>() {
		public IInvObject70 apply(DataSetBean bean) {
			// Builds an inventory user-data object in two passes. The first pass collects the
			// attribute names for the constructor. The second stores each value after
			// dataValueToPojo, so SET values arrive as lists. The data values must be non-null.
			Set<DataValueBean> dvals = bean.getDataValues();
			List<String> attrNames = Lists.newArrayList();
			for (DataValueBean dv : dvals) {
				attrNames.add(dv.getName());
			}
			InvUserDataObject invObject = new InvUserDataObject(attrNames);
			for (DataValueBean dv : dvals) {
				NfvDataValue dataValue = dataValueToPojo.apply(dv);
				invObject.storeProperty(dv.getName(), dataValue.getValue());
			}
			return invObject;
		}
	};

	/**
	 * Same value conversion as dataSetToInvObject but returns the values as a set. The bean's data
	 * values must be non-null.
	 */
	IFunction<DataSetBean, Set<NfvDataValue>> dataSetToValues = new IFunction<DataSetBean, Set<NfvDataValue>>() {
		public Set<NfvDataValue> apply(DataSetBean bean) {
			Set<DataValueBean> dvals = bean.getDataValues();
			Set<NfvDataValue> pojos = Sets.newHashSet();
			for (DataValueBean dv : dvals) {
				NfvDataValue dataValue = dataValueToPojo.apply(dv);
				pojos.add(dataValue);
			}
			return pojos;
		}
	};

	IFunction<OssInstance, OssBean> ossToBean = new IFunction<OssInstance, OssBean>() {
		@Override
		public OssBean apply(OssInstance pojo) {
			// Delegates to OssRepository.updateBean with no existing bean.
			return OssRepository.updateBean(null, pojo);
		}
	};

	IFunction<OssBean, OssInstance> ossToPojo = new IFunction<OssBean, OssInstance>() {
		@Override
		public OssInstance apply(OssBean bean) {
			Set<DataValueBean> dvBeans = bean.getDataValues();
			Set<NfvDataValue> dataValues = Sets.newHashSet();
			if (dvBeans != null) {
				for (DataValueBean dv : dvBeans) {
					dataValues.add(dataValueToPojo.apply(dv));
				}
			}
			// manoLoginAccount is filled from the bean's user id, separate from the user field
			// copied just before it.
			return Builders.oss().uuid(bean.getUuid()).name(bean.getName()).oid(bean.id())
					.description(bean.getDescription()).provider(bean.getProvider()).url(bean.getUrl())
					.user(bean.getUser()).password(bean.getPassword()).ossId(bean.getOssId())
					.manoLoginAccount(bean.getUserId()).created(bean.getCreated()).updated(bean.getUpdated())
					.dataValues(dataValues).build();
		}
	};

	/**
	 * Parses a bracketed, comma-separated string in the form stored for SET data values.
	 */
	IFunction<String, List<String>> stringToList = new IFunction<String, List<String>>() {
		public List<String> apply(String val) {
			List<String> list = Lists.newArrayList();
			if (val != null) {
				// Drops the first and last characters as the brackets, so a non-null input needs
				// at least two characters. For example, "[a, b]" gives the text "a, b" and, after
				// trimming, the items a and b.
				String text = val.substring(1, val.length() - 1);
				// For "[]" the text is empty and split returns one empty element, so the list
				// holds a single empty string.
				String[] values = text.split(",");
				for (String item : values) {
					list.add(item.trim());
				}
				return list;
			}
			// Null input gives a new empty list.
			return Lists.newArrayList();
		}
	};

}
