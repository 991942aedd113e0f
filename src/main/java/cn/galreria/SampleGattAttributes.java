package cn.galreria;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The charger's serial service and the characteristic that carries both directions.
 */
public class SampleGattAttributes {

    public static final UUID CHARGER_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARGER_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The characteristic, or null while there is no gatt or its services are not yet discovered.
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(CHARGER_SERVICE);
        return service == null ? null : service.getCharacteristic(CHARGER_CHARACTERISTIC);
    }

    /**
     * Writes the bytes that the hex text stands for. Without a characteristic nothing is written.
     */
    public static void sendMessage(BluetoothGatt gatt, String hex) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt);
        if (characteristic != null) {
            characteristic.setValue(StringUtil.hexStr2Bytes(hex));
            gatt.writeCharacteristic(characteristic);
        }
    }
}
