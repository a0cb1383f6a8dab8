/*
 * Logs a fixed "D:onFailure" line on failure, or the response body behind a fixed prefix on
 * success, through StatsReporter's logger.
 */
package cn.tordenix.android;

/**
 * ReportCallbackD2 logs the result of a report request.
 */
final class ReportCallbackD2 implements PostCallback {
	
	final StatsReporter owner;
	
	ReportCallbackD2(StatsReporter statsReporter) {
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
