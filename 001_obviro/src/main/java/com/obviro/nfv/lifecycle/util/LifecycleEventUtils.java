/*
 * Publishes a notification when a lifecycle task starts and when it ends, picking an identifier
 * from the task's data scope and handing it, with the job id, task and optional bindings, to the
 * notification provider obtained from Factory. Each public method has a short overload that passes
 * a null VarBindData array to the variadic form. Only VDU, VNF, NETWORK_SERVICE and VIRTUAL_LINK
 * scopes yield an identifier, so any other scope publishes nothing. The completion method chooses
 * between two identifiers per scope by the success flag. No state is kept between calls.
 */
package com.obviro.nfv.lifecycle.util;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides methods to publish lifecycle task notifications.
 */
public class LifecycleEventUtils {

    public void publishInitiatedtask(LifecycleTask task, DataScope recType, String jobId) {
        // Casting null to VarBindData[] makes the variadic parameter itself null, not an array
        // holding one null element.
        publishInitiatedtask(task, recType, jobId, (VarBindData[]) null);
    }

    public void publishInitiatedtask(LifecycleTask task, DataScope recType, String jobId, VarBindData... varBindData) {
        String notificationOid = null;
        // User-data scopes return before the switch and never publish a start notification; a null
        // recType throws a NullPointerException here.
        if (recType.isUserData()) {
            return;
        }
        switch (recType) {
        case VDU:
            notificationOid = "1.3.6.1.4.1.3477.36.12.2";
            break;
        case VNF:
            notificationOid = "1.3.6.1.4.1.3477.36.12.5";
            break;
        case NETWORK_SERVICE:
            notificationOid = "1.3.6.1.4.1.3477.36.12.8";
            break;
        case VIRTUAL_LINK:
            notificationOid = "1.3.6.1.4.1.3477.36.12.11";
            break;
        default:
            // other scopes publish no notification
            break;
        }

        // For unlisted scopes notificationOid stays null, so no provider is looked up.
        if (StringUtils.isNotEmpty(notificationOid)) {
            INotificationProvider np = Factory.getInstance(INotificationProvider.class);
            np.createAndPublishNotification(notificationOid, jobId, task, varBindData);
        }
    }

    public void publishCompletetask(LifecycleTask task, boolean success, DataScope recType,String jobId) {
        publishCompletetask(task, success, recType, jobId, (VarBindData[]) null);
    }

    /**
     * No user-data check is made here; only the switch decides whether a notification is sent, and
     * a null recType throws a NullPointerException at the switch.
     */
    public void publishCompletetask(LifecycleTask task, boolean success, DataScope recType,String jobId, VarBindData... varBindData) {
        String notificationOid = null;

        switch (recType) {
            case VDU:
                // For example, a VDU task with success true gets the first identifier and with
                // false the second.
                notificationOid = success ? "1.3.6.1.4.1.3477.36.12.3" : "1.3.6.1.4.1.3477.36.12.4";
                break;
            case VNF:
                notificationOid = success ? "1.3.6.1.4.1.3477.36.12.6" : "1.3.6.1.4.1.3477.36.12.7";
                break;
            case NETWORK_SERVICE:
                notificationOid = success ? "1.3.6.1.4.1.3477.36.12.9" : "1.3.6.1.4.1.3477.36.12.10";
                break;
            case VIRTUAL_LINK:
                notificationOid = success ? "1.3.6.1.4.1.3477.36.12.12" : "1.3.6.1.4.1.3477.36.12.13";
            break;
            default:
                // other scopes publish no notification
                break;
        }

        if (StringUtils.isNotEmpty(notificationOid)) {
            INotificationProvider np = Factory.getInstance(INotificationProvider.class);
            np.createAndPublishNotification(notificationOid, jobId, task, varBindData);
        }
    }
}
