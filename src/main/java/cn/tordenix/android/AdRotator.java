/*
 * Parses a comma-separated ad configuration into AdController entries, each owning an image,
 * animation or web view that is added hidden to the ad container, then loads those entries one at
 * a time and rotates among the ones in state 2 with a cycle of entry animations. The full
 * constructor records device, screen and network details in static fields and starts the poller.
 * start(String) must run before the rotation methods, because it creates adItems and the frames
 * that are animated. Two Handlers drive the timing: showTask and switchTask are posted with delays
 * in milliseconds, and the pause methods keep the time still left so that resume can repost it.
 * Touch listeners report taps through sendMessage code 4, and handleClick either launches
 * TordenixAdActivity or calls toggleDownload, depending on the ad's style.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AdRotator
{

	private static Logger logger = new Logger(AdRotator.class.getSimpleName());

	/**
	 * Separate view id ranges per ad type: image ads count up from 0x10000, animation ads from
	 * 0x30000 and web ads from 0x40000; for example, the second web ad gets 0x40001.
	 */
	private static int imageIdBase = 0x10000;
	private static int imageCounterBase = imageIdBase + 0x20000;
	private static int webIdBase = 0x40000;
	public static String platform = "Android";
	public static int networkType = 0;		// 1 wifi, 2 mobile 3G or faster, 3 other mobile, 4 mobile via proxy, 5 not connected
	public static int carrierType = 0;		// taken from the subscriber id prefix, 4 when there is none

	private Activity activity;
	private TordenixAdView adContainer;
	public AdImageView   primaryFrame;
	public AdImageView   animationFrame;
	public AdImageView   frontFrame;
	public AdImageView   backFrame;
	public AdAnimator animator;
	ArrayList<AdController> adItems;

	/**
	 * Both are in seconds and are set for each ad when it is shown; switchSeconds is capped at
	 * showSeconds.
	 */
	public int showSeconds;
	public int switchSeconds;
	public int pendingCount;

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Remaining times are in milliseconds; start times come from System.currentTimeMillis and let
	 * the pause methods subtract the time that has elapsed.
	 */
	public long remainingShowTime;
	public long showStartTime;
	public long remainingSwitchTime;
	public long switchStartTime;

	public static String deviceModel;
	public static String osVersion;
	public static String osName;
	public static String screenSize;
	public static String deviceId;
	public static String packageName;
	public static String protocolVersion;
	public static String appKey;

	public Handler switchHandler;
	public NotifyTask switchTask;
	public Handler showHandler;
	public StartupTask showTask;
	/**
	 * stopped blocks scheduleSwitch and pauseSwitch; dismiss sets it, and showing an ad clears it.
	 */
	public boolean stopped;
	public boolean paused;

	/**
	 * currentIndex only grows and is used modulo adItems.size(); shownCount is how many adItems
	 * have had loadAd called, in list order; switchCounter picks the entry effect modulo 5.
	 */
	private int imageIdCounter;
	private int webIdCounter;
	private int nextViewId;
	private int currentIndex;
	private int shownCount;
	private int switchCounter;
	private int sortMode;					// 1 sorts the ads by their refresh interval

	private boolean allowSecondaryType;
	private boolean allowPrimaryType;
	private boolean reportOnEmpty;
	public boolean embedded;
	/**
	 * inRotation becomes true once a loaded ad reaches state 2; clickHandled blocks repeated
	 * clicks until hideOverlay; resultReady is true from a loadAd call until the next
	 * checkAndAdvance.
	 */
	private boolean inRotation;
	private boolean clickHandled;
	private boolean resultReady;

	public AdEventHandler messageHandler;
	public AdStateHandler adListener;
	public BannerLoader bannerLoader;
	public AdPoller adPoller;
	public TcLoader tcLoader;
	public StatsReporter statsReporter;


	long animationDuration;
	long animationOffset;

	/**
	 * Leaves activity, the container and the id counters unset, so only the full constructor can
	 * build ad views.
	 */
	AdRotator()
	{
		adItems = null;
		showSeconds = 0;
		switchSeconds = 5;
		pendingCount = 0;
		remainingShowTime = 0L;
		showStartTime = 0L;
		remainingSwitchTime = 0L;
		switchStartTime = 0L;
		paused = false;
		stopped = false;
		imageIdCounter = 0;
		webIdCounter = 0;
		nextViewId = 0;
		currentIndex = 0;
		shownCount = 0;
		switchCounter = 0;
		sortMode = 0;
		allowSecondaryType = false;
		allowPrimaryType = false;
		reportOnEmpty = false;
		embedded = false;
		inRotation = false;
		clickHandled = false;
		resultReady = false;
		animationDuration = 700;
		animationOffset = 0;
		showHandler = new Handler();
		showTask = new StartupTask(this);
		switchHandler = new Handler();
		switchTask = new NotifyTask(this);
	}

	AdRotator(Context context, TordenixAdView adView, int width, int height, String appkey, boolean embedded)
	{
		adItems = null;
		showSeconds = 0;
		switchSeconds = 5;
		pendingCount = 0;
		remainingShowTime = 0L;
		showStartTime = 0L;
		remainingSwitchTime = 0L;
		switchStartTime = 0L;
		paused = false;
		stopped = false;
		imageIdCounter = 0;
		webIdCounter = 0;
		nextViewId = 0;
		allowSecondaryType = false;
		allowPrimaryType = false;
		reportOnEmpty = false;
		this.embedded = false;
		currentIndex = 0;
		shownCount = 0;
		switchCounter = 0;
		sortMode = 0;
		inRotation = false;
		clickHandled = false;
		resultReady = false;
		animationDuration = 700;
		animationOffset = 0;
		showHandler = new Handler();
		showTask = new StartupTask(this);
		switchHandler = new Handler();
		switchTask = new NotifyTask(this);
		// The id counters start at their range bases; the default constructor leaves them at zero.
		imageIdCounter = imageCounterBase;
		webIdCounter = webIdBase;
		nextViewId = imageIdBase;
		this.activity = (Activity)context;
		adContainer = adView;
		screenWidth = width;
		screenHeight = height;
		appKey = appkey;
		this.embedded = embedded;
		// The context must be an Activity, or the cast fails.
		TelephonyManager telephonymanager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenSize = displaymetrics.widthPixels + "_" + displaymetrics.heightPixels;
		packageName = activity.getPackageName();
		osVersion = android.os.Build.VERSION.RELEASE;
		protocolVersion = "1";
		osName = platform;
		deviceId = telephonymanager.getDeviceId();
		deviceModel = android.os.Build.MODEL;
		// Must run before any ad entry is parsed, because matchesNetworkType compares entries
		// against networkType.
		detectNetwork();
		statsReporter = new StatsReporter();
		bannerLoader = new BannerLoader(this);
		adPoller = new AdPoller(this);
		tcLoader = new TcLoader(appkey);
		messageHandler = new AdEventHandler(this);
		adListener = new AdStateHandler(this);
		adPoller.startAdPoll();
	}

	/**
	 * Unlike scheduleSwitch this is not gated by stopped; the start time it records is what
	 * pauseShow subtracts from.
	 */
	private void scheduleShow(long millisecondsInFuture)
	{
		remainingShowTime = millisecondsInFuture;
		showStartTime = System.currentTimeMillis();
		showHandler.postDelayed(showTask, millisecondsInFuture);
	}

	private void scheduleSwitch(long millisecondsInFuture)
	{
		// After dismiss no switch is queued until showCurrentAd or switchAd clears stopped.
		if (!stopped)
		{
			remainingSwitchTime = millisecondsInFuture;
			switchStartTime = System.currentTimeMillis();
			switchHandler.postDelayed(switchTask, millisecondsInFuture);
		}
	}

	/**
	 * True only for strings Integer.parseInt accepts: an optional sign and decimal digits within
	 * int range; "", null, " 5", "2.0" and "3000000000" all give false.
	 */
	static boolean isNumeric(String s)
	{
		try
		{
			Integer.parseInt(s);
			return true;
		}
		catch (Exception exception)
		{
			return false;
		}
	}

	// The first entry holds the global settings, the following entries describe the ads
	private void parseAdConfig(String config)
	{

		// Expected shape is "s0|s1|...|s9,ad1,ad2,..."; with fewer than two comma entries nothing
		// is parsed and adItems stays empty.
		String entries[] = config.split(",");
		int counter;
		if (entries.length > 1)
		{
			for (counter = 0; counter < entries.length; ++counter)
			{
				if (counter == 0)
				{
					String settings[] = entries[0].split("\\|");
					// A settings entry with fewer than 10 fields is ignored entirely, including
					// the resize below; settings[3] is not read.
					if (settings.length >= 10 && statsReporter != null)
					{
						statsReporter.reportUrlD = settings[0];
						statsReporter.reportUrlC = settings[1];
						tcLoader.urlA = settings[2];
						if (isNumeric(settings[4]))
						{
							reportOnEmpty = Integer.parseInt(settings[4]) == 1;
						}
						if (isNumeric(settings[5]))
						{
							allowSecondaryType = Integer.parseInt(settings[5]) == 1;
						}
						if (isNumeric(settings[6]))
						{
							allowPrimaryType = Integer.parseInt(settings[6]) == 1;
						}
						if (isNumeric(settings[7]))
						{
							sortMode = Integer.parseInt(settings[7]);
						}
						if (isNumeric(settings[8]))
						{
							tcLoader.enabled = Integer.parseInt(settings[8]) == 1;
						}
						tcLoader.urlB = settings[9];
						// When not embedded, the container is set to 320 by 50 dp converted
						// through dip2px, and the ad views built afterwards use that size because
						// addAdItem reads screenWidth and screenHeight.
						if(!embedded)
						{
							screenWidth = TordenixAdView.dip2px(activity, 320.0F);
							screenHeight = TordenixAdView.dip2px(activity, 50.0F);
							adContainer.setAdViewSize(screenWidth,screenHeight);
						}
					}
				} else
					if (entries.length == 2)
					{
						// With exactly one ad entry it is added twice, so adItems ends up with two
						// controllers, each with its own view, built from the same text.
						addAdItem(entries[1]);
						addAdItem(entries[1]);
					} else
					{
						addAdItem(entries[counter]);
					}
			}

		}
	}

	/**
	 * Fields: 0 download url, 1 show url, 2 style (1 or 2), 3 type, 4 space (1 or 2), 5 name, 6
	 * title, 7 timer, 8 persist, 9 count, 10 sequence, and optionally 11 and 12 network lists. A
	 * non-numeric or out-of-range style, type or space drops the entry with no error.
	 */
	private void addAdItem(String entry)
	{
		String fields[] = entry.split("\\|");
		String strDowningUrl;
		String strShowUrl;
		String strTitle;
		String strName;
		int adStyle;
		int adSpace;
		int adType;
		int timer;
		int persist;
		int count;
		int sequence;
		RelativeLayout.LayoutParams layoutParams;
		AdController adController;
		boolean ckeckShowDowning;
		String strTemp;
		boolean bShowTitle;
		String strShowTitle;
		ckeckShowDowning = true;
		strTemp = null;
		bShowTitle = true;
		if(fields.length < 11)
			return;
		strDowningUrl = fields[0];
		strShowUrl = fields[1];
		if (!isNumeric(fields[2]))
			return;
		adStyle = Integer.parseInt(fields[2]);
		if ((adStyle != 1) && (adStyle != 2)) {
				
				return;
		}
		if (!isNumeric(fields[3]))
			return;
		adType = Integer.parseInt(fields[3]);
		if (!isNumeric(fields[4]))
			return;
		adSpace = Integer.parseInt(fields[4]);
		if ((adSpace != 1) && (adSpace != 2))
			return;
		
		strName = fields[5];
		strTitle = fields[6];
		if (isNumeric(fields[7]))
			timer = Integer.parseInt(fields[7]);
		else
			timer = 15;
		if (isNumeric(fields[8]))
		{
			persist = Integer.parseInt(fields[8]);
			// persist is capped at timer, so timer 10 and persist 12 give 10; a non-numeric
			// persist becomes 15 even when timer is smaller.
			if (persist >= timer)
				persist = timer;
		} else
		{
			persist = 15;
		}
		if (isNumeric(fields[9]))
			count = Integer.parseInt(fields[9]);
		else
			count = 0;
		if (isNumeric(fields[10]))
			sequence = Integer.parseInt(fields[10]);
		else
			sequence = 0;
		// adType: 1 image, 2 and 4 web page, 3 animation
		adController = new AdController();
		// The view is added to the container hidden, before init; an unknown type returns before
		// any view is created.
		switch (adType) {
		case 1:
			adController.imageView = new ImageView(activity);
			layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			adController.imageView.setId(nextViewId);
			adContainer.addView(adController.imageView, layoutParams);
			adController.imageView.setVisibility(View.GONE);
			// The listener is found again through the id just assigned, which is unique because
			// each type's counter only increases.
			adContainer.findViewById(nextViewId).setOnTouchListener(new AdImageTouchListener(this));
			nextViewId++;
			break;
		case 3:
			adController.view = new AdAnimView(activity);
			layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			adController.view.setId(imageIdCounter);
			adContainer.addView(adController.view, layoutParams);
			adController.view.setVisibility(View.GONE);
			adContainer.findViewById(imageIdCounter).setOnTouchListener(new AdImageViewTouchListener(this));
			imageIdCounter++;
			break;
		case 2:
		case 4:
			adController.webView = new WebView(activity);
			adController.webView.getSettings().setJavaScriptEnabled(true);
			adController.webView.getSettings().setPluginsEnabled(true);
			adController.webView.getSettings().setDefaultTextEncodingName("gb2312");
			layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			adController.webView.setId(webIdCounter);
			adContainer.addView(adController.webView, layoutParams);
			adController.webView.setVisibility(View.GONE);
			adContainer.findViewById(webIdCounter).setOnTouchListener(new AdWebTouchListener(this));
			webIdCounter++;
			break;
		default:
			return;
		}
		// Fields 11 and 12 are "_"-separated network codes; when they are absent both flags stay
		// true.
		if(fields.length >= 12)
		{
			strTemp = fields[11];
			if(strTemp != null)
				ckeckShowDowning = matchesNetworkType(strTemp);
		}
		if(fields.length >= 13)
		{
			strShowTitle = fields[12];
			if(strShowTitle != null)
				bShowTitle = matchesNetworkType(strShowTitle);
		}
		adController.init(activity, adType, strName, strTitle, adStyle, adSpace, adListener, screenWidth, screenHeight, sequence, timer, persist, count,
			strDowningUrl, strShowUrl, embedded,ckeckShowDowning, bShowTitle,tcLoader);
		adItems.add(adController);	
	}

	/**
	 * Returns true if any numeric token equals networkType, so "2_x_5" matches when networkType is
	 * 5; an empty list or non-numeric tokens give false.
	 */
	private static boolean matchesNetworkType(String types)
	{
		boolean flag = false;
		String typeList[] = types.split("_");
		for (int i = 0; i < typeList.length; i++)
			if (isNumeric(typeList[i]) && networkType == Integer.parseInt(typeList[i]))
			{
				flag = true;
				break;
			}

		return flag;
	}

	/**
	 * The loop body runs once, so each call loads exactly one more controller: with shownCount 1
	 * and three items it loads index 1 and leaves shownCount at 2. Once all items are loaded it
	 * does nothing.
	 */
	private void showNextAd()
	{		
		if (adItems.isEmpty())
			return;
		if (shownCount < adItems.size())
		{			
			shownCount++;
			int i = shownCount;
			for(int count=0; i <= adItems.size() && count <= 0; i++)
			{
				shownCount=i;
				AdController adcontroller = adItems.get(shownCount - 1);
				// Set before loadAd so that switchAd skips its own showNextAd while this load is
				// pending; checkAndAdvance clears it.
				resultReady = true;
				adcontroller.loadAd();
				count++;
			}

		}
		return;
	}

	/**
	 * Selection sort putting the longest refresh interval first; a strict greater-than keeps the
	 * earliest of equal maxima, but swaps can still reorder ads with equal intervals.
	 */
	private void sortAdItems()
	{
		int i;
		for(i=0;i<adItems.size()-1; i++)
		{
			AdController ad8 = adItems.get(i);
			int GetMetric = ad8.getRefreshInterval();
			AdController ad9;
			int num = i;
			for(int j1 = i + 1; j1 < adItems.size(); j1++)
			{
				ad9 = adItems.get(j1);
				if(ad9.getRefreshInterval() > GetMetric)
				{
					GetMetric = ad9.getRefreshInterval();
					num = j1;
				}
			}

			if(num != i)
			{
				ad9 = adItems.get(num);
				adItems.set(num, ad8);
				adItems.set(i, ad9);
			}
		}

		return;
	}

	public final void checkAndAdvance()
	{
		// flag stays true only when no loaded controller is in state 0 or 1, meaning every load so
		// far has settled.
		boolean flag = true;
		if(!adItems.isEmpty())
		{
			for(int i = 0; i < shownCount; i++)
			{
				AdController adcontroller2 = adItems.get(i);
				if(adcontroller2.getState() == 0 || adcontroller2.getState() == 1)
				{
					flag = false;
					break;
				}
			}

		}
		resultReady = false;
		// During rotation, if the most recently loaded controller ends in state 3, the next one is
		// loaded.
		if(inRotation && adItems.get(shownCount - 1).getState() == 3)
			showNextAd();
		// The first time all loads have settled: if any is in state 2, rotation starts and message
		// 0 is sent; otherwise the next ad is loaded. For example, with three items where the
		// first ends in state 3, shownCount 1 is below 3, so the second is loaded.
		if(flag && !inRotation)
		{
			for(int j = 0; j < shownCount; j++)
			{
				AdController adcontroller = adItems.get(j);
				if(adcontroller.getState() == 2)
				{
					inRotation = true;
					break;
				}
			}

			if(inRotation)
			{
				if(reportOnEmpty)
					tcLoader.submitTc("1");
				sendMessage(0, "");
			} else
			if(shownCount < adItems.size())
				showNextAd();
			else
			if(reportOnEmpty)
			{
				tcLoader.submitTc("2");
			}
		}
	}


	/**
	 * The what code is i; a non-empty s goes into the bundle under "data". The message is dropped
	 * while messageHandler is still null.
	 */
	public final void sendMessage(int i, String s)
	{
		Message message = new Message();
		message.what = i;
		if(s != "" && s != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("data", s);
			message.setData(bundle);
		}
		if(messageHandler != null)
			messageHandler.sendMessage(message);
	}

	public final void start(String strAdT)
	{
		// Each call builds a new list, then parses, optionally sorts, and only then builds the
		// frames the animator needs.
		adItems = new ArrayList<AdController>();
		parseAdConfig(strAdT);
		if(sortMode == 1)
			sortAdItems();
		if(adItems.isEmpty() && reportOnEmpty)
			tcLoader.submitTc("2");
		else
		{
		
			frontFrame = new AdImageView(activity, 4);
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			adContainer.addView(frontFrame, layoutparams);
			frontFrame.setVisibility(View.GONE);
			backFrame = new AdImageView(activity, 4);
			RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			adContainer.addView(backFrame, layoutparams1);
			backFrame.setVisibility(View.GONE);
			// frontFrame becomes the animator's secondaryView, which every effect also animates
			// and brings to the front.
			animator = new AdAnimator(primaryFrame, frontFrame, backFrame);
			// Kept hidden; handleClick shows it above the ads.
			animationFrame = new AdImageView(activity, 1);
			RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			adContainer.addView(animationFrame, layoutparams2);
			animationFrame.setVisibility(View.GONE);
			showNextAd();
			
		

		}
	}
	

	/**
	 * Requires at least one controller in state 2, since the scan below advances currentIndex
	 * until it finds one.
	 */
	public final void showCurrentAd()
	{
		showNextAd();
		int i = 0;
		i = currentIndex % adItems.size();
		AdController adcontroller;
		for(adcontroller = adItems.get(i); adcontroller.getState() != 2; adcontroller = adItems.get(i))
		{
			currentIndex++;
			i = currentIndex % adItems.size();
		}
		View view = adcontroller.getView();
		boolean boolFlag = false;
		if(adcontroller.getStyle() == 2)
			boolFlag = true;
		animator.fadeIn(view, animationDuration, animationOffset, boolFlag);
		showSeconds = adcontroller.sequence;
		// switchSeconds is the smaller of index and sequence: sequence 15 with index 20 gives 15,
		// scheduled as 15000 ms.
		switchSeconds = adcontroller.index > showSeconds ? showSeconds : adcontroller.index;
		remainingShowTime = showSeconds * 1000;
		remainingSwitchTime = switchSeconds * 1000;
		// While paused, only the remaining times are stored, and resume later posts them.
		if(!paused)
		{
			stopped = false;
			scheduleShow(showSeconds * 1000);
			scheduleSwitch(switchSeconds * 1000);
		}
	}

	/**
	 * Advances currentIndex, wrapping around, to the next controller in state 2, reschedules both
	 * timers and animates it in over the previous ad's view. With one ready ad it wraps back to
	 * itself and no animation runs. At least one controller must be in state 2.
	 */
	public final void switchAd()
	{
		int i = 0;
		i = currentIndex % adItems.size();

		AdController adcontroller1 = adItems.get(i);
		View view1 = adcontroller1.getView();
		do
		{
			currentIndex++;
			i = currentIndex % adItems.size();
			AdController adcontroller = adItems.get(i);
			if(adcontroller.getState() == 2)
			{
				if(!resultReady)
					showNextAd();
				showSeconds = adcontroller.sequence;
				switchSeconds = adcontroller.index > showSeconds ? showSeconds : adcontroller.index;
				stopped = false;
				scheduleShow(showSeconds * 1000);
				scheduleSwitch(switchSeconds * 1000);
				if(adcontroller.getView() != adcontroller1.getView())
				{
					View view = adcontroller.getView();
					boolean flag = false;
					if(adcontroller.getStyle() == 2)
						flag = true;
					view.bringToFront();
					// switchCounter % 5 picks the effect: 1 slide from the right, 2 from the top,
					// 3 slide with fade, 4 zoom, 0 rotate; the first switch slides from the right
					// and the fifth rotates.
					switchCounter++;
					if(switchCounter % 5 == 0)
					{
						animator.rotateIn(view, view1, animationDuration, animationOffset, flag);
					} else
					{
						if(switchCounter % 5 == 1)
						{
							animator.slideInFromRight(view, view1, animationDuration, animationOffset, flag);
							
						} else
						{
							if(switchCounter % 5 == 2)
							{
								animator.slideInFromTop(view, view1, animationDuration, animationOffset, flag);
							} else
							{
								if(switchCounter % 5 == 3)
								{
									animator.slideAndFade(view, view1, animationDuration, animationOffset, flag);
								} else
								{
									if(switchCounter % 5 == 4)
										animator.zoomIn(view, view1, animationDuration, animationOffset, flag);
								}
							}
						}
					}
				}
				break;
			}

		} while(true);
	}

	/**
	 * clickPosition is the "x_y" text sent by the touch listeners. Later clicks are ignored until
	 * hideOverlay clears clickHandled.
	 */
	public final void handleClick(String clickPosition)
	{
		if(clickHandled)
			return;
		clickHandled = true;
		animationFrame.bringToFront();
		animationFrame.setVisibility(View.VISIBLE);
		new AdDelayThread(this).start();
		
		// The overlay and delay thread still start when paused or not yet rotating; only the ad
		// action is skipped.
		if(paused || !inRotation)
			return;
		int index = currentIndex % adItems.size();
		if(index >= adItems.size())
			return;
		AdController adcontroller = adItems.get(index);
		{
			// Seconds shown so far: with showSeconds 15, a fresh schedule (15000 remaining)
			// started 4200 ms ago gives 4; after a pause at 6 s (9000 remaining) and a resume 3 s
			// ago it gives (15000 - 9000 + 3000) / 1000 = 9.
			int seconds = ((int)(showSeconds * 1000 - remainingShowTime + (System.currentTimeMillis() - showStartTime))) / 1000;
			if(adcontroller.getStyle() == 1)
			{
				BrowserView.firstLoad = true;
				// firstLoad is false only when the secondary type is not allowed and the ad's
				// space is 2.
				if(!allowSecondaryType && adcontroller.adSpace == 2)
				{
					BrowserView.firstLoad = false;
				}
				Intent intent = new Intent(activity, TordenixAdActivity.class);
				// Sent as one pipe-joined extra: url|name|seconds|position|count|1.
				String params = adcontroller.downloadUrl + "|" + adcontroller.appName + "|" + seconds + "|" + clickPosition + "|" + adcontroller.count + "|1";
				intent.putExtra("WebUrl", params);
				activity.startActivityForResult(intent, 0);
			} else
			{
				adcontroller.toggleDownload();
				// The click is reported unless the ad's space is 2 and the secondary type is not
				// allowed.
				if(allowSecondaryType || adcontroller.adSpace != 2)
					statsReporter.reportCWithDetail(adcontroller.appName, seconds, clickPosition);

			}
		}
	}

	/**
	 * A non-null subscriber id with an unlisted prefix leaves carrierType unchanged, and a
	 * connection that is neither WIFI nor MOBILE leaves networkType unchanged.
	 */
	public final void detectNetwork()
	{
		TelephonyManager telephonymanager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager connectivitymanager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		String subscriberId = telephonymanager.getSubscriberId();
		if(subscriberId != null)
		{
			if(subscriberId.startsWith("46000") || subscriberId.startsWith("46002"))
			{
				carrierType = 1;
			} else
			if(subscriberId.startsWith("46001"))
			{
				carrierType = 3;
			} else
			if(subscriberId.startsWith("46003"))
			{
				carrierType = 2;
			}
		} else
		{
			carrierType = 4;
		}
		if(networkinfo != null && networkinfo.isConnected())
		{
			String typeName = networkinfo.getTypeName();
			if(typeName.equalsIgnoreCase("WIFI"))
			{
				networkType=1;
			} else
			if(typeName.equalsIgnoreCase("MOBILE"))
			{
				String proxyHost = Proxy.getDefaultHost();
				// A non-empty default proxy host takes precedence over the radio type and gives 4.
				if(TextUtils.isEmpty(proxyHost))
				{
				
					TelephonyManager mTelephony = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
					int mNetworkType = mTelephony.getNetworkType();
					boolean flag = false;
					// Radio types not listed, including unknown ones, leave flag false and give 3.
					switch (mNetworkType) { 
				    case TelephonyManager.NETWORK_TYPE_GPRS: 
				     flag = false; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_EDGE: 
				     flag = false; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_CDMA: 
				     flag = false; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_1xRTT: 
				     flag = false; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_IDEN: 
				     flag = false; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_UMTS:    //UMTS
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_EVDO_0:  //EVDO
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_EVDO_A:  //EVDO
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_HSDPA:    //HSDPA
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_HSUPA:    //HSUPA
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_HSPA:    //HSPA
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_EVDO_B:   //EVDO_B
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_LTE:   //LTE
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_EHRPD:   //EHRPD
				     flag = true; 
				     break; 
				    case TelephonyManager.NETWORK_TYPE_HSPAP:   //HSPAP
				     flag = true; 
				     break; 
					}
					if(flag)
					{
						networkType = 2;
					} else
					{
						networkType = 3;
					}
				} else
				{
					networkType = 4;
				}
				
			}
		} else
		{
			networkType = 5;
		}
	}

	public final void pauseShow()
	{
		// Remaining time is reduced by the time elapsed since the last schedule: 15000 ms started
		// 4000 ms ago leaves 11000. If nothing has been scheduled, the full showSeconds is used.
		showHandler.removeCallbacks(showTask);
		long l = System.currentTimeMillis();
		if(showStartTime != 0L)
		{
			remainingShowTime = remainingShowTime - (l - showStartTime);
		} else
		{
			remainingShowTime = showSeconds * 1000;
		}
	}

	public final void pauseSwitch()
	{
		if(!stopped)
		{
			switchHandler.removeCallbacks(switchTask);
			long l = System.currentTimeMillis();
			// A remaining time of exactly zero is reset to the full switchSeconds instead of being
			// reduced.
			if(remainingSwitchTime != 0L)
			{
				remainingSwitchTime = remainingSwitchTime - (l - switchStartTime);
			} else
			{
				remainingSwitchTime = switchSeconds * 1000;
			}
		}
	}

	public final void resume()
	{
		// Only reposts when rotating; a remaining time of zero or less falls back to the full
		// period, and scheduleSwitch still does nothing while stopped.
		paused = false;
		if(inRotation)
		{
			if(remainingSwitchTime > 0L)
			{
				scheduleSwitch(remainingSwitchTime);
			} else
			{
				scheduleSwitch(switchSeconds * 1000);
			}
			if(remainingShowTime > 0L)
			{
				scheduleShow(remainingShowTime);
			} else
			{
				scheduleShow(showSeconds * 1000);
			}
		}
	}

	public final void hideOverlay()
	{
		// Undoes the overlay from handleClick and allows the next click.
		animationFrame.setVisibility(View.GONE);
		clickHandled = false;
	}

	public final void dismiss()
	{
		// Stops future switch scheduling; a showTask that is already posted is not removed.
		// adItems must be non-empty for the modulo below.
		stopped = true;
		int i = currentIndex % adItems.size();
		if(i >= adItems.size())
			return;
		AdController adcontroller = adItems.get(i);
		// The close is reported unless the ad's space is 1 and the primary type is not allowed.
		if(!allowPrimaryType && adcontroller.adSpace == 1){
			
		}
		else
		{
			statsReporter.reportC(adcontroller.appName);
		}
	}

}
