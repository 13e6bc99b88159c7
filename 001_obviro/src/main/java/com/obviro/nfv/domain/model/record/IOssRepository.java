/*
 * Declares queries for OSS beans over the generic repository. A uuid lookup returns one bean,
 * while id lists, vendor, login account, name and URL each return a list.
 */
package com.obviro.nfv.domain.model.record;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.record.inventory.OssBean;

import java.util.List;

public interface IOssRepository extends IRepository<OssBean> {
    List<OssBean> find();

    List<OssBean> findByIds(List<String> ids);

    OssBean findByUuid(String uuid);

    List<OssBean> findByVendor(String vendor);

    List<OssBean> findByLoginAccount(String loginAccount);

    List<OssBean> findByName(String name);

    List<OssBean> findByUrl(String url);
}
