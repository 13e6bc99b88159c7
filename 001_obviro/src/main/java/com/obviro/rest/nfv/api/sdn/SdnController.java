/*
 * Read-only view of an SDN controller. Jackson turns JSON for this type into SdnControllerImpl,
 * and through Buildable, toBuilder() gives an SdnControllerBuilder for editing it.
 */
package com.obviro.rest.nfv.api.sdn;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.sdn.builders.SdnControllerBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.sdn.SdnControllerImpl;

import java.util.Set;

/**
 * A registered SDN controller and the constraints that tie it to VIMs.
 */
@JsonDeserialize(as = SdnControllerImpl.class)
public interface SdnController extends BasicNFVEntity, Buildable<SdnControllerBuilder>
{
	public String getProvider();

	public String getUrl();

	public String getUser();

	public String getPassword();

	/**
	 * An int, so it never reads as null.
	 */
	public int getPriority();

	public Set<Constraint> getConstraints();

	public String getServiceOid();
}
