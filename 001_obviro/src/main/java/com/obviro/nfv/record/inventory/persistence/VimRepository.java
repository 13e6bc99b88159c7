/*
 * Finds VimBean entities through the inherited find and findAll of NvfManoBaseRepository. It maps
 * no transfer objects.
 */
package com.obviro.nfv.record.inventory.persistence;

import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.inventory.util.NvfManoBaseRepository;
import com.obviro.nfv.record.inventory.VimBean;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class VimRepository
  extends NvfManoBaseRepository<VimBean>
  implements IVimRepository
{
  @Override
  public VimBean findByName(String name) {
    // Exact match on name through find, which yields at most one bean.
    return find( Restrictions.eq( "name", name ) );
  }

  @Override
  public VimBean findByUrl (String url )  {
    return find( Restrictions.eq( "url", url ) );
  }

  @Override
  public List<VimBean> findByUrlMatch( String url ) {
    return findAll( Restrictions.like( "url",
                                       url,
                                       MatchMode.ANYWHERE ) );
  }

  @Override
  public List<VimBean> findByCloudProvider( String cloudProvider ) {
    // StringUtils.isEmpty is true for both null and "". Either one returns an immutable empty list
    // without querying.
    return StringUtils.isEmpty( cloudProvider ) ?
           Collections.emptyList() :
           findAll( Restrictions.eq( "cloudProvider",
                                     cloudProvider ) );
  }
}
