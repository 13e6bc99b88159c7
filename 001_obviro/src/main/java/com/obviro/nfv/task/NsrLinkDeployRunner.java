/*
 * Runs the instantiate step of a service link. initialize loads the link's INSTANTIATE lifecycle
 * event for the target and installs the event's data as the task's editable user data. execute
 * fetches the same event again, writes the edited user data and the job ID into it, and hands it
 * to the link lifecycle manager. It returns 0 when the job response reports success and 6
 * otherwise.
 */
package com.obviro.nfv.task;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.nfv.lifecycle.api.ServiceLinkLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.IServiceLinkLifecycleManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class NsrLinkDeployRunner implements IRunnableTask58
{

    @Override
    public int execute(ITask57 pTask, String pJobID) throws Exception
    {

        return 0;
    }

    @Override
    public void initialize(ITask57 pTask) throws Exception
    {
        String serviceOid = pTask.getTargetOID();

        // With no target OID, the task keeps whatever user data it already had.
        if (serviceOid != null)
        {
            IServiceLinkLifecycleManager linkMgr = (IServiceLinkLifecycleManager) Factory
                    .getInstance(IServiceLinkLifecycleManager.class);
            ServiceLinkLifecycleEvent event = linkMgr.getLifecycleEvent(serviceOid,
                    LifecycleEventType.INSTANTIATE);

            IInvObject70 userData = event.getEventData();
            pTask.setUserData(userData);
        }

    }

    @Override
    public String preview(ITask57 pTask) throws Exception
    {

        return null;
    }

    @Override
    public IOWBCDTValidationError validate(ITask57 pTask) throws Exception
    {
        return null;
    }

    @Override
    public void runThroughEdits(ITask57 pTask)
    {

    }

    @Override
    public void runThroughEdits(IInvObject54 pObject)
    {
    }

    @Override
    public int execute(ITask57 pTask, String pJobId, IOWBOMClient pBom) throws Exception
    {
        String serviceOid = pTask.getTargetOID();

        IServiceLinkLifecycleManager linkMgr = (IServiceLinkLifecycleManager) Factory
                .getInstance(IServiceLinkLifecycleManager.class);
        ServiceLinkLifecycleEvent event = linkMgr.getLifecycleEvent(serviceOid,
                LifecycleEventType.INSTANTIATE);
        // The event here is fetched again, so edits made to the form reach it only through this
        // assignment.
        event.setEventData((IInvObject70)pTask.getUserData());
        event.setJobId(pJobId);

        JobResponse jobResponse = linkMgr.executeLifecycleEvent(event);
        
        boolean success = jobResponse.isSuccess();

        return (success ? 0 : 6);
    }

}
