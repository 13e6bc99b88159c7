/*
 * Declares operations on SDN controller records: lookups by uuid, id, URL, service OID, VIM and
 * provider, plus create, update, delete and an association step. Every method except setJobId and
 * buildAssociations declares the checked Exception, so callers must catch it or declare it
 * themselves.
 */
package com.obviro.nfv.sdn.interfaces;

import com.obviro.nfv.sdn.inventory.SdnControllerBean;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.sdn.SdnController;

import java.util.List;

public abstract interface ISdnControllerInstanceManager
{
  public abstract void setJobId(String jobId);
  
  public abstract List<SdnController> getAll()
    throws Exception;
  
  public abstract SdnController get(String uuid)
    throws Exception;
  
  public abstract SdnController getById(String id)
    throws Exception;
  
  public abstract SdnController getByUrl(String url)
    throws Exception;
  
  public abstract SdnController getByServiceOid(String serviceOid)
    throws Exception;
  
  public abstract SdnController getByVim(VIM vim)
    throws Exception;
  
  public abstract SdnController create(SdnController controller)
    throws Exception;
  
  public abstract SdnController update(String id, SdnController controller)
    throws Exception;
  
  /**
   * This is the only method that takes the inventory SdnControllerBean type rather than the API
   * SdnController type.
   */
  public abstract void buildAssociations(SdnControllerBean controllerBean);
  
  public abstract List<SdnController> getByProvider(String provider)
    throws Exception;
  
  public abstract boolean delete(String id)
    throws Exception;
}
