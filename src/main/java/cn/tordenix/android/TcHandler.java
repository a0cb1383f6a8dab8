package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

/**
 * TcHandler is the handler of a TcLoader; it takes no action on any message.
 */
final class TcHandler extends Handler {
	
	final TcLoader owner;
	
	TcHandler(TcLoader tcLoader){
		super();
		this.owner = tcLoader;
	}

	public final void handleMessage(Message message) {
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {

			}
		}
		super.handleMessage(message);
	}
}
