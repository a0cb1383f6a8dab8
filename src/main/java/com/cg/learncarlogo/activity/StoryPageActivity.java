/*
 * Shows one page of the story picked on the menu: State.currentList gives each page's background
 * and narration, State.pageIndex the page, and the database named by State.currentSqlite the
 * tappable regions and their sounds. Every page display runs setBackground, addImageView and
 * getDetail in that order, because addImageView clears the layout and getDetail then adds the
 * hotspots. Navigation buttons change State.pageIndex and redisplay, or reset it to 0 and finish
 * when leaving the story. Resource names are file names cut at their first '.', looked up among
 * raw resources.
 */
package com.cg.learncarlogo.activity;

import android.app.Activity;
import android.database.Cursor;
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

import com.cg.learncarlogo.R;
import com.cg.learncarlogo.database.DBUtil;
import com.cg.learncarlogo.util.PageDetail;
import com.cg.learncarlogo.util.PageItem;
import com.cg.learncarlogo.util.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StoryPageActivity extends Activity implements OnClickListener{
	private RelativeLayout layout;
	private int width,height;  //当前用户的手机屏幕宽度和高度

	private static final int PICTURE_WIDTH = 1024;   //背景图片的原始宽度
	private static final int PICTURE_HEIGHT = 768;   //背景图片的原始高度
	
	private List<PageItem> currentList; //当前故事
	private DBUtil dbUtil;
	private int count;
	private Cursor cursor;
	ImageView home;
	ImageView last;
	ImageView previous;
	ImageView next;
	/**
	 * Narration resource name, set by setBackground and read by startAudio.
	 */
	private static String audioName;
	public MediaPlayer player;
	public List<PageDetail> detailList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);    //不显示程序的标题栏,全图
		setContentView(R.layout.story_page);
		
        DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        height = dm.heightPixels;   
        width = dm.widthPixels;
        
        layout = (RelativeLayout)findViewById(R.id.layout);
        // The list is read once, while the page index is read from State on every display.
        currentList = State.currentList;
	}
	
	@Override
	protected void onResume() {
		// getDetail must follow addImageView, which removes all children and would otherwise drop
		// the hotspots.
		setBackground();
		addImageView();
		getDetail();
		super.onResume();
	}
	
	
	private void getDetail(){
		open(State.currentSqlite);
		// Rows for database page pageIndex+1, so page index 0 reads page 1.
		cursor = dbUtil.fetchData("StoryPageDetail", State.pageIndex+1, 2);
		count = cursor.getCount();
		if(count>0){
			detailList = new ArrayList<PageDetail>();
			area = new Vector<ImageView>();
			PageDetail pd;
			cursor.moveToFirst();
			for(int i = 0;i<count;i++){
				pd = new PageDetail();
				pd.soundName = cursor.getString(cursor.getColumnIndex("spd_datasound"));
				// Stored values are halved and then scaled like the fixed buttons; e.g. stored x
				// 400 becomes 200, then 200*1280/1024 = 250 px on a 1280-wide screen.
				pd.imageX = cursor.getInt(cursor.getColumnIndex("spd_imagex"))/2;
				pd.imageY = cursor.getInt(cursor.getColumnIndex("spd_imagey"))/2;
				pd.height = cursor.getInt(cursor.getColumnIndex("spd_imageheight"))/2;
				pd.width = cursor.getInt(cursor.getColumnIndex("spd_imagewidth"))/2;
				ImageView iv = new ImageView(this);
				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(pd.width*width/PICTURE_WIDTH,  pd.height*height/PICTURE_HEIGHT);
				rp.setMargins(pd.imageX*width/PICTURE_WIDTH, pd.imageY*height/PICTURE_HEIGHT, 0, 0);
				iv.setLayoutParams(rp);
				layout.addView(iv);
				detailList.add(pd);
				area.add(iv);
				cursor.moveToNext();
			}
			// k is copied to a final p so each listener keeps its own index; area and detailList
			// are filled in the same order, so index p matches in both.
			for(int k = 0;k<area.size();k++){
				final int p = k;
				area.get(k).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						PageDetail pd = detailList.get(p);
						String s = pd.soundName;
                        // The extension is cut off before the raw resource lookup.
                        int d = s.indexOf(".");
                        s=s.substring(0, d);
						// Any exception while creating or starting the player is printed and the
						// tap plays nothing.
						try {
							releasePlayer();
							player = MediaPlayer.create(StoryPageActivity.this, getResId(s));//获取要播放的资源ID，创建MediaPlayer对象
							player.start();                    //播放音频
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}
				});
			}			
		}
		// Cursor and database are closed on every call, with or without rows; the next call opens
		// a new DBUtil.
		cursor.close();
		close();
	}
	
	
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//实现按BACK键退出
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Resetting to 0 makes the next opened story start at its first page.
			State.pageIndex = 0;
			releasePlayer();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 页面背景的设置
	 */
	private void setBackground() {
		// State.pageIndex must be a valid index here; the navigation handlers clamp it or finish
		// before calling.
		PageItem pItem = currentList.get(State.pageIndex); //获取当前故事第State.pageIndex页的PageItem实例，其保存有该页面的背景图片名称和音频名称
		int d = pItem.bgName.indexOf(".");   //找到"."的位置
		int resId = getResId(pItem.bgName.substring(0, d));  //截取"."前的一串字符即为图片名称
		layout.setBackgroundResource(resId);   //给该页面的RelativeLayout设置对应的背景图片
		
		// Narration plays only in read-for-me mode; in self-read mode the page stays silent until
		// a hotspot is tapped.
		if(State.isReadForme){
			audioName = pItem.audioName;
			int pos = audioName.indexOf(".");
			audioName = audioName.substring(0, pos);
			startAudio();
		}

	}
		
	
	@Override
	protected void onPause() {
		// Stops any narration or hotspot sound when the page leaves the foreground.
		releasePlayer();
		super.onPause();
	}
	/**
	 * 添加ImageView  向该页面的RelativeLayout中依次添加首页、末页、上一页、下一页按钮
	 */
	private void addImageView() {
		
		// Clears the previous page's buttons and hotspots so repeated calls don't stack views.
		if (layout.getChildCount() > 0) {     //清空所有子视图
			layout.removeAllViews();
		}
		home = new ImageView(this);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(80*width/PICTURE_WIDTH, 80*height/PICTURE_HEIGHT);
		rp.setMargins(10*width/PICTURE_WIDTH, 20*height/PICTURE_HEIGHT, 0, 0);
		home.setLayoutParams(rp);
		home.setImageResource(R.drawable.story_page_home);
		layout.addView(home);
		


		last = new ImageView(this);
		RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(80*width/PICTURE_WIDTH, 80*height/PICTURE_HEIGHT);
		rp1.setMargins(940*width/PICTURE_WIDTH, 20*height/PICTURE_HEIGHT, 0, 0);
		last.setLayoutParams(rp1);
		last.setImageResource(R.drawable.story_page_last);
		layout.addView(last);
		
		previous = new ImageView(this);
		RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(80*width/PICTURE_WIDTH, 80*height/PICTURE_HEIGHT);
		rp2.setMargins(10*width/PICTURE_WIDTH, 680*height/PICTURE_HEIGHT, 0, 0);
		previous.setLayoutParams(rp2);
		previous.setImageResource(R.drawable.story_page_pre);
		layout.addView(previous);
		
		next = new ImageView(this);
		RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(80*width/PICTURE_WIDTH, 80*height/PICTURE_HEIGHT);
		rp3.setMargins(940*width/PICTURE_WIDTH, 680*height/PICTURE_HEIGHT, 0, 0);
		next.setLayoutParams(rp3);
		next.setImageResource(R.drawable.story_page_next);
		layout.addView(next);
		
		home.setOnClickListener(this);
		last.setOnClickListener(this);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
	}
	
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
	//根据指定的变量名获得其对应的整形变量值
	private int getResId(String imageStr) {
		// getIdentifier returns 0 when no raw resource has that name.
		return getResources().getIdentifier(imageStr,	"raw", this.getPackageName());
	}
	
	public void startAudio() {
		releasePlayer(); 
		int id = getResId(audioName);
		player =  MediaPlayer.create(this, id);
		player.start();
	}
	
	private void close() {
		dbUtil.close();
	}
	
	private void open(String sqlitename) {
		dbUtil = new DBUtil(this,sqlitename);
		dbUtil.open();
	}
	Vector<ImageView> area;
	@Override
	public void onClick(View v) {
		if(v == home){
			State.pageIndex = 0;
			releasePlayer();
			finish();
		}
		if(v == last){
			// Jumps to the final index, e.g. 9 for a ten-page story.
			State.pageIndex = currentList.size() - 1;
			releasePlayer();
			setBackground();
			addImageView();
			getDetail();
		}
		if(v == previous){
			// Decrement first, then check: from page 0 the index becomes -1, is reset to 0 and the
			// activity finishes back to the menu.
			State.pageIndex--;
			releasePlayer();
			if(State.pageIndex < 0){
				State.pageIndex = 0;
				finish();
			}else{
				setBackground();
				addImageView();
				getDetail();
			}
		}
		if(v == next){
			// Moving past the last page makes the index equal to the list size, so it is reset to
			// 0 and the activity finishes.
			State.pageIndex++;
			releasePlayer();
			if(State.pageIndex > currentList.size()-1){
				State.pageIndex = 0;
				finish();
			}else{
				setBackground();
				addImageView();
				getDetail();
			}
		}
	}
}
