/*
 * Declares the connection point record repository: listing, lookup by id lists and by one or many
 * parent ids, saving an API connection point record as a bean, and merging API records into a bean
 * set.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IConnectionPointRecordRepository extends IRepository<ConnectionPointRecordBean> {
    List<ConnectionPointRecordBean> find();

    List<ConnectionPointRecordBean> findByIds(List<String> parsedIds);

    List<ConnectionPointRecordBean> findByParentId(String parentId);

    /**
     * Batch form of findByParentId that takes many parent ids in one call.
     */
    List<ConnectionPointRecordBean> findByParentIds(List<String> parentIds);

    ConnectionPointRecordBean save(ConnectionPointRecord connectionPointRecord);

    Set<ConnectionPointRecordBean> updateSet(Set<ConnectionPointRecordBean> connectionPointRecordForUpdate, Collection<ConnectionPointRecord> fromNSD2NSR);
}
