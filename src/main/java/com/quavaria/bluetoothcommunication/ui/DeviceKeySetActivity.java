package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galreria.AppContext;
import cn.galreria.R;

/**
 * Key set-up: the label and the press and release messages of the key at "position" on the device
 * at "address". Save keeps them under "<address>_<position>_label", "_press" and "_up".
 */
public class DeviceKeySetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_key_set);
		final int position = getIntent().getIntExtra("position", 0);
		final String address = getIntent().getStringExtra("address");
		((TextView) findViewById(R.id.key_title)).setText("K" + (position + 1) + " @ " + address);

		findViewById(R.id.key_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String prefix = address + "_" + position + "_";
				getSharedPreferences(AppContext.PREFS_NAME, MODE_PRIVATE).edit()
						.putString(prefix + "label", text(R.id.key_label))
						.putString(prefix + "press", text(R.id.key_press))
						.putString(prefix + "up", text(R.id.key_up))
						.apply();
				finish();
			}
		});
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}
}
