package com.ralriza.dengkong.view.niftydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralriza.dengkong.R;

/**
 * Message dialog with a title, a message and up to two buttons, shown with an Effectstype
 * animation. A button stays hidden until its text is set.
 */
public class NiftyDialogBuilder extends Dialog {

	private Effectstype type = null;
	private RelativeLayout mRelativeLayoutView;
	private TextView mTitle;
	private TextView mMessage;
	private Button mButton1;
	private Button mButton2;
	private static int mOrientation = 1;
	private static NiftyDialogBuilder instance;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * One dialog is shared; it is rebuilt when the orientation changes.
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		int ort = context.getResources().getConfiguration().orientation;
		if (instance == null || mOrientation != ort) {
			mOrientation = ort;
			instance = new NiftyDialogBuilder(context, R.style.dialog_untran);
		}
		return instance;
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.dialog_layout, null);
		mRelativeLayoutView = (RelativeLayout) dialogView.findViewById(R.id.main);
		mTitle = (TextView) dialogView.findViewById(R.id.alertTitle);
		mMessage = (TextView) dialogView.findViewById(R.id.message);
		mButton1 = (Button) dialogView.findViewById(R.id.button1);
		mButton2 = (Button) dialogView.findViewById(R.id.button2);
		setContentView(dialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (type == null) {
					type = Effectstype.Slidetop;
				}
				type.getAnimator().start(mRelativeLayoutView);
			}
		});
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}
}
