package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level meter of the voice recorder: a centred bar as high as the last amplitude (0 to about 130).
 */
public final class WaveView extends View {
    private final Paint paint = new Paint();
    private int amplitude = 0;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E7D32);
    }

    public final void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = Math.min(amplitude, 130) / 130f * getHeight() / 2f;
        canvas.drawRect(0, getHeight() / 2f - half - 1, getWidth(), getHeight() / 2f + half + 1, paint);
    }
}
