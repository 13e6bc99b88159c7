/*
 * Read queries for VnfDeploymentFlavorBean records: fetch all, several by a list of ids, or a
 * single bean by id or by uuid.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean;

import java.util.List;

public interface IVnfdFlavorRepository extends IRepository<VnfDeploymentFlavorBean> {

    List<VnfDeploymentFlavorBean> find();

    List<VnfDeploymentFlavorBean> findByIds(List<String> vnfApplicationServicFlavorrOids);

    VnfDeploymentFlavorBean findById(String deploymentFlavorId);

    VnfDeploymentFlavorBean findByUuid(String uuid);

}
