/*
 * One recorded touch sample; x, y, flagStep and startTouch are package-private, so only code in
 * this package reads them.
 */
package com.dalmelix.imessage.applemessage.pro.mms;

public class PaintPoint {
    float x;
    float y;
    public int color;
    boolean flagStep;
    boolean startTouch;

    PaintPoint(float x, float y, int color, boolean flagStep, boolean startTouch) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.flagStep = flagStep;
        this.startTouch = startTouch;

    }
}
