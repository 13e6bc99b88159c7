package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.lifecycle.builders.VnfInstanceBuilder;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.lifecycle.VnfInstanceImpl;

/**
 * A reference to an existing VNF record, by OID, given to a network service being staged.
 */
@JsonDeserialize(as = VnfInstanceImpl.class)
public interface VnfInstance extends BasicRecord, Buildable<VnfInstanceBuilder>
{
}
