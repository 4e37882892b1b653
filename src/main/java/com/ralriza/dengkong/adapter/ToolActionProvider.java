/*
 * Supplies a custom action-bar view whose click area opens a popup menu inflated from tool_menu.
 * One item opens a fixed web address in a viewer. The other opens an SMS compose screen for a
 * fixed number. onCreateActionView both builds the view and stores the menu listener in a field,
 * and showPopup later reads that field. A popup can only be shown through the click handler set in
 * the same method, so the listener is already assigned by then.
 */
package com.ralriza.dengkong.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralriza.dengkong.R;

public class ToolActionProvider extends ActionProvider {
    private Context mContext;
    private ContextWrapper mContextWrapper;
    private PopupMenu.OnMenuItemClickListener mOnMenuItemClickListener;

    public ToolActionProvider(Context context) {
        super(context);
        mContext = context;
        // The constructor requires a ContextWrapper, such as an Activity; any other Context makes
        // this cast throw.
        mContextWrapper = (ContextWrapper) context;
    }

    @Override
    public View onCreateActionView() {
        // 加载 layout
        final View view = LayoutInflater.from(mContextWrapper).inflate(R.layout.action_bar_tool, null);
        // 点击区域弹出菜单
        RelativeLayout clickArea=(RelativeLayout) view.findViewById(R.id.onclick);
        // The whole RelativeLayout is the tap target, and the tapped view becomes the popup's
        // anchor.
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        // 按钮menu item listener
        mOnMenuItemClickListener = 
                new PopupMenu.OnMenuItemClickListener() { 
                        @Override 
                        public boolean onMenuItemClick(MenuItem item) { 
                            switch(item.getItemId()){
                                case R.id.mall:
                                	// ACTION_VIEW with an http URI opens the page in whatever app
                                	// handles web links.
                                	Uri uri = Uri.parse("http://store.example/item.htm?id=1000");
                                	Intent in = new Intent(Intent.ACTION_VIEW,uri);
                                	mContext.startActivity(in);
                                    break;
                                case R.id.send_mail:
                                    Intent intent = new Intent();
                                  intent.setAction(Intent.ACTION_SENDTO);
                                  // ACTION_SENDTO with an smsto URI opens a message draft
                                  // addressed to that number.
                                  intent.setData(Uri.parse("smsto:5550123"));
                                  mContext.startActivity(intent);
                                    break;
                                default:
                            }
                            // Returns false even for handled items, so the click is reported as
                            // not consumed.
                            return false;
                        } 
                }; 
        return view;
    }
    protected void showPopup(View v){
        // A new PopupMenu is built and inflated on every tap.
        PopupMenu popup = new PopupMenu(mContextWrapper, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.tool_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(mOnMenuItemClickListener);
        popup.show();
    }
}
