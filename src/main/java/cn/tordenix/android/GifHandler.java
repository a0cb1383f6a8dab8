/*
 * Handles messages for a GifLoaderThread. Only type 4 has a case, which reads the "data" string
 * from the message bundle, and every message is then passed on to the base handler.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

final class GifHandler extends Handler {
	
	final GifLoaderThread owner;
	
	GifHandler(GifLoaderThread gifLoaderThread){
		super();
		this.owner = gifLoaderThread;
	}
	
	public final void handleMessage(Message message) {
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {
			case 4:
				String data = (message.getData().getString("data"));
				break;
			}
		}
		super.handleMessage(message);
	}
}
