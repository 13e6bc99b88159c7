/*
 * Declares a VNF manager's vendor, endpoint, login, priority and placement constraints for
 * reading; writes go through VnfmInstanceBuilder. Constraints come back as a wildcard-typed Set,
 * so callers can read it but cannot add to it.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.builders.VnfmInstanceBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;

import java.util.Set;

/**
 * A registered VNF manager.
 */
public interface VnfmInstance extends BasicNFVEntity, Buildable<VnfmInstanceBuilder<?>>
{
	public String getVendor();

	public String getUrl();

	public String getUser();

	public String getPassword();

	public int getPriority();

	public Set<? extends Constraint> getConstraints();
}
