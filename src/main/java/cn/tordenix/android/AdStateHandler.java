/*
 * Handles codes 2 and 3 alike by calling whichever target it was built with: an AdRotator checks
 * and advances, an AdBannerManager handles a close.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

public class AdStateHandler extends Handler{
	
	private static Logger LOG = new Logger(AdStateHandler.class.getSimpleName());
	 
	AdBannerManager secondaryListener;  
	AdRotator listener;  
	/**
	 * Each constructor sets one target, so the null checks decide which call runs.
	 */
	AdStateHandler(){}
	
	AdStateHandler(AdBannerManager listener){ 
		super();
		this.secondaryListener = listener;
	}
	AdStateHandler(AdRotator listener){ 
		super();
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		if(!Thread.currentThread().isInterrupted()){
			switch(msg.what){  
			case 2:
			case 3:
				if(listener!=null){
					listener.checkAndAdvance();
				}
				if(secondaryListener!=null){
					secondaryListener.handleClose();
				}
				break; 
			}
		}
		super.handleMessage(msg);
	}
}
