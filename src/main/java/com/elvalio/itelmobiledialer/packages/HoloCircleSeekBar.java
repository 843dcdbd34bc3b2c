/*
 * Draws a square circular dial whose thumb the user drags around the center. The thumb's clockwise
 * angle from twelve o'clock becomes an integer value scaled to the maximum. initAttributes reads
 * style attributes, builds the paints and sets a starting angle, and onMeasure sizes the dial and
 * its bounding boxes. onDraw paints the ring, a shaded arc, a triangular thumb, the value text
 * and, when labels are set, eight labels with ticks. Touches pass through onTouchEvent into
 * dragged, which shares angle, sweepAngle, value and the thumb points with onDraw. dragged pins
 * the thumb at an end when a drag crosses twelve o'clock, snaps it to a 45-degree mark on release
 * and notifies the listener.
 */
package com.elvalio.itelmobiledialer.packages;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elvalio.itelimdialer.R;

import java.util.ArrayList;

public class HoloCircleSeekBar extends View {

    //Flag for text
    private boolean showValue;

    //Colors
    private int trackColor;
    /**
     * Resolved ARGB colors. initAttributes parses them from string attributes and falls back on a
     * default when a string is missing or cannot be parsed.
     */
    private int progressColor;
    private int arcColor;
    private int textColor;
    private int thumbColor;

    //Paint
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint valuePaint;
    private Paint textPaint;
    private Paint shadowPaint;

    //Gradient shader
    private SweepGradient shader;

    // Values for max value
    private int maxValue = 100;


    private Paint knobPaint;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint thumbPaint;
    private Paint labelPaint;

    // Value for current angle
    private float angle;
    /**
     * The current value as decimal text. onDraw shows it, and MinutesDealFragment parses it back
     * with Integer.valueOf, so it must stay numeric.
     */
    private String value;

    //Flag for mousedown
    private boolean dragging = false;

    //Widget dimensions
    private RectF arcBounds = new RectF();
    private float stroke_width;
    private float radius;
    private int border_width;

    private int textSize;

    /**
     * Degrees clockwise from twelve o'clock where the dial ends and starts. initAttributes sets
     * both from attributes (defaults 360 and 0), replacing the 270 initializer.
     */
    private int maxAngle;
    private int minAngle = 270;

    //Labels
    protected ArrayList<String> labels;

    private float labelTextSize = 17;
    private float labelSize = 20;
    private int colorIndex = -1;
    /**
     * Marks a press past maxAngle or a clockwise crossing of twelve o'clock. While it is set, the
     * move handling pins the thumb at the maximum and then clears it.
     */
    private boolean overMax = false;
    /**
     * Raw degree angle of the previous move, starting at maxAngle. It is compared with the current
     * angle to tell which way a drag crosses twelve o'clock.
     */
    private float lastAngle = 0;
    private boolean wrapped = false;
    /**
     * Degrees clockwise from twelve o'clock. The shaded arc runs from minAngle to here, capped at
     * maxAngle, and degreesToValue turns this angle into value.
     */
    private float sweepAngle = 360; // angle for the arc to draw

    /**
     * Center-relative x of the previous touch event. A rising x while the angle drops numerically
     * marks a clockwise pass over twelve o'clock.
     */
    private float lastX;
    /**
     * Thumb triangle corners in center-relative canvas coordinates. The tip sits on the ring, and
     * the two sides lie labelSize farther out and thumbSpread to either side.
     */
    private float[] leftPoint = new float[2];
    private float[] rightPoint = new float[2];
    private float[] tipPoint;
    /**
     * 0.087 rad is about 5 degrees, so the base of the thumb spans roughly 10 degrees.
     */
    private float thumbSpread = 0.087f; // in radians
    /**
     * Half the measured side. Both the canvas and touch coordinates are shifted by it, so the
     * dial's center is the origin.
     */
    private float center;

    //for shadow
    private RectF shadowBounds = new RectF();
    /**
     * Gap in dp between the ring and the view edge, leaving room for labels. onMeasure converts it
     * to pixels when it computes the radius.
     */
    private float padding = 50;
    private float labelDistance = 26;
    private float tickLength = 7;
    private int tickWidth = 2;

    private RectF innerBounds = new RectF();

