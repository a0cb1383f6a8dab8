/*
 * Enables ads on the AdManager singleton when it is constructed, not when it runs; running it logs
 * a line and sends message type 1 to its AdRotator.
 */
package cn.tordenix.android;

public class StartupTask implements Runnable {

	private static Logger LOG = new Logger(StartupTask.class.getSimpleName());
	
	AdManager manager = AdManager.getInstance();
	AdRotator listener;
	
	StartupTask(AdRotator adRotator) {
		manager.setAdEnabled(true);
		listener = adRotator;
	}
	
	public void run() {
		LOG.i("start2");
		listener.sendMessage(1, "");
	}
}
