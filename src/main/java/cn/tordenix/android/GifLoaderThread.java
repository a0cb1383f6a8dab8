/*
 * Checks that the controller's pageUrl ends in a "gif" extension, opens a connection with the
 * controller's timeout, and hands the stream to the controller's view along with a
 * GifStreamCallback. That callback later reports 2 or 3 to the controller's handler. This thread
 * itself sends 3 when the extension differs, the view is null, or an IOException occurs.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GifLoaderThread extends Thread {
    static Logger LOG = new Logger(GifLoaderThread.class.getSimpleName());
	
	/* The context of the thread */
	AdController request;
	public Handler handler = new GifHandler(this);
	
	GifLoaderThread(AdController request) {
		this.request = request;
	}
	
	final void sendResult(int state) {
		Message message = new Message();
		message.what = state;
		request.handler.sendMessage(message);
	}

	@Override
	public void run() {
	
			try {
				LOG.i("***gif:" + request.pageUrl);
				// run code to handle file download for gifdecoder object
				String[] splitPageUrl = request.pageUrl.split("\\.");
				// The last segment is the text after the final dot, so "a/b.gif" gives "gif", and
				// a URL with no dot gives the whole URL.
				if(splitPageUrl.length > 0) {
					String gif = splitPageUrl[splitPageUrl.length-1];
					if(!gif.equals("gif")) {
						sendResult(3);
						LOG.i("***gif error***:" + gif);
					} else {
					URLConnection conn=new URL(request.pageUrl).openConnection();
						conn.setReadTimeout(request.timeout);
						conn.setConnectTimeout(request.timeout);
					    conn.connect();
					     InputStream gifDataStream= conn.getInputStream();
					    
					// Without a view, nothing else would read the stream, so it is closed here.
					if(request.view!=null) {
						request.view.setInputStream(gifDataStream);
						request.view.setLoadListener(new GifStreamCallback(this));
					} else {
						gifDataStream.close();
						sendResult(3);
						LOG.i("Error:gif view is null ");
					}
					}
				} else {
					sendResult(3);
					LOG.i("***gif error:");
				}
			} catch (IOException e) {
				sendResult(3);
				LOG.i("***gifexception:");
				e.printStackTrace();
			}
		}
	}
