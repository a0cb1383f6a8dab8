/*
 * Sends `owner.params` as a form-encoded POST to `owner.url` and reports back through
 * `owner.sendResult`. Only an HTTP 200 gives 1, after storing the body in `owner.response`. A null
 * URL or params, any other status, or an IOException gives 0.
 */
package cn.tordenix.android;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpPostThread extends Thread{
	
	final HttpPostTask owner;
	
	public HttpPostThread(HttpPostTask owner){
		this.owner = owner;
	}
	@Override
	public final void run(){
		URL uri =  null;
		String path = owner.url,params = owner.params;
		HttpURLConnection con = null;
		try {
			if(params==null||path==null){
				owner.sendResult(0);
				return;
			}
			uri =  new URL(path);
			con = (HttpURLConnection) uri.openConnection();  
		    con.setDoOutput(true);
		    con.setDoInput(true);
		    con.setRequestMethod("POST");
		    con.setUseCaches(false);
		    // Redirects are not followed, so a 3xx response is reported as failure.
		    con.setInstanceFollowRedirects(false);
		    con.setConnectTimeout(3000);
		    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.connect();
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			// `writeBytes` keeps only the low byte of each char, so only ASCII params go out
			// unchanged.
			dos.writeBytes(params);
			dos.flush();
			dos.close();
			if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
				StringBuffer buffer = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));
				String line;
			    while ((line = reader.readLine()) != null) {
			    	// Lines are joined without separators, so line breaks in the response body are
			    	// lost.
			    	buffer.append(line);
			    }
			    reader.close();
			    owner.response = buffer.toString();
			    con.disconnect();
				owner.sendResult(1);
			}else{
			con.disconnect();
				owner.sendResult(0);
			}
		} catch (IOException e) {
			if (con != null) {
				con.disconnect();
			}
			owner.sendResult(0);
			e.printStackTrace();
		}
	}
}
