/*
 * Holds the attribute keys that both image task runners use to read and write values in a task's
 * user data.
 */
package com.obviro.nfv.image.task;

public interface IImageTaskDefs
{
  /**
   * Software image task attribute definitions
   */
  public static final String TASK_ATTR_VIM = "TASKDEF-1429734657465_VIM";
  /**
   * The download task's attributes all share one prefix; the deploy task's VIM list uses another.
   */
  public static final String TASK_ATTR_IMAGE = "TASKDEF-1429734657465_Image-Name";
  /**
   * Filled from the chosen image during editing, then used at run time to find that image on the
   * VIM again.
   */
  public static final String TASK_ATTR_IMAGE_ID = "TASKDEF-1429734657465_Image-Id";
  public static final String TASK_ATTR_CONTAINER = "TASKDEF-1429734657465_Container-Format";
  public static final String TASK_ATTR_DISK_FORMAT = "TASKDEF-1429734657465_Disk-Format";
  public static final String TASK_ATTR_SIZE = "TASKDEF-1429734657465_Size";
  /**
   * Target of the download; it is also stored as the image URL of a created software image.
   */
  public static final String TASK_ATTR_FILE_PATH = "TASKDEF-1429734657465_File-Path";  

  /**
   * Boolean flag. When it is true, the attributes below are shown and a software image record is
   * created after the download.
   */
  public static final String TASK_ATTR_MANAGE_IMAGE = "TASKDEF-1429734657465_Manage-as-NFV-Image";
  public static final String TASK_ATTR_SOFTWARE_NAME = "TASKDEF-1429734657465_Software-Image-Name";
  public static final String TASK_ATTR_DESCRIPTION = "TASKDEF-1429734657465_Description";
  public static final String TASK_ATTR_VENDOR = "TASKDEF-1429734657465_Vendor";
  public static final String TASK_ATTR_VERSION = "TASKDEF-1429734657465_Version";
  public static final String TASK_ATTR_SYSOBJECT_ID = "TASKDEF-1429734657465_Sys-Object-Id";
  public static final String TASK_ATTR_DISCOVERY_PROFILE = "TASKDEF-1429734657465_Discovery-Profile";
  /**
   * Read as an Integer; the download runner uses 60 when it is absent.
   */
  public static final String TASK_ATTR_BOOT_WAIT_TIME = "TASKDEF-1429734657465_Boot-Wait-Time";

  public static final String DEPLOY_ATTR_VIM_LIST = "TASKDEF-1429744461319_VIM-List";
}
