/*
 * Static page lists for each story, shared across screens and null until filled.
 */
package com.cg.learncarlogo.util;

import java.util.List;

public class BaseData {

	public static List<PageItem> pageListBao = null;   //车上有只小笨熊
	public static List<PageItem> pageListTong = null;  //同乘一辆车
	public static List<PageItem> pageListYou = null;   //汽车人
}
