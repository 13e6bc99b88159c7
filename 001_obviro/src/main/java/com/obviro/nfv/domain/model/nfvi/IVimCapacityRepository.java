/*
 * Declares listing of VIM capacity beans and lookup of the single bean for a cloud id.
 */
package com.obviro.nfv.domain.model.nfvi;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;

import java.util.List;

public interface IVimCapacityRepository extends IRepository<VimCapacityBean> {
    List<VimCapacityBean> find();

    VimCapacityBean findByCloudId(String cloudId);
}
