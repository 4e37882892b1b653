package com.ralriza.dengkong.view.niftydialog.effects;

/**
 * 从上方滑入
 */
public class SlideTop extends BaseEffects {

	@Override
	protected float from() {
		return -300;
	}
}
