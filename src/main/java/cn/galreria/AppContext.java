/*
 * Keeps the app-wide Bluetooth objects in the single Application instance: the adapter, the LE
 * service, the chosen device, the GATT handle and a connected flag. Activities reach them by
 * casting getApplicationContext() to this class. There are only getters and setters; nothing here
 * opens or closes a connection. Whoever calls the setters must keep the fields consistent with
 * each other.
 */
package cn.galreria;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public class AppContext extends Application {
    
    public static final String PREFS_NAME = "cn.galreria";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeService bluetoothService;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;
    /**
     * Set only by callers; DetailsActivity reads BluetoothLeService.isConnected() for its menu
     * icon, not this flag.
     */
    private boolean isConnected = false;

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
    }

    public BluetoothLeService getBluetoothService() {
        return bluetoothService;
    }

    public void setBluetoothService(BluetoothLeService bluetoothService) {
        this.bluetoothService = bluetoothService;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }
}
