/*
 * Shows one charging slot's readings and a voltage curve, lets the user move between slots 1 to 6
 * and asks the device to change a slot's current. Commands go out as text over the GATT connection
 * held by the app's BluetoothLeService. Replies come back as ACTION_DATA_AVAILABLE broadcasts,
 * which handleData appends to notifyString and splits into three message kinds: a chart frame
 * headed FFAA, an AT+OK+CRT acknowledgement, or a CRLF-ended status line for parseData. onResume
 * resets the buffer and chart, registers the receiver and only then sends the query, and onPause
 * unregisters it. mCurrentChannel starts from the SlotStatus passed in the launching intent and
 * decides which slot is queried and shown.
 */
package cn.galreria;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.animation.AnimationEasing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.quavaria.bluetoothcommunication.util.encodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailsActivity extends ActionBarActivity implements View.OnClickListener {

    private static final String TAG = DetailsActivity.class.getSimpleName();
    /**
     * Collects decoded text across notifications, because one reply can arrive in several pieces;
     * each branch of handleData clears or trims it once a whole message has been used.
     */
    private String notifyString = "";
    /**
     * Matches one slot record such as "CH2:1,3.85V,500mA,80per,21". The groups are the slot digit,
     * the status digit, the voltage text, milliamps, percent, and then two single digits read as
     * the available and current levels. Case-insensitive, so "ch" also matches.
     */
    private Pattern mChannelPattern =
            Pattern.compile("CH(\\d):(\\d),([0-9.]+)V,([0-9]+)mA,([0-9]+)per,(\\d)(\\d)", Pattern.CASE_INSENSITIVE);
    /**
     * 1-based slot number; onClick keeps it within 1..6 and parseData uses it as a list position.
     */
    private int mCurrentChannel = 0;

    private AppContext getAppContext() {
        return (AppContext) getApplicationContext();
    }

    /**
     * Registered with no handler, so it runs on the main thread and may touch views directly.
     * Connection changes only rebuild the menu so the Bluetooth icon is redrawn.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothLeService.ACTION_GATT_CONNECTED:
                    Log.w(TAG, "蓝牙已连接");
                    invalidateOptionsMenu();
                    break;
                case BluetoothLeService.ACTION_GATT_DISCONNECTED:
                    Log.w(TAG, "蓝牙已断开");
                    invalidateOptionsMenu();
                    break;
                case BluetoothLeService.ACTION_DATA_AVAILABLE:
                    byte[] notify = intent.getByteArrayExtra(BluetoothLeService.EXTRA_NOTIFY_DATA);
                    if (notify != null) {
                        handleData(notify);
                    }
                    break;
            }
        }
    };
    /**
     * Holds the digit from the last "AT+OK+CRT" reply (0 after a reset). sendingCRT is true from
     * setCurrent until that reply arrives, and updateView checks both before touching the radio
     * buttons.
     */
    private int crtOK = 0;
    private boolean sendingCRT = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the init methods, because they all look up views in it.
        setContentView(R.layout.activity_details);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        initButton();
        initTextView();
        initChartView();
    }

    private void initButton() {
        ImageButton btnPrev = (ImageButton) findViewById(R.id.prev);
        ImageButton btnNext = (ImageButton) findViewById(R.id.next);
        btnPrev.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        RadioButton r500ma = (RadioButton) findViewById(R.id.radio500ma);
        RadioButton r1a = (RadioButton) findViewById(R.id.radio1a);
        RadioButton r2a = (RadioButton) findViewById(R.id.radio2a);
        // The radios stay disabled until a status line reports the available levels through
        // updateView.
        r500ma.setEnabled(false);
        r1a.setEnabled(false);
        r2a.setEnabled(false);

        // Maps each radio to 500, 1000 or 2000 and sends only when the clicked button ends up
        // checked. It uses the slot shown at click time.
        View.OnClickListener radioClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int radioId = v.getId();
                switch (radioId) {
                    case R.id.radio500ma:
                        RadioButton rb = (RadioButton) v;
                        if (rb.isChecked()) {
                            setCurrent(mCurrentChannel, 500);
                        }
                        break;
                    case R.id.radio1a:
                        rb = (RadioButton) v;
                        if (rb.isChecked()) {
                            setCurrent(mCurrentChannel, 1000);
                        }
                        break;
                    case R.id.radio2a:
                        rb = (RadioButton) v;
                        if (rb.isChecked()) {
                            setCurrent(mCurrentChannel, 2000);
                        }
                        break;
                }
            }
        };

        r500ma.setOnClickListener(radioClick);
        r1a.setOnClickListener(radioClick);
        r2a.setOnClickListener(radioClick);
    }

    private void initTextView() {
        // Needs a SlotStatus under "data"; without it cs is null and getOrder throws.
        SlotStatus cs = (SlotStatus) getIntent().getSerializableExtra("data");

        mCurrentChannel = cs.getOrder();

        TextView chName = (TextView) findViewById(R.id.dt_channel_name);
        chName.setText(cs.getName());
        TextView chV = (TextView) findViewById(R.id.dt_channel_v);
        chV.setText(cs.getDianYe() + "V");

        TextView chA = (TextView) findViewById(R.id.dt_channel_a);
        chA.setText(cs.getDianLiu() + "mA");

        TextView chPercent = (TextView) findViewById(R.id.dt_channel_precent);
        chPercent.setText(cs.getPercent() + "%");
    }

    /**
     * Sets the chart up as a static view: no drag, zoom or highlight, no left axis and no legend.
     * Voltage is read off the right axis.
     */
    private void initChartView() {
        LineChart chart = (LineChart) findViewById(R.id.batteryChart);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setHighlightEnabled(false);
        chart.setHighlightIndicatorEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.getAxisLeft().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(0xffc991ff);
        xAxis.setAxisLineColor(0xffc991ff);
        xAxis.setTextColor(0xff9e6bc6);
        xAxis.setXOffset(18f);

        YAxis yAxis = chart.getAxisRight();
        yAxis.setGridColor(0xffc991ff);
        yAxis.setAxisLineColor(0xffc991ff);
        yAxis.setTextColor(0xff9e6bc6);
        yAxis.setTextSize(12f);
        yAxis.setXOffset(8f);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Two decimals plus a unit, e.g. 3.6 becomes "3.60V".
                return String.format("%1$.2fV", v);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);

        AppContext context = this.getAppContext();
        BluetoothLeService bluetoothService = context.getBluetoothService();

        MenuItem bt = menu.findItem(R.id.action_details_bt);
        // Also called after each invalidateOptionsMenu from the receiver, so the icon follows the
        // service's connection state.
        if (bluetoothService != null && bluetoothService.isConnected()) {
            bt.setIcon(R.mipmap.bluetooth_connected);
        } else {
            bt.setIcon(R.mipmap.bluetooth_disabled);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkButtonsEnabled();

        // Drops partial text and any old acknowledgement from before the pause, so they are not
        // joined with new replies.
        notifyString = "";
        crtOK = 0;
        LineChart chart = (LineChart) findViewById(R.id.batteryChart);
        chart.clear();
        chart.invalidate();

        // Registered before queryChart so that the reply to the query is not missed.
        this.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        queryChart(mCurrentChannel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onPause has normally unregistered the receiver already. The resulting "Receiver not
        // registered" IllegalArgumentException is ignored, and any other is rethrown.
        try {
            this.unregisterReceiver(mGattUpdateReceiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
            } else {
                throw e;
            }
        }
    }

    /**
     * 处理接收的数据
     *
     * @param buf 接收的数据
     */
    private void handleData(byte[] buf) {
        // The notification bytes go through encodeUtil.decodeMessage and are upper-cased.
        // StringUtil.hexStr2Str then turns them into text, which is appended to what is still
        // pending.
        this.notifyString += StringUtil.hexStr2Str(encodeUtil.decodeMessage(buf).toUpperCase());

        // Chart frames are checked first; any text before FFAA is thrown away. A frame is complete
        // only when CRLF sits exactly 132 characters after FFAA (4 header plus 128 data). Example:
        // "..FFAA<128 chars>\r\n" is trimmed to start at FFAA, end is 132, and the data is
        // characters 4 to 131. A CRLF at any other distance leaves the buffer waiting.
        if (notifyString.contains("FFAA")) {
            int start = notifyString.indexOf("FFAA");
            notifyString = notifyString.substring(start);
            start = 0;
            int end = notifyString.indexOf("\r\n", start);
            if (end != -1 && end - start == 132) { // 包头FFAA + 128个字符的曲线数据
                String str = notifyString.substring(start + 4, end);
                notifyString = "";

                // updateChart reads each resulting byte as one unsigned sample.
                byte[] data = str.getBytes();
                updateChart(data);
            }
        } else if (notifyString.contains("AT+OK+CRT")) {
            int index = notifyString.indexOf("CRT");
            if (index + 4 <= notifyString.length()) {
                crtOK = Integer.parseInt(notifyString.substring(index + 3, index + 4));
                sendingCRT = false;

                notifyString = "";
            }
        } else if (notifyString.contains("\r\n")) {
            String[] arr = notifyString.split("\r\n");
            if (arr != null && arr.length >= 1) {
                parseData(arr[0]);
                if (arr.length > 1) {
                    notifyString = arr[1];
                } else {
                    notifyString = "";
                }
            }
        }
    }

    /**
     * 解析接收的数据
     *
     * @param data 接收的数据
     */
    private void parseData(String data) {
        if (data == null) {
            return;
        }
        Matcher m = this.mChannelPattern.matcher(data);
        List<SlotStatus> list = new ArrayList<>(6);
        while (m.find()) {
            SlotStatus cs = new SlotStatus();
            cs.setName("Slot" + m.group(1));
            cs.setOrder(Integer.parseInt(m.group(1)));
            cs.setStatus(Integer.parseInt(m.group(2)));
            cs.setDianYe(m.group(3));
            cs.setDianLiu(Integer.parseInt(m.group(4)));
            cs.setPercent(Integer.parseInt(m.group(5)));
            cs.setAvailableA(Integer.parseInt(m.group(6)));
            cs.setCurrentA(Integer.parseInt(m.group(7)));

            list.add(cs);
        }

        if (mCurrentChannel >= 1 && mCurrentChannel <= list.size()) {
            updateView(list.get(mCurrentChannel - 1));
        }
    }

    /**
     * 更新图表，显示查询到的数据
     *
     * @param buf 插排充电数据
     */
    private void updateChart(byte[] buf) {
        if (buf.length < 1) {
            return;
        }

        // Finds the last nonzero sample so that trailing zeros are not plotted. The loop stops at
        // index 0, so a non-empty buffer always plots at least one point.
        int notZero = buf.length - 1;
        while (notZero > 0 && buf[notZero] == 0) {
            notZero--;
        }

        if (notZero >= 0) {
            findViewById(R.id.face).setVisibility(View.GONE);
            LineChart chart = (LineChart) findViewById(R.id.batteryChart);
            chart.setVisibility(View.VISIBLE);

            ArrayList<Entry> valsComp1 = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < buf.length && i <= notZero; i++) {
                // Each byte is read unsigned and scaled by 4*10/1000: byte 90 plots 3.6.
                int val = buf[i] & 0xff;
                valsComp1.add(new Entry(val * 4 * 10f / 1000, i));
                if (i == 0) {
                    xVals.add("0");
                } else {
                    // Sample i is labelled i*4/60 hours, e.g. i=15 gives "1.0hrs"; index 0 is
                    // labelled "0".
                    float hour = (float) i * 4 / 60;
                    xVals.add(String.format("%1$.1fhrs", hour));
                }
            }

            LineDataSet lds = new LineDataSet(valsComp1, "V");
            lds.setLineWidth(0.5f);
            lds.setColor(0xffc991ff);
            lds.setDrawCircles(false);
            lds.setDrawFilled(true);
            lds.setFillColor(0x00dec9f4);

            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lds);
            // The x labels and the entries line up one-to-one through the index i.
            LineData data = new LineData(xVals, dataSets);
            data.setDrawValues(false);
            chart.setData(data);

            chart.animateXY(1500, 1800, AnimationEasing.EasingOption.EaseInQuint);
        }
    }

    /**
     * 把查询到的数据显示的界面上
     *
     * @param cs 查询到的数据
     */
    private void updateView(SlotStatus cs) {
        TextView chName = (TextView) findViewById(R.id.dt_channel_name);
        chName.setText(cs.getName());

        TextView chV = (TextView) findViewById(R.id.dt_channel_v);
        chV.setText(cs.getDianYe() + "V");

        TextView chA = (TextView) findViewById(R.id.dt_channel_a);
        chA.setText(cs.getDianLiu() + "mA");

        TextView chPercent = (TextView) findViewById(R.id.dt_channel_precent);
        chPercent.setText(cs.getPercent() + "%");

        Log.e(">>>>>>", cs.getAvailableA() + "," + cs.getCurrentA() + "," + sendingCRT + "," + crtOK + "," + mCurrentChannel);
        // While a current change is pending and the acknowledgement does not name this slot, the
        // radios keep the disabled state set by setCurrent. Otherwise availableA enables levels
        // cumulatively: 1 enables 500mA, 2 adds 1A and 3 enables all three. Only case 0 disables
        // them, and cases 1 and 2 do not disable the higher levels.
        if (sendingCRT && crtOK != mCurrentChannel) {
        } else {
            switch (cs.getAvailableA()) {
                case 0:
                    findViewById(R.id.radio500ma).setEnabled(false);
                    findViewById(R.id.radio1a).setEnabled(false);
                    findViewById(R.id.radio2a).setEnabled(false);
                    break;
                case 1:
                    findViewById(R.id.radio500ma).setEnabled(true);
                    break;
                case 2:
                    findViewById(R.id.radio500ma).setEnabled(true);
                    findViewById(R.id.radio1a).setEnabled(true);
                    break;
                case 3:
                    findViewById(R.id.radio500ma).setEnabled(true);
                    findViewById(R.id.radio1a).setEnabled(true);
                    findViewById(R.id.radio2a).setEnabled(true);
                    break;
            }

            // currentA picks the checked radio; 0 and 1 both check 500mA, and only case 0 unchecks
            // the others.
            switch (cs.getCurrentA()) {
                case 0:
                    ((RadioButton) findViewById(R.id.radio500ma)).setChecked(true);
                    ((RadioButton) findViewById(R.id.radio1a)).setChecked(false);
                    ((RadioButton) findViewById(R.id.radio2a)).setChecked(false);
                    break;
                case 1:
                    ((RadioButton) findViewById(R.id.radio500ma)).setChecked(true);
                    break;
                case 2:
                    ((RadioButton) findViewById(R.id.radio1a)).setChecked(true);
                    break;
                case 3:
                    ((RadioButton) findViewById(R.id.radio2a)).setChecked(true);
                    break;
            }
        }
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * 发送给蓝牙重新设置指定插槽的电流
     *
     * @param order 插槽序号
     * @param value 电流值
     */
    private void setCurrent(int order, int value) {
        AppContext context = this.getAppContext();
        BluetoothLeService bluetoothService = context.getBluetoothService();
        BluetoothGatt gatt = bluetoothService.getBluetoothGatt();

        SampleGattAttributes.sendMessage(gatt, StringUtil.str2HexStr("AT+CRT" + order + value + "\r\n"));
        // Marks a pending change and clears the old acknowledgement, so updateView leaves the
        // now-disabled radios alone until the matching AT+OK+CRT arrives.
        sendingCRT = true;
        crtOK = 0;

        findViewById(R.id.radio500ma).setEnabled(false);
        findViewById(R.id.radio1a).setEnabled(false);
        findViewById(R.id.radio2a).setEnabled(false);
    }

    /**
     * 发送给蓝牙查询某一插槽的数据（包括当前数据和使用的充电数据曲线）
     *
     * @param channel 需要查询的插槽
     */
    private void queryChart(int channel) {
        AppContext context = this.getAppContext();
        BluetoothLeService bluetoothService = context.getBluetoothService();
        BluetoothGatt gatt = bluetoothService.getBluetoothGatt();

        SampleGattAttributes.sendMessage(gatt, StringUtil.str2HexStr("AT+CH" + channel + "+chart\r\n"));
        notifyString = "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.prev == id) {
            mCurrentChannel--;
            if (mCurrentChannel < 1) {
                mCurrentChannel = 1;
            }
        } else if (R.id.next == id) {
            mCurrentChannel++;
            if (mCurrentChannel > 6) {
                mCurrentChannel = 6;
            }
        }
        if (mCurrentChannel >= 1 && mCurrentChannel <= 6) {
            changeChannel();
        }

        checkButtonsEnabled();
    }

    /**
     * Clears the chart and sends the query for the new slot. It shows placeholder values and the
     * face view until updateChart brings the chart back, and disables the radios until a status
     * line re-enables them.
     */
    private void changeChannel() {
        LineChart chart = (LineChart) findViewById(R.id.batteryChart);
        chart.clear();
        chart.invalidate();

        queryChart(mCurrentChannel);

        TextView chName = (TextView) findViewById(R.id.dt_channel_name);
        chName.setText("Slot" + mCurrentChannel);
        ((TextView) findViewById(R.id.dt_channel_v)).setText("0.00V");
        ((TextView) findViewById(R.id.dt_channel_a)).setText("0mA");
        ((TextView) findViewById(R.id.dt_channel_precent)).setText("0%");

        findViewById(R.id.face).setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);

        findViewById(R.id.radio500ma).setEnabled(false);
        findViewById(R.id.radio1a).setEnabled(false);
        findViewById(R.id.radio2a).setEnabled(false);
    }

    private void checkButtonsEnabled() {
        View prev = findViewById(R.id.prev);
        View next = findViewById(R.id.next);
        // At slot 1 only prev is changed and at slot 6 only next. In between, both buttons are
        // re-enabled with their normal images if they were disabled.
        if (mCurrentChannel == 1) {
            prev.setEnabled(false);
            ((ImageButton) prev).setImageResource(R.drawable.btn_prev_d);
        } else if (mCurrentChannel == 6) {
            next.setEnabled(false);
            ((ImageButton) next).setImageResource(R.drawable.btn_next_d);
        } else {
            if (!prev.isEnabled()) {
                prev.setEnabled(true);
                ((ImageButton) prev).setImageResource(R.drawable.btn_prev);
            }
            if (!next.isEnabled()) {
                next.setEnabled(true);
                ((ImageButton) next).setImageResource(R.drawable.btn_next);
            }
        }
    }
}
