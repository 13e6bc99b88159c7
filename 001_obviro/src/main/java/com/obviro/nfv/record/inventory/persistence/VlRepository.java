package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.domain.model.record.IVlRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.VirtualLinkRecordBean;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Repository for virtual link records. Connection references and data values are merged through
 * their repositories.
 */
public class VlRepository
  extends NvfManoEntityBaseRepository<VirtualLinkRecordBean, VirtualLinkRecord>
  implements IVlRepository
{
  // public
  //

  /**
   * Returns a list of VLR's with the given IDs. If a requested id is
   * not available, the DAO will silently not return those.
   *
   * @param idList The list of VLR ID's to be returned.
   * @return The list of VLR's, possibly empty.
   */
  @Override
  public List<VirtualLinkRecordBean> findByIds(List<String> idList) {
    return CollectionUtils.isEmpty(idList)?Collections.emptyList()
      :findAll(org.hibernate.criterion.Restrictions.in("uuid", idList));
  }

  /**
   * Returns a list of VL's with the given OIDs. If a requested id is
   * not available, the DAO will silently not return those.
   *
   * @param oidList The list of VL OID's to be returned.
   * @return The list of VL's, possibly empty.
   */
  @Override
  public List<VirtualLinkRecordBean> findByOids(List<String> oidList) {
    // Oids are matched against the "id" property, whereas findByIds matches "uuid".
    return CollectionUtils.isEmpty(oidList)?Collections.emptyList()
      :findAll(org.hibernate.criterion.Restrictions.in("id", oidList));
  }

  /**
   * Save or update the given pojo.
   *
   * @param vlRecord The non-null pojo to be persisted.
   * @return The persisted VL bean.
   */
  @Override
  public VirtualLinkRecordBean save(VirtualLinkRecord vlRecord) {
    VirtualLinkRecordBean vlBean = null;
    // The existing bean is looked up only when an oid is present. A missing oid or an unknown one
    // leads to a new bean.
    if (vlRecord.getOid() != null) vlBean = findById(vlRecord.getOid());
    if (vlBean == null) vlBean = new VirtualLinkRecordBean();
    vlBean = updateBeanFromPojo(vlBean, vlRecord);
    // add is called for both loaded and new beans.
    add(vlBean);
    return vlBean;
  }

  /**
   * Copy all supplied pojo attributes in the given pojo into the existing database
   * bean. This method does not attempt to retrieve the given bean from persistent
   * storage. A new bean is created if none is given.
   *
   * @param bean   The bean to be updated with changes in the POJO
   * @param record The non-null POJO, with new updates for the bean entity
   * @return The given or newly created bean, updated with pojo values.
   */
  @Override
  public VirtualLinkRecordBean updateBeanFromPojo(
    VirtualLinkRecordBean bean, VirtualLinkRecord record)
  {
    if( bean == null )
      bean = new VirtualLinkRecordBean();

    IConnectionPointRecordRepository cpRepo = (IConnectionPointRecordRepository) Factory.getInstance( ConnectionPointRepository.class );

    // Connection references are merged from the bean's current set and the pojo's set, and the
    // merged result is stored.
    bean.setConnectionReferences(
      cpRepo.updateSet( bean.getConnectionReferences(),
                        record.getConnectionReferences() ) );

    IDataValueRepository dataValueRepository = Factory.getInstance( IDataValueRepository.class );

    bean.setDataValues( dataValueRepository.updateSet( bean.getDataValues(),
                                                       record.getDataValues() ) );

    // Common attributes come first. The fields below then take the pojo's values as given, with no
    // null check.
    updateCommonBeanAttributesFromPojo( bean, record );

    bean.setDescriptorId(
      record.getDescriptorId() );
    bean.setOrdinal(
      record.getOrdinal() );
    bean.setConnectivityType(
      record.getConnectivityType() );
    bean.setLeafBandwidth(
      record.getLeafBandwidth() );
    bean.setRootBandwidth(
      record.getRootBandwidth() );
    bean.setQosOptions(
      record.getQosOptions() );
    bean.setTestAccess(
      record.getTestAccess() );
    bean.setConnectivityStrategy(
      record.getConnectivityStrategy() );
    bean.setNetworkId(
      record.getNetworkId() );
    // The pojo's getNumberOfEndpoints feeds setNumberEndpoints.
    bean.setNumberEndpoints(
      record.getNumberOfEndpoints() );
    bean.setSubnet(
      record.getSubnet() );
    bean.setSubnetOid(
      record.getSubnetOid() );
    bean.setServiceOid(
      record.getServiceOid() );
    // The pojo's status is stored as the bean's linkStatus.
    bean.setLinkStatus(
      record.getStatus() );
    bean.setVendor(
      record.getVendor() );
    bean.setVersion(
      record.getVersion() );
    bean.setVimId(
      record.getVimId() );

    return bean;
  }

  /**
   * Static helper that maps a pojo onto a bean with a new repository instance. It does not persist
   * the bean.
   */
  public static VirtualLinkRecordBean updateBean(
    VirtualLinkRecordBean bean,
    VirtualLinkRecord pojo)
  {
    VlRepository repo = new VlRepository();

    bean = repo.updateBeanFromPojo( bean,
                                    pojo );

    return bean;
  }
}
