package com.ralriza.dengkong.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralriza.dengkong.R;

/**
 * 带文字的进度圈对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		return dialog;
	}

	public void setMessage(String msg) {
		((TextView) findViewById(R.id.loadingmsg)).setText(msg);
	}
}
