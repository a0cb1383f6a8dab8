/*
 * One story page: the names of its background image and narration audio.
 */
package com.cg.learncarlogo.util;

public class PageItem {

	public String bgName = null;   //背景图片名称
	public String audioName = null;   //旁白音频名称
}
