/*
 * Holds stateless IFunction constants that convert between persistence beans and REST API objects
 * for VIM capacity, hypervisors and VDU reservations. vimCapacityToPojo converts a capacity bean
 * by running hypervisorToPojo over each of its hypervisor beans and sorting the results before it
 * builds the VimCapacity. vduRecordToReservationBean goes the other way, creating a new
 * reservation bean from a VDU record, and reservationToPojo turns a reservation bean back into a
 * Reservation. As interface fields they are implicitly public, static and final.
 */
package com.obviro.nfv.nfvi.inventory.persistence;

import com.obviro.common.function.IFunction;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VduReservationBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.rest.nfv.api.nfvi.Builders;
import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.api.nfvi.Reservation;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public interface NfviBeanFunctions {

    Logger log4j = Logger.getLogger(NfviBeanFunctions.class);

    IFunction<VimCapacityBean, VimCapacity> vimCapacityToPojo =
            new IFunction<VimCapacityBean, VimCapacity>() {
                @Override
                public VimCapacity apply(VimCapacityBean bean) {
                    // A null hypervisor set yields an empty list rather than an exception.
                    Set<HypervisorBean> hBeans = bean.getHypervisors();
                    List<HypervisorStats> hypervisors = Lists.newArrayList();
                    if (hBeans != null) {
                        for (HypervisorBean h : hBeans) {
                            // hypervisorToPojo is declared further down, but it is read only when
                            // apply runs, after all interface fields have been initialized.
                            hypervisors.add(hypervisorToPojo.apply(h));
                        }
                    }
                    // Sorting uses the natural ordering of HypervisorStats, so that type must
                    // implement Comparable; the output order then does not depend on the set's
                    // iteration order.
                    Collections.sort(hypervisors);
                    // lastModified is filled from the bean's updated timestamp.
                    return Builders.vimCapacity()
                            .uuid(bean.getUuid()).oid(bean.getOid())
                            .name(bean.getName()).description(bean.getDescription())
                            .cloudId(bean.getCloudId())
                            .cpuTotal(bean.getCpuTotal()).cpuUsed(bean.getCpuUsed()).cpuFree(bean.getCpuFree())
                            .cpuReserved(bean.getCpuReserved())
                            .memoryTotal(bean.getMemoryTotal()).memoryUsed(bean.getMemoryUsed())
                            .memoryFree(bean.getMemoryFree()).memoryReserved(bean.getMemoryReserved())
                            .diskTotal(bean.getDiskTotal()).diskUsed(bean.getDiskUsed()).diskFree(bean.getDiskFree())
                            .diskReserved(bean.getDiskReserved())
                            .lastModified(bean.getUpdated())
                            .lastSynced(bean.getLastSynced())
                            .hypervisors(hypervisors)
                            .build();
                }
            };

    /**
     * Requires bean.getParent() to be non-null, since vimId is read from the parent's VIM oid and
     * a missing parent throws NullPointerException.
     */
    IFunction<HypervisorBean, HypervisorStats> hypervisorToPojo = new IFunction<HypervisorBean, HypervisorStats>() {
        @Override
        public HypervisorStats apply(HypervisorBean bean) {
            return Builders.hypervisor()
                    .uuid(bean.getUuid()).oid(bean.getOid())
                    .name(bean.getName()).description(bean.getDescription())
                    .cloudId(bean.getCloudId()).hypervisorType(bean.getHypervisorType())
                    .hostId(bean.getHostId()).vimId(bean.getParent().getVimOid()).hostIp(bean.getHostIpAddress())
                    .cpuTotal(bean.getCpuTotal()).cpuUsed(bean.getCpuUsed()).cpuFree(bean.getCpuFree())
                    .cpuReserved(bean.getCpuReserved()).cpuUnallocated(bean.getCpuUnallocated())
                    .memoryTotal(bean.getMemoryTotal()).memoryUsed(bean.getMemoryUsed())
                    .memoryFree(bean.getMemoryFree()).memoryReserved(bean.getMemoryReserved())
                    .memoryUnallocated(bean.getMemoryUnallocated())
                    .diskTotal(bean.getDiskTotal()).diskUsed(bean.getDiskUsed()).diskFree(bean.getDiskFree())
                    .diskReserved(bean.getDiskReserved()).diskUnallocated(bean.getDiskUnallocated())
                    .lastModified(bean.getUpdated())
                    .lastSynced(bean.getLastSynced())
                    .build();
        }
    };

    IFunction<VduRecord, VduReservationBean> vduRecordToReservationBean = new IFunction<VduRecord, VduReservationBean>() {
        @Override
        public VduReservationBean apply(VduRecord vdu) {
            // Each call creates a fresh bean with its own uuid; cloudId, namespace, hypervisor and
            // reservation date are left unset here.
            VduReservationBean bean = new VduReservationBean();
            bean.assignUuid();
            bean.setName(vdu.getName());
            bean.setDescription(vdu.getDescription());
            // copy in the vdu parameters:
            bean.setCpu(vdu.getCpuRequired());
            bean.setDisk(vdu.getDiskRequired());
            bean.setMemory(vdu.getMemoryRequired());
            // The VDU record's oid becomes vduRecordId, the same kind of id that
            // ReservationRepository.findByVduRecordId takes as input.
            bean.setVduRecordId(vdu.getOid());
            bean.setVnfId(vdu.getVnfId());
            return bean;
        }
    };

    IFunction<VduReservationBean, Reservation> reservationToPojo = new IFunction<VduReservationBean, Reservation>() {
        @Override
        public Reservation apply(VduReservationBean bean) {
            // Requires a hypervisor to be assigned, since only its name is copied and a null
            // hypervisor throws NullPointerException; reserved comes from the reservation date.
            return Builders.reservation()
                    .name(bean.getName()).description(bean.getDescription())
                    .uuid(bean.getUuid()).oid(bean.getOid()).cloudId(bean.getCloudId())
                    .namespace(bean.getNamespace())
                    .cpu(bean.getCpu()).disk(bean.getDisk()).memory(bean.getMemory())
                    .hypervisor(bean.getHypervisor().getName())
                    .vnfId(bean.getVnfId()).vdu(bean.getVduRecordId())
                    .reserved(bean.getReservationDate())
                    .build();
        }
    };

}
