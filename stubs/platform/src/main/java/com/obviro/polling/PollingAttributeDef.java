/* Stand-in for the platform's polling engine: an attribute definition. */
package com.obviro.polling;

import java.io.Serializable;

public class PollingAttributeDef implements IPollingAttributeDef, Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String displayName;
	private String units;
	private int type;
	private int metricType;
	private Number minValue;
	private Number maxValue;

	public PollingAttributeDef() {
	}

	public PollingAttributeDef(String name, String displayName, String units, int type, int metricType) {
		this.name = name;
		this.displayName = displayName;
		this.units = units;
		this.type = type;
		this.metricType = metricType;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getMetricType() {
		return metricType;
	}

	public void setMetricType(int metricType) {
		this.metricType = metricType;
	}

	@Override
	public Number getMinValue() {
		return minValue;
	}

	@Override
	public Number getMaxValue() {
		return maxValue;
	}

	/** Either bound may be null, meaning no bound on that side. */
	public void setBounds(Number minValue, Number maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
}
