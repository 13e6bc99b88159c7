package com.obviro.nfv.lifecycle.api;

import com.obviro.rest.nfv.api.record.VirtualLinkRecord;

/**
 * Event intended to provide data for lifecycle events at the {@link VirtualLinkRecord} level.
 */
public class VirtualLinkLifecycleEvent extends GenericLifecycleEvent {

    /**
     * Previously serialized events of this class can only be read back while this value stays
     * unchanged.
     */
    private static final long serialVersionUID = 7753361669049333175L;
    private VirtualLinkRecord virtualLink;

    public VirtualLinkRecord getVirtualLinkRecord() {
        return virtualLink;
    }

    public void setVirtualLinkRecord(VirtualLinkRecord virtualLink) {
        this.virtualLink = virtualLink;
    }
}
