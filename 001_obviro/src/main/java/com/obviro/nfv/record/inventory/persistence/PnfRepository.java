/*
 * Maps PnfRecord transfer objects onto PnfRecordBean entities, saves them and finds them by id
 * lists. findByIds matches the uuid property and findByOids matches id. Both return an immutable
 * empty list without querying when the list is null or empty. save reuses the stored bean when the
 * pojo's oid finds one and otherwise starts a new bean. It then runs updateBeanFromPojo and passes
 * the result to the inherited add.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.domain.model.record.IPnfRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.rest.nfv.api.record.PnfRecord;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PnfRepository
  extends NvfManoEntityBaseRepository<PnfRecordBean, PnfRecord>
  implements IPnfRepository
{
  @Override
  public List<PnfRecordBean> findByIds( List<String> idList ) {
    return CollectionUtils.isEmpty( idList ) ?
           Collections.emptyList() :
           findAll( org.hibernate.criterion.Restrictions.in( "uuid", idList ) );
  }

  @Override
  public List<PnfRecordBean> findByOids( List<String> oidList ) {
    return CollectionUtils.isEmpty( oidList ) ?
           Collections.emptyList() :
           this.findAll( org.hibernate.criterion.Restrictions.in( "id", oidList ) );
  }

  @Override
  public PnfRecordBean save( PnfRecord pojo ) {
    PnfRecordBean bean = null;
    // The pojo must be non-null, since getOid is called on it directly. A null oid skips the
    // lookup entirely.
    if( pojo.getOid() != null )
      bean = this.findById( pojo.getOid() );
    // Covers both a null oid and an oid whose lookup yields null. For example, an unknown oid
    // still produces a new bean rather than failing.
    if( bean == null )
      bean = new PnfRecordBean();
    bean = updateBeanFromPojo( bean, pojo );
    // add is called for both reused and newly created beans.
    this.add( bean );
    return bean;
  }

  @Override
  protected PnfRecordBean updateBeanFromPojo( PnfRecordBean bean, PnfRecord pojo ) {
    if( bean == null )
      bean = new PnfRecordBean();
    IConnectionPointRecordRepository cpRepo = (IConnectionPointRecordRepository)
      Factory.getInstance( IConnectionPointRecordRepository.class );
    // The bean's connection point set is replaced by the merge result, which is built from its
    // current set and the pojo's set.
    bean.setConnectionPoints(
      cpRepo.updateSet( bean.getConnectionPoints(), pojo.getConnectionPoints() ) );

    IDataValueRepository dvRepo = Factory.getInstance( IDataValueRepository.class );
    bean.setDataValues( dvRepo.updateSet( bean.getDataValues(), pojo.getDataValues() ) );

    // Runs after the nested sets are merged and before the field copies below.
    this.updateCommonBeanAttributesFromPojo( bean, pojo );

    bean.setDescriptorId( pojo.getDescriptorId() );
    bean.setIpAddress( pojo.getIpAddress() );
    bean.setOamReference( pojo.getOamReference() );
    bean.setNetworkServiceId( pojo.getNetworkServiceId() );
    bean.setVersion( pojo.getVersion() );
    bean.setVendor( pojo.getVendor() );

    return bean;
  }

  public static PnfRecordBean updateBean(
    PnfRecordBean bean,
    PnfRecord pojo)
  {
    // A throwaway repository is created only to reach the protected mapping from a static method.
    PnfRepository repo = new PnfRepository();
    return repo.updateBeanFromPojo( bean,
                                    pojo );
  }
}
