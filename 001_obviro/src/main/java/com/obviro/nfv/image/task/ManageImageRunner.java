/*
 * Two task runners for NFV software images: this one takes an image already present on a VIM
 * (Virtual Infrastructure Manager) and, when the task's manage flag is set, records it as a
 * software image in the image manager. The framework calls initialize to set up the task form and
 * runThroughEdits after form edits. Together they keep a cache of the chosen VIM's images and copy
 * the picked image's details into read-only fields. At run time, execute does not use that cache:
 * it fetches the VIM's images again, finds the one whose id was stored on the form, and builds a
 * SoftwareImage from it. The job closes as failed on any error.
 */
package com.obviro.nfv.image.task;

import com.obviro.common.binder.Factory;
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

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The image cache and the last seen choices live in instance fields, so edit passes on one runner
 * instance share them.
 */
public class ManageImageRunner extends RunnableTaskAdapter implements IImageTaskDefs {

  private static final long serialVersionUID = 3810976069570461756L;
  private static Logger log4j = Logger.getLogger(ManageImageRunner.class);

  /**
   * Id of the VIM whose images are in vimImageMap; null until an edit pass sees a VIM value.
   */
  String vimId = null;
  /**
   * Maps "name: imageId" keys to the VIM's images; it is rebuilt only when the VIM changes.
   */
  Map<String, VimImage> vimImageMap = Maps.newHashMap();
  /**
   * Image for the latest Image-Name choice, or null when that choice is not a key in vimImageMap.
   */
  VimImage currentImage = null;
  /**
   * Last Image-Name value handled. Because image details are copied only when this changes, later
   * edit passes do not overwrite what the user typed into Software-Image-Name.
   */
  String selection = null;

  // ------------------------------------------------------------------------------------------
  //
  // -- Override
  //
  // ------------------------------------------------------------------------------------------

  @Override
  public void initialize(ITask57 task) throws Exception {
    IInvObject54 invObject = task.getUserData();
    IInvObjectMutator57 userData = (IInvObjectMutator57)invObject;

    // VIM and Image-Name are the two inputs that runThroughEdits reacts to.
    userData.getAttribute("TASKDEF-1429734657465_VIM").setAffectsEdits();
    userData.getAttribute("TASKDEF-1429734657465_Image-Name").setAffectsEdits();
    // The image list cannot be edited until a VIM has been chosen. On a fresh runner vimId is
    // null, so the field starts locked.
    userData.getAttribute("TASKDEF-1429734657465_Image-Name")
        .setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, (vimId == null));

    // These fields are filled from the chosen VIM image, so the user cannot edit them.
    userData.getAttribute("TASKDEF-1429734657465_Container-Format").setReadOnly();
    userData.getAttribute("TASKDEF-1429734657465_Disk-Format").setReadOnly();
    userData.getAttribute("TASKDEF-1429734657465_Size").setReadOnly();
    userData.getAttribute("TASKDEF-1429734657465_Image-Id").setReadOnly();

    userData.getAttribute("TASKDEF-1429734657465_Manage-as-NFV-Image").setHidden();
    userData.getAttribute("TASKDEF-1429734657465_File-Path").setHidden();

