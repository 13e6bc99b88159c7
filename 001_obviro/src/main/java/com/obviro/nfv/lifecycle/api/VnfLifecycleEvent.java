/*
 * Describes a lifecycle event for one VNF, carrying its VNF record and VIM on top of the common
 * event fields.
 */
package com.obviro.nfv.lifecycle.api;

import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;

/**
 * Event intended to provide data for lifecycle events at the {@link VnfRecord} level.
 */
public class VnfLifecycleEvent extends GenericLifecycleEvent {

    private static final long serialVersionUID = -4996525808431343421L;
    private VIM vim;
    private VnfRecord vnfRecord;

    public VIM getVim() {
        return vim;
    }

    public VnfRecord getVnfRecord() {
        return vnfRecord;
    }

    public void setVim(VIM vim) {
        this.vim = vim;
    }

    public void setVnfRecord(VnfRecord vnfRecord) {
        this.vnfRecord = vnfRecord;
    }

    /**
     * Appends the event type's string form to the class name, so each event type gets its own key,
     * distinct from NetworkServiceLifecycleEvent's key for the same type. A null type yields the
     * class name followed by "null".
     */
    public static Object getFactoryKey(LifecycleEventType eventType) {
        return VnfLifecycleEvent.class.getName() + eventType;
    }

    public Object getFactoryKey() {
        return getFactoryKey(getEventType());
    }

    /**
     * Makes a shallow copy: the new event shares the same VNF record, VIM and event data objects.
     * The lifecycle task is not carried over.
     */
    public VnfLifecycleEvent copy() {
        VnfLifecycleEvent copy = new VnfLifecycleEvent();
        copy.setEventType(getEventType());
        copy.setDescriptorOid(getDescriptorOid());
        copy.setVnfRecord(getVnfRecord());
        copy.setVim(getVim());
        copy.setJobId(getJobId());
        copy.setEventData(getEventData());
        return copy;
    }
}
