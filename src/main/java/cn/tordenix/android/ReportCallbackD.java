/*
 * Logs a fixed line on failure, or the received content behind a fixed prefix on success, through
 * StatsReporter's shared logger.
 */
package cn.tordenix.android;

/**
 * ReportCallbackD logs the result of a report request.
 */
final class ReportCallbackD implements PostCallback {
	
	final StatsReporter owner;
	
	ReportCallbackD(StatsReporter statsReporter) {
		this.owner = statsReporter;
	}
	public final void onFailure() {
		
		StatsReporter.LOG.i("D:onFailure");
	}

	public final void onSuccess(String content) {
		String str = "***d Recv :"+content;
		StatsReporter.LOG.i(str);
		
	}

}
