/*
 * Declares the operations a license descriptor manager offers: lookup of all descriptors, one,
 * several or those of a vendor, plus creation, update, import, removal, enable and disable, and
 * stats recalculation. A job id is set through setJobId.
 */
package com.obviro.nfv.descriptor.interfaces;

import com.obviro.rest.nfv.api.license.LicenseDescriptor;

import java.util.List;

public interface ILicenseDescriptorManager {

    void setJobId(String id);

    List<LicenseDescriptor> getAll();
    
    LicenseDescriptor get(String id);
    
    /**
     * Batch lookup that takes a list of ids and returns a list of descriptors.
     */
    List<LicenseDescriptor> get(List<String> id);
    
    List<LicenseDescriptor> getByVendor(String vendor);

    LicenseDescriptor create(LicenseDescriptor licenseDescriptor) throws Exception;

    LicenseDescriptor update(LicenseDescriptor licenseDescriptor) throws Exception;

    /*
    * Update License Descriptor stats only for provided IDs. It returns a list of all updated License Descriptors.
    */
    List<LicenseDescriptor> updateStats(List<String> ids) throws Exception;
    
    /**
     * Single-descriptor counterpart of the id-list stats update, taking and returning a
     * descriptor.
     */
    LicenseDescriptor updateStats(LicenseDescriptor licenseDescriptor) throws Exception;

    LicenseDescriptor importDescriptor(LicenseDescriptor licenseDescriptor) throws Exception;

    boolean remove(String id) throws Exception;

    boolean enable(String id) throws Exception;

    boolean disable(String id) throws Exception;

}
