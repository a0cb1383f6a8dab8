/*
 * Shows a full-screen start screen with an ad banner and two image buttons placed to match a
 * 1024x768 background, and asks for confirmation before the back key ends the process. When any of
 * the three shared page lists in BaseData is still null, it shows a spinner and starts a worker
 * thread that prepares the databases and fills all three lists from separate SQLite files through
 * getData. getData opens one file, reads background names and then sound names, and pairs them by
 * row position. The start button opens MainActivity and the other button opens a web page.
 */
package com.cg.learncarlogo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.tordenix.android.TordenixAdView;

import com.cg.learncarlogo.R;
import com.cg.learncarlogo.database.DBHelper;
import com.cg.learncarlogo.database.DBUtil;
import com.cg.learncarlogo.util.BaseData;
import com.cg.learncarlogo.util.PageItem;

import java.util.ArrayList;
import java.util.List;

public class PromptActivity extends Activity implements OnClickListener{
	/**
	 * getData shares these three fields, and each open call replaces dbUtil with a connection to a
	 * new file.
	 */
	private DBUtil dbUtil;
	private Cursor cursor;
	private int count;
	private ProgressDialog progressDialog;
	private ImageView start;   //开始 
	private ImageView more;   //获取更多汽车故事
	private static final int PICTURE_WIDTH = 1024;   //背景图片的原始宽度
	private static final int PICTURE_HEIGHT = 768;   //背景图片的原始高度
	private static final String SQLITE1 = "shiwu1.sqlite";
	private static final String SQLITE2 = "shiwu2.sqlite";
	private static final String SQLITE3 = "shiwu3.sqlite";
	private int width,height;
    TordenixAdView m_adView;
    RelativeLayout m_Relative;
    /**
     * For message 0, prepares the databases through DBHelper and loads the three lists. Any
     * exception is printed and leaves the lists unloaded, and the finally block closes the spinner
     * in every case.
     */
    public Handler handler = new Handler(){

    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == 0)
    		{
				try {
					DBHelper dh = new DBHelper(PromptActivity.this);
					dh.createNavigation("nbStory.sqlite");
					dh.createDataBase();
					// The files do not map to the lists in number order: file 3 fills the Tong
					// list and file 2 fills the You list.
					BaseData.pageListBao = getData(SQLITE1);
					BaseData.pageListTong = getData(SQLITE3);
					BaseData.pageListYou = getData(SQLITE2);
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(progressDialog != null)
					{
						progressDialog.cancel();
					}
				}

    		}
    	}
    };
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);    //不显示程序的标题栏,全图
		setContentView(R.layout.prompt);
		
		m_adView = new TordenixAdView(this,"YOUR_TORDENIX_APP_ID"); 
        m_Relative = (RelativeLayout)findViewById(R.id.bannergm3);
        m_Relative.addView(m_adView);
		
        DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        height = dm.heightPixels;   
        width = dm.widthPixels;
		
		start = (ImageView)findViewById(R.id.imageView01);
		more = (ImageView)findViewById(R.id.imageView02);
		initView();
		start.setOnClickListener(this);
		more.setOnClickListener(this);
		
		// All three lists are static, so after the first successful load, later launches skip the
		// spinner and the loading thread.
		if(BaseData.pageListBao == null || BaseData.pageListTong == null ||BaseData.pageListYou == null){
			progressDialog = new ProgressDialog(this); 
			progressDialog.setTitle("");//列表标题 
			progressDialog.setMessage("数据加载中...");//列表提示语 
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			if(!progressDialog.isShowing())//显示列表对话框 
			{ 
				progressDialog.show(); 
			} 
			
			Thread thread = new Thread() { 
				
				@Override 
				public void run() { 
					try{ 
	                    Message msg = new Message();  
	                    msg.what = 0;  
	                    // handleMessage is called directly instead of being posted, so the
	                    // database work runs on this worker thread.
	                    handler.handleMessage(msg); 
					} 
					catch(Exception e) 
					{ 
						e.printStackTrace(); 
					}
				} 
			};
			thread.start();
		}
    }

    /**
     * Builds one PageItem for each StoryPage row with its background image name, then sets each
     * item's sound name from the StoryPageDetail row at the same position. It returns only the
     * items that received a sound, or null when the detail table has no rows.
     */
    public List<PageItem> getData(String SQLITE){
    	open(SQLITE);		
		PageItem p  = null;
		cursor = dbUtil.fetchData("StoryPage");
		count = cursor.getCount();
		List<PageItem> pageItemTmp = null;
		List<PageItem> pageItemList = null;
		if(count > 0){
			cursor.moveToFirst();
			pageItemList = new ArrayList<PageItem>();
			for(int i = 0;i<count;i++){
				p = new PageItem();
				p.bgName = cursor.getString(cursor.getColumnIndex("sp_bgimage"));
				Log.v(p.bgName, "2");
				pageItemList.add(p);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		cursor = dbUtil.fetchData("StoryPageDetail",1);
		count = cursor.getCount();
		if(count > 0){
			cursor.moveToFirst();
			pageItemTmp = new ArrayList<PageItem>();
			for(int i = 0;i<count;i++){
			    // Rows are matched only by position, so detail row i must belong to page i, and
			    // there must be no more detail rows than pages.
			    p= pageItemList.get(i);
			    p.audioName = cursor.getString(cursor.getColumnIndex("spd_datasound"));
			    Log.v(p.audioName, "1");
				pageItemTmp.add(p);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// The connection is closed before returning, so the next call can open a different file.
		close();
		return pageItemTmp;
 
	}
    
	private void close() {
		dbUtil.close();
	}
	private void open(String SQLITE) {
		dbUtil = new DBUtil(this,SQLITE);
		dbUtil.open();
	}
    
    public void initView(){
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) start.getLayoutParams();
        // Positions are scaled from the 1024x768 background to the screen. Multiplying before
        // dividing keeps integer precision. On a 1280x800 screen, the left margin is
        // 180*1280/1024=225, the top margin is 350*800/768=364 (truncated), and the width is
        // 246*1280/1024=307.
        rp.setMargins(180*width/PICTURE_WIDTH, 350*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 246*width/PICTURE_WIDTH;
        rp.height = 73*height/PICTURE_HEIGHT;
        start.setLayoutParams(rp);
        
        rp = (RelativeLayout.LayoutParams) more.getLayoutParams();
        // The more button is scaled the same way, with its position taken from the lower right of
        // the background.
        rp.setMargins(800*width/PICTURE_WIDTH, 670*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 200*width/PICTURE_WIDTH;
        rp.height = 84*height/PICTURE_HEIGHT;
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	//实现按BACK键退出应用
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
    		// Choosing confirm kills the app process, and choosing cancel only dismisses the
    		// dialog.
    		new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
    		.setTitle("退出应用")
    		.setMessage("您确定要退出?")        
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            	
            public void onClick(DialogInterface dialog, int whichButton) {                    
            		try {
						//停止应用服务
						android.os.Process
								.killProcess(android.os.Process.myPid());
					} catch (Exception e) {
						e.printStackTrace();
					}
            		}
            	})
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {                
            public void onClick(DialogInterface dialog, int whichButton) {
            	}
            	})
            .show();
		}
		// Every key, including back, is still passed on to the superclass handler.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only start and more have this listener. The intent is built for whichever of them was
		// clicked and then launched.
		if(v == more){
        	String url = "http://m.stories.example/android/index.html";
        	intent = new Intent(Intent.ACTION_VIEW); 
        	intent.setData(Uri.parse(url)); 		
		}
		if(v == start){  //点击开始 进入故事选择界面
			intent = new Intent(this,MainActivity.class);
		}
		startActivity(intent);
	}
}
