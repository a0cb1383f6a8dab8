/*
 * Receives an HttpPostTask outcome: response text on success, else failure.
 */
package cn.tordenix.android;

interface PostCallback {
	void onSuccess(String result); 
	void onFailure();
	
}
