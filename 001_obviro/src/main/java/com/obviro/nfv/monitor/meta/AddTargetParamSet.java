/*
 * Carries a VNFM id, an instance ID and a raw list of attribute names as an event bean. Each field
 * is read and written only through its plain accessor pair and stays null until its setter runs.
 */
package com.obviro.nfv.monitor.meta;

import com.obviro.runtime.AbstractEvent;

import java.util.ArrayList;

public class AddTargetParamSet extends AbstractEvent {

    private static final long serialVersionUID = 1L;
    private String vnfmId;
    private String instanceID;
    private ArrayList attributeNames;

    public ArrayList getAttributeNames() {
        return attributeNames;
    }

    public void setAttributeNames(ArrayList attributeNames) {
        this.attributeNames = attributeNames;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getVnfmId() {
        return vnfmId;
    }

    public void setVnfmId(String vnfmId) {
        this.vnfmId = vnfmId;
    }
}
