/*
 * Downloads an image that lives on a VIM to a local file and can also register it as a managed
 * software image. While the form is edited, initialize and runThroughEdits keep the runner's
 * fields as a cache: the images of the last chosen VIM, keyed by a display label, and the last
 * chosen label, whose image details are copied into read-only attributes. execute does not use
 * that cache. It looks the image up again on the VIM by its stored id, saves it to the file path
 * and, when the manage flag is set, builds and creates a software image record from the saved
 * image and the form values. validate rejects file paths that are directories or existing files
 * that cannot be written.
 */
package com.obviro.nfv.image.task;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.image.interfaces.ISoftwareImageManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.RunnableTaskAdapter;
import com.obviro.rest.nfv.api.image.SoftwareImage;
import com.obviro.rest.nfv.api.image.VimImage;
import com.obviro.rest.nfv.api.image.VimImageStatus;
import com.obviro.rest.nfv.api.image.builders.ImageBuilders;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DownloadImageRunner extends RunnableTaskAdapter implements IImageTaskDefs
{
  private static final long serialVersionUID = 3810976069570461756L;
  private static Logger log4j = Logger.getLogger(DownloadImageRunner.class);

  /**
   * VIM whose image list is loaded in vimImageMap; null until a VIM is first chosen. Comparing
   * against it stops runThroughEdits from fetching the list again on every edit pass.
   */
  String vimId = null;
  /**
   * Maps a label of the form name + ": " + imageId (e.g. "ubuntu: abc123") to the image from the
   * last fetched list.
   */
  Map<String, VimImage> vimImageMap = Maps.newHashMap();
  VimImage currentImage = null;
  /**
   * Last image label handled, so the detail fields are only copied again when the selection
   * changes.
   */
  String selection = null;

  @Override
  public void initialize(ITask57 task) throws Exception
  {
    IInvObject54 invObject = task.getUserData();
    IInvObjectMutator57 userData = (IInvObjectMutator57) invObject;

    userData.getAttribute(TASK_ATTR_VIM).setAffectsEdits();
    userData.getAttribute(TASK_ATTR_IMAGE).setAffectsEdits();
    // The image choice stays non-writeable until a VIM has been picked and loaded, because its
    // valid values come from that VIM.
    userData.getAttribute(TASK_ATTR_IMAGE).setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, vimId == null);

    // These fields are filled from the chosen image in runThroughEdits, so the user may not edit
    // them.
    userData.getAttribute(TASK_ATTR_CONTAINER).setReadOnly();
    userData.getAttribute(TASK_ATTR_DISK_FORMAT).setReadOnly();
    userData.getAttribute(TASK_ATTR_SIZE).setReadOnly();
    userData.getAttribute(TASK_ATTR_IMAGE_ID).setReadOnly();
    userData.getAttribute(TASK_ATTR_MANAGE_IMAGE).setAffectsEdits();
    
    // The manage flag must hold a Boolean here; a null value would fail when it is unboxed.
    boolean isManage = (Boolean) invObject.readProperty(TASK_ATTR_MANAGE_IMAGE);
    // The fields used to build the software image record are shown only while the manage flag is
    // set, and runThroughEdits repeats this on every pass.
    userData.getAttribute(TASK_ATTR_SOFTWARE_NAME).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_DESCRIPTION).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_VENDOR).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_VERSION).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_SYSOBJECT_ID).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_DISCOVERY_PROFILE).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_BOOT_WAIT_TIME).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
  }

  @Override
  public void runThroughEdits(IInvObject54 invObject)
  {
    ISoftwareImageManager softwareManager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);
    IInvObjectMutator57 userData = (IInvObjectMutator57) invObject;
    
    String localVimId = (String) invObject.readProperty(TASK_ATTR_VIM);
    // Fetches again only when the VIM changes. vimId is updated before the fetch, so if the fetch
    // fails the map stays empty and the same VIM is not retried on later passes.
    if (localVimId != null && !localVimId.equals(vimId))
    {
      vimId = localVimId;
      // Clearing here drops labels from the previous VIM, so an old selection can no longer
      // resolve to an image.
      vimImageMap.clear();
      Set<String> nameSet = Sets.newHashSet();

      try
      {
        List<VimImage> vimImages = softwareManager.getCloudImages(vimId);
        for (VimImage image : vimImages)
        {
          // The label includes the id so that two images with the same name on one VIM get
          // separate map entries.
          String key = image.getName() + ": " + image.getImageId();
          if (!nameSet.contains(image.getName()))
          {
            nameSet.add(key);
          }

          vimImageMap.put(key, image);
        }

        // Not reached when the fetch throws, so the image choice then keeps its previous valid
        // values.
        userData.getAttribute(TASK_ATTR_IMAGE).setValidValues(nameSet);
      }
      catch (Exception e)
      {
        log4j.warn("Failed to retrieve list of images on vim:", e);
      }
    }

    String localSelection = (String) invObject.readProperty(TASK_ATTR_IMAGE);
    if (localSelection != null && !localSelection.equals(selection))
    {
      selection = localSelection;
      // A label that is not in the current map, such as one left over from another VIM, gives null
      // and leaves the detail fields as they were.
      currentImage = vimImageMap.get(localSelection);
      if (currentImage != null)
      {
        // Copies the chosen image's id, name, formats and size into the form. execute later finds
        // the image by this stored id, not by the label.
        invObject.storeProperty(TASK_ATTR_IMAGE_ID, currentImage.getImageId());
        invObject.storeProperty(TASK_ATTR_SOFTWARE_NAME, currentImage.getName());
        invObject.storeProperty(TASK_ATTR_CONTAINER, currentImage.getContainerFormat());
        invObject.storeProperty(TASK_ATTR_DISK_FORMAT, currentImage.getDiskFormat());
        invObject.storeProperty(TASK_ATTR_SIZE, currentImage.getSize());
      }
    }

    // Runs on every pass, so the image choice becomes writeable once the block above has recorded
    // a VIM.
    userData.getAttribute(TASK_ATTR_IMAGE).setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, vimId == null);
    boolean isManage = (Boolean) invObject.readProperty(TASK_ATTR_MANAGE_IMAGE);
    userData.getAttribute(TASK_ATTR_SOFTWARE_NAME).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_DESCRIPTION).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_VENDOR).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_VERSION).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_SYSOBJECT_ID).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_DISCOVERY_PROFILE).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute(TASK_ATTR_BOOT_WAIT_TIME).setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
  }

  @Override
  public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception
  {
    try
    {
      IInvObject70 userData = (IInvObject70) task.getUserData();

      String imageId = (String) userData.readProperty(TASK_ATTR_IMAGE_ID);
      String vimId = (String) userData.readProperty(TASK_ATTR_VIM);
      String filePath = (String) userData.readProperty(TASK_ATTR_FILE_PATH);

      ISoftwareImageManager softwareManager = (ISoftwareImageManager) Factory.getInstance(ISoftwareImageManager.class);
      softwareManager.setJobId(jobId);

      // The image list is fetched again at run time instead of using the edit-time map, and the
      // first image whose id matches the stored id is taken.
      List<VimImage> vimImages = softwareManager.getCloudImages(vimId);
      VimImage selectedImage = null;
      for (VimImage image : vimImages)
      {
        if (image.getImageId().equals(imageId))
        {
          selectedImage = image;
          break;
        }
      }

      // If no image on the VIM has the stored id, nothing is saved or created, and the job is
      // still closed as succeeded.
      if (selectedImage != null)
      {
        // The file is written before any record is created, so a failed save means no software
        // image record is made.
        softwareManager.saveImageToDisk(selectedImage, filePath);

        boolean isManage = (Boolean) userData.readProperty(TASK_ATTR_MANAGE_IMAGE);
        if (isManage)
        {
          IVimInstanceManager vimManager = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);
          // The VIM is looked up only to copy its cloud provider into the new record.
          VIM vim = vimManager.get(vimId);
          String cloudProvider = vim.getCloudProvider();

          String name = (String) userData.readProperty(TASK_ATTR_SOFTWARE_NAME);
          String description = (String) userData.readProperty(TASK_ATTR_DESCRIPTION);
          String version = (String) userData.readProperty(TASK_ATTR_VERSION);
          String vendor = (String) userData.readProperty(TASK_ATTR_VENDOR);
          String sysObjectId = (String) userData.readProperty(TASK_ATTR_SYSOBJECT_ID);
          String discoveryProfile = (String) userData.readProperty(TASK_ATTR_DISCOVERY_PROFILE);
          Integer waitTime = (Integer) userData.readProperty(TASK_ATTR_BOOT_WAIT_TIME);
          // A missing boot wait time defaults to 60.
          waitTime = waitTime == null ? 60 : waitTime.intValue();

          selectedImage.toBuilder().status(VimImageStatus.ACTIVE);
          // The new record lists the downloaded VIM image as its only member.
          Set<VimImage> members = Sets.newHashSet();
          members.add(selectedImage);
          
          // Most technical fields (checksum, formats, size, minimum disk and RAM) come from the
          // VIM's image. Name, description, version, vendor, system object id and discovery
          // profile come from the form. The image URL is the local file path that was just
          // written.
          SoftwareImage softwareImage = (SoftwareImage) ImageBuilders.image().name(name)
                                                     .description(description)
                                                     .checksum(selectedImage.getChecksum())
                                                     .cloudProvider(cloudProvider)
                                                     .containerFormat(selectedImage.getContainerFormat())
                                                     .diskFormat(selectedImage.getDiskFormat())
                                                     .size(selectedImage.getSize())
                                                     .minDisk(selectedImage.getMinDisk())
                                                     .minRam(selectedImage.getMinRam())
                                                     .version(version)
                                                     .vendor(vendor)
                                                     .sysObjectId(sysObjectId)
                                                     .imageUrl(filePath)
                                                     .vimMembers(members)
                                                     .discoveryProfile(discoveryProfile)
                                                     .bootWaitTime(waitTime)
                                                     .build();

          softwareManager.create(softwareImage);
        }
      }

      Jobs.close(jobId, true);

      return 0;
    }
    catch (OWUserException e)
    {
      // User-level errors are written into the job's own log with their message, while other
      // failures go to the application log; both close the job as failed and return 6.
      Jobs.log(jobId, 5, "com.obviro.nfv.message", 1, e.getMessage(), null);
      Jobs.close(jobId, false);
    }
    catch (Throwable t)
    {
      log4j.warn("Failed to download software image...", t);
      Jobs.close(jobId, false);
    }

    return 6;
  }

  @Override
  public IOWBCDTValidationError validate(ITask57 task) throws Exception
  {
    IInvObject70 invObject = (IInvObject70) task.getUserData();
    IInvObjectMutator57 userData = (IInvObjectMutator57) invObject;

    // Starts from the object's own validation result and adds file-path checks to it.
    OWBCDTObjectValidationError error = (OWBCDTObjectValidationError) invObject.validate();

    String filePath = (String) invObject.readProperty(IImageTaskDefs.TASK_ATTR_FILE_PATH);
    // A path that does not exist yet passes, because only existing files are checked.
    if (filePath != null)
    {
      File file = new File(filePath);

      // Checked before writability, so a directory always reports the directory error and never
      // the write error.
      if (file.exists() && file.isDirectory())
      {      
        error.addValidationError("com.obviro.nfv.image", 13, 3, new String[]{filePath});
        // The error is recorded both in the returned result and on the imageUrl attribute, so it
        // is also marked on that attribute.
        userData.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").setAttributeProperty(OWBCDTAttrProp.ERROR, true);
        userData.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").addValidationError("com.obviro.nfv.image", 13, 3, new String[]{filePath});
      }
      else if (file.exists() && !file.canWrite())
      {        
        error.addValidationError("com.obviro.nfv.image", 12, 3, new String[]{filePath});
        userData.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").setAttributeProperty(OWBCDTAttrProp.ERROR, true);
        userData.getAttribute("com.obviro.nfv.image.inventory.SoftwareImageBean_imageUrl").addValidationError("com.obviro.nfv.image", 12, 3, new String[]{filePath});
      }
    }

    return error;
  }
}
