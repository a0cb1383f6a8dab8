/*
 * Maps code 1 to onSuccess with the task's stored response and code 0 to onFailure; other codes,
 * or an interrupted thread, call neither.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

final class PostResultHandler extends Handler{
	
	final HttpPostTask owner; 
	  
	PostResultHandler(HttpPostTask owner){
		this.owner = owner;
	} 
	
	@Override
	public final void handleMessage(Message msg) 
	{   
		if(!Thread.currentThread().isInterrupted()){ 
			switch(msg.what){ 
			case 1:
				owner.callback.onSuccess(owner.response);
				break;
			case 0:
				owner.callback.onFailure();
				break;
			}
		}
		super.handleMessage(msg);
	} 
}
