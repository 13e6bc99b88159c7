/*
 * Collects the notification OIDs that callers pass as notificationOid to INotificationProvider,
 * and the varbind OIDs they pass in VarBindData as supporting data. As interface fields, these
 * constants are implicitly public, static and final, so callers write INotificationDefs.NAME. A
 * notification OID yields a notification only when the notification cache holds a definition for
 * it; otherwise the provider returns null and publishes nothing.
 */
package com.obviro.nfv.notification.interfaces;

public interface INotificationDefs {

	/****************************************************************************
	 * OWare Network Service Descriptor (NSD)								    *
	 ****************************************************************************/
	static final String NSD_CREATED = "1.3.6.1.4.1.3477.36.2.2";
	/**
	 * Each group shares one prefix, and its notifications are numbered from .2 upward under it.
	 * NSD_CREATED ends in .2, so these continue at .3, .4 and .5.
	 */
	static final String NSD_BRANCHED = "1.3.6.1.4.1.3477.36.2.3";
	static final String NSD_UPDATED = "1.3.6.1.4.1.3477.36.2.4";
	static final String NSD_DELETED = "1.3.6.1.4.1.3477.36.2.5";
	
	/****************************************************************************
	 * OWare Network Service Record (NSR)										*
	 ****************************************************************************/
	static final String NSR_STAGED = "1.3.6.1.4.1.3477.36.4.2";
	/**
	 * Initiated, complete and failed come as consecutive triples: deploy at .3 to .5, undeploy at
	 * .6 to .8 and scaling at .9 to .11.
	 */
	static final String NSR_DEPLOY_INITIATED = "1.3.6.1.4.1.3477.36.4.3";
	static final String NSR_DEPLOY_COMPLETE = "1.3.6.1.4.1.3477.36.4.4";
	static final String NSR_DEPLOY_FAILED = "1.3.6.1.4.1.3477.36.4.5";
	static final String NSR_UNDEPLOY_INITIATED = "1.3.6.1.4.1.3477.36.4.6";
	static final String NSR_UNDEPLOY_COMPLETE = "1.3.6.1.4.1.3477.36.4.7";
	static final String NSR_UNDEPLOY_FAILED = "1.3.6.1.4.1.3477.36.4.8";
	static final String NSR_SCALING_INITIATED = "1.3.6.1.4.1.3477.36.4.9";
	static final String NSR_SCALING_COMPLETE = "1.3.6.1.4.1.3477.36.4.10";
	static final String NSR_SCALING_FAILED = "1.3.6.1.4.1.3477.36.4.11";
	/**
	 * Closes the NSR group at .12, one past the scaling triple, the same final number VNFR_DELETED
	 * uses.
	 */
	static final String NSR_DELETED = "1.3.6.1.4.1.3477.36.4.12";
	
	/****************************************************************************
	 * OWare Virtual Network Function Descriptor(VNFD)							*
	 ****************************************************************************/
	static final String VNFD_CREATED = "1.3.6.1.4.1.3477.36.6.2";
	/**
	 * The VNFD events use the same final numbers as the NSD ones: created .2, branched .3, updated
	 * .4, deleted .5.
	 */
	static final String VNFD_BRANCHED = "1.3.6.1.4.1.3477.36.6.3";
	static final String VNFD_UPDATED = "1.3.6.1.4.1.3477.36.6.4";
	static final String VNFD_DELETED = "1.3.6.1.4.1.3477.36.6.5";
	
