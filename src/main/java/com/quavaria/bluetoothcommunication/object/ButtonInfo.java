/*
 * Holds one button's state: its label, text colour resource, press and up messages, and flags for
 * set, San, rocker and whether a rocker is down. The adapter reads these to colour the button and
 * choose what to send, and it writes isDown as rockers toggle.
 */
package com.quavaria.bluetoothcommunication.object;

import cn.galreria.R;

public class ButtonInfo {
	
	/**
	 * Latched state of a rocker, flipped on each press and false at start.
	 */
	private boolean isDown;
	/**
	 * A colour resource id rather than a colour value.
	 */
	private int mColor = R.color.key_text;
	/**
	 * Sent on a press, and repeatedly during a long press.
	 */
	private String mPressMessage;
	/**
	 * Sent on release of a plain button, or when a rocker is toggled back up.
	 */
	private String mUpMessage;
	private String mPressData = null;
	private String mUpData = null;
	/**
	 * When true, a press opens key setup instead of sending.
	 */
	private boolean mIsSan = false;
	private int id;
	private boolean isTouch;
	private String message;
	private String textContent;
	/**
	 * When false, the button is drawn gray and sends nothing.
	 */
	private boolean mIsSet;
	private boolean isRocker;
	
	public ButtonInfo() {
	}

	/**
	 * Leaves the press and up messages null and the San, rocker and down flags false.
	 */
	public ButtonInfo(int id, boolean isTouch, String message,
			String textContent, boolean isSet) {

		super();
		this.id = id;
		this.isTouch = isTouch;
		this.message = message;
		this.textContent = textContent;
		mIsSet = isSet;
	}
	
	

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	public boolean ismIsSan() {
		return mIsSan;
	}

	public void setmIsSan(boolean mIsSan) {
		this.mIsSan = mIsSan;
	}

	public int getmColor() {
		return mColor;
	}

	public void setmColor(int mColor) {
		this.mColor = mColor;
	}

	public String getmPressData() {
		return mPressData;
	}

	public void setmPressData(String mPressData) {
		this.mPressData = mPressData;
	}

	public String getmUpData() {
		return mUpData;
	}

	public void setmUpData(String mUpData) {
		this.mUpData = mUpData;
	}

	public boolean ismIsSet() {
		return mIsSet;
	}

	public void setmIsSet(boolean mIsSet) {
		this.mIsSet = mIsSet;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getmPressMessage() {
		return mPressMessage;
	}

	public void setmPressMessage(String mPressMessage) {
		this.mPressMessage = mPressMessage;
	}

	public String getmUpMessage() {
		return mUpMessage;
	}

	public void setmUpMessage(String mUpMessage) {
		this.mUpMessage = mUpMessage;
	}

	public boolean isRocker() {
		return isRocker;
	}

	public void setRocker(boolean isRocker) {
		this.isRocker = isRocker;
	}

}
