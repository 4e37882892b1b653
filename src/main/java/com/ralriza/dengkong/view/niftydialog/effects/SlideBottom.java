package com.ralriza.dengkong.view.niftydialog.effects;

/**
 * 从下方滑入
 */
public class SlideBottom extends BaseEffects {

	@Override
	protected float from() {
		return 300;
	}
}
