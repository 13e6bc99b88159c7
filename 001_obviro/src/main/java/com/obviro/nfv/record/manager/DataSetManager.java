/*
 * Stores and reads record data sets through an IDataSetRepository taken from Factory on each call.
 * addToUOW saves a record's inventory data for a lifecycle event and does not commit itself.
 * removeAll deletes every data set under an oid, then commits the unit of work. get and
 * getDataValues look up one data set by oid and event type, then convert it with BeanFunctions
 * into an inventory object or a set of values. Each method handles failure its own way: removeAll
 * rethrows, the lookups return null, and addToUOW logs a warning.
 */
package com.obviro.nfv.record.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.record.IDataSetRepository;
import com.obviro.nfv.record.interfaces.IDataSetManager;
import com.obviro.nfv.record.inventory.DataSetBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.BasicRecord;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * DataSetManager manages Domain DataSetBean objects as included in interface.
 */
public class DataSetManager implements IDataSetManager {

  private static Logger log4j = Logger.getLogger(DataSetManager.class);

  @Override
  public void removeAll(String oid) throws Exception {

    try {
      IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
      IDataSetRepository repository = Factory.getInstance(IDataSetRepository.class);
      List<DataSetBean> beans = repository.getAll(oid);
      for (DataSetBean bean : beans) {
        repository.remove(bean);
      }
      // The commit runs only after every remove has returned; if one remove throws, the exception
      // skips the commit and goes to the caller.
      uow.commit();
    } catch (Exception e) {
      throw e;
    }
  }

  @Override
  public IInvObject70 get(String oid, LifecycleEventType eventType) {
    try {
      IDataSetRepository repository = Factory.getInstance(IDataSetRepository.class);
      DataSetBean bean = repository.get(oid, eventType);
      if (bean == null)
        return null;

      // Turn bean into invObject for external work...
      return BeanFunctions.dataSetToInvObject.apply(bean);
    } catch (Exception e) {
      // Null comes back both when no data set exists and when the lookup or conversion throws, so
      // callers cannot tell the two apart.
      return null;
    }
  }

  @Override
  public Set<NfvDataValue> getDataValues(String oid, LifecycleEventType eventType) {
    try {
      IDataSetRepository repository = Factory.getInstance(IDataSetRepository.class);
      DataSetBean bean = repository.get(oid, eventType);
      if (bean == null)
        return null;

      // Turn bean into data values for external work...
      return BeanFunctions.dataSetToValues.apply(bean);
    } catch (Exception e) {
      // As in get, both a missing data set and an exception give null.
      return null;
    }
  }

  @Override
  public void addToUOW(BasicRecord record, LifecycleEventType eventType, IInvObject70 inventoryData) {
    try {
      IDataSetRepository repository = Factory.getInstance(IDataSetRepository.class);
      repository.save(record, eventType, inventoryData);
    } catch (Exception e) {
      // The exception is logged and not rethrown, so a failed save never interrupts the caller;
      // the record just has no data set for that event.
      log4j.warn("Failed to build data-set for record:" + record.getName(), e);
    }
  }
}