	/****************************************************************************
	 * OWare Virtual Network Function Record(VNFR)								*
	 ****************************************************************************/
	static final String VNFR_STAGED = "1.3.6.1.4.1.3477.36.8.2";
	/**
	 * VNFR follows the NSR numbering through .12, with deploy, undeploy and scaling triples at .3
	 * to .5, .6 to .8 and .9 to .11, and deleted at .12.
	 */
	static final String VNFR_DEPLOY_INITIATED = "1.3.6.1.4.1.3477.36.8.3";
	static final String VNFR_DEPLOY_COMPLETE = "1.3.6.1.4.1.3477.36.8.4";
	static final String VNFR_DEPLOY_FAILED = "1.3.6.1.4.1.3477.36.8.5";;
	static final String VNFR_UNDEPLOY_INITIATED = "1.3.6.1.4.1.3477.36.8.6";
	static final String VNFR_UNDEPLOY_COMPLETE = "1.3.6.1.4.1.3477.36.8.7";
	static final String VNFR_UNDEPLOY_FAILED = "1.3.6.1.4.1.3477.36.8.8";
	static final String VNFR_SCALING_INITIATED = "1.3.6.1.4.1.3477.36.8.9";
	static final String VNFR_SCALING_COMPLETE = "1.3.6.1.4.1.3477.36.8.10";
	static final String VNFR_SCALING_FAILED = "1.3.6.1.4.1.3477.36.8.11";
	static final String VNFR_DELETED = "1.3.6.1.4.1.3477.36.8.12";
	/**
	 * From .13 to .20 the VNFR group adds events that have no NSR counterpart.
	 */
	static final String VNFR_OFFLINE = "1.3.6.1.4.1.3477.36.8.13";
	static final String VNFR_FAILED = "1.3.6.1.4.1.3477.36.8.14";
	static final String VNFR_SUSPENDED = "1.3.6.1.4.1.3477.36.8.15";
	static final String VNFR_RESUMED = "1.3.6.1.4.1.3477.36.8.16";
	static final String VNFR_STOPPED = "1.3.6.1.4.1.3477.36.8.17";
	static final String VNFR_STARTED = "1.3.6.1.4.1.3477.36.8.18";
	static final String VNFR_MIGRATED = "1.3.6.1.4.1.3477.36.8.19";
	/**
	 * Notifications are told apart only by these full strings, so two groups can reuse a final
	 * number without clashing, as the .2 shared by NSD_CREATED and VNFD_CREATED shows.
	 */
	static final String VNFR_NORMAL = "1.3.6.1.4.1.3477.36.8.20";

	/****************************************************************************
	 * OWare Virtual Deployment Unit Records (VDUR)								*
	 ****************************************************************************/
	static final String VDUR_STAGED = "1.3.6.1.4.1.3477.36.10.2";
	/**
	 * VDUR uses instantiation and termination triples in place of deploy and undeploy, at .3 to .5
	 * and .8 to .10, with .6 and .7 numbered between the two triples.
	 */
	static final String VDUR_INSTANTIATION_INITIATED = "1.3.6.1.4.1.3477.36.10.3";
	static final String VDUR_INSTANTIATION_COMPLETE = "1.3.6.1.4.1.3477.36.10.4";
	static final String VDUR_INSTANTIATION_FAILED = "1.3.6.1.4.1.3477.36.10.5";
	static final String VDUR_VIRTUAL_MACHINE_BOOTED = "1.3.6.1.4.1.3477.36.10.6";
	static final String VDUR_RESOURCE_UNDER_MANAGEMENT = "1.3.6.1.4.1.3477.36.10.7";
	static final String VDUR_TERMINATION_INITIATED = "1.3.6.1.4.1.3477.36.10.8";
	static final String VDUR_TERMINATION_COMPLETE = "1.3.6.1.4.1.3477.36.10.9";
	static final String VDUR_TERMINATION_FAILED = "1.3.6.1.4.1.3477.36.10.10";
	static final String VDUR_OFFLINE = "1.3.6.1.4.1.3477.36.10.11";
	static final String VDUR_FAILED = "1.3.6.1.4.1.3477.36.10.12";
	static final String VDUR_SUSPENDED = "1.3.6.1.4.1.3477.36.10.13";
	static final String VDUR_RESUMED = "1.3.6.1.4.1.3477.36.10.14";	
	static final String VDUR_STOPPED = "1.3.6.1.4.1.3477.36.10.15";
	static final String VDUR_STARTED = "1.3.6.1.4.1.3477.36.10.16";
	static final String VDUR_MIGRATED = "1.3.6.1.4.1.3477.36.10.17";
	static final String VDUR_REBOOTED = "1.3.6.1.4.1.3477.36.10.18";
	static final String VDUR_NORMAL = "1.3.6.1.4.1.3477.36.10.20";
	
	/****************************************************************************
	 * OWare Virtual Link Records(VLR)											*
	 ****************************************************************************/
	static final String VLR_DEPLOY_INITIATED = "1.3.6.1.4.1.3477.36.14.2";
	/**
	 * VLR has no staged event, so its deploy triple starts at .2 instead of .3, and its undeploy
	 * triple follows at .5 to .7.
	 */
	static final String VLR_DEPLOY_COMPLETE = "1.3.6.1.4.1.3477.36.14.3";
	static final String VLR_DEPLOY_FAILED = "1.3.6.1.4.1.3477.36.14.4";
	static final String VLR_UNDEPLOY_INITIATED = "1.3.6.1.4.1.3477.36.14.5";
	static final String VLR_UNDEPLOY_COMPLETE = "1.3.6.1.4.1.3477.36.14.6";
	static final String VLR_UNDEPLOY_FAILED = "1.3.6.1.4.1.3477.36.14.7";
	
