/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), the push service; init does
 * nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}
}
