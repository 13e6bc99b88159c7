/*
 * Validates an ICommonBean separately for creation and for update, under a job id set beforehand.
 */
package com.obviro.nfv.domain.model;

public interface IBeanValidator<T extends ICommonBean> {

    boolean validateNew(T t) throws Exception;

    boolean validateUpdate(T t) throws Exception;

    void setJobId(String jobId);
}
