/*
 * Chained setters write a VDU id, a VNF id and connection points into one VnfComponentImpl and
 * return it as a VnfComponent. build() hands back the very object the setters changed, so the
 * builder and the result stay linked.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.VnfComponent;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VnfComponentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a VnfComponent, or edits one through its toBuilder().
 */
public class VnfComponentBuilder extends BasicNFVEntityBuilder<VnfComponentBuilder, VnfComponentImpl>
{
	public VnfComponentBuilder()
	{
		super(new VnfComponentImpl());
	}

	public VnfComponentBuilder(VnfComponentImpl target)
	{
		super(target);
	}

	public VnfComponentBuilder vduId(String vduId)
	{
		target.setVduId(vduId);
		return this;
	}

	public VnfComponentBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public VnfComponentBuilder connectionPoints(List<? extends VnfcConnectionPoint> connectionPoints)
	{
		// Copies the list in its order. A null argument leaves the field null.
		target.setConnectionPoints((connectionPoints == null) ? null : new ArrayList<VnfcConnectionPoint>(connectionPoints));
		return this;
	}

	public VnfComponent build()
	{
		return target;
	}
}