    // The manage flag itself is hidden, so its stored value alone decides whether the seven
    // software-image fields below are shown.
    boolean isManage = (boolean)invObject.readProperty("TASKDEF-1429734657465_Manage-as-NFV-Image");
    userData.getAttribute("TASKDEF-1429734657465_Software-Image-Name")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Description")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Vendor").setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Version").setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Sys-Object-Id")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Discovery-Profile")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Boot-Wait-Time")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);

  }

  /**
   * Runs after each form edit. It reloads the image list when the VIM changes, copies details when
   * the image choice changes, and then resets field access and visibility.
   */
  @Override
  public void runThroughEdits(IInvObject54 invObject) {
    ISoftwareImageManager softwareManager = (ISoftwareImageManager)Factory.getInstance(ISoftwareImageManager.class);
    IInvObjectMutator57 userData = (IInvObjectMutator57)invObject;

    String localVimId = (String)invObject.readProperty("TASKDEF-1429734657465_VIM");
    // The comparison with the field skips the remote lookup when the VIM value is unchanged, such
    // as when only another field was edited.
    if (localVimId != null && !localVimId.equals(vimId)) {
      // Vim selection changed. Reassemble the set of VM images
      vimId = localVimId;
      vimImageMap.clear();
      Set<String> nameSet = Sets.newHashSet();

      // vimId is already updated at this point, so if the fetch fails the map stays empty and is
      // not refetched until a different VIM is chosen.
      try {
        List<VimImage> vimImages = softwareManager.getCloudImages(vimId);
        for (VimImage image : vimImages) {
          // Names can repeat across images, so the id is added to keep keys apart; an image
          // "ubuntu" with id "abc" gives the key "ubuntu: abc". The Image-Name choice must
          // therefore be one of these keys.
          String key = image.getName() + ": " + image.getImageId();
          if (!nameSet.contains(image.getName())) {
            nameSet.add(key);
          }
          // Two images with the same name and id produce the same key, and the later one replaces
          // the earlier.
          vimImageMap.put(key, image);
        }
        userData.getAttribute("TASKDEF-1429734657465_Image-Name").setValidValues(nameSet);
      } catch (Exception e) {
        log4j.warn("Failed to retrieve list of images on vim:", e);
      }
    }

    String localSelection = (String)invObject.readProperty("TASKDEF-1429734657465_Image-Name");
    // Null or unchanged selections leave currentImage and the copied fields as they are.
    if (localSelection != null && !localSelection.equals(selection)) {
      selection = localSelection;
      currentImage = vimImageMap.get(localSelection);
      if (currentImage != null) {
        // Image-Id is the value execute later uses to find the image again on the VIM.
        invObject.storeProperty("TASKDEF-1429734657465_Image-Id", currentImage.getImageId());
        invObject.storeProperty("TASKDEF-1429734657465_Software-Image-Name", currentImage.getName());
        invObject.storeProperty("TASKDEF-1429734657465_Container-Format", currentImage.getContainerFormat());
        invObject.storeProperty("TASKDEF-1429734657465_Disk-Format", currentImage.getDiskFormat());
        invObject.storeProperty("TASKDEF-1429734657465_Size", currentImage.getSize());
      }
    }

    // Checked again here because this pass may have just set vimId, which unlocks the image list.
    userData.getAttribute("TASKDEF-1429734657465_Image-Name")
        .setAttributeProperty(OWBCDTAttrProp.NOT_WRITEABLE, (vimId == null));
    boolean isManage = (boolean)invObject.readProperty("TASKDEF-1429734657465_Manage-as-NFV-Image");
    userData.getAttribute("TASKDEF-1429734657465_Software-Image-Name")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Description")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Vendor").setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Version").setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Sys-Object-Id")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Discovery-Profile")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);
    userData.getAttribute("TASKDEF-1429734657465_Boot-Wait-Time")
        .setAttributeProperty(OWBCDTAttrProp.HIDDEN, !isManage);

  }

  /**
   * Returns 0 on success and 6 on any failure, closing the job with the matching outcome. It reads
   * the VIM and image id from the task data, not from the runner fields.
   */
  @Override
  public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {

    try {
      IInvObject70 userData = (IInvObject70)task.getUserData();
      String imageId = (String)userData.readProperty("TASKDEF-1429734657465_Image-Id");
      String vimId = (String)userData.readProperty("TASKDEF-1429734657465_VIM");

      ISoftwareImageManager softwareManager = (ISoftwareImageManager)Factory.getInstance(ISoftwareImageManager.class);
      // The job id is set before the manager is used, so that its calls during this run are tied
      // to this job.
      softwareManager.setJobId(jobId);
      List<VimImage> vimImages = softwareManager.getCloudImages(vimId);
      VimImage selectedImage = null;
      // Linear search by image id. If the stored id is null or no longer exists on the VIM,
      // selectedImage stays null.
      for (VimImage image : vimImages) {
        if (image.getImageId().equals(imageId)) {
          selectedImage = image;
          break;
        }
      }

      // When no image matches, nothing is created, yet the job is still closed as successful.
      if (selectedImage != null) {
        // Create masterEntry for the image
        boolean isManage = (boolean)userData.readProperty("TASKDEF-1429734657465_Manage-as-NFV-Image");
        if (isManage) {
          IVimInstanceManager vimManager = (IVimInstanceManager)Factory.getInstance(IVimInstanceManager.class);
          VIM vim = vimManager.get(vimId);
          String cloudProvider = vim.getCloudProvider();
          String name = (String)userData.readProperty("TASKDEF-1429734657465_Software-Image-Name");
          String description = (String)userData.readProperty("TASKDEF-1429734657465_Description");
          String version = (String)userData.readProperty("TASKDEF-1429734657465_Version");
          String vendor = (String)userData.readProperty("TASKDEF-1429734657465_Vendor");
          String sysObjectId = (String)userData.readProperty("TASKDEF-1429734657465_Sys-Object-Id");
          String discoveryProfile = (String)userData.readProperty("TASKDEF-1429734657465_Discovery-Profile");
          Integer waitTime = (Integer)userData.readProperty("TASKDEF-1429734657465_Boot-Wait-Time");
          // A Boot-Wait-Time left empty defaults to 60.
          waitTime = (waitTime == null) ? 60 : waitTime;

          selectedImage.toBuilder().status(VimImageStatus.ACTIVE).isMasterCopy(true);
          // The new software image starts with one member: the VIM image it was taken from.
          Set<VimImage> members = Sets.newHashSet();
          members.add(selectedImage);
          // Checksum, formats, size and minimum disk/RAM come from the VIM image and the cloud
          // provider from the VIM record. The descriptive fields come from the form, and no image
          // URL is given.
          SoftwareImage softwareImage = (SoftwareImage)ImageBuilders.image().name(name).description(description)
              .checksum(selectedImage.getChecksum()).cloudProvider(cloudProvider)
              .containerFormat(selectedImage.getContainerFormat())
              .diskFormat(selectedImage.getDiskFormat()).size(selectedImage.getSize())
              .minDisk(selectedImage.getMinDisk()).minRam(selectedImage.getMinRam())
              .version(version).vendor(vendor).sysObjectId(sysObjectId).imageUrl(null)
              .discoveryProfile(discoveryProfile).bootWaitTime(waitTime).vimMembers(members)
              .build();

          softwareManager.create(softwareImage);
        }
      }
      Jobs.close(jobId, true);
    } catch (Throwable t) {
      log4j.warn("Failed to download software image...", t);
      Jobs.close(jobId, false);
      return 6;
    }
    return 0;
  }

  /**
   * Validation depends only on the task data's own checks; the returned error is cast to the
   * concrete error type.
   */
  @Override
  public IOWBCDTValidationError validate(ITask57 task) throws Exception {
    IInvObject70 userData = (IInvObject70)task.getUserData();
    OWBCDTObjectValidationError error =
        (OWBCDTObjectValidationError)userData.validate();
    return error;
  }
}
