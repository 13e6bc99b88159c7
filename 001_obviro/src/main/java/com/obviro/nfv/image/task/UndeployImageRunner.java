/*
 * Removes a software image from a set of VIMs. The software image is the task's target object.
 * initialize fills the form's VIM list with every VIM holding the image, but only while the list
 * is still empty, so a user's edits to it are kept. execute reads that list, drops duplicate ids,
 * and passes the target image id and the VIM id set to the image manager's removeImage. The job is
 * closed as succeeded, or as failed on any error.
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
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.runtime.OWSet;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class UndeployImageRunner extends RunnableTaskAdapter implements IImageTaskDefs {

  private static Logger log4j = Logger.getLogger(UndeployImageRunner.class);
  private String targetId = null;

  // ------------------------------------------------------------------------------------------
  //
  // -- Override
  //
  // ------------------------------------------------------------------------------------------

  @Override
  public void initialize(ITask57 task) throws Exception {
    IInvObject54 invObject = task.getUserData();
    IInvObjectMutator57 userData = (IInvObjectMutator57)invObject;

    // Flags the VIM list as an input that triggers edit passes.
    userData.getAttribute("TASKDEF-1429744461319_VIM-List").setAffectsEdits();

    List<String> vimList = (List<String>)invObject.readProperty("TASKDEF-1429744461319_VIM-List");
    String imageId = task.getTargetOID();
    // Prefilling needs a target image; a list that is already stored, even an empty one, is left
    // untouched.
    if (imageId != null && !imageId.equals(targetId) && vimList == null) {
      // No VIM list yet: prefill it with the VIMs holding the target image
      ISoftwareImageManager softwareManager = (ISoftwareImageManager)Factory.getInstance(ISoftwareImageManager.class);
      SoftwareImage image = softwareManager.get(imageId);
      // Each member is one copy of the image on a VIM, so collecting their VIM ids gives every VIM
      // the image is on.
      Set<VimImage> members = (Set<VimImage>)image.getVimMembers();
      OWSet<String> idList = new OWSet<String>(String.class);
      for (VimImage vim : members) {
        idList.add(vim.getVimId());
      }
      invObject.storeProperty("TASKDEF-1429744461319_VIM-List", idList);
    }
  }

  /**
   * Returns 0 after a successful removal and 6 after any failure, closing the job with the
   * matching outcome.
   */
  @Override
  public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {

    try {
      IInvObject70 userData = (IInvObject70)task.getUserData();
      String imageId = task.getTargetOID();
      List<String> vimList = (List<String>)userData.readProperty("TASKDEF-1429744461319_VIM-List");
      Set<String> idSet = Sets.newHashSet();
      // A null VIM list becomes an empty id set, which is still passed to removeImage.
      if (vimList != null) {
        for (String id : vimList) {
          // Repeated VIM ids are kept only once, so each VIM appears a single time in the removal
          // request.
          if (!idSet.contains(id)) {
            idSet.add(id);
          }
        }
      }

      ISoftwareImageManager softwareManager = (ISoftwareImageManager)Factory.getInstance(ISoftwareImageManager.class);
      softwareManager.setJobId(jobId);
      // The target OID is used as the software image id, the same id that initialize looked up.
      softwareManager.removeImage(imageId, idSet);

      Jobs.close(jobId, true);
    } catch (Throwable t) {
      log4j.warn("Failed to upload software image...", t);
      Jobs.close(jobId, false);
      return 6;
    }
    return 0;
  }

  /**
   * The result depends only on the task data's own validate call.
   */
  @Override
  public IOWBCDTValidationError validate(ITask57 task) throws Exception {
    IInvObject70 userData = (IInvObject70)task.getUserData();
    OWBCDTObjectValidationError error =
        (OWBCDTObjectValidationError)userData.validate();
    return error;
  }
}
