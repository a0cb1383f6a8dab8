/*
 * Shows the help layout as a full-screen activity with no title bar.
 */
package com.cg.learncarlogo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.cg.learncarlogo.R;

public class HelpActivity extends Activity {

    /** 玩法帮助 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why this comes before
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);    //不显示程序的标题栏,全图
		setContentView(R.layout.help);
    }
}
