/*
 * Read-only view of a VNF component that ties it to its VDU and VNF by id string and lists its
 * connection points in order. Jackson deserializes it as VnfComponentImpl.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.VnfComponentBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VnfComponentImpl;

import java.util.List;

/**
 * A VNF component (VNFC) of a VDU with its connection points.
 */
@JsonDeserialize(as = VnfComponentImpl.class)
public interface VnfComponent extends BasicNFVEntity, Buildable<VnfComponentBuilder>
{
	public String getVduId();

	public String getVnfId();

	public List<VnfcConnectionPoint> getConnectionPoints();
}
