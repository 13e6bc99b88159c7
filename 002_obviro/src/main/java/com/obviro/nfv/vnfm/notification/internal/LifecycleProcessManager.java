/*
 * Keeps one lifecycle process monitor per VNF and turns each finished monitor into a VNF change
 * notification. get creates or reuses a monitor, and start queues it on a shared pool of five
 * threads. finished drops the monitor from the registry and maps its job state, and each server's
 * job state, to VNF and VDU statuses. It then sends a single notification. The registry and the
 * pool are static, so every instance of this class shares the same monitors.
 */
package com.obviro.nfv.vnfm.notification.internal;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.lifecycle.interfaces.IJobStateMonitor;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleNotificationManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.notification.VduChangeNotification;
import com.obviro.rest.nfv.api.notification.VnfChangeNotification;
import com.obviro.rest.nfv.api.notification.builders.NotificationBuilders;
import com.obviro.rest.nfv.api.notification.builders.VnfChangeNotificationBuilder;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class LifecycleProcessManager implements ILifecycleProcessManager {
  private static Logger log4j = Logger.getLogger(LifecycleProcessManager.class);

  /**
   * The map is keyed by VNF oid only, so each VNF has at most one monitor at a time whatever the
   * event. All access to it goes through blocks synchronized on this map.
   */
  private static Map<String, ILifecycleProcessMonitor> monitors = Maps.newHashMap();
  /**
   * At most five monitors run at once; monitors submitted after that wait in the pool's queue.
   */
  private static ExecutorService executor = Executors.newFixedThreadPool(5);

  /**
   * Returns the registered monitor for the VNF if there is one, even if it was created for another
   * event type. Otherwise it creates a monitor labelled with the VNF's oid, name and event and
   * registers it. The check and the insert happen under one lock, so two callers never create two
   * monitors for the same VNF.
   */
  public ILifecycleProcessMonitor get(VnfRecord vnf, LifecycleEventType event) {
    String oid = vnf.getOid();
    String key = getKey(oid, event);
    synchronized (monitors) {
      if (monitors.containsKey(key)) {
        return monitors.get(key);
      }

      log4j.info(String.format("----> CREATING %s MONITOR FOR %s", event.toString(), oid));
      ILifecycleProcessMonitor m = (ILifecycleProcessMonitor) Factory.getInstance(ILifecycleProcessMonitor.class);
      m.vnf(oid).name(vnf.getName()).event(event);
      monitors.put(key, m);
      return m;
    }
  }

  /**
   * The record is loaded outside the lock, and the overload then checks again under the lock. A
   * monitor created meanwhile by another thread is therefore returned rather than replaced.
   */
  public ILifecycleProcessMonitor get(String oid, LifecycleEventType event) {
    String key = getKey(oid, event);
    synchronized (monitors) {
      if (monitors.containsKey(key)) {
        return monitors.get(key);
      }
    }

    IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);
    VnfRecord vnf = vnfMgr.getVnfRecord(oid);
    return get(vnf, event);
  }

  /**
   * Only a monitor still in NOT_STARTED is moved to QUEUED and submitted, so starting a monitor
   * that is already queued or running does nothing. The monitor must be a LifecycleProcessMonitor
   * for the state change. The lock taken is this manager's, not the registry's.
   */
  public synchronized void start(ILifecycleProcessMonitor monitor) {
    JobState state = monitor.getJobState();
    if (JobState.NOT_STARTED.equals(state)) {
      log4j.info("----> STARTING MONITOR FOR " + monitor.getVnfOid());
      ((LifecycleProcessMonitor) monitor).jobState(JobState.QUEUED);
      executor.submit(monitor);
    }
  }

  public void stop(String oid) {
    // Every event type is tried, but the key ignores the event. The first pass stops and removes
    // the VNF's monitor, and the later passes find nothing.
    for (LifecycleEventType event : LifecycleEventType.values()) {
      String key = getKey(oid, event);
      synchronized (monitors) {
        if (monitors.containsKey(key)) {
          ILifecycleProcessMonitor monitor = monitors.get(key);
          monitor.stop();
          monitors.remove(key);
        }
      }
    }
  }

  /**
   * The monitor is removed first, so a new one can be created for the VNF while notifications are
   * built. No notification is sent when the VNF record no longer exists, when the job was SKIPPED,
   * or for any state other than COMPLETED, ERROR or TIMEOUT.
   */
  @Override
  public void finished(ILifecycleProcessMonitor monitor) {
    String key = getKey(monitor);
    synchronized (monitors) {
      if (monitors.containsKey(key)) {
        monitors.remove(key);
      }
    }
    JobState jobState = monitor.getJobState();
    LifecycleEventType eventType = monitor.getEventType();
    String oid = monitor.getVnfOid();
    log4j.info(String.format("------> Finished Vnf %s Monitor for record: %s STATUS: %s", eventType.toString(), oid, jobState.toString()));
    IVnfRecordManager vnfMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);
    VnfRecord vnf = vnfMgr.getVnfRecord(oid);
    if (vnf != null) {
      VnfStatus status = getVnfStatus(eventType, jobState);
      List<IJobStateMonitor> jobMonitors = monitor.getJobListeners();
      List<VduChangeNotification> vduNotifications = Lists.newArrayList();
      if (jobMonitors != null) {
        for (IJobStateMonitor jm : jobMonitors) {
          String serverId = jm.getServerId();
          // Listeners without a server id produce no VDU entry.
          if (serverId != null) {
            JobState serverState = jm.getState();
            // An overall timeout marks servers that are still RUNNING as timed out as well. For an
            // INSTANTIATE event such a server then maps to VDU status FAILED.
            if (JobState.TIMEOUT.equals(jobState) && JobState.RUNNING.equals(serverState)) {
              serverState = JobState.TIMEOUT;
            }
            String message = jm.getMessage();
            VduStatus vduStatus = getVduStatus(eventType, serverState);
            VduChangeNotification vduNotification = (VduChangeNotification) NotificationBuilders.vdu()
                                                                        .virtualMachineId(serverId)
                                                                        .jobState(serverState)
                                                                        .message(message)
                                                                        .status(vduStatus)
                                                                        .build();
            vduNotifications.add(vduNotification);
          }
        }
      }
      String message = monitor.getMessage();
      switch (jobState) {
        case SKIPPED:
          return;
        case COMPLETED:
        case ERROR:
        case TIMEOUT:
          VnfChangeNotification notification = (VnfChangeNotification) ((VnfChangeNotificationBuilder) ((VnfChangeNotificationBuilder) NotificationBuilders.vnf()
                                                                                           .foreignId(vnf.getForeignId())
                                                                                           .oid(vnf.getOid()))
                                                                                           .name(vnf.getName()))
                                                                                           .vnfmId(vnf.getVnfmId())
                                                                                           .status(status)
                                                                                           .vduChanges(vduNotifications)
                                                                                           .message(message)
                                                                                           .build();
          // Send failures are only logged, so finished always completes once the monitor has been
          // removed.
          try {
            ILifecycleNotificationManager notificationMgr = (ILifecycleNotificationManager) Factory.getInstance(ILifecycleNotificationManager.class);
            notificationMgr.vnfChanged(notification);
          }
          catch (Exception e) {
            log4j.error("Failed to send vnf notification:", e);
          }
          break;
      }
    }
  }

  /**
   * Returns the oid alone, which is what makes the registry hold one monitor per VNF rather than
   * one per VNF and event.
   */
  private String getKey(String oid, LifecycleEventType event) {
    return oid;
  }

  private String getKey(ILifecycleProcessMonitor monitor) {
    return getKey(monitor.getVnfOid(), monitor.getEventType());
  }

  /**
   * Returns null when no case matches; CONFIGURE always gives null, and so does TERMINATE with
   * TIMEOUT. The cases from START to MIGRATE have no break. START with ERROR is therefore handled
   * by the STOP case and gives DEGRADED. STOP with TIMEOUT runs through RESUME, SUSPEND and
   * MIGRATE and still gives null.
   */
  private VnfStatus getVnfStatus(LifecycleEventType eventType, JobState state) {
    VnfStatus status = null;
    // Unmatched states fall through to the following cases
    switch (eventType) {
      case INSTANTIATE:
        switch (state) {
          case COMPLETED:
            return VnfStatus.NORMAL;
          case ERROR:
          case TIMEOUT:
            return VnfStatus.FAILED;
        }
        break;
      case CONFIGURE:
        break;
      case TERMINATE:
        switch (state) {
          case COMPLETED:
            return VnfStatus.TERMINATED;
          case ERROR:
            return VnfStatus.FAILED;
        }
        break;
      case SCALE_IN:
      case SCALE_OUT:
        switch (state) {
          case COMPLETED:
            return VnfStatus.NORMAL;
          case ERROR:
          case TIMEOUT:
            return VnfStatus.DEGRADED;
        }
        break;
      case START:
        switch (state) {
          case COMPLETED:
            return VnfStatus.NORMAL;
        }
      case STOP:
        switch (state) {
          case COMPLETED:
            return VnfStatus.STOPPED;
          case ERROR:
            return VnfStatus.DEGRADED;
        }
      case RESUME:
        switch (state) {
          case COMPLETED:
            return VnfStatus.NORMAL;
          case ERROR:
            return VnfStatus.DEGRADED;
        }
      case SUSPEND:
        switch (state) {
          case COMPLETED:
            return VnfStatus.SUSPENDED;
          case ERROR:
            return VnfStatus.DEGRADED;
        }
      case MIGRATE:
        switch (state) {
          case COMPLETED:
            return VnfStatus.NORMAL;
          case ERROR:
            return VnfStatus.DEGRADED;
        }
    }
    return status;
  }

  /**
   * Returns null for unmatched pairs, including every CONFIGURE, TERMINATE, SCALE_IN and SCALE_OUT
   * event. Under INSTANTIATE, a server still RUNNING counts as FAILED. STOP and SUSPEND have no
   * break, so STOP with TIMEOUT passes through SUSPEND and MIGRATE and ends as null.
   */
  private VduStatus getVduStatus(LifecycleEventType eventType, JobState state) {
    switch (eventType) {
      case INSTANTIATE:
        switch (state) {
          case COMPLETED:
            return VduStatus.NORMAL;
          case ERROR:
          case TIMEOUT:
          case RUNNING:
            return VduStatus.FAILED;
        }
        break;
      case START:
      case RESUME:
        switch (state) {
          case COMPLETED:
            return VduStatus.NORMAL;
          case ERROR:
            return VduStatus.FAILED;
        }
        break;
      case STOP:
        switch (state) {
          case COMPLETED:
            return VduStatus.STOPPED;
          case ERROR:
            return VduStatus.FAILED;
        }
      case SUSPEND:
        switch (state) {
          case COMPLETED:
            return VduStatus.SUSPENDED;
          case ERROR:
            return VduStatus.FAILED;
        }
      case MIGRATE:
        switch (state) {
          case COMPLETED:
            return VduStatus.NORMAL;
          case ERROR:
            return VduStatus.FAILED;
        }
    }
    return null;
  }
}
