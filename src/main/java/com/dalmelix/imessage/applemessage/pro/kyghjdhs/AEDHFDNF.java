/*
 * Fills a RelativeLayout with 15 snowflake images at random spots and animates them with a Handler
 * loop. Every 50 ms each image shifts right and down and its alpha steps by 0.02, and an image
 * that leaves the screen is placed again at random. Positions live in the x and y arrays and are
 * applied as left and top margins of each image's own LayoutParams, and setLayoutParams makes the
 * layout reposition it.
 */
package com.dalmelix.imessage.applemessage.pro.kyghjdhs;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmelix.imessage.applemessage.pro.R;

import java.util.Random;

public class AEDHFDNF extends RelativeLayout {

    private ImageView[] imageView;
    private Random random;
    private int[] y;
    private int[] x;
    private Handler handler;
    private int w, h;
    private int rotate;
    private float[] alpha;
    private boolean flagAlpha;
    private RelativeLayout.LayoutParams[] params;

    public AEDHFDNF(Context context) {
        super(context);
        initView(context);
    }

    public AEDHFDNF(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AEDHFDNF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        imageView = new ImageView[15];
        y = new int[15];
        x = new int[15];
        alpha = new float[15];
        params = new LayoutParams[15];
        handler = new Handler();
        random = new Random();
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < imageView.length; i++) {
            alpha[i] = 1;
            params[i] = new LayoutParams((int) getResources().getDimension(R.dimen.size_image), (int) getResources().getDimension(R.dimen.size_image));
            rotate = random.nextInt(30) - 15;
            // nextInt needs a positive bound, so the screen must be larger than the image on both
            // axes; positions fall between 0 and screen size minus image size.
            x[i] = random.nextInt((int) (w - getResources().getDimension(R.dimen.size_image)));
            y[i] = random.nextInt((int) (h - getResources().getDimension(R.dimen.size_image)));
            imageView[i] = new ImageView(context);
            imageView[i].setImageResource(R.drawable.icon_snowflake);
            params[i].setMargins(x[i], y[i], 0, 0);
            imageView[i].setLayoutParams(params[i]);
            imageView[i].setRotation(rotate);
            addView(imageView[i]);
        }
        startView();
    }

    /**
     * As a field initializer this is assigned before any constructor body runs, so the startView
     * call made from initView never posts null.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < imageView.length; i++) {
                // At 20 ticks a second an image moves 100 px down and 120 px right each second;
                // starting at x 0 on a 1080 px wide screen, it wraps after 180 ticks, which is 9
                // seconds.
                y[i] = y[i] + 5;
                x[i] += 6;
                // flagAlpha is one flag for all images, so once any image crosses 0 or 1, the
                // images after it in the same pass also change direction.
                if (!flagAlpha) {
                    alpha[i] -= 0.02;
                    if (alpha[i] <= 0) {
                        flagAlpha = true;
                    }
                } else {
                    alpha[i] += 0.02;
                    if (alpha[i] >= 1) {
                        flagAlpha = false;
                    }
                }
                if (y[i] >= h || x[i] >= w) {
                    y[i] = random.nextInt((int) (h - getResources().getDimension(R.dimen.size_image)));
                    alpha[i] = 1;
                    x[i] = random.nextInt((int) (w - getResources().getDimension(R.dimen.size_image)));
                    // New tilt after a wrap is -20 to 19 degrees; the initial tilt is -15 to 14.
                    rotate = random.nextInt(40) - 20;
                    imageView[i].setRotation(rotate);
                }
                params[i].setMargins(x[i], y[i], 0, 0);
                imageView[i].setAlpha(alpha[i]);
                imageView[i].setLayoutParams(params[i]);
            }
            handler.postDelayed(this, 50);

        }
    };

    public void startView() {
        // Removing first keeps a single loop running; a second posted copy would move every image
        // twice per tick.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    public void stopView() {
        handler.removeCallbacks(runnable);
    }

    // The loop runs while the overlay is on screen; it stops when the activity's window goes.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopView();
    }
}
