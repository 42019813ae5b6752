/*
 * Finger-drawing view that keeps strokes in two parallel lists, arrPath and arrPaint, where index
 * i of each forms one drawn pair, plus a flat arrPointPaint log of touch samples. paintImage
 * clears the drawing and replays the log one point every 20 ms, while removeImage erases from the
 * oldest point by rebuilding paths from a shrinking log. startTouch must be assigned before the
 * first touch, because ACTION_DOWN calls it without a null check.
 */
package com.dalmelix.imessage.applemessage.pro.mms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalmelix.imessage.applemessage.pro.R;

import java.util.ArrayList;

public class QEGSDJYTJSGE extends View implements View.OnTouchListener {

    private ArrayList<Path> arrPath;
    private ArrayList<Paint> arrPaint;
    private int color;
    private boolean flagChangeColor;
    public ArrayList<PaintPoint> arrPointPaint;
    private int count;
    public int idImage;
    private boolean isMultiTouch;
    private boolean touchActive;

    public QEGSDJYTJSGE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public QEGSDJYTJSGE(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QEGSDJYTJSGE(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        touchActive =true;
        arrPath = new ArrayList<>();
        arrPointPaint = new ArrayList<>();
        arrPaint = new ArrayList<>();
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arrPaint.size() > 0) {
            for (int i = 0; i < arrPaint.size(); i++) {
                // Relies on arrPath being at least as long as arrPaint; a Paint without a matching
                // Path would throw here.
                canvas.drawPath(arrPath.get(i), arrPaint.get(i));
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While inactive, touches are still consumed but change nothing.
        if(!touchActive) return true;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Masking drops the pointer index bits, so secondary-finger down and up events match their
        // case labels.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startTouch.startTouch();
                // The first stroke gets a pair in the current color, which is 0 (fully
                // transparent) until setColor is called.
                if (arrPaint.size() == 0) {
                    arrPath.add(new Path());
                    arrPaint.add(paint(color));
                }
                isMultiTouch = false;
                boolean flagStep = false;
                // A new pair starts only if the color really differs: choosing red, drawing, then
                // choosing red again keeps drawing into the same Path, and flagStep stays false.
                if (flagChangeColor) {
                    if (arrPaint.get(arrPaint.size() - 1).getColor() != color) {
                        flagChangeColor = false;
                        arrPath.add(new Path());
                        arrPaint.add(paint(color));
                        flagStep = true;
                    }
                }
                arrPath.get(arrPath.size() - 1).moveTo(x, y);
                // Logged with startTouch true, so a replay lifts the pen with moveTo here.
                arrPointPaint.add(new PaintPoint(x, y, color, flagStep, true));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Blocks MOVE lines until the next ACTION_DOWN; after 500 ms the delayed wipe also
                // empties the log and sets a heart background.
                isMultiTouch = true;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        arrPath.clear();
                        arrPaint.clear();
                        arrPointPaint.clear();
                        invalidate();
                        idImage = R.drawable.ic_heart;
                        setBackgroundResource(R.drawable.ic_heart);
                        handler.removeCallbacks(this);
                    }
                }, 500);

                break;
            // Adds a pair with no logged point, so paintImage and removeImage never rebuild it.
            case MotionEvent.ACTION_POINTER_1_UP:
                arrPath.add(new Path());
                arrPaint.add(paint(color));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMultiTouch) {
                    if(arrPath.size()>0) {
                        arrPath.get(arrPath.size() - 1).lineTo(x, y);
                        arrPointPaint.add(new PaintPoint(x, y, color, false, false));
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    public void setColor(int color) {
        this.color = color;
        // No flag is needed before any stroke, since the first ACTION_DOWN builds its pair from
        // the current color.
        if (arrPaint.size() == 0) return;
        flagChangeColor = true;
    }

    public void setBackground(int idImage) {
        this.idImage = idImage;
        // An id of 0 means no image and restores the black background from init.
        if (idImage != 0) {
            setBackgroundResource(idImage);
        } else {
            setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Keeps arrPointPaint, so the log can still be replayed.
     */
    public void clearPaint() {
        arrPath.clear();
        arrPaint.clear();
        invalidate();
    }

    /**
     * endAnimationPaint must be non-null, because it is called when the log runs out. count is a
     * field, so every replay runnable started here advances the same position. For example, 100
     * logged points take about 2 seconds before endPaint.
     */
    public void paintImage(int idImage, final EndAnimationPaint endAnimationPaint) {
        setBackground(idImage);
        clearPaint();
        count = 0;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count < arrPointPaint.size()) {
                    // A pair opens at the first point and wherever a color change was logged,
                    // using that point's color.
                    if (count == 0 || arrPointPaint.get(count).flagStep) {
                        arrPaint.add(paint(arrPointPaint.get(count).color));
                        arrPath.add(new Path());
                    }
                    if (count != 0 && !arrPointPaint.get(count).startTouch) {
                        arrPath.get(arrPath.size() - 1).lineTo(arrPointPaint.get(count).x, arrPointPaint.get(count).y);
                    } else {
                        arrPath.get(arrPath.size() - 1).moveTo(arrPointPaint.get(count).x, arrPointPaint.get(count).y);
                    }
                    invalidate();
                    count++;
                    handler.postDelayed(this, 20);
                    return;
                } else {
                    handler.removeCallbacks(this);
                    endAnimationPaint.endPaint();
                }

            }
        }, 20);
    }

    /**
     * Each step rebuilds every Path from the remaining log and then drops the oldest point, so
     * strokes vanish from their start and the log ends up empty. Paints are not rebuilt; when the
     * new first point has flagStep, its older paint is removed so paths and paints stay aligned.
     */
    public void removeImage() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (arrPointPaint.size() > 0) {
                    arrPath.clear();
                    // Example: the log A(start), B, C(flagStep, start), D gives two paths, and it
                    // still gives two after A goes; once B goes, C opens the only path and the
                    // second paint remains.
                    if (arrPointPaint.get(0).flagStep) {
                        arrPaint.remove(0);
                    }
                    for (int i = 0; i < arrPointPaint.size(); i++) {
                        if (i == 0 || arrPointPaint.get(i).flagStep) {
                            Path path = new Path();
                            path.moveTo(arrPointPaint.get(i).x, arrPointPaint.get(i).y);
                            arrPath.add(path);
                        } else {
                            if (arrPointPaint.get(i).startTouch) {
                                arrPath.get(arrPath.size() - 1).moveTo(arrPointPaint.get(i).x, arrPointPaint.get(i).y);
                            } else {
                                arrPath.get(arrPath.size() - 1).lineTo(arrPointPaint.get(i).x, arrPointPaint.get(i).y);
                            }
                        }
                    }
                    invalidate();
                    arrPointPaint.remove(0);
                    handler.postDelayed(this, 20);
                } else {
                    arrPaint.clear();
                    arrPath.clear();
                    invalidate();
                    setBackground(0);
                    handler.removeCallbacks(this);
                }
            }
        }, 20);
    }

    /**
     * STROKE style makes paths render as 5-pixel lines rather than filled shapes.
     */
    private Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }


    /**
     * Copies the points into the existing list, so later changes to the caller's list do not
     * affect this view, though the PaintPoint objects are shared. Null just empties the log.
     */
    public void setArrPointPaint(ArrayList<PaintPoint> arrPointPaint) {
        this.arrPointPaint.clear();
        if (arrPointPaint != null) {
            this.arrPointPaint.addAll(arrPointPaint);
        }
    }

    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    public interface EndAnimationPaint {
        public void endPaint();
    }

    public interface StartTouch {
        public void startTouch();
    }

    public StartTouch startTouch;
}
