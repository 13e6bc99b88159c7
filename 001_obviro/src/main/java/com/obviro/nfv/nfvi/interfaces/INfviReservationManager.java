/*
 * Declares the reservation operations used against VIM capacity, VDU and VNF records, and cloud
 * identifiers. VduReservationDeleteInvObject gets an implementation from Factory and calls
 * deleteReservation with a DSI entity id. Every method may throw a checked Exception.
 */
package com.obviro.nfv.nfvi.interfaces;

import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

public interface INfviReservationManager 
{
	boolean checkReservation(VimCapacityBean cloud,
			VduRecord vdu) throws Exception;

	boolean hasReservation(VimCapacityBean cloud,
			VduRecord vdu) throws Exception;

	void makeReservation(HypervisorBean existing,
			VduRecord vdu, String vnfdId) throws Exception;
	
	void restoreReservations(VnfRecord vnf) throws Exception;

	void removeVnfReservations(VimCapacityBean cloud, String vnfId) throws Exception;

	void removeVnfReservations(String vnfId) throws Exception;

	void deleteVduReservation(String vduId) throws Exception;

	void deleteReservation(String reservationId) throws Exception;

	void releaseAllForCloud(String cloudId) throws Exception;
}
