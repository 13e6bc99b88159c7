/*
 * Lets a task pick one VNF forwarding graph of a network service and instantiate only that graph.
 * initialize reads the service record for the task's target OID and offers its graph names as the
 * valid values of a user-data attribute. The three-argument execute then reads the chosen name
 * from that same user data and attaches the matching graph to the INSTANTIATE lifecycle event. It
 * hands the event to the graph lifecycle manager, so initialize must have filled the user data
 * first.
 */
package com.obviro.nfv.task.graph;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.nfv.lifecycle.api.GraphLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.IVnfForwardingGraphLifecycleManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VnfForwardingGraph;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.Set;

public class SingleGraphDeployRunner
  implements IRunnableTask58
{
  private static final String GRAPH_NAME_ATTR = "TASKDEF-1448404982818_Vnf-Forwarding-Graph";

  public int execute(ITask57 task, String pJobID) throws Exception
  {
    return 0;
  }

  public void initialize(ITask57 task) throws Exception {
    String serviceOid = task.getTargetOID();

    INetworkServiceRecordManager nsrm = (INetworkServiceRecordManager)Factory.getInstance(INetworkServiceRecordManager.class);

    NetworkServiceRecord rec = nsrm.getRecord(serviceOid);
    Set<? extends VnfForwardingGraph> graphs = rec.getVnfForwardingGraphs();
    // A set, so two graphs with the same name give one choice; a null graph collection leaves it
    // empty and the attribute gets no valid values.
    Set<String> graphNames = Sets.newHashSet();
    if (graphs != null) {
      for (Iterator iterator = graphs.iterator(); iterator.hasNext(); ) { VnfForwardingGraph g = (VnfForwardingGraph)iterator.next();

        graphNames.add(g.getName());
      }

    }

    IInvObject70 userData = (IInvObject70)task.getUserData();
    // The same user-data object is cast to its mutator view, so the valid values land on the
    // object execute later reads.
    IInvObjectMutator57 mutableObj = (IInvObjectMutator57)userData;
    mutableObj.getAttribute("TASKDEF-1448404982818_Vnf-Forwarding-Graph").setValidValues(graphNames);
  }

  public String preview(ITask57 task)
    throws Exception
  {
    return null;
  }

  public IOWBCDTValidationError validate(ITask57 task) throws Exception
  {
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
    NetworkServiceRecord rec = event.getNetworkServiceRecord();
    Set<? extends VnfForwardingGraph> graphs = rec.getVnfForwardingGraphs();

    IInvObject70 userData = (IInvObject70)task.getUserData();
    String graphName = (String)userData.readProperty("TASKDEF-1448404982818_Vnf-Forwarding-Graph");
    if (graphs != null) {
      for (Iterator iterator = graphs.iterator(); iterator.hasNext(); ) { VnfForwardingGraph g = (VnfForwardingGraph)iterator.next();
        // Matching is by exact, case-sensitive name and the first match wins; with no chosen name
        // or no match, no graph is set on the event, yet instantiateGraph is still called.
        if ((graphName != null) && (g.getName().equals(graphName))) {
          event.setVnfForwardingGraph(g);
          break;
        }
      }
    }
    // The whole user data, not just the chosen name, travels with the event.
    event.setEventData(userData);
    event.setJobId(jobId);

    boolean success = graphMgr.instantiateGraph(event);

    // Success from the manager maps to 0, failure to 6.
    return success ? 0 : 6;
  }
}
