/*
 * Holds one item's details (name, price, size, edition, description, picture and URI) in static
 * fields, so all code shares one set of values until they are overwritten.
 */
package com.cg.antgogo.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DialogItem {

	public static Drawable drawable = null;
	public static Bitmap pic = null;
	public static String price = null;
	public static String size = null;
	public static String edition = null;
	public static String name = null;
	public static String picUrl = null;
	public static String desc = null;
	public static int picId = 0;
	public static String uri = null;
}
