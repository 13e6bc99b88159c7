/*
 * Maps OssInstance transfer objects onto persistent OssBean entities. It also finds OssBean rows
 * by one property at a time, passing Hibernate Criterion restrictions to the inherited findAll.
 * Every finder returns an immutable empty list for null or empty input, without running a query.
 * Mapping goes in a fixed order: merge data values, then copy the common inherited attributes,
 * then copy the remaining fields one by one.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.domain.model.descriptor.IDataValueRepository;
import com.obviro.nfv.domain.model.record.IOssRepository;
import com.obviro.nfv.inventory.util.NvfManoEntityBaseRepository;
import com.obviro.nfv.record.inventory.OssBean;
import com.obviro.rest.nfv.api.record.OssInstance;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Restrictions;

public class OssRepository
extends NvfManoEntityBaseRepository<OssBean, OssInstance>
implements IOssRepository
{
  @Override
  public List<OssBean> findByIds( List<String> idList ) {
    // The IN restriction targets the uuid property, so requested ids with no matching row add
    // nothing to the result.
    return CollectionUtils.isEmpty( idList ) ? Collections.emptyList() : findAll( Restrictions.in( "uuid", idList ) );
  }

  @Override
  public List<OssBean> findByVendor( String vendor ) {
    return vendor == null || vendor.isEmpty() ? Collections.emptyList() : findAll( Restrictions.eq( "vendor", vendor ) );
  }

  @Override
  public List<OssBean> findByName( String name ) {
    return name == null || name.isEmpty() ? Collections.emptyList() : findAll( Restrictions.eq( "name", name ) );
  }

  @Override
  public List<OssBean> findByUrl( String url ) {
    return url == null || url.isEmpty() ? Collections.emptyList() : findAll( Restrictions.eq( "url", url ) );
  }

  @Override
  public List<OssBean> findByLoginAccount( String login ) {
    // Matches the userId property, which updateBeanFromPojo fills from getManoLoginAccount, so
    // login must be that account value.
    return login == null || login.isEmpty() ? Collections.emptyList() :
      findAll( Restrictions.eq( "userId", login ) );
  }

  public static OssBean updateBean(
      OssBean ob,
      OssInstance ossi
      )
  {
    // A throwaway repository is created only to reach the protected instance mapping from a static
    // context.
    OssRepository ossRepository = new OssRepository();

    return ossRepository.updateBeanFromPojo( ob,
                                             ossi );
  }

  @Override
  protected OssBean updateBeanFromPojo(
      OssBean ob,
      OssInstance ossi
      )
  {
    // A null bean starts a new entity, so updateBean(null, ossi) returns a fresh OssBean.
    if( ob == null ) ob = new OssBean();

    IDataValueRepository dataValueRepository = Factory.getInstance( IDataValueRepository.class );

    ob.setDataValues( dataValueRepository.updateSet( ob.getDataValues(),
                                                     ossi.getDataValues() ) );

    updateCommonBeanAttributesFromPojo( ob, ossi );

    // Each setter gets the pojo value unconditionally, so a null field in ossi is passed on as
    // null.
    ob.setProvider(           ossi.getProvider() );
    ob.setOid(         ossi.getOid() );
    ob.setDescription(ossi.getDescription());
    ob.setUuid ( ossi.getUuid() );
    ob.setUrl( ossi.getUrl() );
    ob.setUserId( ossi.getManoLoginAccount() );
    ob.setOssId( ossi.getOssId() );
    ob.setUser( ossi.getUser() );
    ob.setPassword( ossi.getPassword() );
    ob.setName(ossi.getName() );

    return ob;
  }
}
