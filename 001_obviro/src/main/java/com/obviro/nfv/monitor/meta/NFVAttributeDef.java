/*
 * Holds one attribute definition as a serializable, mutable bean. AddAttribParamSet carries the
 * same fields plus an NFV ID, so a definition can be filled from it field by field. The getters
 * return the stored references unchanged.
 */
package com.obviro.nfv.monitor.meta;

import java.io.Serializable;

/**
 * Definition of one monitored attribute: its name and display name, the polling data type and
 * metric type codes, the value bounds and the units. The monitor configs keep lists of them.
 */
public class NFVAttributeDef implements Serializable {

    /**
     * Pinned so that serialized definitions stay readable after compatible changes to the class;
     * changing it makes forms serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String displayName;
    private int dataType;
    private int metricType;
    /**
     * The bounds are typed as Number, so both integer and floating values fit; either one is null
     * when it was never set.
     */
    private Number minValue;
    private Number maxValue;
    private String units;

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