    // manual adjustement to the labels x and y positions
    private float[] labelOffsets = { 8, 14, 13, 13, 12, 9, 0, 6 };

    /**
     * Scratch rectangle that onDraw reuses to measure the height of the value text.
     */
    private Rect textBounds = new Rect();

    private SeekBarListener listener;

    /**
     * Every constructor funnels into initAttributes. Without an AttributeSet, the styled defaults
     * apply.
     */
    public HoloCircleSeekBar(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Scales conversions made after the call, and degreesToValue also derives its snapping step
     * from it.
     */
    public final void setMax(int value) {
        maxValue = value;
    }

    /**
     * onDraw reads entries 0 to 7, so a non-null list needs at least eight. The list is kept by
     * reference.
     */
    public final void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public final void setListener(SeekBarListener l) {
        listener = l;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Uses the system display metrics; for example, 10 dp at density 2.0 becomes 20 px.
     */
    private static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Runs once from each constructor. It converts the dp-sized fields in place, so a second run
     * would scale them twice.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.HoloCircleSeekBar, defStyle, 0);

        // labelTextSize, labelSize, labelDistance and tickLength start out in dp and hold pixels
        // from here on.
        labelTextSize = dpToPx(labelTextSize);

        Log.e("text size: ", labelTextSize + "");
        labelSize = dpToPx(labelSize);
        labelDistance = dpToPx(labelDistance);
        tickLength = dpToPx(tickLength);

        // Each entry is converted in place. onDraw adds offset i to the radius of label i.
        for (int i = 0; i < labelOffsets.length; i++) {
            labelOffsets[i] = dpToPx(labelOffsets[i]);
        }

        //border width
        border_width = a.getInteger(
                R.styleable.HoloCircleSeekBar_hcsb_a_border_width, (int) dpToPx(3));

        //Stroke width for shadow
        stroke_width = a.getDimension(
                R.styleable.HoloCircleSeekBar_hcsb_b_stroke_width,
                (int) dpToPx(10));

        // The default maximum is 200; MinutesDealFragment replaces it later through setMax.
        maxValue = a.getInteger(
                R.styleable.HoloCircleSeekBar_hcsb_c_max, 200);
        // The colors arrive as strings and are parsed further down, once the paints' fallbacks are
        // known.
        String trackColor = a.getString(R.styleable.HoloCircleSeekBar_hcsb_i_track_color);
        String arcColor = a.getString(R.styleable.HoloCircleSeekBar_hcsb_j_arc_color);
        String progressColor = a.getString(R.styleable.HoloCircleSeekBar_hcsb_k_progress_color);
        String thumbColor = a.getString(R.styleable.HoloCircleSeekBar_hcsb_l_thumb_color);
        String textColor = a.getString(R.styleable.HoloCircleSeekBar_hcsb_m_text_color);
        textSize = a.getDimensionPixelSize(
                R.styleable.HoloCircleSeekBar_hcsb_g_text_size, 14);
        colorIndex = a.getInteger(
                R.styleable.HoloCircleSeekBar_hcsb_h_color_index, 0);

        minAngle = a.getInteger(
                R.styleable.HoloCircleSeekBar_hcsb_e_min_angle, 0);
        maxAngle = a.getInteger(
                R.styleable.HoloCircleSeekBar_hcsb_f_max_angle, 360);
        showValue = a.getBoolean(
                R.styleable.HoloCircleSeekBar_hcsb_d_show_value, true);

        // set more variables
        lastAngle = maxAngle;

        // Unfilled color
        try {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, and the
            // catch turns that into the default.
            this.trackColor = trackColor != null ? Color.parseColor(trackColor) : Color.DKGRAY;
        } catch (IllegalArgumentException e) {
            this.trackColor = Color.DKGRAY;
        }

        // Filled color
        try {
            this.arcColor = arcColor != null ? Color.parseColor(arcColor) : Color.CYAN;
        } catch (IllegalArgumentException e) {
            this.arcColor = Color.CYAN;
        }

        try {
            this.progressColor = progressColor != null ? Color.parseColor(progressColor) : Color.CYAN;
        } catch (IllegalArgumentException e) {
            this.progressColor = Color.CYAN;
        }

        //Thumb color
        try {
            this.thumbColor = thumbColor != null ? Color.parseColor(thumbColor) : Color.DKGRAY;
        } catch (IllegalArgumentException e) {
            this.thumbColor = Color.CYAN;
        }

        try {
            this.textColor = textColor != null ? Color.parseColor(textColor) : Color.CYAN;
        } catch (IllegalArgumentException e) {
            this.textColor = Color.CYAN;
        }

        // Every attribute is read before this point, because the TypedArray must not be used after
        // recycle.
        a.recycle();

        //Prepare colors for track
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setShader(shader);
        borderPaint.setColor(getResources().getColor(R.color.seek_bar_border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(border_width);

        //Stroke width for shadow
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShader(shader);
        shadowPaint.setColor(getResources().getColor(R.color.seek_bar_shadow_color));
        shadowPaint.setStyle(Paint.Style.STROKE);
        // onDraw replaces this width every frame with 0.34 of the radius.
        shadowPaint.setStrokeWidth(stroke_width * 2);

        Paint mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexPaint.setColor(0xff00ffff);
        mIndexPaint.setAlpha(204);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.tab_normal_color));
        fillPaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // thumbPaint
        thumbPaint.setColor(this.thumbColor);
        thumbPaint.setStrokeWidth(stroke_width + 10);

        // Prepare paint for value text.
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        valuePaint.setColor(this.textColor);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Left aligned, so onDraw subtracts half the measured width itself to center the value.
        valuePaint.setTextAlign(Paint.Align.LEFT);
        valuePaint.setTextSize(textSize);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        textPaint.setColor(getResources().getColor(R.color.dark_grey_primary_text_color));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Center alignment places each label evenly around the point computed for it on the
        // circle.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(labelTextSize);

        // Prepare paint for label text.
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);

