/*
 * Holds one POST's URL, parameters and response; post starts an HttpPostThread with this task, and
 * result codes passed to sendResult reach the PostCallback through the handler, so setCallback
 * should precede post.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

public class HttpPostTask {

	static Logger LOG = new Logger(HttpPostTask.class.getSimpleName());
	  
	String url,params,response;
	public String keyValueSeparator = "=",paramSeparator = "&";
	public static String filterPrefix = "TORDENIX";
	
	public static String serverUrl = "http://c1.adserver.example", backupServerUrl = "http://c1.adserver.example";

	/**
	 * Built with the task, so it uses the constructing thread's Looper.
	 */
	public Handler handler = new PostResultHandler(this);
	
	PostCallback callback;

	HttpPostTask(){}

	/**
	 * Returns the text after filterPrefix inside the first braces, e.g. "x{TORDENIXab}y" gives
	 * "ab"; otherwise null.
	 */
	public static String extractFilter(String url){
		String filter = null;
		if(url!=null){
			int start =url.indexOf("{");
			int end = url.indexOf("}");
			if(start>=0&&end>=0){
				if(start<end){
					url = url.substring(start+1, end);
					if(url.length()>=filterPrefix.length() ){
						if(url.substring(0, filterPrefix.length()).equals(filterPrefix)){
							filter=url.substring(filterPrefix.length(), url.length());
						}
					}
				}
			}
		}
		return filter;
	}
	
	void sendResult(int resultCode){
		Message msg = new Message();
		msg.what = resultCode;
		handler.sendMessage(msg);
	}
	public final void setCallback(PostCallback callback){
		this.callback = callback;
	}
	/*启动任务*/
	public final void post(String url,String params){
		this.url  = url;
		this.params = params;
		response = null;
		new HttpPostThread(this).start();
	}
}
