/*
 * Declares the lookup and persistence contract for software image inventory beans, on top of the
 * generic repository for that bean type. Queries return beans, singly or in lists, and both save
 * overloads take the REST API image model and return the stored bean.
 */
package com.obviro.nfv.domain.model.image;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.image.inventory.SoftwareImageBean;
import com.obviro.rest.nfv.api.image.SoftwareImage;

import java.util.List;

public interface ISoftwareImageRepository extends IRepository<SoftwareImageBean> {
    List<SoftwareImageBean> find();

    void remove(List<SoftwareImageBean> imageBeans);

    SoftwareImageBean findByUuid(String uuid);

    List<SoftwareImageBean> findByName(String name);

    List<SoftwareImageBean> findByCloudProvider(String cloudProvider);

    List<SoftwareImageBean> findByOids(List<String> oids);

    SoftwareImageBean findByNameAndCloudProvider(String name, String cloudProvider);

    SoftwareImageBean save(SoftwareImage softwareImage);

    /**
     * Takes the same API image as the one-argument save, plus a boolean flag whose meaning the
     * signature does not fix beyond its name.
     */
    SoftwareImageBean save(SoftwareImage softwareImage, boolean persistImage);
}
