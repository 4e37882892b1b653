package com.ralriza.dengkong.view.niftydialog.effects;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框动画：从 from 像素的纵向偏移滑入并淡入
 */
public abstract class BaseEffects {

	private long mDuration = 700;

	protected abstract float from();

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public void start(View view) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(view, "translationY", from(), 0),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1));
		set.setDuration(mDuration);
		set.start();
	}
}
