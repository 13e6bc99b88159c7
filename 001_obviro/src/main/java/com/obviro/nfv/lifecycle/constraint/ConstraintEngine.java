package com.obviro.nfv.lifecycle.constraint;

import com.obviro.common.binder.Inject;
import com.obviro.nfv.lifecycle.interfaces.IConstraintEngine;
import com.obviro.rest.nfv.api.common.Constrainable;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.Operator;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

/**
 * Matches criteria to the object's own constraints by name. A criterion the object has no
 * constraint for is ignored, so it neither fails conforms nor adds to the score.
 */
public class ConstraintEngine implements IConstraintEngine {
	
	private String jobId;
	
	@Override
	@Inject
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public boolean conforms(Constrainable obj, Set<Constraint> constraints) {
		Map<String, Constraint> objectConstraints = getObjectConstraints(obj);
		if (constraints != null) {
			for (Constraint constraint : constraints) {
				Constraint subject = objectConstraints.get(constraint.getName());
				if (subject != null) {
					if (!conforms(subject, constraint)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public int score(Constrainable obj, Set<Constraint> constraints) {
		int total = 0;
		Map<String, Constraint> objectConstraints = getObjectConstraints(obj);
		if (constraints != null) {
			for (Constraint constraint : constraints) {
				Constraint subject = objectConstraints.get(constraint.getName());
				if (subject != null) {
					// Only criteria that conform add their weight. For example, weights 3 and 5
					// with only the first conforming give 3.
					total += score(subject, constraint);
				}
			}
		}
		return total;
	}
	
	/**
	 * Maps the constraints used by the object into a map indexed by their names.
	 * @param obj The object whose constraints to map.
	 * @return A map of the object's constraints indexed by name.
	 */
	private Map<String, Constraint> getObjectConstraints(Constrainable obj) {
		Set<Constraint> objConstraints = (Set<Constraint>) obj.getConstraints();
		Map<String, Constraint> objMap = Maps.newHashMap();
		if (objConstraints != null) {
			for (Constraint constraint : objConstraints) {
				// If names repeat, a later entry replaces an earlier one, and set iteration order
				// decides which one is kept.
				objMap.put(constraint.getName(), constraint);
			}
		}
		return objMap;
	}
	
	/**
	 * Tests to see if the values of two constraints conform to one another using
	 * the operator specified within the criteria constraint object.
	 * @param subject The constraint of the subject object to test.
	 * @param criteria The criteria constraint object defining the test.
	 * @return True if the values conform, false otherwise.
	 */
	private boolean conforms(Constraint subject, Constraint criteria) {
		Operator oper = criteria.getOperator();
		if (oper == null) {
			oper = Operator.EQ; // default operator
		}

		String valA = subject.getValue();
		String valB = criteria.getValue();

		// attempt to use Java primitive data types when comparing when possible
		switch (oper) {
		case EQ:
			// String.valueOf turns null into "null", so two null values count as equal and a null
			// never throws here.
			return String.valueOf(valA).equals(String.valueOf(valB));
		case NEQ:
			return !String.valueOf(valA).equals(String.valueOf(valB));
		case LT:
		case GT:
		case LTE:
		case GTE:
			long longA = 0, longB = 0;
			// Longs are tried first so large integers compare exactly. Above 2^53, doubles can no
			// longer tell neighbouring integers apart.
			try {
				longA = Long.parseLong(valA);
				longB = Long.parseLong(valB);
				return evaluate(oper, longA, longB);
			} catch (Exception e) {
				// do nothing
			}

			double a = 0, b = 0;
			try {
				a = Double.parseDouble(valA);
				b = Double.parseDouble(valB);
				return evaluate(oper, a, b);
			} catch (Exception e) {
				// do nothing
			}
		// Reached when neither value pair parses as a number, or when the operator is not a
		// comparison.
		default:
			break;
		}
		// Such constraints count as conforming, so unparseable values never reject an object.
		return true;
	}
	
	/**
	 * Evaluates the result of a comparison operator for two numeric values.
	 * @param operator Comparison operator.
	 * @param a The value found in the subject to compare.
	 * @param b The value specified by the criteria to compare.
	 * @return True if the comparison succeeds, false otherwise.
	 */
	private boolean evaluate(Operator operator, double a, double b) {
		switch (operator) {
		case LT:
			return a < b;
		case GT:
			return a > b;
		case LTE:
			return a <= b;
		case GTE:
			return a >= b;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Calculates a score for two constraints by comparing them and taking
	 * the weight from the criteria constraint.
	 * @param subject The constraint of the subject object to compare.
	 * @param criteria The constraint of the criteria object defining the comparison.
	 * @return The weight of the criteria or 0 if the test fails.
	 */
	private int score(Constraint subject, Constraint criteria) {
		if (conforms(subject, criteria)) {
			return criteria.getWeight();
		}
		return 0;
	}
}
