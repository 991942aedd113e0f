package com.quavaria.bluetoothcommunication.util;

import android.bluetooth.BluetoothGatt;

import cn.galreria.SampleGattAttributes;
import cn.galreria.StringUtil;

/**
 * The key pad's way to the charger: BluetoothLeService hands it the gatt while connected.
 */
public class GattAttributes {

	private static BluetoothGatt sBluetoothGatt;

	public static void setBluetoothGatt(BluetoothGatt gatt) {
		sBluetoothGatt = gatt;
	}

	public static void sendMessage(String message) {
		SampleGattAttributes.sendMessage(sBluetoothGatt, StringUtil.str2HexStr(message));
	}
}
