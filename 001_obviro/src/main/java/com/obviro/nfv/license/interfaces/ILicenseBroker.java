/*
 * Declares license broker operations: setting a job id, allocating and activating licenses for a
 * VNF record (both may throw), releasing per VDU record, and updating license stats.
 */
package com.obviro.nfv.license.interfaces;

import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

public interface ILicenseBroker {

    public void setJobId(String jobId);

    public void allocate(VnfRecord vnfRecord) throws Exception;

    public void activate(VnfRecord vnfRecord) throws Exception;

    public void release(VduRecord vduRecord);

    public void updateLicenseStats(VnfRecord vnfRecord);
}
