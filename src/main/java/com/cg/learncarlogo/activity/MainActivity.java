/*
 * Shows the fullscreen home menu with an ad banner, background music and seven image buttons
 * placed by scaling a 1024x768 design to the real screen. Clicks either switch the reading mode or
 * store the chosen story's page list and database file name in static fields of State, then open
 * StoryPageActivity, HelpActivity or PromptActivity, which read that shared state. Music is
 * recreated on each resume and released on pause or Back, and startAudio releases any old player
 * first, so at most one player is held.
 */
package com.cg.learncarlogo.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.tordenix.android.TordenixAdView;

import com.cg.learncarlogo.R;
import com.cg.learncarlogo.util.BaseData;
import com.cg.learncarlogo.util.State;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity implements OnClickListener{
	private ImageView readForme;  //为我念故事 按钮
	private ImageView selfRead;   //我自己读故事 按钮
	private ImageView help;       //玩法帮助 按钮
	private ImageView tong;       //打开同乘一辆车 故事
	private ImageView bao;        //打开车上有只小笨熊 故事
	private ImageView you;        //打开汽车人 故事
	private ImageView back ;      //直接返回上一个界面
    private MediaPlayer player;
    
    private int width,height;
	
	/**
	 * Positions in initView are pixels on this 1024x768 background, scaled by width/PICTURE_WIDTH
	 * horizontally and height/PICTURE_HEIGHT vertically.
	 */
	private static final int PICTURE_WIDTH = 1024;   //背景图片的原始宽度
	private static final int PICTURE_HEIGHT = 768;   //背景图片的原始高度
    TordenixAdView m_adView;
    RelativeLayout m_Relative;
    /**
     * One database file per story, stored in State.currentSqlite for the story page to open: tong
     * uses SQLITE3, you SQLITE2 and bao SQLITE1.
     */
    private static final String SQLITE1 = "shiwu1.sqlite";
	private static final String SQLITE2 = "shiwu2.sqlite";
	private static final String SQLITE3 = "shiwu3.sqlite";
	
	@Override
	public void onClick(View v) {
		// One listener serves several buttons, so the clicked view is matched by reference.
		if(v == readForme){
			readForme.setImageResource(R.drawable.main_read_select);
			selfRead.setImageResource(R.drawable.main_selfread_unselect);
			// Both images are swapped so only one mode looks selected; State.isReadForme decides
			// whether the story page plays page narration on its own.
			State.isReadForme = true;
		}else if(v == selfRead){
			readForme.setImageResource(R.drawable.main_read_unselect);
			selfRead.setImageResource(R.drawable.main_selfread_select);	
			State.isReadForme = false;
		}else if(v == help){
			Intent intent = new Intent(this,HelpActivity.class);
			startActivity(intent);
		}else if(v == back){
			Intent intent = new Intent(this,PromptActivity.class);
			startActivity(intent);
		}else if(v == tong){
			// List and database must be set before starting the story page, which reads
			// State.currentList in onCreate and State.currentSqlite each time it loads a page's
			// detail.
			State.currentList = BaseData.pageListTong;
			State.currentSqlite = SQLITE3;
			Intent intent = new Intent(this,StoryPageActivity.class);
			startActivity(intent);
		}else if(v == you){
			State.currentList = BaseData.pageListYou;
			State.currentSqlite = SQLITE2;
			Intent intent = new Intent(this,StoryPageActivity.class);
			startActivity(intent);
		}else if(v == bao){
			State.currentList = BaseData.pageListBao;
			State.currentSqlite = SQLITE1;
			Intent intent = new Intent(this,StoryPageActivity.class);
			startActivity(intent);
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);    //不显示程序的标题栏,全图
		setContentView(R.layout.main);
		
		m_adView = new TordenixAdView(this,"YOUR_TORDENIX_APP_ID"); 
        m_Relative = (RelativeLayout)findViewById(R.id.bannergm4);
        m_Relative.addView(m_adView);
		
        // Screen size in pixels, used as the scale target by initView.
        DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        height = dm.heightPixels;   
        width = dm.widthPixels;
		
		help = (ImageView)findViewById(R.id.imageView01);
		readForme = (ImageView)findViewById(R.id.imageView02);
		selfRead = (ImageView)findViewById(R.id.imageView03);
		tong = (ImageView)findViewById(R.id.imageView04);
		bao = (ImageView)findViewById(R.id.imageView05);
		you = (ImageView)findViewById(R.id.imageView06);
		back = (ImageView)findViewById(R.id.imageView07);  //返回按钮
		
		// initView needs both the screen size and the looked-up views, so it runs after them.
		initView();
		help.setOnClickListener(this);
		readForme.setOnClickListener(this);
		selfRead.setOnClickListener(this);
		tong.setOnClickListener(this);
		bao.setOnClickListener(this);
		you.setOnClickListener(this);
		
		// Opens the prompt screen and finishes this menu, so it is not left on the back stack.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MainActivity.this,PromptActivity.class);

				startActivity(intent);
				finish();
			}
		});
        
    }
    
    @Override
	protected void onResume() {
    	// Music restarts on every resume, including returning from a story, because onPause
    	// released the player.
    	startAudio();
		super.onResume();
    	MobclickAgent.onResume(this);
	}

    /**
	 * 播放背景音乐
	 */
	public void startAudio() {
		releasePlayer();
		player = MediaPlayer.create(this, R.raw.welcome);
		player.start();
	}
    
    /**
     * Multiplying before dividing keeps integer precision; e.g. on a 1280x800 screen help gets
     * left margin 800*1280/1024 = 1000, top 680*800/768 = 708 (truncated from 708.3) and width
     * 210*1280/1024 = 262.
     */
    public void initView(){
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) help.getLayoutParams();
        rp.setMargins(800*width/PICTURE_WIDTH, 680*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 210*width/PICTURE_WIDTH;
        rp.height = 60*height/PICTURE_HEIGHT;
        help.setLayoutParams(rp);
        
        rp = (RelativeLayout.LayoutParams) readForme.getLayoutParams();
        rp.setMargins(908*width/PICTURE_WIDTH, 112*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 130*width/PICTURE_WIDTH;
        rp.height = 109*height/PICTURE_HEIGHT;
        readForme.setLayoutParams(rp);
        
        rp = (RelativeLayout.LayoutParams) selfRead.getLayoutParams();
        rp.setMargins(66*width/PICTURE_WIDTH, 650*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 130*width/PICTURE_WIDTH;
        rp.height = 113*height/PICTURE_HEIGHT;
        selfRead.setLayoutParams(rp);
        
        rp = (RelativeLayout.LayoutParams) tong.getLayoutParams();
        rp.setMargins(46*width/PICTURE_WIDTH, 160*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 272*width/PICTURE_WIDTH;
        rp.height = 256*height/PICTURE_HEIGHT;
        tong.setLayoutParams(rp);
        
        rp = (RelativeLayout.LayoutParams) you.getLayoutParams();
        rp.setMargins(480*width/PICTURE_WIDTH, 20*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 282*width/PICTURE_WIDTH;
        rp.height = 215*height/PICTURE_HEIGHT;

        you.setLayoutParams(rp);
        
        rp = (RelativeLayout.LayoutParams) bao.getLayoutParams();
        rp.setMargins(188*width/PICTURE_WIDTH, 378*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 286*width/PICTURE_WIDTH;
        rp.height = 186*height/PICTURE_HEIGHT;
        bao.setLayoutParams(rp);
        
        rp = (RelativeLayout.LayoutParams) back.getLayoutParams();
        rp.setMargins(10*width/PICTURE_WIDTH, 20*height/PICTURE_HEIGHT, 0, 0);
        rp.width = 80*width/PICTURE_WIDTH;
        rp.height = 80*height/PICTURE_HEIGHT;
        back.setLayoutParams(rp);

    }
    
	@Override
	protected void onPause() {
		releasePlayer();
		super.onPause();
	}
    
    /**
     * Setting the field to null makes later calls, such as onPause after Back, do nothing.
     */
    private void releasePlayer() {
		if(player!=null) {
			player.stop();
			if(player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back releases the music and finishes, and the key is still passed on to the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			releasePlayer();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
