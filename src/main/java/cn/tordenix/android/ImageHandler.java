/*
 * Applies load results to an AdController. Each handled message type sets the controller's state
 * and forwards an update message. Type 2 also fits the loaded content to the controller before it
 * reports success.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {
	
	final AdController owner;
	
	ImageHandler(AdController adController){
		super();
		this.owner = adController;
	}
	public final void handleMessage(Message message) {
		
		// Messages are ignored once the thread has been interrupted.
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {
			case 0:
				owner.state = 0;
				owner.sendUpdateMessage(message.what);
				break;
			case 2:
				// adjust the size of the bitmap
				if(owner.adType == 1) {
					if (owner.imageView == null || owner.image == null) {
						owner.state = 3;
						owner.sendUpdateMessage(owner.state);
						return;
					}
					owner.imageView.setImageBitmap(owner.scaleBitmap(owner.image));
				}
				if(owner.adType == 3) {
					if (owner.view == null) {
						owner.state = 3;
						owner.sendUpdateMessage(owner.state);
						return;
					}
				
					// Type 3 content is resized to the controller's width and height; a null view
					// gives state 3 in the same way.
					owner.view.setSize(owner.width, owner.height);
			
				}
				owner.state = 2;
				owner.sendUpdateMessage(message.what);
				break;
			case 3:
				// Something error occurs, abort loading
				owner.state = 3;
				// stopLoading is only called when a web view exists and the loaded flag is set.
				if(owner.loaded && owner.webView != null)
				owner.webView.stopLoading();
				owner.sendUpdateMessage(message.what);
				break;
			default:
				break;
			}
		}
		super.handleMessage(message);
	}
}
