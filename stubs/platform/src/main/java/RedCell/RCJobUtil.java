/* Stand-in for the platform's job utility: the older job calls, carried out by the job service. */
package RedCell;

import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.redcell.rci.audit.AuditTrailMgr;

public final class RCJobUtil {
	private RCJobUtil() {
	}

	/** The third argument is null in every call of the project and is not used. */
	public static String createRootJob(String category, String description, String owner) {
		return Jobs.createRoot(category, description);
	}

	public static String createChildJob(String parentJobId, String description) {
		return Jobs.createChild(parentJobId, description);
	}

	public static void JobComplete(String jobId, boolean success) {
		Jobs.close(jobId, success);
	}

	public static int getJobStatus(String jobId) {
		return Jobs.jobStatus(jobId);
	}

	public static void LogJobStatus(String jobId, String category, int level, long number) {
		Jobs.log(jobId, level, category, number, null, null);
	}

	public static void LogJobStatus(String jobId, String category, int level, long number, String params) {
		Jobs.log(jobId, level, category, number, params, null);
	}

	public static void LogJobStatus(String jobId, String category, int level, long number, String params,
			Object detail) {
		Jobs.log(jobId, level, category, number, params, detail);
	}

	/** Records an audit entry "category:code" for the object (null for none) under the job. */
	public static void logAudit(int code, OWOID oid, String jobId, String category) {
		AuditTrailMgr.record(oid != null ? oid.toString() : null, category + ":" + code, jobId);
	}
}
