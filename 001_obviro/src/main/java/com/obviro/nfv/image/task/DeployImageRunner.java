/*
 * Deploys an existing software image to a chosen set of VIMs as a runnable task. The edit-time
 * hooks only mark the VIM list attribute, while execute reads the target image OID and the VIM
 * list from the task's user data. It then hands both to the software image manager under the job
 * id and closes the job as succeeded or failed.
 */
package com.obviro.nfv.image.task;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.RunnableTaskAdapter;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DeployImageRunner extends RunnableTaskAdapter implements IImageTaskDefs
{
  private static Logger log4j = Logger.getLogger(DeployImageRunner.class);

  @Override
  public void initialize(ITask57 task) throws Exception
  {
    IInvObject54 invObject = task.getUserData();
    IInvObjectMutator57 userData = (IInvObjectMutator57) invObject;

    // Marks the VIM list as affecting edits so that changing it starts an edit pass;
    // runThroughEdits is empty, so no other field is derived from it.
    userData.getAttribute(DEPLOY_ATTR_VIM_LIST).setAffectsEdits();
  }

  @Override
  public void runThroughEdits(IInvObject54 invObject)
  {

  }

  @Override
  public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception
  {
    try
    {
      IInvObject70 userData = (IInvObject70) task.getUserData();
      String imageId = task.getTargetOID();

      // Expects a list of VIM ids. The cast is unchecked, so a list holding other types only fails
      // later, when the loop reads an element as a String.
      List<String> vimList = (List<String>) userData.readProperty(DEPLOY_ATTR_VIM_LIST);
      Set<String> idSet = Sets.newHashSet();

      // A missing list leaves the set empty, and deployImage is still called with no VIMs.
      if (vimList != null)
      {
        // Copying into a hash set drops duplicate ids (["a","b","a"] becomes {"a","b"}) and does
        // not keep the list order.
        for (String id : vimList)
        {
          if (!idSet.contains(id))
          {
            idSet.add(id);
          }
        }
      }

      ISoftwareImageManager softwareManager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);
      // The job id must be set before deployImage so that the manager's work is tied to this job.
      softwareManager.setJobId(jobId);

      softwareManager.deployImage(imageId, idSet);

      Jobs.close(jobId, true);

      return 0;
    }
    catch (Throwable t)
    {
      log4j.warn("Failed to upload software image...", t);
      // Any failure, including errors that are not exceptions, is logged and closes the job as
      // failed; control then falls through to return 6 instead of 0.
      Jobs.close(jobId, false);
    }

    return 6;
  }

  @Override
  public IOWBCDTValidationError validate(ITask57 task) throws Exception
  {
    IInvObject70 userData = (IInvObject70) task.getUserData();

    OWBCDTObjectValidationError error = (OWBCDTObjectValidationError) userData.validate();

    return error;
  }
}
