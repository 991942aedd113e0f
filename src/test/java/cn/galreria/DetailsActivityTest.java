/*
 * Tests DetailsActivity with Robolectric against Phone's simulated charger. open() taps a tile on
 * MainActivity and follows the activity it starts. labels() and radios() condense the screen into
 * strings, and sent() reads the latest bytes written to the gatt. While unmuted, the charger
 * answers writes; after muteCharger, the test sends the charger's notifications itself through
 * notify(). The tests cover the opening query, status records, chart frames, current changes and
 * their acknowledgement, stepping between slots, and the action bar.
 */
package cn.galreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import charger.Charger;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private final Phone phone = new Phone();
    private MainActivity main;
    private BluetoothGatt gatt;
    private DetailsActivity details;

    @Before
    public void start() {
        main = phone.start();
        // The service's gatt, to which the details screen writes.
        gatt = ((AppContext) main.getApplication()).getBluetoothService().getBluetoothGatt();
    }

    private void open(int tile) {
        main.findViewById(tile).performClick();
        details = (DetailsActivity) Phone.follow(main);
    }

    private String labels() {
        String out = "";
        // Name, voltage, current and percent joined by spaces, as in "Slot2 3.92V 1000mA 60%".
        for (int id : new int[]{R.id.dt_channel_name, R.id.dt_channel_v, R.id.dt_channel_a, R.id.dt_channel_precent}) {
            out += ((TextView) details.findViewById(id)).getText() + " ";
        }
        return out.trim();
    }

    /** The radios' enabled flags, then their checked flags, as in "110/010". */
    private String radios() {
        String enabled = "", checked = "";
        for (int id : new int[]{R.id.radio500ma, R.id.radio1a, R.id.radio2a}) {
            CompoundButton radio = (CompoundButton) details.findViewById(id);
            enabled += radio.isEnabled() ? 1 : 0;
            checked += radio.isChecked() ? 1 : 0;
        }
        return enabled + "/" + checked;
    }

    private String sent() {
        return new String(shadowOf(gatt).getLatestWrittenBytes());
    }

    /** From here on the charger hears no write; the test speaks for it. */
    private void muteCharger() {
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
        });
    }

    private void notify(String text) {
        phone.charger.send(text.getBytes());
        // Idling lets the notification broadcast reach the activity before the assertions run.
        Phone.idle();
    }

    @Test
    public void opensOnTheExtrasSlotAndQueriesIt() {
        muteCharger();
        open(R.id.slot_ly_3);
        assertEquals("Slot3 0.00V 0mA 0%", labels());
        // Opening slot n queries it with AT+CH<n>+chart followed by CR LF.
        assertEquals("AT+CH3+chart\r\n", sent());
    }

    @Test
    public void statusLineUpdatesLabelsAndRadios() {
        open(R.id.slot_ly_2);
        assertEquals("Slot2 3.92V 1000mA 60%", labels());
        assertEquals("110/010", radios());
    }

    @Test
    public void recordsArePickedByPositionAndCodesEnableAndCheck() {
        muteCharger();
        open(R.id.slot_ly_1);
        // One line with two records, CH2 first, while slot 1 is open; the labels take the first
        // record, not the one numbered 1.
        notify("CH2:1,4.00V,1000mA,70per,32CH1:1,3.00V,500mA,10per,11\r\n");
        assertEquals("Slot2 4.00V 1000mA 70%", labels());
        assertEquals("111/010", radios());
        // Code 1 enables only 500mA and leaves the others as they were; selected code 0 is 500mA.
        notify("CH1:1,3.00V,500mA,10per,10\r\n");
        assertEquals("111/100", radios());
        notify("CH1:0,0.00V,0mA,0per,00\r\n");
        // A code of 00 disables every radio but leaves the checked one as it was.
        assertEquals("000/100", radios());
    }

    @Test
    public void chartFrameDrawsOnePointPerSampleUpToTheLastNonZero() {
        open(R.id.slot_ly_1);
        // The unmuted charger answers the query with a chart frame, which replaces the face with
        // the chart.
        assertEquals(View.GONE, details.findViewById(R.id.face).getVisibility());
        LineChart chart = (LineChart) details.findViewById(R.id.batteryChart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        LineData data = chart.getData();
        List<Entry> points = data.getDataSets().get(0).getYVals();
        assertEquals(20, points.size());
        // Each point is its sample times 0.04, so the first sample, 80, plots at 3.2.
        assertEquals(80 * 0.04f, points.get(0).getVal(), 1e-6);
        assertEquals(phone.charger.curves[0][19] * 0.04f, points.get(19).getVal(), 1e-6);
        assertEquals("0 1.0hrs", data.getXVals().get(0) + " " + data.getXVals().get(15));
    }

    @Test
    public void onlyA132CharacterFrameIsDrawnAndAnEmptyCurveKeepsOnePoint() {
        muteCharger();
        open(R.id.slot_ly_5);
        LineChart chart = (LineChart) details.findViewById(R.id.batteryChart);
        // A header and 128 zero samples make the 132 characters before CR LF, and an all-zero
        // curve still gives one point.
        notify("FFAA" + "\0".repeat(128) + "\r\n");
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(1, chart.getData().getDataSets().get(0).getYVals().size());
        // Text before the header, in one notification of a larger MTU.
        phone.charger.piece = 512;
        // Text before the header is skipped, and the frame's 128 samples give 128 points.
        notify("CH5" + "FFAA" + "P".repeat(128) + "\r\n");
        assertEquals(128, chart.getData().getDataSets().get(0).getYVals().size());
        details.findViewById(R.id.next).performClick();
        notify("FFAA" + "P".repeat(127) + "\r\n");
        // Stepping hides the chart, and a frame with 127 samples, one short, does not bring it
        // back.
        assertEquals(View.GONE, chart.getVisibility());
    }

    @Test
    public void radioTapSendsTheCurrentAndDisablesRadiosUntilAcknowledged() {
        open(R.id.slot_ly_4);
        assertEquals("111/100", radios());
        details.findViewById(R.id.radio1a).performClick();
        // The request names the slot and the current in mA, so slot 4 and 1A give AT+CRT41000.
        assertEquals("AT+CRT41000\r\n", sent());
        // While the request is pending, every radio is disabled and the tapped one is checked.
        assertEquals("000/010", radios());
        Phone.idle();
        assertEquals("111/010", radios());
        assertEquals(2, phone.charger.selected[3]);
    }

    @Test
    public void aPendingCurrentChangeHoldsTheRadiosUntilTheWholeAcknowledgementArrives() {
        open(R.id.slot_ly_4);
        muteCharger();
        details.findViewById(R.id.radio2a).performClick();
        // A status line alone does not end the wait; the radios stay disabled on the 2A choice.
        notify(phone.charger.statusLine());
        assertEquals("000/001", radios());
        notify("AT+OK+CRT");
        notify("4");
        notify(phone.charger.statusLine());
        // Only after both pieces of the acknowledgement does a status line apply again. The muted
        // charger never took the 2A request, so it still reports 500mA.
        assertEquals("111/100", radios());
    }

    @Test
    public void prevAndNextStepBetweenSlotsOneAndSix() {
        open(R.id.slot_ly_1);
        View prev = details.findViewById(R.id.prev);
        ImageButton next = (ImageButton) details.findViewById(R.id.next);
        assertFalse(prev.isEnabled());
        muteCharger();
        next.performClick();
        assertEquals("AT+CH2+chart\r\n", sent());
        assertTrue(prev.isEnabled());
        assertEquals("Slot2 0.00V 0mA 0%", labels());
        // A new slot starts on the face, with the chart hidden and its radios disabled.
        assertEquals(View.VISIBLE, details.findViewById(R.id.face).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.batteryChart).getVisibility());
        assertEquals("000", radios().substring(0, 3));
        for (int i = 0; i < 5; i++) {
            details.onClick(next);
        }
        assertEquals("Slot6", labels().split(" ")[0]);
        // At slot 6, next is disabled and shows its disabled drawable.
        assertFalse(next.isEnabled());
        assertEquals(R.drawable.btn_next_d, shadowOf(next.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void actionBarIconFollowsTheLinkAndUpCloses() {
        open(R.id.slot_ly_1);
        assertEquals(R.mipmap.bluetooth_connected, icon());
        shadowOf(gatt).notifyDisconnection(Charger.ADDRESS);
        Phone.idle();
        assertEquals(R.mipmap.bluetooth_disabled, icon());
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    private int icon() {
        ActionMenuItemView bt = (ActionMenuItemView) details.findViewById(R.id.action_details_bt);
        return shadowOf(bt.getItemData().getIcon()).getCreatedFromResId();
    }
}
