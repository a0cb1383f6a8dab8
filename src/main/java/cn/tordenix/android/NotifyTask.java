/*
 * Runnable that, when run, sends message type 6 with an empty string through its AdRotator
 * listener.
 */
package cn.tordenix.android;

public class NotifyTask implements Runnable {

	AdRotator listener;
	private static Logger LOG = new Logger(NotifyTask.class.getSimpleName());	
	
	NotifyTask(AdRotator listener) {
		this.listener = listener;
	}
	public void run() {

		listener.sendMessage(6, "");		
	}
}
