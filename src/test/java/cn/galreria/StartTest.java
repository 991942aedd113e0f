/*
 * Robolectric tests of the start path: Splash hands over to MainActivity, or does not once
 * destroyed, and MainActivity, linked to the charger through Phone, opens DetailsActivity for a
 * tapped slot and then shows later notifications there.
 */
package cn.galreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import charger.Charger;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit builds a new StartTest for each test, so each test gets its own Phone with untouched
     * charger slots.
     */
    private final Phone phone = new Phone();

    @Test
    public void splashHandsOverToMainActivity() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Left with Back before the switch, it opens nothing.
        splash = Robolectric.buildActivity(Splash.class).setup().pause().stop().destroy().get();
        // These are the same 2500 ms as above, run after destroy, so a switch still pending would
        // show up here.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tileOpensDetailsForItsSlotOverTheLinkInAppContext() {
        MainActivity main = phone.start();
        AppContext app = (AppContext) main.getApplication();
        assertEquals(Charger.ADDRESS, app.getBluetoothDevice().getAddress());
        assertTrue(app.getBluetoothService().isConnected());
        // Slot 3 is index 2 of the charger's arrays, and the volts entry at that index is 4.01.
        main.findViewById(R.id.slot_ly_3).performClick();
        DetailsActivity details = (DetailsActivity) Phone.follow(main);
        // The charger's answer for slot 3 came back over the service's link.
        assertEquals("4.01V", ((TextView) details.findViewById(R.id.dt_channel_v)).getText().toString());
    }

    @Test
    public void characteristicChangeReachesDetailsAsDataAvailable() {
        MainActivity main = phone.start();
        main.findViewById(R.id.slot_ly_1).performClick();
        DetailsActivity details = (DetailsActivity) Phone.follow(main);
        phone.charger.percent[0] = 46;
        // Slot 1 is index 0, so CH1 now reads CH1:1,3.85V,500mA,46per,31 in a line sent as
        // notifications of at most 20 bytes.
        phone.charger.send(phone.charger.statusLine().getBytes());
        Phone.idle();
        assertEquals("46%", ((TextView) details.findViewById(R.id.dt_channel_precent)).getText().toString());
    }
}
