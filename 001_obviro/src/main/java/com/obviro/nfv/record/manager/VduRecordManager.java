/*
 * Looks up VDU records by id, server id, VNF id, VIM id or a list of ids, and saves batches of
 * them through IVduRepository. When the refresh flag inherited from BaseNfvRecordManager is set,
 * each found bean is read again by oid with repository.refresh before it is converted by
 * BeanFunctions.vduToPojo. save loads the existing beans for all incoming oids, lets the
 * repository apply the updates as a set, and commits once.
 */
package com.obviro.nfv.record.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.record.IVduRepository;
import com.obviro.nfv.record.interfaces.IVduRecordManager;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VduRecordManager extends BaseNfvRecordManager implements IVduRecordManager {

  private static Logger log4j = Logger.getLogger(VduRecordManager.class);

  @Override
  public VduRecord getVduRecord(String id) {

    IVduRepository repository = (IVduRepository)Factory.getInstance(IVduRepository.class);

    VduRecordBean bean = (VduRecordBean) repository.get(id);
    if ( bean == null )
      bean = repository.findByUuid(id);

    if ( bean != null ) {
      // refresh comes from BaseNfvRecordManager; the bean is reloaded by its oid, not by the id
      // string passed in.
      if (refresh) bean = repository.refresh(bean.getOid());
      VduRecord vdu = BeanFunctions.vduToPojo.apply(bean);
      return vdu;
    }

    return null;
  }

  @Override
  public VduRecord getVduRecordByServerId(String serverId) {

    IVduRepository repository = (IVduRepository)Factory.getInstance(IVduRepository.class);

    VduRecordBean bean = repository.findByServerId(serverId);
    if ( bean != null ) {
      if (refresh) bean = repository.refresh(bean.getOid());
      VduRecord vdu = BeanFunctions.vduToPojo.apply(bean);
      return vdu;
    }

    return null;
  }

  @Override
  public List<VduRecord> getVduRecords(String vnfId) {

    IVduRepository repository = (IVduRepository)Factory.getInstance(IVduRepository.class);

    // The repository result is iterated with no null check. With refresh set, each bean costs one
    // extra repository call.
    List<VduRecordBean> beans = repository.findByVnfId(vnfId);
    List<VduRecord> vduList = Lists.newArrayList();
    for ( VduRecordBean bean : beans ) {

      if (refresh) bean = repository.refresh(bean.getOid());

      VduRecord vdu = BeanFunctions.vduToPojo.apply(bean);
      vduList.add(vdu);
    }

    return vduList;
  }

  @Override
  public List<VduRecord> getVduRecordsByVim(String vimId) {
    IVduRepository repository = (IVduRepository)Factory.getInstance(IVduRepository.class);

    List<VduRecordBean> beans = repository.findByVimId(vimId);
    List<VduRecord> vduList = Lists.newArrayList();
    for ( VduRecordBean bean : beans ) {

      if (refresh) bean = repository.refresh(bean.getOid());

      VduRecord vdu = BeanFunctions.vduToPojo.apply(bean);
      vduList.add(vdu);
    }

    return vduList;

  }

  @Override
  public List<VduRecord> getVduRecords(List<String> idList) {

    IVduRepository repository = (IVduRepository)Factory.getInstance(IVduRepository.class);

    // The whole id list is fetched with a single query, and only the ids that are found appear in
    // the result.
    List<VduRecordBean> beans = repository.findByIds(idList);

    List<VduRecord> vduList = Lists.newArrayList();
    for ( VduRecordBean bean : beans ) {

      if (refresh) bean = repository.refresh(bean.getOid());

        VduRecord vdu = BeanFunctions.vduToPojo.apply(bean);
      vduList.add(vdu);
    }

    return vduList;

  }

  @Override
  public void save(List<VduRecord> vduList) {


    // A null or empty list returns at once, without a repository call or a commit.
    if ( CollectionUtils.isEmpty(vduList) ) return;

    IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
    IVduRepository repository = (IVduRepository)Factory.getInstance(IVduRepository.class);

    // Collecting the oids into a set means duplicate oids in the input lead to one lookup.
    Set<String> idList = Sets.newHashSet();
    for ( VduRecord vdu : vduList) {
      idList.add(vdu.getOid());
    }

    Set<VduRecordBean> beans = Sets.newHashSet(repository.findByOids(idList));

    // updateSet receives the loaded beans together with the full incoming list. The set it returns
    // is re-added, and everything is committed in one unit of work.
    Set<VduRecordBean> updates = repository.updateSet(beans, vduList);

    repository.addAll(updates);

    uow.commit();
  }
}
