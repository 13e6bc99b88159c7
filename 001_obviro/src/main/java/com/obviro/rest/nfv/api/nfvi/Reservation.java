package com.obviro.rest.nfv.api.nfvi;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.domain.nfvi.ReservationImpl;

/**
 * The resources held on a hypervisor for one VDU of a VNF.
 */
@JsonDeserialize(as = ReservationImpl.class)
public interface Reservation extends BasicNFVEntity
{
}
