/*
 * Downloads an image on its own thread with an HTTP GET to the controller's pageUrl, using the
 * controller's timeout for both connect and read, and decodes it into a Bitmap. A decoded image is
 * stored in the controller's image field and message 2 goes to the controller's handler. Any other
 * outcome, including an exception, sends 3.
 */
package cn.tordenix.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoaderThread extends Thread {
	
	private static Logger LOG = new Logger(BitmapLoaderThread.class.getSimpleName());	
	
	/* The context of the thread */
	AdController request;

	BitmapLoaderThread(AdController request) {

		this.request = request;
	}
	
	private void sendResult(int state) {
		Message message = new Message();
		message.what = state;
		request.handler.sendMessage(message);
	}
	
	/**
	 * Reads the stream to its end in 1024-byte chunks, then closes it; an empty stream gives an
	 * empty array.
	 */
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] rd = new byte[1024];
		int read = 0;
		while ((read = is.read(rd)) != -1) {
			baos.write(rd, 0, read);
		}

		baos.close();
		is.close();
		return baos.toByteArray();
	}

	@Override
	public void run() {
		byte[] ret = null;
		Bitmap wbs = null;
		HttpURLConnection conn = null;
		try {
			LOG.i("***bitmap:" + request.pageUrl);
			conn = (HttpURLConnection) new URL(request.pageUrl).openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(request.timeout);
			conn.setConnectTimeout(request.timeout);
			// Only HTTP 200 is read; any other status leaves wbs null and reports 3.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ret = readAll(conn.getInputStream());
				// a body of 43 bytes is not decoded as an image
				if(ret.length != 43)				
					wbs = BitmapFactory.decodeByteArray(ret, 0,
					ret.length);
			}
			if (wbs != null) {
				LOG.i("state:2");
				// The image is stored before message 2 is sent, so the handler can read it.
				request.image = wbs;
				sendResult(2);
			} else {
				LOG.i("state:3");
				sendResult(3);
			}
		} catch (Exception he) {
			LOG.i("state:3");
			sendResult(3);
			
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
