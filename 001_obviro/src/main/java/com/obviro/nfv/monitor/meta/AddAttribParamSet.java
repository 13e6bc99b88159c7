/*
 * Carries the inputs for adding one attribute as an AbstractEvent: the NFV ID plus the same seven
 * attribute fields that NFVAttributeDef holds, each with a plain getter and setter. Nothing is
 * checked or defaulted on set, so a consumer sees exactly what the sender put in.
 */
package com.obviro.nfv.monitor.meta;

import com.obviro.runtime.AbstractEvent;

/**
 * Event payload of the add-attribute rule: the NFV ID the attribute is added under and the
 * fields of the attribute definition to build.
 */
public class AddAttribParamSet extends AbstractEvent {

    private static final long serialVersionUID = 1L;
    private String nFVID;
    private String name;
    private String displayName;
    /**
     * When left unset, dataType and metricType read 0 and the Number bounds read null, so an unset
     * code cannot be told apart from a real code of 0.
     */
    private int dataType;
    private int metricType;
    private Number minValue;
    private Number maxValue;
    private String units;

    public String getNFVID() {
        return nFVID;
    }

    public void setNFVID(String id) {
        nFVID = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getMetricType() {
        return metricType;
    }

    public void setMetricType(int metricType) {
        this.metricType = metricType;
    }

    public Number getMinValue() {
        return minValue;
    }

    public void setMinValue(Number minValue) {
        this.minValue = minValue;
    }

    public Number getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Number maxValue) {
        this.maxValue = maxValue;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
