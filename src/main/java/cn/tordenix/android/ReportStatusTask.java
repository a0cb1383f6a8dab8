/*
 * Wraps one BrowserView so its reportStatus call can be posted or scheduled as a Runnable.
 */
package cn.tordenix.android;

public class ReportStatusTask implements Runnable {

	private static Logger LOG = new Logger(ReportStatusTask.class.getSimpleName());
	
	BrowserView browser;
	
	ReportStatusTask(BrowserView browser) {
		this.browser = browser;
	}
	
	public void run() {
		browser.reportStatus();
	}
}
