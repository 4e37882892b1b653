/*
 * Shows a full-screen dialog for entering a device name, kept as one shared instance per screen
 * orientation. init inflates the layout once per instance and wires the confirm button, which
 * hands a non-empty name and the stored MAC to the NameSetListener, plus a label that toggles
 * between two time captions. Builder methods adjust colors, title, icon, animation and cancel
 * behaviour, and return this for chaining. On show, the chosen entrance effect, Slidetop by
 * default, runs on the main layout.
 */
package com.ralriza.dengkong.view.niftydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralriza.dengkong.R;
import com.ralriza.dengkong.adapter.NameSetListener;
import com.ralriza.dengkong.view.niftydialog.effects.BaseEffects;

public class NiftyInputDialogBuilder extends Dialog implements DialogInterface {

	private final String defTextColor = "#000000";
	private final String defDividerColor = "#000000";
	private final String defDialogColor = "#000000";

	private Effectstype type = null;
	private LinearLayout mLinearLayoutView;
	private RelativeLayout mRelativeLayoutView;
	private LinearLayout mLinearLayoutTopView;
	
	private View mDialogView;
	private View mDivider;
	private TextView mTitle;
	private ImageView mIcon;
	/**
	 * -1 keeps the effect's own duration; any other value is applied as its absolute value.
	 */
	private int mDuration = -1;
	/**
	 * Static so getInstance can detect a rotation: it starts at 1, and a mismatch with the current
	 * orientation discards the shared instance.
	 */
	private static int mOrientation = 1;
	private boolean isCancelable = true;
	private static volatile NiftyInputDialogBuilder instance;
	
	private RelativeLayout queding;
	private TextView timeview;
	private TextView time;

	private String onoff="0";
	private String name="";
	private EditText cmmEdittext;
	NameSetListener namelistener;
	/**
	 * MAC handed back with the entered name; it is set together with namelistener by
	 * setNameListener.
	 */
	private String led_mac;


	

	/************ Base ************/
	
	public NiftyInputDialogBuilder(Context context) {
		super(context);
		init(context);
	}

	public NiftyInputDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * A null or empty name leaves the field's current text unchanged.
	 */
	public void setName(String name){
		if (cmmEdittext!=null && null!=name && !name.equals("") ) {
			cmmEdittext.setText(name);
		}
	}

	/**
	 * Must be called before the confirm button is pressed, since its click handler calls
	 * namelistener directly.
	 */
	public void setNameListener(NameSetListener namelistener,String led_mac){
		this.namelistener=namelistener;
		this.led_mac=led_mac;
	}
	

	private View.OnClickListener nameOnClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to match the parent in both directions once the dialog is created.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(params);
	}

	public static NiftyInputDialogBuilder getInstance(Context context) {
		
		// A new orientation drops the cached dialog so the next one is built for the current
		// configuration; context must be an Activity because of the cast below.
		int ort = context.getResources().getConfiguration().orientation;
		if (mOrientation != ort) {
			mOrientation = ort;
			instance = null;
		}
		
		if (instance == null || ((Activity) context).isFinishing()) {
			// instance is volatile and checked again under the lock, so concurrent callers create
			// only one dialog; a finishing activity gets a new one.
			synchronized (NiftyInputDialogBuilder.class) {
				if (instance == null || ((Activity) context).isFinishing()) {
					instance = new NiftyInputDialogBuilder(context,
							R.style.dialog_untran);
				}
			}
		}
		return instance;
	}

	private void init(Context context) {

		// Runs once per constructor call, inflating the layout and binding the views and listeners
		// before setContentView.
		mDialogView = View
				.inflate(context, R.layout.input_dialog_layout, null);
		mLinearLayoutView = (LinearLayout) mDialogView
				.findViewById(R.id.parentPanel);
		mRelativeLayoutView = (RelativeLayout) mDialogView
				.findViewById(R.id.main);
		mLinearLayoutTopView = (LinearLayout) mDialogView
				.findViewById(R.id.topPanel);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		timeview=(TextView) mDialogView.findViewById(R.id.time_id);
		queding=(RelativeLayout) mDialogView.findViewById(R.id.queding);
		mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
		time =(TextView) mDialogView.findViewById(R.id.time_edit_id);
		cmmEdittext=(EditText)mDialogView.findViewById(R.id.cmm_id);
		mDivider = mDialogView.findViewById(R.id.titleDivider);
		
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty name keeps the dialog open and has the listener show a toast; a valid
				// name closes the dialog only when it is cancelable.
				String name=cmmEdittext.getText().toString();
				if ( null!=name && !name.equals("")) {
					namelistener.setName(name,led_mac);

					if (isCancelable) {
						NiftyInputDialogBuilder.this.dismiss();
					}
				}else {
					namelistener.sendToastShow("名字不能为空");
				}
			}
		});
		
		timeview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the label's own text, so each tap flips the state: one caption
				// sets onoff to "0", the other to "1".
				if (timeview.getText().equals("关闭时间")) {
					timeview.setText("开启时间");
					onoff="0";
				}else {
					timeview.setText("关闭时间");
					onoff="1";
				}
			}
		});

		setContentView(mDialogView);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				mLinearLayoutView.setVisibility(View.VISIBLE);
				// Without a withEffect call, the effect falls back to Slidetop and stays stored
				// for later shows.
				if(type == null){
					type = Effectstype.Slidetop;
				}
				start(type);
			}
		});

		// A tap on the main layout closes the dialog only when it is cancelable.
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isCancelable) {
					dismiss();
				}
			}
		});
 
        
	}


	/************ Public Builder Methods ************/

	
	public void toDefault(){
		mDivider.setBackgroundColor(Color.parseColor(defDividerColor));
		mLinearLayoutView.setBackgroundColor(Color.parseColor(defDialogColor));
	}

	public NiftyInputDialogBuilder withDividerColor(String colorString) {
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyInputDialogBuilder withTitle(CharSequence title) {
		// A null title hides the whole top panel; any other value shows it.
		toggleView(mLinearLayoutTopView, title);
		mTitle.setText(title);
		return this;
	}
	
	public NiftyInputDialogBuilder withTitleColor(String colorString) {
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyInputDialogBuilder withIcon(int drawableResId) {
		mIcon.setImageResource(drawableResId);
		return this;
	}

	public NiftyInputDialogBuilder withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		return this;
	}

	public NiftyInputDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public NiftyInputDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyInputDialogBuilder setNameOnClickListener(View.OnClickListener onclick) {
		nameOnClickListener = onclick;
		return this;
	}

	
	/**
	 * Both cancel setters also set the flag read by the confirm button and the background tap, so
	 * false keeps the dialog open after a valid name.
	 */
	public NiftyInputDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
		return this;
	}
	
	public NiftyInputDialogBuilder isCancelable(boolean cancelable) {
		this.isCancelable = cancelable;
		this.setCancelable(cancelable);
		return this;
	}

	/************ Private Methods ************/
	
	private void toggleView(View view,Object obj){
		if(obj == null){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Example: withDuration(-300) sets the duration to 300, while the default -1 leaves the
	 * animator's duration unchanged.
	 */
	private void start(Effectstype type){
		BaseEffects animator = type.getAnimator();
		if(mDuration != -1){
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mRelativeLayoutView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}


}
