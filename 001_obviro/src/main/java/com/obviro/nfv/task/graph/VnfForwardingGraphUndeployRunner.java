/*
 * Tears down a network service's VNF forwarding graphs through the graph lifecycle manager as a
 * runnable task. initialize copies the event data of the lifecycle event, fetched with the
 * INSTANTIATE type, into the task's user data. The three-argument execute fetches the event the
 * same way, puts that user data and the job id back on it, and calls terminate rather than the
 * single-graph terminateGraph.
 */
package com.obviro.nfv.task.graph;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.nfv.lifecycle.api.GraphLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.IVnfForwardingGraphLifecycleManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

public class VnfForwardingGraphUndeployRunner
  implements IRunnableTask58
{
  public int execute(ITask57 task, String pJobID)
    throws Exception
  {
    return 0;
  }

  public void initialize(ITask57 task) throws Exception
  {
    String serviceOid = task.getTargetOID();

    // With no target OID the user data is left untouched, so execute sends whatever the task
    // already held.
    if (serviceOid != null) {
      IVnfForwardingGraphLifecycleManager graphMgr = (IVnfForwardingGraphLifecycleManager)Factory.getInstance(IVnfForwardingGraphLifecycleManager.class);
      GraphLifecycleEvent event = graphMgr.getGraphLifecycleEvent(serviceOid, LifecycleEventType.INSTANTIATE);

      IInvObject70 userData = event.getEventData();
      task.setUserData(userData);
    }
  }

  public String preview(ITask57 task)
    throws Exception
  {
    return null;
  }

  public IOWBCDTValidationError validate(ITask57 task) throws Exception {
    return null;
  }

  public void runThroughEdits(ITask57 task)
  {
  }

  public void runThroughEdits(IInvObject54 pObject)
  {
  }

  public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception
  {
    String serviceOid = task.getTargetOID();
    IVnfForwardingGraphLifecycleManager graphMgr = (IVnfForwardingGraphLifecycleManager)Factory.getInstance(IVnfForwardingGraphLifecycleManager.class);

    GraphLifecycleEvent event = graphMgr.getGraphLifecycleEvent(serviceOid, LifecycleEventType.INSTANTIATE);
    // The event's own data is replaced by the task's user data, which may have been changed after
    // initialize.
    event.setEventData((IInvObject70)task.getUserData());
    event.setJobId(jobId);

    boolean success = graphMgr.terminate(event);

    // Success maps to 0, failure to 6.
    return success ? 0 : 6;
  }
}
