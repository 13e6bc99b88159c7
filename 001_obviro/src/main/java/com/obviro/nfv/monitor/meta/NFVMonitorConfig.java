/*
 * Holds the options of one NFV monitor worker as a serializable bean: attribute definitions,
 * selected attributes, an object definition string, a type string, and batch and push flags.
 * NSWorkerConfig and VDUWorkerConfig create it with both lists set to new empty lists, so those
 * lists start non-null there.
 */
package com.obviro.nfv.monitor.meta;

import com.obviro.runtime.AbstractNPBean;

import java.util.ArrayList;

public class NFVMonitorConfig extends AbstractNPBean {
    private static final long serialVersionUID = 1L;
    private ArrayList attributeDefs;
    private boolean batchMode;
    private String nFVObjectDefD;
    private String nFVType;
    private boolean pushMode;
    private ArrayList selectedAttributes;

    public ArrayList getAttributeDefs() {
        return attributeDefs;
    }

    public void setAttributeDefs(ArrayList attributeDefs) {
        this.attributeDefs = attributeDefs;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    /**
     * Returns the same field as isBatchMode, so either boolean accessor style reads it;
     * getPushMode pairs with isPushMode the same way.
     */
    public boolean getBatchMode() {
        return batchMode;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public String getNFVObjectDefD() {
        return nFVObjectDefD;
    }

    public void setNFVObjectDefD(String objectDefD) {
        nFVObjectDefD = objectDefD;
    }

    public String getNFVType() {
        return nFVType;
    }

    public void setNFVType(String type) {
        nFVType = type;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public boolean getPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public ArrayList getSelectedAttributes() {
        return selectedAttributes;
    }

    public void setSelectedAttributes(ArrayList selectedAttributes) {
        this.selectedAttributes = selectedAttributes;
    }
}
