/*
 * Holds a single process-wide boolean flag, false until some code sets it.
 */
package com.cg.antgogo.util;

public class FlagUtil {

	public static boolean back = false;

}
