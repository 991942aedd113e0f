/*
 * Drives the app's start-up under Robolectric and gives tests steps to move between activities and
 * to read or capture the screen. start() turns the shadow Bluetooth adapter on, serves a
 * Robolectric-built BluetoothLeService to the app's bind, lets Splash hand over to MainActivity,
 * reports the charger's address to every LE scan callback, and attaches the charger to the
 * service's gatt. Tests reach that same charger through its field.
 */
package cn.galreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import charger.Charger;

/**
 * The phone's part of the start under Robolectric: Bluetooth on, Splash, MainActivity, and the
 * charger stand-in answering MainActivity's scan and link.
 */
public class Phone {

    public final Charger charger = new Charger();

    public MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Registers the service's binder, so a bindService for BluetoothLeService is handed this
        // instance, the one whose gatt the charger takes below.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs the main looper's tasks due within the next 2500 ms, which is the window StartTest
        // gives Splash to start MainActivity.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        MainActivity main = (MainActivity) follow(splash);
        // Walks a copy, so a callback that stops the scan, and so changes the adapter's list, does
        // not break the loop.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(adapter.getRemoteDevice(Charger.ADDRESS), -50, new byte[0]);
        }
        // Comes after the scan results and takes the gatt the service holds at that point; attach
        // then reports the connection.
        charger.attach(service.getBluetoothGatt());
        idle();
        return main;
    }

    /** Starts, up to resumed, the next activity the app asked for; null if none. System ones are passed by. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes each intent it returns, so intents with no explicit
        // component are dropped here for good.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts on the screen, one a line; buttons show [x] when checked and (off) when disabled. */
    public static String texts(View view) {
        // GONE and INVISIBLE both hide the view together with every child beneath it.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            // For example, a checked, disabled CheckBox with id auto and text Auto gives "  auto:
            // Auto [x] (off)".
            out.append("  ").append(id).append(((TextView) view).getText())
                    .append(view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " [x]" : "")
                    .append(view.isEnabled() ? "" : " (off)").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Saves what the activity's window shows as target/NAME.png; needs @GraphicsMode(NATIVE). */
    public static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out first, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
