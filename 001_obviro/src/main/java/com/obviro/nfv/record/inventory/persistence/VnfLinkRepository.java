package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.record.IVnfLinkRepository;
import com.obviro.nfv.domain.model.record.IVnfcConnectionPointRecRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.VnfLinkRecordBean;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Repository for VNF link records. Unlike VlRepository, its connection references are VNFC
 * connection point records and it holds no data values.
 */
public class VnfLinkRepository
  extends NvfManoEntityBaseRepository<VnfLinkRecordBean, VnfLinkRecord>
  implements IVnfLinkRepository
{
  // public
  //

  /**
   * Returns a list of VNFLR's with the given IDs. If a requested id is
   * not available, the DAO will silently not return those.
   *
   * @param idList The list of VNFLR ID's to be returned.
   * @return The list of VNFLR's, possibly empty.
   */
  @Override
  public List<VnfLinkRecordBean> findByIds(List<String> idList) {
    return CollectionUtils.isEmpty(idList)?Collections.emptyList()
      :findAll(org.hibernate.criterion.Restrictions.in("uuid", idList));
  }

  /**
   * Returns a list of VNF link records with the given OIDs. If a requested id is
   * not available, the repository will silently not return those.
   *
   * @param oidList The list of LR OIDs's to be returned.
   * @return The list of LR's with matching OIDs, possibly empty.
   */
  @Override
  public List<VnfLinkRecordBean> findByOids(List<String> oidList) {
    // Oids are matched against the "id" property, whereas findByIds matches "uuid".
    return CollectionUtils.isEmpty(oidList)?Collections.emptyList()
      :findAll(org.hibernate.criterion.Restrictions.in("id", oidList));
  }

  /**
   * Save or update the given pojo.
   *
   * @param vnfLinkRecord The non-null pojo to be persisted.
   * @return The persisted VNFL bean.
   */
  @Override
  public VnfLinkRecordBean save(VnfLinkRecord vnfLinkRecord) {
    VnfLinkRecordBean vnfLinkRecordBean = null;
    // The bean is loaded by oid only when one is present. A null oid or a failed lookup creates a
    // new bean, and either one is passed to add.
    if (vnfLinkRecord.getOid() != null) vnfLinkRecordBean = findById(vnfLinkRecord.getOid());
    if (vnfLinkRecordBean == null) vnfLinkRecordBean = new VnfLinkRecordBean();
    vnfLinkRecordBean = updateBeanFromPojo(vnfLinkRecordBean, vnfLinkRecord);
    add(vnfLinkRecordBean);
    return vnfLinkRecordBean;
  }

  /**
   * Copy all supplied pojo attributes in the given pojo into the existing database
   * bean. This method does not attempt to retrieve the given bean from persistent
   * storage. A new bean is created if none is given.
   *
   * @param bean The VnfLinkRecordBean to be updated with changes stored in the pojo.
   * @param pojo A POJO containing updates to be reflected in the entity bean.
   * @return The given bean, updated with pojo values.
   */
  @Override
  public VnfLinkRecordBean updateBeanFromPojo( VnfLinkRecordBean bean,
                                               VnfLinkRecord pojo )
  {
    if( bean == null )
      bean = new VnfLinkRecordBean();

    // The VNFC connection point record repository merges the bean's current references with the
    // pojo's, and that merged set is stored.
    IVnfcConnectionPointRecRepository vnfccpRepo = Factory.getInstance(IVnfcConnectionPointRecRepository.class );

    bean.setConnectionReferences(
      vnfccpRepo.updateSet( bean.getConnectionReferences(), pojo.getConnectionReferences() ) );

    // Common attributes first. The link fields below take the pojo's values with no null check.
    updateCommonBeanAttributesFromPojo( bean, pojo );

    bean.setConnectivityType(
      pojo.getConnectivityType() );
    bean.setDescriptorId(
      pojo.getDescriptorId() );
    bean.setLeafBandwidth(
      pojo.getLeafBandwidth() );
    bean.setRootBandwidth(
      pojo.getRootBandwidth() );
    bean.setQosOptions(
      pojo.getQosOptions() );
    bean.setTestAccess(
      pojo.getTestAccess() );
    bean.setNetworkId(
      pojo.getNetworkId() );
    bean.setVimId(
      pojo.getVimId() );
    bean.setSubnet(
      pojo.getSubnet() );
    bean.setConnectivityStrategy(
      pojo.getConnectivityStrategy() );
    // The pojo's status is stored as the bean's linkStatus.
    bean.setLinkStatus(
      pojo.getStatus() );

    return bean;
  }

  /**
   * Static helper that maps a pojo onto a bean with a new repository instance. It returns the
   * given or newly created bean and does not persist it.
   */
  public static VnfLinkRecordBean updateBean(
    VnfLinkRecordBean bean,
    VnfLinkRecord pojo
    )
  {
    VnfLinkRepository repo = new VnfLinkRepository();
    bean = repo.updateBeanFromPojo( bean, pojo );
    return bean;
  }
}
