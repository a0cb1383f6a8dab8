/*
 * One clickable area of a page: its position, size and sound.
 */
package com.cg.learncarlogo.util;

public class PageDetail {

	public String soundName = null;   //点击区域的音频名称
	public int imageX = 0;
	public int imageY = 0;
	public int width = 0;
	public int height = 0;
}
