/*
 * Declares lookups for VIM beans over the generic repository. Lookups by name, URL, uuid and id
 * return one bean. Lookups by oid set and by cloud provider return lists, and so does
 * findByUrlMatch, unlike findByUrl.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.VimBean;

import java.util.List;
import java.util.Set;

public interface IVimRepository extends IRepository<VimBean> {
    List<VimBean> find();

    VimBean findByName(String name);

    VimBean findByUrl(String url);

    VimBean findByUuid(String uuid);

    VimBean findById(String id);

    VimBean refresh(String id);

    List<VimBean> findByOids(Set<String> oids);

    List<VimBean> findByCloudProvider(String cloudProvider);

    List<VimBean> findByUrlMatch(String url);
}
