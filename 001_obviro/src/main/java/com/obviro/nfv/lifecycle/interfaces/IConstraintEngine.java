/*
 * Tests objects against constraint sets: conforms gives a yes-or-no verdict, score gives a number,
 * and setJobId ties the work to a job.
 */
package com.obviro.nfv.lifecycle.interfaces;

import com.obviro.rest.nfv.api.common.Constrainable;
import com.obviro.rest.nfv.api.common.Constraint;

import java.util.Set;

public interface IConstraintEngine
{
	public void setJobId(String jobId);
	public boolean conforms(Constrainable obj, Set<Constraint> constraints);
	public int score(Constrainable obj, Set<Constraint> constraints);
}
