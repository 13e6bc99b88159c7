/*
 * Declares the lookup contract for stored SDN controller beans, adding to the generic repository
 * finders that return a single bean for one exact key or a list of beans for a set of oids or
 * broader criteria.
 */
package com.obviro.nfv.domain.model.sdn;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.sdn.inventory.SdnControllerBean;

import java.util.List;
import java.util.Set;

public interface ISdnControllerRepository extends IRepository<SdnControllerBean> {
	List<SdnControllerBean> find();
	SdnControllerBean findByName(String aControllerName);
	SdnControllerBean findByUrl(String anEndpoint);	
	SdnControllerBean findByServiceOid(String anOid);	
	SdnControllerBean findByUuid(String anUuid);
	SdnControllerBean findById(String aControllerOid);
	List<SdnControllerBean> findByOids(Set<String> oids);
	List<SdnControllerBean> findByProvider(String aProviderName);
	List<SdnControllerBean> findByUrlMatch(String anEndpoint);
}
