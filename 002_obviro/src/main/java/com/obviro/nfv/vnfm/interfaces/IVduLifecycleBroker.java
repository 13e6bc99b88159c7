/*
 * Declares per-VDU lifecycle operations, each taking a VDU event and reporting a JobState that
 * callers switch on to update records.
 */
package com.obviro.nfv.vnfm.interfaces;

import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.rest.nfv.api.job.JobState;

public interface IVduLifecycleBroker {
	JobState instantiate(VduLifecycleEvent event);
	JobState terminate(VduLifecycleEvent event);
	JobState diagnostics(VduLifecycleEvent event);
	JobState shutdown(VduLifecycleEvent event);
}
