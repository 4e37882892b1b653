package com.ralriza.dengkong.view.niftydialog;

import com.ralriza.dengkong.view.niftydialog.effects.BaseEffects;
import com.ralriza.dengkong.view.niftydialog.effects.SlideBottom;
import com.ralriza.dengkong.view.niftydialog.effects.SlideTop;

/**
 * 对话框弹出的动画效果
 */
public enum Effectstype {

	Slidetop {
		@Override
		public BaseEffects getAnimator() {
			return new SlideTop();
		}
	},
	SlideBottom {
		@Override
		public BaseEffects getAnimator() {
			return new SlideBottom();
		}
	};

	public abstract BaseEffects getAnimator();
}
