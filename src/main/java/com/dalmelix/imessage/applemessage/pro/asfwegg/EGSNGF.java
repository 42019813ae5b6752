package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that shows an MMS picture in ShowMmsActivity.
 */
public class EGSNGF extends ImageView {

    public EGSNGF(Context context) {
        super(context);
    }

    public EGSNGF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EGSNGF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
