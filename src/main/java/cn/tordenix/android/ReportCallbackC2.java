package cn.tordenix.android;

/**
 * ReportCallbackC2 logs the result of a detailed report request.
 */
final class ReportCallbackC2 implements PostCallback {
	
	final StatsReporter owner;
	
	ReportCallbackC2(StatsReporter statsReporter) {
		this.owner = statsReporter;
	}
	public final void onFailure() {
		
		StatsReporter.LOG.i("C:onFailure");
	}

	public final void onSuccess(String content) {
		String str = "***c Recv :"+content;
		StatsReporter.LOG.i(str);
		
	}

}
