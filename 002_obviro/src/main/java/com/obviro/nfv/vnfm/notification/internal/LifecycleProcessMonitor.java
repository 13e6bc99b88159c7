/*
 * Polls a group of job-state listeners at a fixed interval until each one reaches a final state,
 * the monitor is stopped, or a time budget runs out. It then works out one overall job state and
 * message and reports back to the lifecycle process manager. Settings are chained through
 * builder-style setters before run, and listeners can only be added while the state is still
 * NOT_STARTED. run executes as the user captured at construction and closes a persistence context
 * on exit. Finished listeners move from jobList into resultsMap, and getJobListeners exposes that
 * map.
 */
package com.obviro.nfv.vnfm.notification.internal;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.core.security.OWSecurityAPI;
import com.obviro.extensions.OWUserPrincipal;
import com.obviro.nfv.lifecycle.interfaces.IJobStateMonitor;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class LifecycleProcessMonitor implements ILifecycleProcessMonitor {

    private static Logger log4j = Logger.getLogger(LifecycleProcessMonitor.class);

    /**
     * Overall state of the monitored process; run moves it from NOT_STARTED or QUEUED to RUNNING,
     * then to SKIPPED, ERROR, TIMEOUT or COMPLETED.
     */
    private JobState jobState = JobState.NOT_STARTED;
    private int timeout = 900; // default value is 15 minutes
    private int interval = 15; // default value is 15 seconds
    private String vnfOid;
    private String vnfName;
    private boolean shutdown;
    private LifecycleEventType event;
    /**
     * Listeners still being polled; run and timeout remove each one once it has a recorded result.
     */
    List<IJobStateMonitor> jobList = Lists.newArrayList();
    private String message;
    /**
     * Final state per listener; listeners timed out by timeout() are stored as TIMEOUT even though
     * they reported RUNNING.
     */
    private Map<IJobStateMonitor, JobState> resultsMap = Maps.newHashMap();
    /**
     * Captured in the constructor so that run, possibly on another thread, executes as the user
     * who created the monitor.
     */
    private final OWUserPrincipal user;

    public LifecycleProcessMonitor() {
        // Capture current user
        OWSecurityAPI api = new OWSecurityAPI();
        this.user = api.getUser();

        // System properties override the defaults; a value that does not parse, such as "abc",
        // hits the catch and falls back to 900 or 15.
        String timeoutVal = System.getProperty("com.obviro.nfv.vnfm.default_monitor_timeout", "900");
        String intervalVal = System.getProperty("com.obviro.nfv.vnfm.default_monitor_interval", "15");
        try {
            this.timeout = Integer.parseInt(timeoutVal);
        }
        catch (Exception e) {
            this.timeout = 900;
        }
        try {
            this.interval = Integer.parseInt(intervalVal);
        }
        catch (Exception e) {
            this.interval = 15;
        }
    }

    /**
     * Silently ignored once run has changed the state, so the listener set is fixed when polling
     * starts.
     */
    public ILifecycleProcessMonitor addJobListener(IJobStateMonitor job) {
        if (JobState.NOT_STARTED.equals(this.jobState)) {
            this.jobList.add(job);
        }
        return this;
    }

    @Override
    public ILifecycleProcessMonitor vnf(String oid) {
        this.vnfOid = oid;
        return this;
    }

    @Override
    public ILifecycleProcessMonitor name(String name) {
        this.vnfName = name;
        return this;
    }

    @Override
    public ILifecycleProcessMonitor event(LifecycleEventType event) {
        this.event = event;
        return this;
    }

    /**
     * Seconds; run compares it against the sum of polling intervals rather than measured time.
     */
    public ILifecycleProcessMonitor duration(int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public String getVnfOid() {
        return vnfOid;
    }

    @Override
    public LifecycleEventType getEventType() {
        return this.event;
    }

    public ILifecycleProcessMonitor interval(int interval) {
        this.interval = interval;
        return this;
    }

    @Override
    public JobState getJobState() {
        return this.jobState;
    }

    /**
     * Only listeners that already have a recorded result, returned as a new list so callers cannot
     * change the map.
     */
    @Override
    public List<IJobStateMonitor> getJobListeners() {
        return Lists.newArrayList(this.resultsMap.keySet());
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Looks only at listeners still pending; a null serverId never matches.
     */
    public boolean hasJobRunning(String serverId) {
        for (IJobStateMonitor m : jobList) {
            if (serverId != null && serverId.equals(m.getServerId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stop() {
        log4j.info("----------------------------------");
        log4j.info(" VNF  : " + this.vnfOid);
        log4j.info(" Name : " + this.vnfName);
        log4j.info(" Event: " + this.event);
        log4j.info("");
        log4j.info(" Monitor received shutdown request...");
        log4j.info("----------------------------------");

        // Only sets the flag; the polling loop sees it after its current sleep and then returns
        // without notifying the process manager.
        this.shutdown = true;
    }

    @Override
    public void run() {
        final ILifecycleProcessMonitor monitor = this;
        final IClosablePersistenceContext pc = Factory.getInstance(IClosablePersistenceContext.class);

        try {
            Subject.doAs(getSubject(this.user), new PrivilegedExceptionAction<Integer>() {

                @Override
                public Integer run() throws Exception {
                    long elapsed = 0;
                    // A monitor already past QUEUED does nothing and returns 0, without notifying
                    // the manager a second time.
                    if (JobState.NOT_STARTED.equals(jobState) || JobState.QUEUED.equals(jobState)) {
                        jobState = JobState.RUNNING;
                        // Taken before polling removes entries, so the final tally can compare
                        // against the original listener count.
                        int monitorCount = jobList.size();

                        if (CollectionUtils.isEmpty(jobList)) {
                            // If there are no job state listeners, just set state to SKIPPED and quit
                            jobState = JobState.SKIPPED;

                            ILifecycleProcessManager pm = Factory.getInstance(ILifecycleProcessManager.class);
                            pm.finished(monitor);
                            return -1;
                        }

                        while (!shutdown && !CollectionUtils.isEmpty(jobList)) {
                            // elapsed grows by interval before each sleep; with 900 and 15 the
                            // loop polls 60 times, reaching 900, and the next pass times out.
                            if (elapsed < timeout) {
                                elapsed += interval;
                                Thread.sleep(interval * 1000);
                                try {
                                    Iterator<IJobStateMonitor> iter = jobList.iterator();
                                    while (iter.hasNext()) {
                                        IJobStateMonitor listener = iter.next();
                                        JobState state = listener.getState();
                                        switch (state) {
                                            case COMPLETED:
                                                resultsMap.put(listener, state);
                                                iter.remove();
                                                break;
                                            case CANCELED:
                                                resultsMap.put(listener, state);
                                                iter.remove();
                                                break;
                                            case ERROR:
                                                // take over the error state and the job's message
                                                jobState = state;
                                                message = listener.getMessage();
                                                // record results
                                                resultsMap.put(listener, state);
                                                iter.remove();
                                                break;
                                            case NOT_STARTED:
                                            case QUEUED:
                                            case RUNNING:
                                            default:
                                                break;
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    // A failing getState ends this round early; listeners not yet
                                    // checked are polled again next round.
                                    log4j.error("Failed to check job state monitor:", e);
                                }
                            }
                            else {
                                log4j.warn("Timeout forced after " + timeout + " seconds");
                                jobState = JobState.TIMEOUT;
                                // Records still-running listeners as TIMEOUT, then breaks out of
                                // the loop and goes on to the final tally.
                                timeout();
                                break;
                            }
                        }

                        if (shutdown) {
                            pc.close();
                            return -1;
                        }

                        // All job state monitors should now have responded or timed out. Determine state
                        log4j.info("----------------------------------");
                        log4j.info(" VNF  : " + vnfOid);
                        log4j.info(" Name : " + vnfName);
                        log4j.info(" Event: " + event);
                        log4j.info(" No active monitors remaining...");
                        int completed = 0;
                        for (JobState js : resultsMap.values()) {
                            switch (js) {
                                case COMPLETED:
                                case CANCELED:
                                    completed++;
                                    break;
                                case ERROR:
                                    jobState = JobState.ERROR;
                                    break;
                                case TIMEOUT:
                                case NOT_STARTED:
                                case QUEUED:
                                case RUNNING:
                                default:
                                    break;
                            }
                        }
                        log4j.info(String.format(" %d of %d monitors completed.", completed, monitorCount));
                        log4j.info("----------------------------------");
                        // COMPLETED needs every listener registered at start to have completed or
                        // been canceled; with 3 listeners, 2 COMPLETED and 1 TIMEOUT give 2 of 3,
                        // so the state stays TIMEOUT.
                        if (completed == monitorCount && resultsMap.size() == completed && !resultsMap.isEmpty()) {
                            jobState = JobState.COMPLETED;
                        }

                        // Generate an appropriate message based on outcome
                        switch (jobState) {
                            case COMPLETED:
                                message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.vnfm", 80L, new String[] {
                                        event.toString(), vnfName
                                });
                                break;
                            case ERROR:
                                // Keeps the message taken from the failing listener and uses the
                                // generic error text only when that listener gave none.
                                if (message == null) {
                                    message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.vnfm", 81L, new String[] {
                                            event.toString(), vnfName
                                    });
                                }
                                break;
                            case TIMEOUT:
                                message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.vnfm", 82L, new String[] {
                                        event.toString(), vnfName
                                });
                                break;
                            default:
                                break;
                        }
                        ILifecycleProcessManager pm = Factory.getInstance(ILifecycleProcessManager.class);
                        pm.finished(monitor);
                    }
                    return 0;
                }

            });
        }
        catch (PrivilegedActionException e) {
            return;
        }
        finally {
            pc.close();
        }
    }

    /**
     * Lets subclasses preset the state, for example QUEUED, which run still accepts as a starting
     * state.
     */
    protected ILifecycleProcessMonitor jobState(JobState state) {
        this.jobState = state;
        return this;
    }

    /**
     * Wraps the single principal in a new Subject for Subject.doAs in run.
     */
    protected final Subject getSubject(OWUserPrincipal user) {
        Subject subject = new Subject();
        subject.getPrincipals().add(user);
        return subject;
    }

    /**
     * Only RUNNING listeners are marked TIMEOUT and removed; any still NOT_STARTED or QUEUED stay
     * in jobList with no result, so the completed count cannot match.
     */
    private void timeout() {
        try {
            Iterator<IJobStateMonitor> iter = jobList.iterator();
            while (iter.hasNext()) {
                IJobStateMonitor listener = iter.next();
                JobState state = listener.getState();
                switch (state) {
                    case RUNNING:
                        resultsMap.put(listener, JobState.TIMEOUT);
                        iter.remove();
                        break;
                    case CANCELED:
                    case COMPLETED:
                    case ERROR:
                    case NOT_STARTED:
                    case QUEUED:
                    case TIMEOUT:
                    default:
                        break;
                }
            }
        }
        catch (Exception e) {
            // ignore
        }
    }

}
