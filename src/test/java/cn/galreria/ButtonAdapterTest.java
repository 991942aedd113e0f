/*
 * Drives the key pad with Robolectric against the simulated charger. start() brings up the phone,
 * records every characteristic write as text, and builds three keys whose press and release
 * messages are P<i> and U<i>. key() shows the pad on first use and touches one button. The tests
 * check button colours and the write sequence for plain, long-pressed and rocker keys, the prompt
 * for an unset key, the opening of DeviceKeySetActivity, relabelling, and what key set-up saves.
 */
package cn.galreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quavaria.bluetoothcommunication.adapter.ButtonAdapter;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.ui.DeviceKeySetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import charger.Charger;

@RunWith(RobolectricTestRunner.class)
public class ButtonAdapterTest {

    private static final int RED = Color.parseColor("#e60a0a"), GREEN = Color.parseColor("#2f8a47");
    /**
     * Synchronized because long-press repeats keep writing while the test thread sleeps, so writes
     * arrive from another thread.
     */
    private final List<String> writes = Collections.synchronizedList(new ArrayList<>());
    private final List<ButtonInfo> keys = new ArrayList<>();
    private Activity activity;
    private ButtonAdapter adapter;

    @Before
    public void start() {
        MainActivity main = new Phone().start();
        // The gatt is read straight after start, so Phone must leave the link connected.
        BluetoothGatt gatt = ((AppContext) main.getApplication()).getBluetoothService().getBluetoothGatt();
        // Records every message the key pad writes to the charger.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The key pad writes the ISO-8859-1 bytes of its message, so "P1" goes out as hex
                // "5031", that is the bytes 0x50 0x31, and reads back as "P1".
                writes.add(new String(c.getValue()));
            }
        });
        for (int i = 0; i < 3; i++) {
            ButtonInfo key = new ButtonInfo(i, false, null, "K" + (i + 1), true);
            key.setmPressMessage("P" + i);
            key.setmUpMessage("U" + i);
            keys.add(key);
        }
        // A plain activity with no link of its own; key writes reach the charger through the gatt
        // that GattAttributes holds.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The key's button, once the key pad shows; touched with the given actions in turn. */
    private Button key(int position, int... actions) {
        // Built on first use, so a test can change its keys, for example with setRocker, before
        // the pad is shown.
        if (adapter == null) {
            adapter = KeyPadExample.show(activity, keys);
        }
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The child index is the key's position, since all three keys fit in the grid's first row.
        Button button = (Button) grid.getChildAt(position);
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
            // Idling after each event runs whatever the adapter posted before the next event or
            // assertion.
            Phone.idle();
        }
        return button;
    }

    private static int colour(Button button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void setKeySendsPressOnDownAndUpOnRelease() {
        // Each call only adds the given events, so the second call releases the key pressed by the
        // first.
        assertEquals(RED, colour(key(1, MotionEvent.ACTION_DOWN)));
        assertEquals(GREEN, colour(key(1, MotionEvent.ACTION_UP)));
        assertEquals(List.of("P1", "U1"), writes);
    }

    @Test
    public void longPressResendsThePressEvery200msUntilReleaseOrCancel() throws Exception {
        for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            writes.clear();
            key(0, MotionEvent.ACTION_DOWN);
            // Robolectric's clock moves on one second, long enough for the long press to fire.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Color.parseColor("#1310ad"), colour(key(0)));
            Thread.sleep(500);
            key(0, end);
            int sent = writes.size();
            // Down, the long press itself, and the repeats at 0, 200 and 400 ms, then the release.
            assertTrue(writes.toString(), sent >= 5 && writes.get(sent - 1).equals("U0"));
            assertEquals(List.of("P0", "P0", "P0", "P0"), writes.subList(0, 4));
            // No new write after the release shows that the repeats stopped with it.
            Thread.sleep(400);
            assertEquals(sent, writes.size());
        }
    }

    @Test
    public void rockerKeyTogglesOnEachTouch() {
        keys.get(2).setRocker(true);
        assertEquals(RED, colour(key(2, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)));
        // After one full touch the key stays down; the second touch releases it, so two touches
        // send one press and one release.
        assertTrue(keys.get(2).isDown());
        assertEquals(GREEN, colour(key(2, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)));
        assertEquals(List.of("P2", "U2"), writes);
    }

    @Test
    public void unsetOffKeyPromptsOnTouchDownOnly() {
        keys.get(0).setmIsSet(false);
        keys.get(0).setTextContent("OFF1");
        // Both down and up reach the key, yet only one dialog shows.
        key(0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.key_not_set),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(writes.isEmpty());
    }

    @Test
    public void sanKeyOpensKeySetUpOnceWithItsPositionAndTheAddress() throws Exception {
        keys.get(1).setmIsSan(true);
        // A long press, whose repeats open nothing more.
        key(1, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500);
        key(1, MotionEvent.ACTION_UP);
        List<Intent> opened = new ArrayList<>();
        // Drains every started intent; intents without a component are skipped.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                opened.add(i);
            }
        }
        assertEquals(1, opened.size());
        assertEquals(DeviceKeySetActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(1, opened.get(0).getIntExtra("position", -1));
        assertEquals(Charger.ADDRESS, opened.get(0).getStringExtra("address"));
    }

    @Test
    public void updateDataSetRelabelsEveryKey() {
        // No events: this only shows the pad, so that adapter exists.
        key(0);
        adapter.updateDataSet("A", android.R.color.holo_blue_dark);
        Phone.idle();
        // Each key's label becomes the prefix plus its position plus one, so position 2 reads A3.
        assertEquals("A3", key(2).getText().toString());
        assertEquals(activity.getColor(android.R.color.holo_blue_dark), key(2).getCurrentTextColor());
    }

    @Test
    public void keySetUpSavesWhatWasTyped() {
        Intent intent = new Intent().putExtra("position", 4).putExtra("address", Charger.ADDRESS);
        DeviceKeySetActivity setUp = Robolectric.buildActivity(DeviceKeySetActivity.class, intent).setup().get();
        ((EditText) setUp.findViewById(R.id.key_label)).setText("Fan");
        ((EditText) setUp.findViewById(R.id.key_press)).setText("ON");
        ((EditText) setUp.findViewById(R.id.key_up)).setText("OFF");
        setUp.findViewById(R.id.key_save).performClick();
        SharedPreferences prefs = setUp.getSharedPreferences(AppContext.PREFS_NAME, 0);
        // DeviceKeySetActivity prefixes each entry with the address and position taken from its
        // intent.
        String key = Charger.ADDRESS + "_4_";
        assertEquals("Fan ON OFF", prefs.getString(key + "label", null) + " "
                + prefs.getString(key + "press", null) + " " + prefs.getString(key + "up", null));
        assertTrue(setUp.isFinishing());
    }
}
