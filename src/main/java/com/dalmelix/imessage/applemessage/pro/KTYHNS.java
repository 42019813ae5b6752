package com.dalmelix.imessage.applemessage.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the background alpha and blur sliders.
 */
public class KTYHNS extends SeekBar {

    public KTYHNS(Context context) {
        super(context);
    }

    public KTYHNS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KTYHNS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
