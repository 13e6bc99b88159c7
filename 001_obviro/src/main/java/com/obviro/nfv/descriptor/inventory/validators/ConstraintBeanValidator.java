/*
 * Fills in defaults on a constraint bean and rejects it when required fields are absent.
 * validateNew only adds a uuid when the bean has none, then runs the same checks as
 * validateUpdate.
 */
package com.obviro.nfv.descriptor.inventory.validators;

import com.obviro.common.binder.Inject;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.rest.nfv.api.descriptor.Operator;

/**
 * Checks a constraint's required fields. Failures are user exceptions whose codes come from the
 * com.obviro.nfv.message bundle.
 */
public class ConstraintBeanValidator implements
		IBeanValidator<ConstraintBean> {
	private String jobId;

	public ConstraintBeanValidator() {
	}

	@Inject
	public ConstraintBeanValidator(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public void setJobId(String jobId){
		this.jobId = jobId;
	}
	
	@Override
	public boolean validateNew(ConstraintBean bean) throws Exception{
		if (bean.getUuid() == null) {
			bean.assignUuid();
		}
		return validateUpdate(bean);
	}
	
	@Override
	public boolean validateUpdate(ConstraintBean bean) throws Exception{
		// A missing operator defaults to EQ and is written back onto the bean. The BTW check below
		// therefore sees EQ and does not require a second value.
		Operator oper = bean.getOperator();
		if(oper == null) {
			oper = Operator.EQ;
			bean.setOperator(Operator.EQ);
		}
		String name = bean.getName();
		if(name == null) {
			throw new OWUserException(150, "com.obviro.nfv.message");
		}
		String value = bean.getValue();
		String value2 = bean.getValue2();
		if(value == null) {
			throw new OWUserException(151, "com.obviro.nfv.message", new String[]{name});
		}
		// Only BTW needs value2. For example, operator BTW with value set and value2 null throws
		// code 152, with the constraint name as its single argument.
		if(Operator.BTW.equals(oper) && value2 == null) {
			throw new OWUserException(152, "com.obviro.nfv.message", new String[]{name});
		}
		return true;
	}
	
}
