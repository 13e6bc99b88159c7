/*
 * Reads, removes and saves PNF records through IPnfRepository, converting beans to PnfRecord pojos
 * with BeanFunctions.pnfToPojo. save runs addToUOW, commits the unit of work and closes the
 * persistence context. addToUOW only hands the record to the repository without committing, so a
 * caller can commit it together with other changes. The get and remove methods do not close a
 * context themselves.
 */
package com.obviro.nfv.record.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.record.IPnfRepository;
import com.obviro.nfv.record.interfaces.IPnfRecordManager;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

public class PnfRecordManager implements IPnfRecordManager
{
  private static Logger log4j = Logger.getLogger(PnfRecordManager.class);

  @Override
  public List<PnfRecord> get(List<String> oids) {

    List<PnfRecord> records = Lists.newArrayList();

    IPnfRepository repository = (IPnfRepository) Factory.getInstance(IPnfRepository.class);

    // The result is iterated with no null check, and records come back in the order the repository
    // returns them.
    List<PnfRecordBean> beans = repository.findByOids(oids);

    for (PnfRecordBean bean : beans) {
      PnfRecord pnf = BeanFunctions.pnfToPojo.apply(bean);
      records.add(pnf);
    }

    return records;
  }

  @Override
  public PnfRecord get(String oid) {

    IPnfRepository repository = (IPnfRepository) Factory.getInstance(IPnfRepository.class);
    // The argument is tried as the repository key first and then as a UUID.
    PnfRecordBean bean = (PnfRecordBean)repository.get(oid);
    if ( bean == null )
      bean = repository.findByUuid(oid);

    if ( bean != null ) return BeanFunctions.pnfToPojo.apply(bean);

    return null;
  }

  @Override
  public void remove(String oid) throws Exception {

    try {
      IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
      IPnfRepository repository = (IPnfRepository) Factory.getInstance(IPnfRepository.class);
      PnfRecordBean bean = (PnfRecordBean) repository.get(oid);
      if (bean == null)
        bean = repository.findByUuid(oid);

      if (bean != null) {

        // Associations are deleted by the bean's id before the bean itself is removed, and both
        // take effect at the single commit.
        Associations helper = (Associations) Factory.getInstance(Associations.class);
        helper.delete(bean.id());

        repository.remove(bean);
        uow.commit();

      }
    } catch (Exception e) {
      // The exception is rethrown unchanged, so nothing is committed and the caller sees the
      // original error.
      throw e;
    }
  }

  @Override
  public PnfRecord save(PnfRecord pnf) {

    IClosablePersistenceContext context = (IClosablePersistenceContext) Factory.getInstance(IClosablePersistenceContext.class);

    PnfRecord retVal = null;
    try {
      IUnitOfWork uow = (IUnitOfWork)Factory.getInstance(IUnitOfWork.class);

      // addToUOW logs failures and returns null instead of throwing. In that case the commit still
      // runs and save returns null.
      retVal = addToUOW(pnf);

      log4j.info("Saving pnf record...");
      uow.commit();

    } catch (Exception e) {
      retVal = null;
      log4j.warn("Failed to update Network Service Record in database:", e);
    }
    finally {
      // The context is closed whether the commit succeeded or failed.
      context.close();
    }
    return retVal;
  }

  @Override
  public PnfRecord addToUOW(PnfRecord pnf) {

    PnfRecord retVal = null;
    try {
      log4j.info("Adding pnf record to UOW...");

      IPnfRepository repository = (IPnfRepository) Factory.getInstance(IPnfRepository.class);
      // The repository stores the pojo and returns the bean, which is converted back so the result
      // reflects the stored state.
      PnfRecordBean bean = repository.save(pnf);
      retVal = BeanFunctions.pnfToPojo.apply(bean);
    }
    catch(Exception e ) {
      log4j.warn("Failed to update Network Service Record in database:", e);
    }

    return retVal;
  }
}
