package com.dravovel.txb.zhuanji;

import android.view.View;

/**
 * 专辑格子的播放回调（只用到其中的接口）
 */
public class ZhuanJiAdapter {

	/**
	 * id 为专辑 id，pos 为格子位置，v 为整个格子
	 */
	public interface IZhuanJiPaly {
		void play(String id, int pos, View v);
	}
}