        labelPaint.setColor(getResources().getColor(R.color.white));
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Right alignment makes the "min" caption end at the x that onDraw computes.
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(labelTextSize);

        // Prepare paint fo filled bar.
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(stroke_width);
        progressPaint.setColor(this.progressColor);

        // Prepare paint for track taskbar. (the background of the taskbar).
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // trackPaint
        trackPaint.setColor(this.trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(border_width);

        // Prepare paint for knob
        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(getResources().getColor(R.color.tab_normal_color));
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setStrokeWidth(border_width);
        // innerPaint
        Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.FILL);

        // -π/4 radians in screen coordinates points up and to the right, 45 degrees clockwise from
        // twelve o'clock.
        angle = -(float) Math.PI / 4;

        //sweep angle for shadow (temp)
        sweepAngle = radiansToDegrees(angle);

        // With the default 0 to 360 degrees and a maximum of 200, 45 degrees gives 200 / (360 /
        // 45) = 25.
        value = String.valueOf(degreesToValue(sweepAngle));
        // radius is still 0 here, so the tip lands at the origin; onMeasure recomputes the points
        // once the radius is known.
        updatePoints();
        invalidate();
        invalidate();
    }

    /**
     * Draws back to front: ring, shaded arc, thumb triangle, a knob disk over the center, value
     * text, caption, then labels with ticks.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // translate the whole canvas to the center
        canvas.translate(center, center);

        // draw the track
        canvas.drawArc(arcBounds, 0, 360, false, borderPaint);

        // draw the shadow
        shadowPaint.setStrokeWidth((float) (radius * 0.34));

        // Canvas angles start at three o'clock, so 270 + minAngle is twelve o'clock plus the
        // offset. The sweep is capped at maxAngle - minAngle; for example, sweepAngle 45 with min
        // 0 shades 45 degrees.
        canvas.drawArc(shadowBounds,
                270 + minAngle,
                sweepAngle > maxAngle ? maxAngle - minAngle : sweepAngle - minAngle,
                false,
                shadowPaint);

        //draw the thumb

        Path pillShape = new Path();
        pillShape.setFillType(Path.FillType.EVEN_ODD);
        // The tip is on the ring and the base lies farther out, so the triangle points inward at
        // the current angle.
        pillShape.moveTo(tipPoint[0], tipPoint[1]);
        pillShape.lineTo(leftPoint[0], leftPoint[1]);
        pillShape.lineTo(rightPoint[0], rightPoint[1]);
        pillShape.close();

        canvas.drawPath(pillShape, fillPaint);

        //draw the knob
        canvas.drawCircle(0, 0, (float) (radius / 1.5), knobPaint);

        // Measured every frame because the value changes while dragging. The height centers the
        // text vertically on the dial.
        valuePaint.getTextBounds(value, 0, value.length(), textBounds);

        if (showValue) {
            canvas.drawText(value, arcBounds.centerX() - valuePaint.measureText(value) / 2, arcBounds.centerY() + textBounds.height() / 2, valuePaint);
        }

        int value_length = value.length();
        String min = "min";

        // The caption is drawn even when showValue is false, with its baseline half a text size
        // below the value's.
        canvas.drawText(min, arcBounds.centerX() - (valuePaint.measureText(value) / 2 - value_length * textSize / 2), (arcBounds.centerY() + textBounds.height() / 2 + (textSize / 2)), labelPaint);

        if (labels != null) {
            // currentAngle starts one step back and is advanced before use. Label 0 therefore sits
            // at three o'clock, each later label 45 degrees further clockwise, and label 6 at
            // twelve o'clock.
            float currentAngle = -(float) Math.PI / 4;
            for (int i = 0; i < 8; i++) {

                currentAngle += (float) Math.PI / 4;

                // Each label sits labelDistance plus its own offset outside the ring.
                canvas.drawText(labels.get(i), (float) ((radius + labelDistance + labelOffsets[i]) * Math.cos(currentAngle)), (float) ((radius + labelDistance + labelOffsets[i]) * Math.sin(currentAngle)), textPaint);

                // The tick runs inward from the ring by tickLength and uses the ring's paint.
                canvas.drawLine((float) (radius * Math.cos(currentAngle)), (float) (radius * Math.sin(currentAngle)), (float) ((radius - tickLength) * Math.cos(currentAngle)), (float) ((radius - tickLength) * Math.sin(currentAngle)), borderPaint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Try for a height based on our minimum

        int w = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);

        // Keep the widget square, using the smaller of width and height
        int h = Math.min(getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec), w);

        // The view is square: offered 1080 by 1400, both sides become 1080.
        setMeasuredDimension(h, h);

        // get the center of the widget
        center = (float) h * 0.5f;
        // A 1080 px side at density 3 gives 540 - 150 = 390 px of radius.
        radius = center - dpToPx(padding);

        // define the bounding box for the arc that we will draw
        arcBounds.set(-radius, -radius, radius, radius);

        // The shadow ring is centered at 0.82 of the radius. With its stroke of 0.34 radius, it
        // covers about 0.65 to 0.99 of the radius.
        shadowBounds.set(-(radius * 0.82f), -(radius * 0.82f), radius * 0.82f, radius * 0.82f);

        innerBounds.set(-radius / 2, -radius / 2, radius / 2, radius / 2);
        // The points depend on radius, so they are rebuilt whenever the size is measured.
        updatePoints();
    }

    /**
     * Maps degrees past minAngle linearly onto 0 to maxValue, then pulls values that are one off a
     * label boundary onto it.
     */
    private int degreesToValue(float deg) {

        float angle = deg - minAngle;
        // With min 0, max 360 and maxValue 200, 90 degrees gives f = 4 and 200 / 4 = 50. At
        // exactly minAngle, f is infinite and the value is 0.
        float f = (maxAngle - minAngle) / angle;
        int value = (int) (maxValue / f);

        // snap values lying one step off a label boundary onto it; below a maximum of 16 the
        // boundaries lie less than two apart, so no value is one step off one
        int step = maxValue / 8;
        // With step 25, 24 and 49 move up to 25 and 50, while 26, 51 and 1 move down to 25, 50 and
        // 0.
        if (step > 1 && (value + 1) % step == 0) {
            value++;
        } else if (step > 1 && (value - 1) % step == 0) {
            value--;
        }
        return value;
    }

    /**
     * Turns an atan2 angle (0 at three o'clock, clockwise on screen because y grows downward) into
     * degrees clockwise from twelve o'clock in [0, 360). For example, -π/2 gives 0, 0 gives 90 and
     * -π/4 gives 45.
     */
    private static float radiansToDegrees(float rad) {
        float deg = (float) (rad / (Math.PI * 2));
        deg = deg < 0 ? deg + 1 : deg;
        deg = (deg * 360) - 270;
        return deg < 0 ? deg + 360 : deg;
    }

    /**
     * Undoes radiansToDegrees up to a full turn: 0 degrees gives 3π/2, the same direction as -π/2.
     * The result can lie outside atan2's -π to π range.
     */
    private static float valueToRadians(double deg) {
        return (float) (((deg + 270) * Math.PI * 2) / 360);
    }

    /**
     * Rebuilds the thumb triangle from angle and radius; cos and sin of the same angle keep the
     * tip on the ring.
     */
    private void updatePoints() {
        // update all the points
        float currentAngle = angle;
        float x = (float) (radius * Math.cos(currentAngle));
        float y = (float) (radius * Math.sin(currentAngle));

        leftPoint[0] = (float) ((radius + labelSize) * Math.cos(currentAngle + thumbSpread));
        leftPoint[1] = (float) ((radius + labelSize) * Math.sin(currentAngle + thumbSpread));
        rightPoint[0] = (float) ((radius + labelSize) * Math.cos(currentAngle - thumbSpread));
        rightPoint[1] = (float) ((radius + labelSize) * Math.sin(currentAngle - thumbSpread));
        Log.e("angle", String.valueOf(currentAngle));

        tipPoint = new float[]{x, y};
    }

    /**
     * Handles a touch using coordinates relative to the center. It returns true for every event,
     * so the view keeps receiving the rest of the gesture.
     */
    private boolean dragged(MotionEvent event, float x, float y) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                // A press moves the thumb straight to the touched direction.
                angle = (float) Math.atan2(y, x);
                overMax = false;
                wrapped = false;
                dragging = true;
                sweepAngle = radiansToDegrees(angle);
                // A press past maxAngle changes neither the value nor the thumb and leaves overMax
                // set for the move handling.
                if (sweepAngle > maxAngle) {
                    sweepAngle = maxAngle;
                    overMax = true;
                }

                if (!overMax) {
                    value = String.valueOf(degreesToValue(sweepAngle));
                    updatePoints();
                    invalidate();
                }

                if (listener != null) {
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                // On release, the thumb snaps to a 45-degree mark. index counts sectors away from
                // three o'clock, sign -1 marks the upper half, and snap marks which half of the
                // sector was touched.
                int index = -1;
                int sign = 1;
                boolean snap = false;

                // 0.7854 rad is roughly a 45 degree sector, 0.3927 half of it
                for (int i = 0; i < 4; i++) {

                    if (angle > 0) {
                        // Lower half: 1.0 rad lies in sector i = 1 below its 1.178 midpoint, so
                        // index is 2 with no snap, and the angle becomes 2 * 0.7854 - 0.7854,
                        // which is π/4.
                        if (angle > (i * 0.7854f) && angle < ((i + 1) * 0.7854f)) {
                            index = i + 1;
                            if (angle > (i * 0.7854f) + 0.3927f) {
                                snap = true;
                            }
                            break;
                        }
                    }
                }

                if (index == -1) {
                    for (int i = 0; i < 4; i++) {

                        if (angle < 0) {
                            // Upper half: snap is set in the half of the sector nearer three
                            // o'clock.
                            if (angle < (i * -0.7854f) && angle > ((i + 1) * -0.7854f)) {
                                index = i + 1;
                                if (angle > (i * -0.7854f) - 0.3927f) {
                                    snap = true;
                                }
                                sign = -1;
                                break;
                            }
                        }
                    }
                }

                // An angle of exactly 0 matches neither loop, leaves index at -1 and keeps the
                // thumb where it is.
                if (index != -1) {
                    // Upper-half example: -2.0 rad is in sector i = 2 without snap, so index 3
                    // gives -3 * 0.7854 + 0.7854, and the subtraction below brings it to -3π/4.
                    angle = angle > 0 ? (index * sign * 0.7854f) : (index * sign * 0.7854f) + 0.7854f;

                    // Between -π/2 and -π/4, the angle always stays at -π/4, so a release there
                    // lands on the 45-degree mark.
                    if (!snap && (index != 2 || sign != -1)) {
                        angle -= 0.7854f;
                    }

                    // A release just left of twelve o'clock (between -3π/4 and -π/2, nearer -π/2)
                    // counts as a full turn and reports maxValue.
                    if (index == 3 && sign == -1 && snap) {
                        sweepAngle = maxAngle;
                        value = String.valueOf(maxValue);
                    } else {
                        sweepAngle = radiansToDegrees(angle);
                        value = String.valueOf(degreesToValue(sweepAngle));
                    }

                    updatePoints();
                    invalidate();

                    if (listener != null) {

                        Integer.parseInt(value);
                        listener.onSeekChanged(this);
                    }
                }
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Moves only count between ACTION_DOWN and ACTION_UP.
                if (dragging) {

                    angle = (float) Math.atan2(y, x);
                    float currentAngle = radiansToDegrees(angle);

                    // A drop from above 60 degrees to below 60 while x rises means the finger went
                    // clockwise over twelve o'clock, for example from 350 to 10 degrees.
                    if (lastAngle > currentAngle && currentAngle < 60 && x > lastX && lastAngle > 60) {

                        if (!overMax) {
                            if (!wrapped) {
                                overMax = true;
                            }
                        }

                    } else if (lastAngle >= minAngle && lastAngle <= 90 && currentAngle <= 359 && currentAngle >= 270 && x < lastX) {

                        // Going counterclockwise over twelve o'clock, from 0–90 degrees into
                        // 270–359 while x falls, marks wrapped unless overMax is already set.
                        if (!wrapped) {

                            if (!overMax) {
                                wrapped = true;
                            }

                        }

                    } else if (currentAngle >= maxAngle && !wrapped && lastAngle < currentAngle) {
                        overMax = true;
                    } else if (currentAngle < maxAngle && overMax && lastAngle > this.maxAngle) {
                        overMax = false;
                    } else if (currentAngle < minAngle && lastAngle > currentAngle && !overMax) {

                        wrapped = true;
                    } else if (wrapped) {
                        if (lastAngle < currentAngle && currentAngle > minAngle && currentAngle < maxAngle) {
                            wrapped = false;
                        }
                    }

                    // Either crossing pins the thumb at its end for this event and clears its
                    // flag. lastAngle still records the raw angle below.
                    if (overMax) {

                        overMax = false;
                        sweepAngle = maxAngle;
                        value = String.valueOf(maxValue);

                        angle = valueToRadians(sweepAngle);
                        updatePoints();

                    } else if (wrapped) {

                        wrapped = false;
                        sweepAngle = minAngle;
                        angle = valueToRadians(sweepAngle);
                        value = "0";
                        updatePoints();

                    } else {

                        // An ordinary move: the thumb follows the finger without snapping.
                        sweepAngle = radiansToDegrees(angle);
                        value = String.valueOf(degreesToValue(sweepAngle));
                        updatePoints();
                    }

                    invalidate();

                    if (listener != null) {
                        Integer.parseInt(value);
                        listener.onSeekChanged(this);
                    }
                    lastAngle = currentAngle;
                }
                break;
            }
        }

        // Once the finger moves, this stops a scrolling parent from taking over the drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Updated after every event so the next move can compare the x direction.
        lastX = x;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Shifts the touch to center-relative coordinates, matching the translated canvas, so
        // atan2 in dragged measures the angle around the dial's center.
        float x = event.getX() - center;
        float y = event.getY() - center;

        return dragged(event, x, y);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Of this view's own state, only angle is stored; sweepAngle and value are rebuilt from it
        // on restore.
        Parcelable superState = super.onSaveInstanceState();

        Bundle state = new Bundle();
        state.putParcelable("parent", superState);
        state.putFloat("angle", angle);
        return state;
    }

    /**
     * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState, with the parent state under "parent".
        Bundle savedState = (Bundle) state;

        Parcelable superState = savedState.getParcelable("parent");
        super.onRestoreInstanceState(superState);

        angle = savedState.getFloat("angle");

        sweepAngle = radiansToDegrees(angle);
        value = String.valueOf(degreesToValue(sweepAngle));
        // Uses the current radius; onMeasure rebuilds the points when the size is measured.
        updatePoints();
    }

}
