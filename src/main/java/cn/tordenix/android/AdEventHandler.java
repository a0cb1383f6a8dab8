/*
 * Turns Message codes 0 to 6 into show, switch, pause, resume, click, overlay and dismiss calls on
 * its AdRotator; code 2 pauses both showing and switching.
 */
package cn.tordenix.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AdEventHandler extends Handler{
	
	private static Logger LOG = new Logger(AdEventHandler.class.getSimpleName());
	 
	AdRotator listener; 
	AdEventHandler(){}
	
	AdEventHandler(AdRotator listener){ 
		super();
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		// Skipped when interrupted or when no listener was given.
		if(!Thread.currentThread().isInterrupted() && listener!=null){
			switch(msg.what){  
			case 1:
				listener.switchAd();
				break; 
			case 0:
				listener.showCurrentAd();
				break;
			case 2:
				listener.pauseShow();
				listener.pauseSwitch();
				break;
			case 3:
				listener.resume();
				break;
			case 4:
				Bundle data = msg.getData(); 
				// Code 4 senders must put the click URL in the message bundle under the "data"
				// key.
				String url  = data.getString("data");
				listener.handleClick(url);
				break;
			case 5:
				listener.hideOverlay();
				break;
			case 6:
				listener.dismiss(); 
				break; 
			}
		}
		super.handleMessage(msg);
	}
}
