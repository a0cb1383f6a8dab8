/*
 * Sleeps two seconds on a separate thread, then sends message 5 to the owning AdRotator.
 */
package cn.tordenix.android;

public final class AdDelayThread extends Thread{

	final AdRotator owner;
	
	public AdDelayThread(AdRotator owner2){
		super();
		owner = owner2;
		
	}
	
	@Override
	public final void run() {
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			// If interrupted, the wait ends early and the message is still sent.
			e.printStackTrace();
		}
		owner.sendMessage(5, "");
	}
}