	/****************************************************************************
	 * OWare Life-Cycle Events (LCE)											*
	 ****************************************************************************/
	static final String LCE_VDU_TASK_INITIATED = "1.3.6.1.4.1.3477.36.12.2";
	/**
	 * Lifecycle task events come as initiated, complete and failed triples for VDU, VNF, NS and VL
	 * tasks, in that order, covering .2 to .13.
	 */
	static final String LCE_VDU_TASK_COMPLETE = "1.3.6.1.4.1.3477.36.12.3";
	static final String LCE_VDU_TASK_FAILED = "1.3.6.1.4.1.3477.36.12.4";
	static final String LCE_VNF_TASK_INITIATED = "1.3.6.1.4.1.3477.36.12.5";
	static final String LCE_VNF_TASK_COMPLETE = "1.3.6.1.4.1.3477.36.12.6";
	static final String LCE_VNF_TASK_FAILED = "1.3.6.1.4.1.3477.36.12.7";
	static final String LCE_NS_TASK_INITIATED = "1.3.6.1.4.1.3477.36.12.8";
	static final String LCE_NS_TASK_COMPLETE = "1.3.6.1.4.1.3477.36.12.9";
	static final String LCE_NS_TASK_FAILED = "1.3.6.1.4.1.3477.36.12.10";
	static final String LCE_VL_TASK_INITIATED = "1.3.6.1.4.1.3477.36.12.11";
	static final String LCE_VL_TASK_COMPLETE = "1.3.6.1.4.1.3477.36.12.12";
	static final String LCE_VL_TASK_FAILED = "1.3.6.1.4.1.3477.36.12.13";	

	/****************************************************************************
	 * OWare Vim 																*
	 ****************************************************************************/
	static final String VIM_CREATED = "1.3.6.1.4.1.3477.36.16.2";
	/**
	 * The VIM, image and license groups each hold a single pair, at .2 and .3.
	 */
	static final String VIM_DELETED = "1.3.6.1.4.1.3477.36.16.3";

	/****************************************************************************
	 * OWare Image (Deployed to a given VIM) 									*
	 ****************************************************************************/
	static final String IMAGE_DEPLOYED = "1.3.6.1.4.1.3477.36.18.2";
	static final String IMAGE_UNDEPLOYED = "1.3.6.1.4.1.3477.36.18.3";	

	/****************************************************************************
	 * OWare License Thresholds (Entity License & per Entity Instance)			*
	 ****************************************************************************/
	static final String LICENSE_THRESHOLD_WARNING = "1.3.6.1.4.1.3477.36.20.2";
	static final String LICENSE_THRESHOLD_CLEARED = "1.3.6.1.4.1.3477.36.20.3";


	/**
	 * Varbinds - used for dynamic value notifications (supportingData)
	 **/
	// NSD Notification Varbinds
	static final String VARBIND_NSD_ORIGINAL_ID = "1.3.6.1.4.1.3477.36.2.1.1";
	
	// NSR Notification Varbinds
	static final String VARBIND_NSR_ID = "1.3.6.1.4.1.3477.36.3.1.1";
	/**
	 * Varbind constants end in .1.1, the shape NotificationAnnotationProcesser builds from a base
	 * OID, ".1." and octet 1. When one is passed in VarBindData, the provider matches it against
	 * the definition's varbind list with equals, so the strings must match exactly. Its value then
	 * takes precedence over any entity field mapped to that OID.
	 */
	static final String VARBIND_NSR_TARGET_FLAVOR = "1.3.6.1.4.1.3477.36.4.1.1";
	
	// VNFD Notification Varbinds
	static final String VARBIND_VNFD_ORIGINAL_ID = "1.3.6.1.4.1.3477.36.6.1.1";

	// VNFR Notification Varbinds
	static final String VARBIND_VNFR_TARGET_FLAVOR = "1.3.6.1.4.1.3477.36.8.1.1";

	// VDUR Notification Varbinds
	static final String VARBIND_VDUR_RESEVATION_ID = "1.3.6.1.4.1.3477.36.10.1.1";

	// Image Notification Varbinds
	static final String VARBIND_IMAGE_VIM_IMAGE_ID = "1.3.6.1.4.1.3477.36.18.1.1";
}
