/*
 * Stores the attribute values that an inventory object carries for one lifecycle event of a
 * record, as a DataSetBean keyed by record oid and event type. save first looks up the existing
 * set through get. For a new set it copies the object's non-null, non-hidden attributes, and keeps
 * attributes whose names contain "Bean::" only if they mention the record's own oid or one of its
 * VDU oids. For an existing set it updates values by name or adds them. A set left with no values
 * is not stored.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.persistence.DataValueRepository;
import com.obviro.nfv.domain.model.record.IDataSetRepository;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.nfv.record.inventory.DataSetBean;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Restrictions;

public class DataSetRepository 
extends NvfManoBaseRepository<DataSetBean>
implements IDataSetRepository {

	@Override
	public DataSetBean get(String recoridId, LifecycleEventType eventType) {
		// A missing record id or event type returns null, which save treats as having no existing
		// set.
		if(recoridId==null || recoridId.isEmpty() || eventType==null){
			return null;
		}
		return (DataSetBean) find(
				Restrictions.eq("recordId", recoridId),
				Restrictions.eq("eventType", eventType));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DataSetBean> getAll(String oid) {
		if(StringUtils.isEmpty(oid)){
			return Collections.emptyList();
		}
		return (List<DataSetBean>) findAll(Restrictions.eq("recordId", oid));
	}

	@Override
	public DataSetBean save(BasicRecord record, LifecycleEventType event, IInvObject70 eventData) {
		DataSetBean bean = get(record.getOid(), event);
		boolean isNew = false;
		// eventData must also implement IInvObjectMutator57, because the hidden flag is read
		// through that view; otherwise this cast throws ClassCastException.
		IInvObjectMutator57 userObj = (IInvObjectMutator57) eventData;
		List<String>oidList = getOidList(record); 
		if (bean == null) {
			isNew = true;
			bean = new DataSetBean();
			bean.setUuid(NFVUtil.generateUUID());
			Set<DataValueBean> dataValues = Sets.newHashSet();
			List<String> attrNames = eventData.getAttributeNames();

			for(String attr : attrNames){
				Object val = eventData.readProperty(attr);
				boolean isHidden = userObj.getAttribute(attr).isAttributePropertySet(OWBCDTAttrProp.HIDDEN);
				if(val!=null && !isHidden && !attr.equals("TASKDEF-1461711417135_VDU-List")){
					// For example, if oidList holds a VNF oid and two VDU oids, an attribute
					// containing "Bean::" is kept only when its name contains one of those three
					// strings.
					if(attr.indexOf("Bean::")!=-1){
						boolean isOurAttribute = false;
						for(String oid : oidList){
							if(attr.indexOf(oid)!=-1){
								isOurAttribute = true;
							}
						}
						if(!isOurAttribute){
							continue;
						}
					}
				
					NfvDataValue dv = Builders.dataValue().name(attr).value(val).build();
					dataValues.add(BeanFunctions.dataValueToBean.apply(dv));
				}
			}
			bean.setDataValues(dataValues);
		}
		//common attributes
		bean.setName(record.getName());
		bean.setDescription(record.getDescription());
		bean.setRecordId(record.getOid());
		bean.setEventType(event);

		// On an existing set, each non-hidden attribute is matched by exact name against the
		// stored values; the Bean:: filter and the null check from the new-set path are not
		// applied here.
		if(!isNew){
			Set<DataValueBean> dvBeans = bean.getDataValues();
			List<String> attrNames = eventData.getAttributeNames();
			for(String attr : attrNames){
				Object val = eventData.readProperty(attr);
				boolean isHidden = userObj.getAttribute(attr).isAttributePropertySet(OWBCDTAttrProp.HIDDEN);
				if(isHidden){
					continue;
				}
				boolean found = false;
				for(DataValueBean dvBean : dvBeans){
					if(!dvBean.getName().equals(attr)){					
						continue;
					}
					NfvDataValue dv = (NfvDataValue)BeanFunctions.dataValueToPojo.apply(dvBean);
					dv.toBuilder().value(val);
					DataValueRepository.updateBean(dvBean, dv);
					found = true;
					break;
				}

				if(!found){
					NfvDataValue dv = Builders.dataValue().name(attr).value(val).build();
					dvBeans.add(BeanFunctions.dataValueToBean.apply(dv));
				}
			}
			bean.setDataValues(dvBeans);
		}	

		// Returns null without calling add when the set has no values, for example a new set whose
		// attributes were all null or hidden.
		if(CollectionUtils.isEmpty(bean.getDataValues())){
			return null;
		}
		add(bean);
		return bean;
	}

	/**
	 * A record that is neither a NetworkServiceRecord nor a VnfRecord yields an empty list, so all
	 * of its Bean:: attributes are dropped.
	 */
	private List<String> getOidList(BasicRecord record){
		List<String> oids = Lists.newArrayList();
		if(record instanceof NetworkServiceRecord){
			oids.add(record.getOid());
		}else if(record instanceof VnfRecord){
			oids.add(record.getOid());
			VnfRecord vnf = (VnfRecord) record;
			List<? extends VduRecord> vdus = vnf.getVduRecords();
			for(VduRecord vdu : vdus){
				oids.add(vdu.getOid());
			}
		}
		return oids;
	}
}
