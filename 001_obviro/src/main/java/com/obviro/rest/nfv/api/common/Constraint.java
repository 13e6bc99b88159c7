/*
 * Jackson reads it from JSON as ConstraintImpl through the annotation, and Buildable turns it back
 * into a ConstraintBuilder. The sample region constraint uses value "default", Operator.EQ and
 * weight 1, and leaves value2 unset.
 */
package com.obviro.rest.nfv.api.common;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.obviro.rest.nfv.api.descriptor.builders.ConstraintBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.common.ConstraintImpl;

/**
 * A named criterion (value, second value for a range, operator and weight) that placement matches against.
 */
@JsonDeserialize(as = ConstraintImpl.class)
public interface Constraint extends BasicNFVEntity, Buildable<ConstraintBuilder>
{
	public String getValue();

	public String getValue2();

	public int getWeight();

	public Operator getOperator();
}
