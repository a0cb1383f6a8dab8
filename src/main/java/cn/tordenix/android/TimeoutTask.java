/*
 * Sleeps for the controller's timeout, then marks the load failed (loaded, state 3, message 3) if
 * the page has not reached full progress.
 */
package cn.tordenix.android;

final class TimeoutTask implements Runnable {
	final AdController loader;

	TimeoutTask(AdController loader) {
		this.loader = loader;
	}
	@Override
	public final void run() {
		try {
			Thread.sleep(loader.timeout);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (loader.webView.getProgress() < 100) {
			loader.setLoaded();
			loader.state = 3;
			loader.sendHandlerMessage(3);
		}
	}
}
