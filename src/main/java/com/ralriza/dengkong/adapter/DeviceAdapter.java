/*
 * Shows one row per Bluetooth device in a list, with the device name, a status mark and an on or
 * off light icon, and lets the user rename a device. Rows are recycled through a Holder kept in
 * the view tag. Tapping a row's settings icon opens an input dialog. That dialog gets the listener
 * passed to the constructor and the device address, so the rename can be reported back keyed by
 * MAC.
 */
package com.ralriza.dengkong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriza.dengkong.R;
import com.ralriza.dengkong.bean.LanYaInfo;
import com.ralriza.dengkong.view.niftydialog.NiftyInputDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {


	private List<LanYaInfo> items;

	private LayoutInflater inflater;
    Context context;
	NameSetListener namelistener;
    public DeviceAdapter(Context context, List<LanYaInfo> list,NameSetListener namelistener) {
    	this.context=context;
		// A null list becomes an empty list, so getCount returns 0 instead of throwing.
		this.items = list == null ? new ArrayList<LanYaInfo>() : list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.namelistener=namelistener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a fresh view is inflated and given a Holder. A recycled view reuses the Holder
		// stored in its tag, which skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_item_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rows alternate colours by index: positions 0, 2 and 4 get listitem_blue, and 1, 3 and 5
		// get text_color.
		if(position%2==0){
			convertView.setBackgroundResource(R.color.listitem_blue);
		}else{
			convertView.setBackgroundResource(R.color.text_color);
		}
		setViewText(holder, position);
		return convertView;
	}

	static class Holder {
		TextView name_id;
		ImageView stateImg;
		ImageView set_img;
		ImageView ico_img;
		public Holder(View view) {
			name_id = (TextView) view.findViewById(R.id.name_id1);
			stateImg = (ImageView) view.findViewById(R.id.state_id1);
			ico_img = (ImageView) view.findViewById(R.id.ico_id1);
			set_img = (ImageView) view.findViewById(R.id.set_id1);
		}
	}

	private void setViewText(Holder holder, int position) {
		final LanYaInfo info = (LanYaInfo) getItem(position);
        holder.name_id.setText(info.getName());
        // 设置图标：弹出修改名称的对话框
        holder.set_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener is set again on every bind. A recycled row therefore captures
				// the item now shown, not the one it showed before.
				NiftyInputDialogBuilder dialog = NiftyInputDialogBuilder.getInstance(context);
				dialog.setNameListener(namelistener, info.getAddress());
				dialog.setName(info.getName());
				dialog.show();
			}
		});
        // A state of "1" shows the status mark and picks a bright or dim icon from onoff. Any
        // other state hides the mark and always shows the dim icon.
        if(info.getState().equals("1")){
        	holder.stateImg.setVisibility(View.VISIBLE);
        	if(info.getOnoff().equals("1")){
        		holder.ico_img.setBackgroundResource(R.drawable.ico_light_bri1);
        	}else{
        		holder.ico_img.setBackgroundResource(R.drawable.ico_light_dum1);
        	}
        }else{
        	holder.stateImg.setVisibility(View.GONE);
        	holder.ico_img.setBackgroundResource(R.drawable.ico_light_dum1);
        }
	}
}
