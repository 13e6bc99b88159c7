/*
 * Stores DependencyBean entries; its one added operation takes a current DependencyBean set and a
 * collection of API Dependency objects and returns a DependencyBean set.
 */
package com.obviro.nfv.domain.model.descriptor;

import com.obviro.common.domain.IRepository;
import com.obviro.nfv.descriptor.inventory.DependencyBean;
import com.obviro.rest.nfv.api.common.Dependency;

import java.util.Collection;
import java.util.Set;

public interface IDependencyRepository extends IRepository<DependencyBean> {

    Set<DependencyBean> updateSet(Set<DependencyBean> tunnel, Collection<Dependency> nfvDataValues);

}
