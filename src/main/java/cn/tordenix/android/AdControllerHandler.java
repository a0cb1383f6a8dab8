/*
 * Routes Message codes 1 to 7 to the matching download or install step on its AdController, so
 * each step runs on this handler's thread; other codes do nothing.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

public class AdControllerHandler extends Handler{
	
	private static Logger LOG = new Logger(AdControllerHandler.class.getSimpleName());
	 
	AdController owner; 
	AdControllerHandler(){}
	
	AdControllerHandler(AdController owner){ 
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg){
		
		// Nothing is dispatched while interrupted or without an owner, as after the no-argument
		// constructor.
		if(!Thread.currentThread().isInterrupted() && owner!=null){
			switch(msg.what){  
			case 4: 
				owner.onDownloadFailed();
				break;
			case 5: 
				owner.onDownloadFinished();
				break;
			case 3:
				owner.onDownloadError();
				break;
			case 7:
				owner.installApk();
				break;
			case 1: 
				owner.onDownloadStart();
				break;
			case 2: 
				owner.onDownloadProgress();
				break; 
			case 6: 
				owner.onDownloading();
				break; 
			}
		}
		super.handleMessage(msg);
	}
}
