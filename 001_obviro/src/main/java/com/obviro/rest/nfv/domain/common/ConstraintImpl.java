/*
 * A Constraint with two values, a weight and an Operator, on top of the common identity fields.
 * Unknown JSON properties are skipped rather than failing the read, and toBuilder() hands out a
 * ConstraintBuilder over this same object.
 */
package com.obviro.rest.nfv.domain.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.rest.nfv.api.descriptor.builders.ConstraintBuilder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The Constraint that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConstraintImpl extends BasicNFVEntityImpl implements Constraint
{
	private static final long serialVersionUID = 1L;

	private String value;
	private String value2;
	/**
	 * No initializer, so an unset weight is 0.
	 */
	private int weight;
	/**
	 * Null until set.
	 */
	private Operator operator;

	@Override
	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public String getValue2()
	{
		return value2;
	}

	public void setValue2(String value2)
	{
		this.value2 = value2;
	}

	@Override
	public int getWeight()
	{
		return weight;
	}

	public void setWeight(int weight)
	{
		this.weight = weight;
	}

	@Override
	public Operator getOperator()
	{
		return operator;
	}

	public void setOperator(Operator operator)
	{
		this.operator = operator;
	}

	@Override
	public ConstraintBuilder toBuilder()
	{
		// The builder wraps this object, so its setters change this constraint directly.
		return new ConstraintBuilder(this);
	}
}
