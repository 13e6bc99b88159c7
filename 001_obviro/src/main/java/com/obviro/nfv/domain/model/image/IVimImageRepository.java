/*
 * Declares queries and bulk removal for VIM image inventory beans, extending the generic
 * repository for that type. Lookups by uuid or image id return one bean; name and VIM id lookups
 * return lists.
 */
package com.obviro.nfv.domain.model.image;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.image.inventory.VimImageBean;
import com.obviro.rest.nfv.api.image.VimImage;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVimImageRepository extends IRepository<VimImageBean> {
    List<VimImageBean> find();

    void remove(List<VimImageBean> imageBeans);

    VimImageBean findByUuid(String uuid);

    List<VimImageBean> findByName(String name);

    List<VimImageBean> findByVimId(String vimId);

    VimImageBean findByImageId(String imageId);

    /**
     * Takes the beans already held and a collection of API images, and returns a set of beans.
     */
    Set<VimImageBean> updateSet(Set<VimImageBean> existingBeans, Collection<VimImage> vimImages);
}
