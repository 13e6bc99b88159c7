/* Stand-in for the platform's monitors: the rule that updates the stored equipment states of the targets of a batch of polling results (in the started program). */
package com.obviro.broadscope.monitor;

import com.obviro.broadscope.pmi.polling.IPollingSessionResult;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.host.Platform;
import com.obviro.runtime.AbstractRule;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MonitorPollingResultUpdateMonitorStateRule extends AbstractRule<MonitorPollingResultCommitParams> {
	private static final Logger LOG = Logger.getLogger(MonitorPollingResultUpdateMonitorStateRule.class);

	@Override
	@SuppressWarnings("unchecked")
	public void runRule(MonitorPollingResultCommitParams params) throws Exception {
		List<IPollingSessionResult> batch = (List<IPollingSessionResult>) params
				.readProperty(MonitorPollingResultCommitParams.RESULT_BATCH);
		if (batch == null || batch.isEmpty() || !OWAppServerUtility.isApplicationServer())
			return;
		try (Session session = Platform.getSessionFactory().openSession()) {
			Transaction tx = session.beginTransaction();
			try {
				for (IPollingSessionResult r : batch) {
					MonitorEquipState state = r.getTargetKey() == null ? null
							: session.get(MonitorEquipState.class, r.getTargetKey());
					if (state == null) {
						LOG.warn("No monitor target " + r.getTargetKey());
						continue;
					}
					Monitor monitor = session.get(Monitor.class, state.getMonitorOID());
					state.polled(new Date(r.getTimestamp()), r.isAvailable(),
							monitor == null ? 1 : monitor.getFailCountReqForUpdate());
				}
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
		}
	}
}
