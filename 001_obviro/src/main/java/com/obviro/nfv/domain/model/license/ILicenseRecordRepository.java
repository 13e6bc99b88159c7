/*
 * Declares the record-level license repository. It keeps license record beans, saves API license
 * records as beans, merges a collection of records into an existing bean set, and removes lists of
 * beans. Queries cover name, vendor, descriptor id and oid lists.
 */
package com.obviro.nfv.domain.model.license;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.rest.nfv.api.license.LicenseRecord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ILicenseRecordRepository extends IRepository<LicenseRecordBean> {
    Set<LicenseRecordBean> updateSet(Set<LicenseRecordBean> beans, Collection<LicenseRecord> records);

    List<LicenseRecordBean> find();

    void remove(List<LicenseRecordBean> recordBeans);

    LicenseRecordBean findByUuid(String uuid);

    List<LicenseRecordBean> findByName(String name);

    List<LicenseRecordBean> findByVendor(String vendor);

    List<LicenseRecordBean> findByDescriptorId(String descriptorId);

    List<LicenseRecordBean> findByOids(List<String> oids);

    /**
     * Takes no arguments, so the cut-off for expiry is chosen inside the implementation rather
     * than by the caller.
     */
    List<LicenseRecordBean> findExpiredLicenses();


    LicenseRecordBean save(LicenseRecord record);

}
