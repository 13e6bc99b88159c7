/*
 * Declares storage of data set beans tied to a record and a lifecycle event. save takes the
 * record, an event type and an inventory object. get and getAll read the beans back by record id,
 * with or without the event.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.DataSetBean;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.BasicRecord;

import java.util.List;

public interface IDataSetRepository extends IRepository<DataSetBean> {
    List<DataSetBean> find();

    List<DataSetBean> getAll(String recordId);

    /**
     * Returns one bean for the record and event pair, while getAll returns a list keyed on the
     * record id alone.
     */
    DataSetBean get(String recordId, LifecycleEventType lifecycleEvent);

    DataSetBean save(BasicRecord nsRecord, LifecycleEventType configure, IInvObject70 config);
}
