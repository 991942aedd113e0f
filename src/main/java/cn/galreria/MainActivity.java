/*
 * Shows six slot tiles and sets up the charger link that is shared through AppContext. onCreate
 * stores the adapter, binds BluetoothLeService, and asks for location access and for Bluetooth to
 * be enabled. onResume scans while no device is stored, and the first LE device reported is kept.
 * connect() runs after both the binding and the scan result, and acts only once both are present
 * and the service has no gatt yet, so the order they arrive in does not matter. A tile tap opens
 * DetailsActivity with a placeholder SlotStatus.
 */
package cn.galreria;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Six slot tiles. It owns the link: the adapter, the bound BluetoothLeService and the first LE
 * device the scan finds go into AppContext, and the service connects to that device.
 */
public class MainActivity extends ActionBarActivity implements View.OnClickListener {

    private static final int REQUEST_ENABLE_BT = 1;

    private AppContext getAppContext() {
        return (AppContext) getApplicationContext();
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service runs in this process and onBind returns its
            // LocalBinder.
            getAppContext().setBluetoothService(((BluetoothLeService.LocalBinder) service).getService());
            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            getAppContext().setBluetoothService(null);
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Any LE device ends the scan; results are not filtered.
            getAppContext().getBluetoothAdapter().stopLeScan(this);
            // A result delivered after the stop does not replace the device already stored.
            if (getAppContext().getBluetoothDevice() == null) {
                getAppContext().setBluetoothDevice(device);
                connect();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] slotIds = {R.id.slot_ly_1, R.id.slot_ly_2, R.id.slot_ly_3, R.id.slot_ly_4, R.id.slot_ly_5, R.id.slot_ly_6};
        for (int id : slotIds) {
            findViewById(id).setOnClickListener(this);
        }

        // Stored before binding, since BluetoothLeService.connect reads the adapter from
        // AppContext.
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        getAppContext().setBluetoothAdapter(adapter);
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
        // LE scans find nothing without location access.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        // The answer is not awaited here: onResume runs again when the system dialog closes, and
        // it starts the scan if Bluetooth is on by then.
        if (!adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothAdapter adapter = getAppContext().getBluetoothAdapter();
        // Once a device is stored, coming back to this screen does not scan again.
        if (adapter.isEnabled() && getAppContext().getBluetoothDevice() == null) {
            adapter.startLeScan(mLeScanCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAppContext().getBluetoothAdapter().stopLeScan(mLeScanCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    /**
     * Connects once both the service and the device are there, whichever comes last.
     */
    private void connect() {
        BluetoothLeService service = getAppContext().getBluetoothService();
        BluetoothDevice device = getAppContext().getBluetoothDevice();
        if (service != null && device != null && service.getBluetoothGatt() == null) {
            service.connect(device.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        int order = Util.idToOrder(v.getId());
        // The same placeholders DetailsActivity.changeChannel shows until the charger answers.
        SlotStatus cs = new SlotStatus();
        // Tile slot_ly_3 gives order 3, which shows as "Slot3 0.00V 0mA 0%".
        cs.setName("Slot" + order);
        cs.setOrder(order);
        cs.setDianYe("0.00");
        Intent intent = new Intent(this, DetailsActivity.class);
        // SlotStatus is Serializable, so it travels as an extra.
        intent.putExtra("data", cs);
        startActivity(intent);
    }
}
