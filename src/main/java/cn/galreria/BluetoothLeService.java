/*
 * Opens one GATT connection to the charger on request, lets clients in the same process reach the
 * service through LocalBinder, and turns GATT callbacks into broadcasts. A connect publishes the
 * gatt to GattAttributes and starts service discovery. Discovery turns on notifications of the
 * charger characteristic, and each notification is broadcast with its bytes. mConnected and the
 * gatt in GattAttributes follow every state change, while mBluetoothGatt is only ever set by
 * connect.
 */
package cn.galreria;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quavaria.bluetoothcommunication.util.GattAttributes;

/**
 * Holds the GATT link to the charger and broadcasts what happens on it.
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_GATT_CONNECTED = "cn.dnno.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "cn.dnno.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_DATA_AVAILABLE = "cn.dnno.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * Extra of ACTION_DATA_AVAILABLE, holding the characteristic's value as a byte array.
     */
    public static final String EXTRA_NOTIFY_DATA = "cn.dnno.bluetooth.le.EXTRA_NOTIFY_DATA";

    private final IBinder mBinder = new LocalBinder();
    private BluetoothGatt mBluetoothGatt;
    private boolean mConnected = false;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mConnected = newState == BluetoothProfile.STATE_CONNECTED;
            // A null gatt makes GattAttributes.sendMessage write nothing, because
            // SampleGattAttributes.getCharacteristic returns null for it.
            GattAttributes.setBluetoothGatt(mConnected ? gatt : null);
            sendBroadcast(new Intent(mConnected ? ACTION_GATT_CONNECTED : ACTION_GATT_DISCONNECTED));
            if (mConnected) {
                // The charger service can only be looked up once discovery finishes, which is
                // reported in onServicesDiscovered.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic characteristic = SampleGattAttributes.getCharacteristic(gatt);
            // Enabling notification locally is not enough: the device also needs
            // ENABLE_NOTIFICATION_VALUE written to the characteristic's client configuration
            // descriptor, which the next steps do.
            if (characteristic != null && gatt.setCharacteristicNotification(characteristic, true)) {
                BluetoothGattDescriptor descriptor =
                        characteristic.getDescriptor(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_NOTIFY_DATA, characteristic.getValue());
            sendBroadcast(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void connect(String address) {
        BluetoothAdapter adapter = ((AppContext) getApplicationContext()).getBluetoothAdapter();
        // autoConnect false makes a direct attempt. mBluetoothGatt is never cleared here, so once
        // it is set, MainActivity.connect, which requires it to be null, does not connect again.
        mBluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }
}
