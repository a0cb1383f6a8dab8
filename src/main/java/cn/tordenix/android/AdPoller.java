/*
 * Holds the state shared by the ad and interstitial poll tasks: the target URL, request body and
 * last response, a reusable HTTP client and parameter builder, and a pause flag. Each constructor
 * wires both message handlers to this instance and creates the client and builder. The AdRotator
 * and AdBannerManager variants also record which listener the tasks read from. startAdPoll and
 * startChapingPoll post a fresh task to run at once on pollHandler, and the send methods forward a
 * message type to the matching handler.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

/**
 * AdPoller polls the server for ads and interstitial ("chaping") ads and passes
 * the filtered response to the respective listener.
 */
public class AdPoller{
	static Logger LOG = new Logger(AdPoller.class.getSimpleName());
	
	String url;
	String body;
	public String adPath = "/data/ads.php";
	public String chapingPath = "/data/chaping.php";
	public AdPollTask pollTask;
	public ChapingPollTask chapingTask;
	public Handler pollHandler = new Handler();
	long pollIntervalMs = 5000;
	/**
	 * Checked first in every task run; while it is true, runs return before touching any state.
	 */
	boolean paused = false;
	/* Async Http Client Object */
	HttpPostTask http;
	ParamBuilder params;
	String response;
	AdRotator adListener;
	public Handler adHandler;
	public Handler chapingHandler;
	AdBannerManager chapingListener;
	
	
	/**
	 * With neither listener set, both tasks skip all parameter appends.
	 */
	AdPoller(){
		adHandler = new PollHandler(this);
		chapingHandler = new RecvHandler(this);
		http = new HttpPostTask();
		params = new ParamBuilder(http);
	}
	AdPoller(AdBannerManager listener){
		adHandler = new PollHandler(this);
		chapingHandler = new RecvHandler(this);
		http = new HttpPostTask();
		params = new ParamBuilder(http);
		this.chapingListener = listener;
	}
	AdPoller(AdRotator listener){
		adHandler = new PollHandler(this);
		chapingHandler = new RecvHandler(this);
		http = new HttpPostTask();
		params = new ParamBuilder(http);
		this.adListener = listener;
	}
	public final void startAdPoll(){
		pollTask = new AdPollTask(this);
		// A new task is built on each call, so repeated calls queue several runs that share this
		// poller's client and builder.
		pollHandler.postDelayed(pollTask, 0);
	}
	
	final public void sendAdMessage(int type) {
		Message message = new Message();
		message.what = type;
		adHandler.sendMessage(message);
	}
	public final void startChapingPoll(){
		chapingTask = new ChapingPollTask(this);
		pollHandler.postDelayed(chapingTask, 0);
	}
	final public void sendChapingMessage(int type) {
		Message message = new Message();
		message.what = type;
		chapingHandler.sendMessage(message);
	}
}
