package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.common.BasicNFVEntity;

/**
 * A record: an NFV object made from a descriptor when it is staged or deployed.
 */
public interface BasicRecord extends BasicNFVEntity
{
}
