package com.dalmelix.imessage.applemessage.pro.pfhdfbds;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Builds a NinePatchDrawable from a raw .9.png as BitmapFactory decodes it from a file: the image
 * still carries its 1-px border, black where it stretches (top, left) and pads (bottom, right).
 */
public class NinePatchBuilder {
    private static final int NO_COLOR = 1;

    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;
        int[] top = new int[width];
        int[] left = new int[height];
        int[] bottom = new int[width];
        int[] right = new int[height];
        bitmap.getPixels(top, 0, width, 1, 0, width, 1);
        bitmap.getPixels(bottom, 0, width, 1, height + 1, width, 1);
        bitmap.getPixels(left, 0, 1, 0, 1, 1, height);
        bitmap.getPixels(right, 0, 1, width + 1, 1, 1, height);

        ArrayList<Integer> xDivs = blackRanges(top);
        ArrayList<Integer> yDivs = blackRanges(left);
        ArrayList<Integer> xPadding = blackRanges(bottom);
        ArrayList<Integer> yPadding = blackRanges(right);
        // Without a padding line the first stretch range stands in for it, as aapt does.
        if (xPadding.isEmpty()) {
            xPadding = xDivs;
        }
        if (yPadding.isEmpty()) {
            yPadding = yDivs;
        }
        Rect padding = new Rect();
        if (xPadding.size() >= 2) {
            padding.left = xPadding.get(0);
            padding.right = width - xPadding.get(1);
        }
        if (yPadding.size() >= 2) {
            padding.top = yPadding.get(0);
            padding.bottom = height - yPadding.get(1);
        }

        // One colour per patch; a range that starts at 0 or ends at the edge leaves no patch
        // before or after it.
        int numColors = patchCount(xDivs, width) * patchCount(yDivs, height);

        // The serialized Res_png_9patch: wasDeserialized, the three counts, two offsets the
        // runtime fills in, the padding, the colour offset, then the divs and the colours.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + numColors))
                .order(ByteOrder.nativeOrder());
        chunk.put((byte) 1);
        chunk.put((byte) xDivs.size());
        chunk.put((byte) yDivs.size());
        chunk.put((byte) numColors);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(padding.left);
        chunk.putInt(padding.right);
        chunk.putInt(padding.top);
        chunk.putInt(padding.bottom);
        chunk.putInt(0);
        for (int x : xDivs) {
            chunk.putInt(x);
        }
        for (int y : yDivs) {
            chunk.putInt(y);
        }
        for (int i = 0; i < numColors; i++) {
            chunk.putInt(NO_COLOR);
        }

        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk.array(), padding, null);
    }

    // Start (inclusive) and end (exclusive) of every run of black pixels, e.g. ..##..# gives
    // 2, 4, 6, 7.
    private static ArrayList<Integer> blackRanges(int[] line) {
        ArrayList<Integer> ranges = new ArrayList<>();
        boolean inRange = false;
        for (int i = 0; i < line.length; i++) {
            boolean black = line[i] == Color.BLACK;
            if (black != inRange) {
                ranges.add(i);
                inRange = black;
            }
        }
        if (inRange) {
            ranges.add(line.length);
        }
        return ranges;
    }

    private static int patchCount(ArrayList<Integer> divs, int size) {
        if (divs.isEmpty()) {
            return 1;
        }
        int count = divs.size() + 1;
        if (divs.get(0) == 0) {
            count--;
        }
        if (divs.get(divs.size() - 1) == size) {
            count--;
        }
        return count;
    }
}
