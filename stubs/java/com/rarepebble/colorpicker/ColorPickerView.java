// Stand-in for the rarepebble colour picker's com.rarepebble.colorpicker.ColorPickerView: a
// saturation/value square above a hue strip. A touch on the square sets saturation (left to right)
// and value (top to bottom); a touch on the strip sets the hue. The alpha of setColor is kept.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final float[] hsv = new float[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private boolean touchingHue;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    // The square takes the top 80% of the height and the strip the bottom 15%.
    private float squareBottom() {
        return getHeight() * 0.8f;
    }

    private float stripTop() {
        return getHeight() * 0.85f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float bottom = squareBottom();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, width, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hsv[0], 1, 1}), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, bottom, paint);
        paint.setShader(new LinearGradient(0, 0, 0, bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, bottom, paint);
        paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, stripTop(), width, getHeight(), paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[1] * width, (1 - hsv[2]) * bottom, 12, paint);
        paint.setColor(Color.BLACK);
        float hueX = hsv[0] / 360 * width;
        canvas.drawRect(hueX - 3, stripTop(), hueX + 3, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingHue = event.getY() >= stripTop();
        }
        float x = clamp(event.getX() / getWidth());
        if (touchingHue) {
            hsv[0] = x * 359.9f;
        } else {
            hsv[1] = x;
            hsv[2] = 1 - clamp(event.getY() / squareBottom());
        }
        // This stub has no alpha control, so alpha is carried over from the last setColor. The
        // library's picker can show an alpha slider and lets the user change alpha there.
        color = Color.HSVToColor(Color.alpha(color), hsv);
        invalidate();
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0, Math.min(f, 1));
    }
}
