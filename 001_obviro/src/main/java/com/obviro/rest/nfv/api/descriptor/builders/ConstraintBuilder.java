/*
 * Fluent builder for Constraint that writes value, value2, weight and operator straight into its
 * ConstraintImpl target and returns that target from build().
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.common.ConstraintImpl;

/**
 * Builds a Constraint, or edits one through its toBuilder().
 */
public class ConstraintBuilder extends BasicNFVEntityBuilder<ConstraintBuilder, ConstraintImpl>
{
	public ConstraintBuilder()
	{
		super(new ConstraintImpl());
	}

	public ConstraintBuilder(ConstraintImpl target)
	{
		super(target);
	}

	public ConstraintBuilder value(String value)
	{
		target.setValue(value);
		return this;
	}

	/**
	 * Stored independently of value; this builder never checks that the operator and the two
	 * values agree.
	 */
	public ConstraintBuilder value2(String value2)
	{
		target.setValue2(value2);
		return this;
	}

	public ConstraintBuilder weight(int weight)
	{
		target.setWeight(weight);
		return this;
	}

	public ConstraintBuilder operator(Operator operator)
	{
		target.setOperator(operator);
		return this;
	}

	/**
	 * Returns the live target, not a copy.
	 */
	public Constraint build()
	{
		return target;
	}
}
