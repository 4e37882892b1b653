package com.ralriza.dengkong.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 搜索对话框里的数字进度条
 */
public class NumberProgressBar extends
		com.daimajia.numberprogressbar.NumberProgressBar {

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
