/*
 * Runs one ad slot inside a host layout. The constructor records device, screen and network
 * details in static fields, adds a loading spinner, schedules the hide, show-button and reload
 * tasks, and starts a poller. parseAdConfig turns a config string into views and an AdController
 * that loads the ad, and displayAd then shows it and posts the delayed tasks. Taps on the ad
 * become message 4 on showHandler, which runs showAd; message 0 runs displayAd and message 5 runs
 * hideAd. The plain Handlers bind to the looper of the thread that runs the constructor, so it
 * must run on a thread with a looper.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class AdBannerManager
{
    public Handler callback;
    private Activity activity;
    public AdImageView adView;
    public AdImageView overlayView;
    ImageButton closeButton;
    public static String deviceId;
    public static String deviceModel;
    private AdLayout rootLayout;
    public static String packageName;
    public static String appType;
    public static String sdkVersion;
    public static String osVersion;
    public static String screenSize;
    /**
     * Set by detectNetwork: 1 wifi, 4 mobile behind a default proxy, 2 or 3 for faster or slower
     * mobile, 5 when not connected; 0 until the first detection.
     */
    public static int networkType = 0; 
    /**
     * Set by detectNetwork from the subscriber id prefix: 1, 2 or 3 for the listed prefixes, 4
     * when there is no subscriber id.
     */
    public static int carrierType = 0;
    private ProgressBar loadingBar;
    /**
     * The close button's layout rules align it to adContainerId, so these two ids must stay
     * distinct within rootLayout.
     */
    private final int closeButtonId = 6;
    private final int adContainerId = 7;
    private static int customViewId = 458752;
    private static int imageViewId  = 393216; 

    AdController adInfo;
    private boolean webEnabled = false;
    private boolean clickEnabled = false;
    private boolean closeEnabled = false;
    /**
     * Blocks showAd from running again until hideAd clears it.
     */
    private boolean adShowing = false;

    private ShowButtonTask showButtonTask;
    private Handler showButtonHandler;

    HideAdTask hideTask;
    public Handler showHandler = new AdMessageHandler(this);
    Handler hideHandler;

    ReloadAdTask reloadTask;
    Handler reloadHandler;


 
    public Handler stateHandler = new AdStateHandler2(this);
    /**
     * Milliseconds before hideTask first runs, counted from construction.
     */
    private static int showDelay = 10000;
    // Default Values
    public int adWidth = 300;
    public int adHeight = 250;    
    public static String appId;
    private int imageViewIdValue = 0;
    private int customViewIdValue = 0;

    public AdStateHandler adListener;
    AdPoller adPoller;
    /**
     * Set by displayAd; both touch listeners ignore taps until it is true.
     */
    boolean adReady = false;
    public int requestTimeout = 6000;

    static Logger log = new Logger(AdBannerManager.class.getSimpleName());


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    AdBannerManager(Context context, AdLayout layout,
            Handler callback, String aId)
    {
        activity = ((Activity) context);
        rootLayout = layout;
        imageViewIdValue = imageViewId;
        customViewIdValue = customViewId;
        this.callback = callback;

        appId = aId;

        loadingBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The spinner stays centred in the layout until displayAd hides it.
        rootLayout.addView(loadingBar, lp);


        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // For example, a 1080 by 1920 display gives "1080_1920".
        screenSize = dm.widthPixels + "_" + dm.heightPixels;
        packageName = activity.getPackageName();
        osVersion = Build.VERSION.RELEASE;
        appType = "1";
        sdkVersion = AdRotator.platform;
        // getDeviceId needs the phone-state permission.
        deviceId = tm.getDeviceId();
        deviceModel = android.os.Build.MODEL;
        // Must run before parseAdConfig, since ad sections are matched against networkType.
        detectNetwork();            

        // statsReporter and tcLoader must exist before parseAdConfig, which skips the settings
        // section when statsReporter is null and writes into tcLoader.
        statsReporter = new StatsReporter();
        adListener = new AdStateHandler(this);

        hideHandler = new Handler();
        hideTask = new HideAdTask(this);
        // hideTask runs once, 10 seconds after construction, whether or not an ad has loaded.
        hideHandler.postDelayed(hideTask, showDelay);

        showButtonTask = new ShowButtonTask(this);
        showButtonHandler = new Handler();

        reloadTask = new ReloadAdTask(this);
        reloadHandler = new Handler();

        tcLoader = new TcLoader(appId);        
        adPoller = new AdPoller(this);
        // The poller starts last, after every handler, task and helper it may use is in place.
        adPoller.startChapingPoll();
    }

    
    /**
     * Recomputes the static carrierType and networkType; the static fields are shared by every
     * instance.
     */
    public void detectNetwork() 
    {
        TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getActiveNetworkInfo();

        String operator = telManager.getSubscriberId();
        // A subscriber id that matches none of the prefixes leaves carrierType as it was.
        if (operator != null) {
            if (operator.startsWith("46000") || operator.startsWith("46002")) {
                carrierType = 1;
            } else if (operator.startsWith("46001")) {
                carrierType = 3;
            } else if (operator.startsWith("46003")) {
                carrierType = 2;
            }
        }else {
            carrierType = 4;
        }
        
        if (info != null && info.isConnected()){
            // A connected type other than WIFI or MOBILE leaves networkType unchanged.
            String strTypeName  = info.getTypeName(); 
            if (strTypeName.equalsIgnoreCase("WIFI")) {
                networkType = 1;
            }else if (strTypeName.equalsIgnoreCase("MOBILE")){
                
                // A non-empty default proxy host gives 4 before the radio type is checked.
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())){
                    networkType = 4;
                }else{
                    TelephonyManager teManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    // 3G and faster mobile networks count as 2, slower ones as 3
                    boolean bFastNetwork;
                    switch(teManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS: 
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: 
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: 
                    case TelephonyManager.NETWORK_TYPE_HSDPA: 
                    case TelephonyManager.NETWORK_TYPE_HSUPA: 
                    case TelephonyManager.NETWORK_TYPE_HSPA: 
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: 
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        bFastNetwork = true;
                        break;
                    default: 
                        bFastNetwork = false; 
                        break; 
                    } 
                    // For example, an LTE connection gives 2 and any radio type not listed gives
                    // 3.
                    networkType = bFastNetwork ? 2 : 3;
                }     
            }
        }else{
            networkType = 5;
        }        
    }

    /**
     * Posts a message with optional data to the show handler.
     */
    public final void sendMessage(int what, String params)
    {
        // Without params the message has no Bundle, so for message 4 the handler's getString
        // returns null.
        Message msg = new Message();
        msg.what = what;
        
        if (params != "" && params != null) {
            Bundle bundle = new Bundle();
            bundle.putString("data", params);
            msg.setData(bundle);  
        }

        // For what 4, params holds the tap coordinates as "x_y", which showAd passes on as the
        // click position.
        if (showHandler!= null) {
            showHandler.sendMessage(msg);
        }
    }

    /**
     * Decodes an image from the app's assets; returns null when the asset cannot be opened.
     */
    private static Drawable loadDrawable(Context context, String strDrawableName)
    {
        Drawable d = null;
        try
        {
            InputStream is = context.getAssets().open(strDrawableName);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            d = new BitmapDrawable(bm);
        }
        catch (IOException exception)
        {
            String strError = "Assert" + strDrawableName + "Error";
            log.e(strError);
        }

        return d;
    }

    /**
     * For example, "12" gives true, while "1.5", "" and null all give false because parseInt
     * throws.
     */
    private static boolean isInteger(String str) {
        boolean isInt = false;
        try {
            Integer.parseInt(str);
            isInt = true;
        } catch(Exception e) {
            isInt = false;
        }
        return isInt;
    }

    /**
     * Takes an underscore-separated list of network codes. For example, "1_2" with networkType 2
     * gives true; non-numeric entries are skipped.
     */
    private static boolean matchesNetworkType(String strTypes) {
        boolean isInt = false;

        String[] strMatchTypes = strTypes.split("_");

        for (int j =0;j<strMatchTypes.length;j++) {

            if (isInteger(strMatchTypes[j])) {
                if (networkType == Integer.parseInt(strMatchTypes[j])) {
                    isInt = true;
                    break;
                }
            }
        }
        return isInt;
    }

    /**
     * Comma-separated sections with pipe-separated fields: section 0 holds global settings and
     * each later section holds one ad. A string with only one section does nothing. All ad
     * sections go to the single AdController created here.
     */
    public final void parseAdConfig(String strConfig)
    {
        adInfo = new AdController();
        boolean bFilterUrl = false;
        boolean bFilterAdT = false;

        String[] strAdMessages = strConfig.split(","); //解析广告区分隔

        if (strAdMessages.length > 1)
        {
            bFilterUrl = true;
            bFilterAdT = true;

            for (int j =0;j<strAdMessages.length;j++) {
                if (j == 0) {//Check Url

                    String[] strMessage = strAdMessages[0].split("\\|");
                    // The settings section needs at least 10 fields. Field 7 is not read. If the
                    // section is shorter, adWidth and adHeight keep their pixel defaults of 300 by
                    // 250.
                    if (strMessage.length >= 10 && statsReporter != null) {

                        StatsReporter.reportUrlD = strMessage[0];  //请求广告时接口D
                        StatsReporter.reportUrlC = strMessage[1];   //请求广告时接口C
                        tcLoader.urlA = strMessage[2];       //TC接口A

                        // Field 3 gives both dimensions in dip, converted here to pixels for every
                        // view made later.
                        adWidth = TordenixAdView.dip2px(activity,TordenixAdView.stringToWidth(strMessage[3]));
                        adHeight = TordenixAdView.dip2px(activity,TordenixAdView.stringToHeight(strMessage[3]));

                        if (isInteger(strMessage[4])) {
                            closeEnabled = Integer.parseInt(strMessage[4]) == 1 ? true : false;  
                        }else {
                            // A non-integer in field 4, 5 or 6 skips the rest of the settings
                            // section, so the later flags and urlB stay unset.
                            bFilterUrl = false;
                            continue;
                        }
                        if (isInteger(strMessage[5])) {
                            webEnabled = Integer.parseInt(strMessage[5]) == 1 ? true : false;                                
                        }else {
                            bFilterUrl = false;
                            continue;
                        }
                        if (isInteger(strMessage[6])) {
                            clickEnabled = Integer.parseInt(strMessage[6]) == 1 ? true : false;  
                        }else {
                            bFilterUrl = false;
                            continue;
                        }

                        if (isInteger(strMessage[8])) {
                            tcLoader.enabled = Integer.parseInt(strMessage[8]) == 1 ? true : false; 
                        }             

                        tcLoader.urlB = strMessage[9];       //TC接口B
                    } else {
                        bFilterUrl = false;
                        continue;
                    }
                } else {//Check AdType

                    String[] strMessage = strAdMessages[j].split("\\|");

                    String strAdPicUrl = "";
                    int iShowType = 0;
                    String strClickUrl = "";
                    int iAdType = 0;
                    int iAdSpace = 0;      
                    int iRepeatShow = 15;

                    int iSequenceTime = 0;       

                    int iIndexTime = 15;         
                    int iResfersh = 0;         
                    int iCycleClick = 0;         
                    String strAppAdConfDownUrl = "";
                    String strName = "";

                    // An ad section needs at least 15 fields; field 14 is not read.
                    if (strMessage.length >= 15) {
                        strAdPicUrl = strMessage[0];  //广告图片地址
                        strClickUrl= strMessage[1];     //广告点击地址
                        if (isInteger(strMessage[2])) {
                            iAdType = Integer.parseInt(strMessage[2]);   //广告类型
                        } else {
                            bFilterAdT = false;
                            continue;
                        }

                        // Only ad types 1 and 2 are accepted; any other section is skipped before
                        // views are made.
                        if (iAdType == 1 || iAdType == 2) {
                        } else {
                            bFilterAdT = false;
                            continue;
                        }

                        if (isInteger(strMessage[3])) {
                            iShowType = Integer.parseInt(strMessage[3]);
                        } else {
                            bFilterAdT = false;
                            continue;
                        }
                        if (isInteger(strMessage[4])) {
                            iAdSpace = Integer.parseInt(strMessage[4]);      //广告位置
                        } else {
                            bFilterAdT = false;
                            continue;
                        }

                        // Ad space must be 1 or 2.
                        if (iAdSpace == 1 || iAdSpace == 2) {
                        } else {
                            bFilterAdT = false;
                            continue;
                        }

                        strAppAdConfDownUrl = strMessage[5];   
                        strName = strMessage[6];           

                        if (isInteger(strMessage[7])) {
                            iRepeatShow = Integer.parseInt(strMessage[7]);
                        } 
                        if (isInteger(strMessage[8])) {
                            iIndexTime = Integer.parseInt(strMessage[8]);         
                        }
                        if (isInteger(strMessage[9])) {
                            iResfersh = Integer.parseInt(strMessage[9]);         
                        }             
                        // Field 10 falls back to the repeat count. For example, "x" in field 10
                        // with 7 in field 7 gives 7.
                        iCycleClick = isInteger(strMessage[10]) ? Integer.parseInt(strMessage[10]) : iRepeatShow;
                        if (isInteger(strMessage[11])) {
                            iSequenceTime = Integer.parseInt(strMessage[11]);         
                        }
                    
                        // Show type 1 builds an ImageView and 3 builds an AdAnimView; any other
                        // value skips the section.
                        switch (iShowType) {
                        case 1: 
                            adInfo.imageView = new ImageView(activity);
                            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                                    adWidth, adHeight);
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                            adInfo.imageView.setId(imageViewIdValue);
                            rootLayout.addView(adInfo.imageView, lp);          


                            // Looked up by id so the listener goes onto the view just added.
                            rootLayout.findViewById(imageViewIdValue).setOnTouchListener(new AdTouchListener(this));

                            initAdViews();              

                            break;
                        case 3:
                            adInfo.view = new AdAnimView(activity);
                            android.widget.RelativeLayout.LayoutParams lp2 = new android.widget.RelativeLayout.LayoutParams(
                                    adWidth, adHeight);
                            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                            adInfo.view.setId(customViewIdValue);
                            rootLayout.addView(adInfo.view, lp2);
                            // The custom view stays hidden until displayAd sizes and shows it.
                            adInfo.view.setVisibility(View.GONE);

                            rootLayout.findViewById(customViewIdValue).setOnTouchListener(
                                    new AdButtonTouchListener(this));

                            initAdViews();
                            break;

                        default: 
                            bFilterAdT = false;
                            continue;

                        }
                    } else {
                        bFilterAdT = false;
                        continue;
                    }

                    boolean bNetworkMode = false;
                    boolean bNetworkType = false;
                    // Fields 12 and 13 are underscore-separated lists of network codes, matched
                    // against the current networkType.
                    String strNetworkMode = strMessage[12];
                    if (strNetworkMode != null)
                    {
                        bNetworkMode = matchesNetworkType(strNetworkMode);  
                    }

                    String strNetworkType = strMessage[13];
                    if (strNetworkType != null)
                    {
                        bNetworkType = matchesNetworkType(strNetworkType);  
                    }

                    adInfo.init(activity, iShowType,
                            strAppAdConfDownUrl, strName,
                            iAdType, iAdSpace, adListener, adWidth, adHeight,
                            iSequenceTime, iCycleClick, iIndexTime, iResfersh,
                            strAdPicUrl, strClickUrl, false, bNetworkMode, bNetworkType, tcLoader);

                    // loadAd starts loading only after init has received every parsed value.
                    adInfo.loadAd();
                    bFilterAdT = true;
                }
            }
        }
    }

    /**
     * Builds the views around an ad: a hidden container, a close button pinned to it and an
     * overlay. Each call adds a new set to rootLayout.
     */
    private void initAdViews()
    {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // container shown over the ad
        adView = new AdImageView(activity, 4);
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                adWidth, adHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The id must be set before the close button's ALIGN rules refer to adContainerId.
        adView.setId(adContainerId);
        rootLayout.addView(adView, lp);
        adView.setVisibility(View.GONE);

        // close button in the top left corner of the ad container
        closeButton = new ImageButton(activity);
        // For example, 26 dip is 78 pixels at density 3.
        int iButtonWidth = TordenixAdView.dip2px(activity, 26.0f);
        int iButtonHeight = TordenixAdView.dip2px(activity, 26.0f);
        android.widget.RelativeLayout.LayoutParams lpView = new android.widget.RelativeLayout.LayoutParams(
                iButtonWidth, iButtonHeight);

          StateListDrawable stateDrawable = new StateListDrawable();
          Drawable normalDrawable = loadDrawable(activity, "btn_init.png");
          Drawable pressedDrawable = loadDrawable(activity, "btn_click.png");
          Drawable focusedDrawable = loadDrawable(activity, "btn_click.png");
          // Android uses the first state set that matches, so the combined states come first and
          // the empty set last as the fallback.
          stateDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);
          stateDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
          stateDrawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
          stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
          stateDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
          stateDrawable.addState(new int[] {}, normalDrawable);
          closeButton.setBackgroundDrawable(stateDrawable);

        
        lpView.addRule(RelativeLayout.ALIGN_LEFT, adContainerId);
        lpView.addRule(RelativeLayout.ALIGN_TOP, adContainerId);
        closeButton.setId(closeButtonId);
        rootLayout.addView(closeButton, lpView);
        closeButton.setVisibility(View.GONE);
        // Starts hidden; ShowButtonTask is posted by displayAd after the sequence delay.
        closeButton.setOnClickListener(new CloseClickListener(this));


        // overlay shown briefly after the ad is clicked
        overlayView = new AdImageView(activity, 1);  
        android.widget.RelativeLayout.LayoutParams lp2 = new android.widget.RelativeLayout.LayoutParams(
                adWidth, adHeight);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Added after the other views so it starts above them; showAd also brings it to the front.
        rootLayout.addView(overlayView, lp2);
        overlayView.setVisibility(View.GONE);
    }


    /* 广告请求及关闭策略********************************************** */
     
     public int lastMessageWhat = 0;
     public long startTime = 0;// time the ad was shown

     /**
      * Sends the report unless clicking is disabled and the ad space is 1.
      */
     public final void requestAd() {

         if (clickEnabled || adInfo.adSpace != 1) {
             statsReporter.reportD(adInfo.appName);
         }
     }        

    /**
     * Runs once per tap and stays locked until hideAd. Style 1 opens an activity and style 2
     * toggles a download. The overlay appears at once, and AdHideThread starts beside it.
     */
    public final void showAd(String clickPosition) {
        if (adShowing == false) 
        {
            adShowing = true;
            if (overlayView != null) {
                overlayView.bringToFront();
                overlayView.setVisibility(View.VISIBLE);
                
            }
            new AdHideThread(this).start();

            // Whole seconds since displayAd set startTime. For example, a tap 7.9 seconds after
            // display gives 7.
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            if (adInfo.getStyle() == 1) {
                BrowserView.firstLoad = true;

                // A web page opens with firstLoad set, except when the web setting is off and the
                // ad space is 2.
                if (webEnabled == false && adInfo.adSpace == 2){
                    BrowserView.firstLoad = false;
                }

                Intent i = new Intent(activity, TordenixAdActivity.class);
                // For example, url "u", name "n", 7 seconds, position "3.0_4.0" and count 2 give
                // "u|n|7|3.0_4.0|2|2".
                String params = adInfo.downloadUrl + "|" + 
                                adInfo.appName + "|" + seconds
                                + "|" + clickPosition + "|" + adInfo.count + "|2";
                i.putExtra("WebUrl", params);

                activity.startActivityForResult(i, 0);
            }
            if (adInfo.getStyle() == 2) {
                adInfo.toggleDownload();
                // Downloads are reported unless the web setting is off and the ad space is 2.
                if (webEnabled == true || adInfo.adSpace != 2) {
                    statsReporter.reportDWithDetail(adInfo.appName, seconds, clickPosition);
                }
            }
            
        }
    }

    /* Ad Handling Callbacks ********************************************** */
    public StatsReporter statsReporter;
    public TcLoader tcLoader;
    public boolean closeRequested = false;
    public boolean pending = false;

    /**
     * Does nothing until parseAdConfig has created adInfo. State 2 submits "1" and redisplays the
     * ad through message 0; any other state only submits "2". Both submissions depend on
     * closeEnabled.
     */
    public final void handleClose() 
    {
        if (adInfo != null) 
        {
            int iButtonState = adInfo.getState();
            if (iButtonState == 2) 
            {
                if (closeEnabled) {
                    tcLoader.submitTcOther("1");
                }
                 
                sendMessage(0, "");
            } 
            else
            {
                if (closeEnabled)
                {
                    tcLoader.submitTcOther("2");
                }
            }
        }
    }


    /**
     * Shows whichever view matches the ad type, then posts the show-button and reload tasks.
     * adReady is never reset here, so once it is set, every later call posts both tasks again.
     */
    public final void displayAd()
    {
        if ((adInfo.getAdType() == 1) && 
                (adInfo.imageView != null) && 
                (adInfo.image != null)) 
        {
            loadingBar.setVisibility(View.GONE);
            // The bitmap is scaled to the exact slot size, so the aspect ratio is not kept.
            adInfo.imageView.setImageBitmap(
                    Bitmap.createScaledBitmap
                    (adInfo.image, adWidth, adHeight, true));

            adInfo.imageView.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adReady = true;
        }

        if ((adInfo.getAdType() == 3) && 
            (adInfo.view != null)) 
        {
            loadingBar.setVisibility(View.GONE);
            adInfo.view.setSize(adWidth, adHeight);
            adInfo.view.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adReady = true;
        }
        
        if (adReady) {
            closeRequested = false;
            // The controller's sequence and index are in seconds. For example, a sequence of 3
            // shows the close button after 3000 ms.
            long delayTime = adInfo.sequence * 1000;
            // startTime is the base for the seconds that showAd reports.
            startTime = System.currentTimeMillis();
            showButtonHandler.postDelayed(showButtonTask, delayTime);
            
            long putShowTime = adInfo.index * 1000;
            reloadHandler.postDelayed(reloadTask, putShowTime);
        }
    }

    /**
     * Clearing adShowing lets the next tap open the ad again.
     */
    public final void hideAd() {
        overlayView.setVisibility(View.GONE);
        adShowing = false;
    }
}
