/*
 * Shared constants for the VNF manager: the message category, numeric message codes, and
 * configuration keys with the default monitor timeout and interval. The codes fall into ranges: 10
 * for a missing resource, 20 to 32 for discovery and VIM change messages, 50 to 53 for VDU
 * lifecycle progress, and 80 to 82 for whether a lifecycle process completed, failed or timed out.
 */
package com.obviro.nfv.vnfm.api;

public interface IVnfmDefs {

  /** message category used by NFV management services. */
  String MSG_CATEGORY = "com.obviro.nfv.vnfm";

  int RESOURCE_NOT_FOUND = 10;

  int MSG_NO_VDU_DISCOVERED = 20;
  int MSG_NO_FLAVOR_DISCOVERED = 21;
  int MSG_NO_VNF_FOUND = 22;
  int MSG_VM_ALREADY_MANAGED = 23;
  int MSG_DISCOVERED_VNF = 24;
  int MSG_VNF_DISCOVERED_COUNT = 25;
  int MSG_SERVERS_DISCARDED = 26;
  int MSG_VDU_NOT_FOUND = 27;
  int MSG_VDU_STATE_CHANGED = 28;
  int MSG_VDU_RESOURCE_CHANGE = 29;
  int MSG_NO_VIM_CHANGES = 30;
  int MSG_MISSING_SERVERS = 31;
  int MSG_VNF_MISSING_SERVER = 32;

  // **** -------------  Lifecycle Processing Codes --------------------- ****
  int INSTANTIATING_VDU = 50;
  int TERMINATING_VDU = 51;
  int VDU_TERMINATION_RUNNING = 52;
  int VDU_INSTANTIATION_RUNNING = 53;

  int MSG_LIFECYCLE_PROCESS_COMPLETE = 80;
  int MSG_LIFECYCLE_PROCESS_ERROR = 81;
  int MSG_LIFECYCLE_PROCESS_TIMEOUT = 82;

  // **** -------------  Configuration Keys --------------------------------****
  String PROP_LCE_MONITOR_INTERVAL = "com.obviro.nfv.vnfm.default_monitor_interval";
  String PROP_LCE_MONITOR_TIMEOUT = "com.obviro.nfv.vnfm.default_monitor_timeout";

  // 15 mins
  int DEFAULT_LCE_MONITOR_TIMEOUT = 900;

  // 15 secs
  int DEFAULT_LCE_MONITOR_INTERVAL = 15;

}
