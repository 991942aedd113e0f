/*
 * Binds a list of ButtonInfo entries to Button views and turns touches into messages sent through
 * GattAttributes.sendMessage. getView colours each button by its set, rocker and down state and
 * attaches listeners that call onBtnClickListener. That method then sends the message, shows a
 * prompt or opens DeviceKeySetActivity. Rocker buttons latch: each ACTION_DOWN flips isDown on the
 * entry and sends the matching message. Plain buttons send press on down and up on release, and a
 * long click starts mSendMessageTimer, which repeats the press message until release cancels it.
 * That one timer field is shared by all buttons.
 */
package com.quavaria.bluetoothcommunication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.galreria.R;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.ui.DeviceKeySetActivity;
import com.quavaria.bluetoothcommunication.util.GattAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ButtonAdapter extends BaseAdapter {

	private LayoutInflater infater = null;
	/**
	 * Replaced by the constructor's list, stored as given. getCount treats null as empty, and
	 * getItem and getView index it directly.
	 */
	private List<ButtonInfo> mButtonInfoList = new ArrayList<ButtonInfo>();
	private Context mContext;
	private String mDeviceAddress;
	/**
	 * Repeating timer started by a long click and cancelled on release. It is null when none is
	 * running.
	 */
	private Timer mSendMessageTimer = null;
	public Timer getmSendMessageTimer() {
		return mSendMessageTimer;
	}

	public void setmSendMessageTimer(Timer mSendMessageTimer) {
		this.mSendMessageTimer = mSendMessageTimer;
	}


	public ButtonAdapter(Context context, List<ButtonInfo> mButtonInfoList,
			String deviceAddress) {
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mButtonInfoList = mButtonInfoList;
		mContext = context;
		mDeviceAddress = deviceAddress;
	}

	@Override
	public int getCount() {
		return (mButtonInfoList == null) ? 0 : mButtonInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mButtonInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Caches the button found in button_item, so recycled rows skip the lookup.
	 */
	class Holder {
		Button mButton;

		public Holder(View rootView) {
			mButton = (Button) rootView.findViewById(R.id.button1);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = null;
		// A recycled view that lacks a Holder tag is inflated afresh.
		if ((convertView == null) || (convertView.getTag() == null)) {
			view = infater.inflate(
					R.layout.button_item, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) convertView.getTag();
		}
		// isSet and isRocker are read once here, so the listeners keep these values until the row
		// is bound again.
		final ButtonInfo buttonInfo = mButtonInfoList.get(position);
		final boolean isSet = buttonInfo.ismIsSet();
		final boolean isRocker = buttonInfo.isRocker();
		final Button button = holder.mButton;
		// A set plain button gets the drawable. A set rocker is red when down and green when up.
		// An unset button is gray.
		if(isSet){
			boolean isDown = buttonInfo.isDown();
			if(!isRocker){
				holder.mButton.setBackgroundResource(R.drawable.abc_ab_share_pack_mtrl_alpha);
			}else{
				if(isDown){
					button.setBackgroundColor(Color.parseColor("#e60a0a"));
				}else{
					button.setBackgroundColor(Color.parseColor("#2f8a47"));
				}
			}
		}else{
			holder.mButton.setBackgroundColor(Color.GRAY);
		}
		holder.mButton.setText(mButtonInfoList.get(position).getTextContent());
		// getmColor holds a colour resource id, which is resolved to a colour here.
		holder.mButton.setTextColor(mContext.getResources().getColor(mButtonInfoList.get(position).getmColor()));
		holder.mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Listeners are replaced on each bind, so they capture the row's current position and
		// entry.
		holder.mButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Read on each touch because rocker presses change it.
				boolean isDown = buttonInfo.isDown();
				switch(action){
				case  MotionEvent.ACTION_DOWN:
					Log.e("qh", "isRocker:"+isRocker);
					Log.e("qh", "isDown:"+isDown);
					if(!isRocker){
						if(isSet){
							button.setBackgroundColor(Color.parseColor("#e60a0a"));
						}
						// Passing true lets an unset button show the prompt or open key setup on
						// press.
						onBtnClickListener(position, buttonInfo.getmPressMessage(), true);
					}else{
						// Rocker buttons toggle between pressed and released on each touch
						if(isSet){
							if(isDown){
								button.setBackgroundColor(Color.parseColor("#2f8a47"));
								buttonInfo.setDown(false);
								onBtnClickListener(position, buttonInfo.getmUpMessage(), true);
							}else{
								button.setBackgroundColor(Color.parseColor("#e60a0a"));
								buttonInfo.setDown(true);
								onBtnClickListener(position, buttonInfo.getmPressMessage(), true);
							}
						}else{
							// An unset rocker never latches. The call can still prompt or open key
							// setup.
							onBtnClickListener(position, buttonInfo.getmPressMessage(), true);
						}
					}
					
					break;
					
				// Rockers ignore release. Their state changes only on ACTION_DOWN. A cancelled touch
				// ends the press as a release does.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Log.e("qh", "buttonInfo.getmUp():"+buttonInfo.getmUpMessage());
					if(!isRocker){
						if(isSet){
							button.setBackgroundColor(Color.parseColor("#2f8a47"));
						}
						// Passing false keeps the prompt and the key setup from opening a second
						// time on release.
						onBtnClickListener(position, buttonInfo.getmUpMessage(), false);
						// Ends any long-press repeat when the finger lifts.
						if(mSendMessageTimer != null){
							mSendMessageTimer.cancel();
							mSendMessageTimer = null;
						}
					}
				break;
				}
				// Returning false lets the button handle the event as well, so its long-click
				// detection still runs.
				return false;
			}
		});

		holder.mButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Log.v("qh", "qq");
				// Rockers ignore long clicks.
				if(!isRocker){
					if(isSet){
						button.setBackgroundColor(Color.parseColor("#1310ad"));
					}
					onBtnClickListener(position, buttonInfo.getmPressMessage(), false);  
					// Keep resending the press message while held
					if(mSendMessageTimer == null){
						mSendMessageTimer = new Timer();
						mSendMessageTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								onBtnClickListener(position, buttonInfo.getmPressMessage(), false);
							}
						}, 0, 200);
					}
				}
				// Returning false lets the click also be delivered after release.
				return false;
			}
		});
		return view;
	}

	/**
	 * A set, non-San button sends the message. Text starting with "OFF" prompts only when isDown
	 * is true. Otherwise a San button opens key setup with its position and the device address,
	 * also only when isDown is true, so that one touch opens it once.
	 */
	private void onBtnClickListener(final int postion, String message,
			final boolean isDown) {
		// Looks the entry up again by position rather than using the listener's captured one.
		ButtonInfo buttonInfo = mButtonInfoList.get(postion);
		boolean isSet = buttonInfo.ismIsSet();
		boolean isSan = buttonInfo.ismIsSan();
		Log.e("liujw", "################isSet: "+isSet);
		Log.v("liujw", "################isSan: "+isSan);
		if (isSet && !isSan) {
			GattAttributes.sendMessage(message);
		} else {
			if(buttonInfo.getTextContent().startsWith("OFF")){
				if(isDown){
					AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
					mBuilder.setMessage(mContext.getString(R.string.key_not_set));
					mBuilder.setTitle("提示");
					mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = mBuilder.create();
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					mBuilder.show();
					
				}
				
			}else{
				if (isSan && isDown) {
					Intent intent = new Intent(mContext,
							DeviceKeySetActivity.class);
					intent.putExtra("position", postion);
					intent.putExtra("address", mDeviceAddress);
					mContext.startActivity(intent);
				}
			}
			
		}
	}

	/**
	 * Renames buttons in list order and sets every text colour to the given resource id, then
	 * redraws. For example, prefix "OFF" gives OFF1, OFF2 and so on, which then prompt when
	 * pressed while unset or San.
	 */
	public void updateDataSet(String prefix, int color) {
		for (int i = 0; i < mButtonInfoList.size(); i++) {
			int pos = i + 1;
			ButtonInfo buttonInfo = mButtonInfoList.get(i);
			buttonInfo.setTextContent(prefix + String.valueOf(pos));
			buttonInfo.setmColor(color);
		}
		notifyDataSetChanged();
	}

}
