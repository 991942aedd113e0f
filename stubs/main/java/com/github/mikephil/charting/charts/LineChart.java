// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
// It draws its data at once (no animation) and takes no gestures, so the touch switches do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.AnimationEasing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * This LineChart is a plain View, whereas MPAndroidChart's LineChart extends its chart base
 * classes and offers much more than the calls below.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private String mDescription = "";
    private String mNoDataTextDescription = "";
    private boolean mDrawGridBackground = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataTextDescription(String description) {
        mNoDataTextDescription = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    /**
     * The durations and easing are ignored; MPAndroidChart animates the chart in over them, while
     * this stub only redraws.
     */
    public void animateXY(int durationX, int durationY, AnimationEasing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * dp);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawText(mDescription, getWidth() - mPaint.measureText(mDescription) - 4 * dp, getHeight() - 4 * dp, mPaint);
        if (mData == null) {
            canvas.drawText(mNoDataTextDescription, 4 * dp, getHeight() / 2f, mPaint);
            return;
        }
        float left = (mAxisLeft.enabled ? 56 : 8) * dp;
        float right = getWidth() - (mAxisRight.enabled ? 56 : 8) * dp;
        float top = (mLegend.enabled ? 24 : 8) * dp;
        float bottom = getHeight() - (mXAxis.enabled ? 28 : 8) * dp;
        if (mDrawGridBackground) {
            mPaint.setColor(0xfff0f0f0);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (!(min < max)) {
            min = min == Float.MAX_VALUE ? 0 : min - 1;
            max = min + 2;
        }
        int count = Math.max(2, mData.getXVals().size());
        float stepX = (right - left) / (count - 1);
        float scaleY = (bottom - top) / (max - min);

        // Five levels on each enabled y axis, labelled through its formatter.
        for (int i = 0; i <= 4; i++) {
            float value = min + (max - min) * i / 4;
            float y = bottom - (value - min) * scaleY;
            for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
                if (axis.enabled) {
                    mPaint.setColor(axis.gridColor);
                    canvas.drawLine(left, y, right, y, mPaint);
                    mPaint.setColor(axis.textColor);
                    mPaint.setTextSize(axis.textSize * dp);
                    String text = axis.valueFormatter.getFormattedValue(value);
                    float x = axis == mAxisRight ? right + axis.xOffset * dp
                            : left - axis.xOffset * dp - mPaint.measureText(text);
                    canvas.drawText(text, x, y + mPaint.getTextSize() / 3, mPaint);
                }
            }
        }

        // The x labels at the bottom, thinned so that about six show.
        if (mXAxis.enabled) {
            mPaint.setColor(mXAxis.axisLineColor);
            canvas.drawLine(left, bottom, right, bottom, mPaint);
            mPaint.setTextSize(mXAxis.textSize * dp);
            int every = Math.max(1, mData.getXVals().size() / 6);
            for (int i = 0; i < mData.getXVals().size(); i += every) {
                float x = left + i * stepX;
                mPaint.setColor(mXAxis.gridColor);
                canvas.drawLine(x, top, x, bottom, mPaint);
                mPaint.setColor(mXAxis.textColor);
                String label = mData.getXVals().get(i);
                canvas.drawText(label, x - mPaint.measureText(label) / 2, bottom + mXAxis.xOffset * dp, mPaint);
            }
        }

        for (LineDataSet set : mData.getDataSets()) {
            Path line = new Path();
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * stepX;
                float y = bottom - (e.getVal() - min) * scaleY;
                if (line.isEmpty()) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
                mPaint.setColor(set.color);
                if (set.drawCircles) {
                    canvas.drawCircle(x, y, 3 * dp, mPaint);
                }
                if (mData.drawValues) {
                    canvas.drawText(String.valueOf(e.getVal()), x, y - 4 * dp, mPaint);
                }
            }
            if (set.drawFilled && !set.getYVals().isEmpty()) {
                Path fill = new Path(line);
                fill.lineTo(left + set.getYVals().get(set.getYVals().size() - 1).getXIndex() * stepX, bottom);
                fill.lineTo(left + set.getYVals().get(0).getXIndex() * stepX, bottom);
                mPaint.setColor(set.fillColor);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setColor(set.color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(Math.max(1, set.lineWidth * dp));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            if (mLegend.enabled) {
                mPaint.setColor(mLegend.textColor);
                canvas.drawText(set.label, left, top - 8 * dp, mPaint);
            }
        }
    }
}
