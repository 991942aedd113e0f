// Stand-in for the six-slot charger, a device: it plays the charger on Robolectric's GATT link.
// Its replies are computed from the six slots it keeps, and go out in notifications of at most
// 20 bytes, each reply starting a new one.
package charger;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Charger {

    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    private static final Pattern QUERY = Pattern.compile("AT\\+CH([1-6])\\+chart\r\n");
    private static final Pattern SET_CURRENT = Pattern.compile("AT\\+CRT([1-6])(500|1000|2000)\r\n");

    // Slot n is index n - 1. Slot 5 is empty; slot 6 holds a cell that is done.
    public final int[] status = {1, 1, 1, 1, 0, 2};
    public final String[] volts = {"3.85", "3.92", "4.01", "3.64", "0.00", "4.20"};
    public final int[] milliamps = {500, 1000, 2000, 500, 0, 0};
    public final int[] percent = {45, 60, 75, 20, 0, 100};
    public final int[] available = {3, 2, 1, 3, 0, 3};
    public final int[] selected = {1, 2, 1, 1, 0, 1};
    /** 128 samples a slot, one each 4 minutes, volts = sample x 0.04; zeros after the last one. */
    public final byte[][] curves = new byte[6][128];

    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    private BluetoothGattCallback mApp;

    public Charger() {
        for (int slot = 0; slot < 6; slot++) {
            int samples = slot == 4 ? 0 : 20 + 20 * slot;
            for (int i = 0; i < samples; i++) {
                curves[slot][i] = (byte) (80 + 25 * i / samples);
            }
        }
    }

    /** Offers the charger's service on the gatt the app opened, then connects it. */
    public void attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mCharacteristic = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        mCharacteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(mCharacteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(mCharacteristic);
        mGatt = gatt;
        mApp = shadow.getGattCallback();
        // Robolectric reports each write as onCharacteristicWrite: the charger hears it there.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                mApp.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                mApp.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                mApp.onCharacteristicWrite(g, c, status);
                answer(new String(c.getValue(), StandardCharsets.ISO_8859_1));
            }
        });
        shadow.notifyConnection(ADDRESS);
    }

    private void answer(String command) {
        Matcher m = QUERY.matcher(command);
        if (m.matches()) {
            send(statusLine().getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.writeBytes("FFAA".getBytes(StandardCharsets.ISO_8859_1));
            frame.writeBytes(curves[Integer.parseInt(m.group(1)) - 1]);
            frame.writeBytes("\r\n".getBytes(StandardCharsets.ISO_8859_1));
            send(frame.toByteArray());
        }
        m = SET_CURRENT.matcher(command);
        if (m.matches()) {
            int slot = Integer.parseInt(m.group(1));
            selected[slot - 1] = Arrays.asList("500", "1000", "2000").indexOf(m.group(2)) + 1;
            send(("AT+OK+CRT" + slot).getBytes(StandardCharsets.ISO_8859_1));
            send(statusLine().getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    public String statusLine() {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            line.append(String.format("CH%d:%d,%sV,%dmA,%dper,%d%d", i + 1, status[i], volts[i], milliamps[i],
                    percent[i], available[i], selected[i]));
        }
        return line.append("\r\n").toString();
    }

    /** Most bytes a notification holds: 20, as BLE delivers them, or more after a larger MTU. */
    public int piece = 20;

    /** Notifies the bytes in pieces of at most piece bytes. */
    public void send(byte[] reply) {
        for (int i = 0; i < reply.length; i += piece) {
            mCharacteristic.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + piece)));
            mApp.onCharacteristicChanged(mGatt, mCharacteristic);
        }
    }
}
