/*
 * Checks a VimBean before it is created or updated; both entry points run the same private
 * routine. That routine first gives the bean, its constraints and its controllers any missing
 * uuid, then rejects the bean if name, user, password or url is empty. The ids are assigned before
 * the checks, so a bean that fails has still been changed.
 */
package com.obviro.nfv.record.inventory.validators;

import com.obviro.common.binder.Inject;
import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.descriptor.inventory.ConstraintBean;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.VimControllerBean;

import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class VimBeanValidator implements IBeanValidator<VimBean>
{
  private String jobId;

  public VimBeanValidator()
  {
    
  }
  
  @Inject
  public VimBeanValidator(String jobId)
  {
    this.jobId = jobId;
  }
  
  @Override
  public void setJobId(String jobId) {
    this.jobId = jobId;
  }
  
  @Override
  public boolean validateNew(VimBean bean) throws Exception
  {
    return matriculate(bean);
  }

  @Override
  public boolean validateUpdate(VimBean bean) throws Exception
  {
    return matriculate(bean);
  }
  
  /**
   * Returns true only when all four required fields are set; otherwise it throws OWUserException
   * with code 5, the field label and "VIM".
   */
  private boolean matriculate(VimBean bean) throws Exception {
    Set<ConstraintBean> constraints = bean.getConstraints();
    String uuid = bean.getUuid();
    
    if (uuid == null) {
      bean.assignUuid();
      uuid = bean.getUuid();
    }
    
    if (constraints != null) {
      for (ConstraintBean c : constraints) {
        // Every constraint gets the bean's oid as its parent, even one that already has a uuid.
        c.setParentId(bean.getOid());
        if (c.getUuid() == null) {
          c.assignUuid();
          // The unique key is computed only with a newly assigned uuid, so a constraint that
          // already has a uuid keeps its key.
          c.calculateUniqueKey();
        }
      }
    }
    
    Set<VimControllerBean> controllers = bean.getControllers();
    if (controllers != null) {
      for (VimControllerBean c : controllers) {
        if (c.getUuid() == null) {
          c.assignUuid();
          c.calculateUniqueKey();
        }
      }
    }
    
    // The fields are checked in a fixed order, so only the first missing one is reported; isEmpty
    // counts null and "" as missing, but a value of only spaces passes.
    if (StringUtils.isEmpty(bean.getName())) {
      throw new OWUserException(5, "com.obviro.nfv.message", new String[]{ "Name", "VIM" });
    }
    
    if (StringUtils.isEmpty(bean.getUser())) {
      throw new OWUserException(5, "com.obviro.nfv.message", new String[]{ "User", "VIM" });
    }
    
    if (StringUtils.isEmpty(bean.getPassword())) {
      throw new OWUserException(5, "com.obviro.nfv.message", new String[]{ "Password", "VIM" });
    }
    
    if (StringUtils.isEmpty(bean.getUrl())) {
      throw new OWUserException(5, "com.obviro.nfv.message", new String[]{ "Url", "VIM" });
    }
    
    return true;
  }
}
