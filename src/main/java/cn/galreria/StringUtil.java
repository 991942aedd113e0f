package cn.galreria;

import com.quavaria.bluetoothcommunication.util.encodeUtil;

import java.nio.charset.StandardCharsets;

/**
 * The wire's plain hex form: each character is one byte, written as two hex digits.
 */
public class StringUtil {

    public static String str2HexStr(String str) {
        return encodeUtil.decodeMessage(str.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static String hexStr2Str(String hexStr) {
        return new String(hexStr2Bytes(hexStr), StandardCharsets.ISO_8859_1);
    }

    public static byte[] hexStr2Bytes(String hexStr) {
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
