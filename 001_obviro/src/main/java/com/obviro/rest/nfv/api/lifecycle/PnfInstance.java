package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.lifecycle.builders.PnfInstanceBuilder;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.lifecycle.PnfInstanceImpl;

/**
 * A reference to an existing PNF record, by OID, given to a network service being staged.
 */
@JsonDeserialize(as = PnfInstanceImpl.class)
public interface PnfInstance extends BasicRecord, Buildable<PnfInstanceBuilder>
{
}
