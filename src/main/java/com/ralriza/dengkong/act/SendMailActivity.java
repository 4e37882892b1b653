/*
 * Collects feedback text and sends it by mail through SendMailNet under AppConfig.EMAIL_TOPIC,
 * then closes. Blank input only shows a toast and keeps the screen open.
 */
package com.ralriza.dengkong.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralriza.dengkong.AppConfig;
import com.ralriza.dengkong.R;
import com.ralriza.dengkong.util.SendMailNet;
import com.ralriza.dengkong.util.StringKit;
import com.ralriza.dengkong.volley.RequestManager;

public class SendMailActivity extends ActionBarActivity {


	Context mContext;
	// 点击发送
	Button btn = null;
	// 信息反馈
	EditText ext= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_mail);

		mContext = this;
		btn = (Button) findViewById(R.id.btn);
		ext = (EditText) findViewById(R.id.editText1);
		//设置输入的文字为顶部开始
				ext.setGravity(Gravity.TOP);
		
		btn.setOnClickListener(new OnClickListener() {//点击发送
			@Override
			public void onClick(View v) {
				// isBlank rejects empty or whitespace-only text before any send.
				if(StringKit.isBlank(ext.getText().toString())){//判断是否为空
					Toast.makeText(getApplicationContext(), "意见反馈内容不能为空", Toast.LENGTH_SHORT).show() ;//提示用户不能为空
					return ;
				}
				// The tip starts as success and is changed only if sendEmail throws.
				String tip = "反馈发送成功";
				try {
					SendMailNet sm =new SendMailNet();//新建发送邮件对象
					sm.sendEmail(AppConfig.EMAIL_TOPIC,ext.getText().toString());
				} catch (Exception e) {
					tip = "反馈发送失败";
				}finally{
					Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show() ;
					finish();
				}
			}
		});

		// Shows the title and an up arrow, which onSupportNavigateUp handles by finishing.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}


	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels volley requests tied to this activity when it leaves the screen.
		RequestManager.cancelAll(this);
	}

}
