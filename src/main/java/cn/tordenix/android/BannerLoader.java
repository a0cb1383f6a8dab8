package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

/**
 * BannerLoader posts the device information to the banner endpoint and
 * retries after the interval until a response arrives.
 */
public class BannerLoader{
	
	private static Logger LOG = new Logger(BannerLoader.class.getSimpleName());
	
	String url;
	String body;
	public static String bannerPath = "/data/xt.php";
	public Handler timerHandler = new Handler();
	public BannerTimerTask timerTask = null;
	/** interval is 5s for default */
	long intervalMs = 1000 * 5;
	/** already stopped */
	boolean paused = false;
	public Handler messageHandler = new BannerMessageHandler(this);
	/* Async Http Client Object */
	HttpPostTask http;
	SimpleParamBuilder params;

	private AdRotator listener;
	
	BannerLoader() {
		timerTask = new BannerTimerTask(this);
		http = new HttpPostTask();
		params = new SimpleParamBuilder(http);
	}
	
	BannerLoader(AdRotator adRotator) {
		this();
		this.listener = adRotator;
		timerHandler.post(timerTask);
	}
	
	final public void sendBannerMessage(int type) {
		Message message = new Message();
		message.what = type;
		if(messageHandler != null)
		messageHandler.sendMessage(message);
	}
}
