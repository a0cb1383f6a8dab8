/*
 * Plain holder for one list entry's text details, picture URL and URI, plus the ImageView that
 * displays it.
 */
package com.cg.antgogo.util;

import android.widget.ImageView;

public class ListItem {

	public String title = null;
	public String info = null;
	public String picUrl = null;
	public String uri = null;
	public String version = null;
	public String price = null;
	public String size = null;

	public ImageView iv = null;
}
