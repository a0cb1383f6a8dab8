/*
 * Static reading state shared across screens: mode, current story, its database and page.
 */
package com.cg.learncarlogo.util;

import java.util.List;

public class State {

	public static boolean isReadForme = true;   //为我念故事
	public static List<PageItem> currentList = null;   //当前故事
	public static String currentSqlite = null;   //当前故事的数据库
	public static int pageIndex = 0;   //当前页
}
