package com.obviro.rest.nfv.api.descriptor;

import com.obviro.rest.nfv.common.BasicNFVEntity;

/**
 * Any descriptor that the descriptor cache holds and that records are made from.
 */
public interface BasicDescriptor extends BasicNFVEntity
{
}
