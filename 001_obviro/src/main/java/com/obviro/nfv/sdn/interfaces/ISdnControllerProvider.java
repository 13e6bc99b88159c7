/*
 * Declares per-provider operations on an SDN controller: validate, create, update, delete and
 * resync a given SdnController, and find the controller for a VIM. Only validate throws
 * OWUserException, while getControllerForVim and setJobId declare no checked exception.
 */
package com.obviro.nfv.sdn.interfaces;

import com.obviro.common.exception.OWUserException;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.sdn.SdnController;

public abstract interface ISdnControllerProvider
{
  public abstract void setJobId(String jobId);
  
  public abstract boolean validate(SdnController controller)
    throws OWUserException;
  
  public abstract void createController(SdnController controller)
    throws Exception;
  
  public abstract void updateController(SdnController controller)
    throws Exception;
  
  public abstract void deleteController(SdnController controller)
    throws Exception;
  
  public abstract void resync(SdnController controller)
    throws Exception;
  
  public abstract SdnController getControllerForVim(VIM vim);
}
