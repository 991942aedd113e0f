package com.quavaria.bluetoothcommunication.util;

public class encodeUtil {

	/**
	 * The bytes as hex text, two lower-case digits a byte.
	 */
	public static String decodeMessage(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
