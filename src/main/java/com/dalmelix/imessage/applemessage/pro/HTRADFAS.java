/*
 * Full-screen drawing screen: the user sketches on a QEGSDJYTJSGE canvas with one of the palette
 * colors, and the sketch is saved as a PNG whose path goes back to the caller. onCreate loads the
 * palette and the selected index from AppPreferences. The palette is a saved JSON list of
 * "#RRGGBB" strings, or seven built-in colors when none is saved. initView wires the swatches and
 * the conversation header. A tap on a swatch selects it for painting, while a long press opens the
 * picker overlay, whose Done replaces that palette entry and saves the whole list. Send writes the
 * PNG and finishes with RESULT_OK and the path; cancel, back or a failed write finish without it.
 */
package com.dalmelix.imessage.applemessage.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rarepebble.colorpicker.ColorPickerView;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.QEGSDJYTJSGE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HTRADFAS extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Thread id meaning no conversation; it is also the default read when the intent has no
     * THREAD_ID, and then the header is left as laid out.
     */
    public static long NO_PERSEN = -1;
    private AppPreferences shareController;
    /**
     * Swatch views, index-aligned with idImage and arrColorDefault, so index i in all three is the
     * same swatch.
     */
    private ImageView[] imColor = new ImageView[7];
    private int[] idImage = {R.id.im_color_1, R.id.im_color_2, R.id.im_color_3, R.id.im_color_4,
            R.id.im_color_5, R.id.im_color_6, R.id.im_color_7};

    /**
     * Palette as "#RRGGBB" strings, index-aligned with the swatches; setColor only replaces
     * entries in place, so its size stays as loaded.
     */
    private ArrayList<String> arrColorDefault;
    /**
     * choose is the swatch the brush paints with, restored from and saved to preferences;
     * chooseLong is the swatch last long-pressed, the one the picker's Done edits.
     */
    private int choose, chooseLong;
    private RelativeLayout rlPickColor;
    private ColorPickerView pickerView;
    private QEGSDJYTJSGE myPaint;
    private long threadId;
    private ImageView imDone, imClearPaint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_paint);

        shareController = AppPreferences.init(this);
        String json = shareController.getJsonArrColor();

        arrColorDefault = new ArrayList<>();

        // An empty JSON string means no palette was saved yet, so the seven built-in colors are
        // used.
        if (json.isEmpty()) {
            arrColorDefault.add("#ed1b24");
            arrColorDefault.add("#01bafd");
            arrColorDefault.add("#ff7e00");
            arrColorDefault.add("#0bff01");
            arrColorDefault.add("#fffc00");
            arrColorDefault.add("#ff00fc");
            arrColorDefault.add("#ffffff");
        } else {
            // The anonymous TypeToken keeps the List<String> element type, which erasure would
            // otherwise lose, so Gson can rebuild the list.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            arrColorDefault = new Gson().fromJson(json, type);
        }

        // choose is used below as an index into arrColorDefault without a range check, so it must
        // be smaller than the palette size.
        choose = shareController.getChooseColor();


        RelativeLayout rlPaint = (RelativeLayout) findViewById(R.id.rl_big_paint);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) rlPaint.getLayoutParams();
        // Canvas height is the screen width minus the _40dp dimension, e.g. 1080 px wide with
        // _40dp at 120 px gives 960 px.
        params.height = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen._40dp));
        rlPaint.setLayoutParams(params);


        myPaint = (QEGSDJYTJSGE) findViewById(R.id.view_big_paint);
        // The first touch on the canvas shows the clear and send buttons; both fields are assigned
        // in initView, which runs before any touch can arrive.
        myPaint.startTouch = new QEGSDJYTJSGE.StartTouch() {
            @Override
            public void startTouch() {
                imClearPaint.setVisibility(View.VISIBLE);
                imDone.setVisibility(View.VISIBLE);
            }
        };

        Intent intent = getIntent();
        if (intent != null) {
            // The brush starts in the saved selected color; threadId is read only when an intent
            // is present.
            myPaint.setColor(Color.parseColor(arrColorDefault.get(choose)));
            threadId = intent.getLongExtra(AppConstants.THREAD_ID, -1);
        }


        initView();


    }


    private void initView() {

        // The header shows the conversation's photo, or a default contact icon when the photo URI
        // is empty, and its name, or the number when the name is empty.
        if (threadId != NO_PERSEN) {
            RealmHelper realmController = new RealmHelper();
            ASDBSDVSD itemThreadMessage = realmController.itemThreadMessage(threadId);
            ImageView imBigTitle = (ImageView) findViewById(R.id.im_paint_title);
            if (itemThreadMessage.realmGet$uriPhoto().isEmpty()) {
                imBigTitle.setImageResource(R.drawable.ic_contact_dark);
            } else {
                imBigTitle.setImageURI(Uri.parse(itemThreadMessage.realmGet$uriPhoto()));
            }


            TextView tvBigTitle = (TextView) findViewById(R.id.tv_paint_title);
            if (itemThreadMessage.realmGet$name().isEmpty()) {
                tvBigTitle.setText(itemThreadMessage.realmGet$number());
            } else {
                tvBigTitle.setText(itemThreadMessage.realmGet$name());
            }
        }


        // Every swatch gets click and long-click handlers; the selected one is drawn as an outline
        // (drawableChoose) and the rest as filled squares (drawableDefault).
        for (int i = 0; i < idImage.length; i++) {
            imColor[i] = (ImageView) findViewById(idImage[i]);
            imColor[i].setOnClickListener(this);
            imColor[i].setOnLongClickListener(this);
            if (i != choose) {
                imColor[i].setImageDrawable(drawableDefault(arrColorDefault.get(i)));
            } else {
                imColor[i].setImageDrawable(drawableChoose(arrColorDefault.get(i)));
            }
        }

        ImageView imCancel = (ImageView) findViewById(R.id.im_paint_done);
        imCancel.setOnClickListener(this);


        rlPickColor = (RelativeLayout) findViewById(R.id.rl_pick_color);
        // Returning true consumes every touch on the picker overlay, so while it is shown, taps do
        // not reach the canvas or swatches under it.
        rlPickColor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        pickerView = (ColorPickerView) findViewById(R.id.colorPicker);

        TextView tvDone = (TextView) findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        imClearPaint = (ImageView) findViewById(R.id.im_clear_paint);
        imClearPaint.setOnClickListener(this);

        imDone = (ImageView) findViewById(R.id.im_paint_sent);
        imDone.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Any id not listed below falls to default, which is how swatch taps are handled.
        switch (v.getId()) {
            case R.id.im_paint_done:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_cancel:
                rlPickColor.setVisibility(View.GONE);
                break;
            case R.id.tv_done:
                // An edited swatch that is not the selected one is redrawn filled; the selected
                // one is redrawn as an outline and the brush takes the new color at once.
                if (chooseLong != choose) {
                    imColor[chooseLong].setImageDrawable(drawableDefault(pickerView.getColor()));
                } else {
                    imColor[chooseLong].setImageDrawable(drawableChoose(pickerView.getColor()));
                    myPaint.setColor(pickerView.getColor());
                }
                setColor(pickerView.getColor());
                rlPickColor.setVisibility(View.GONE);
                break;

            case R.id.im_clear_paint:
                // Clears the background, the strokes and the stored point list, then hides clear
                // and makes send INVISIBLE, which keeps its layout space, until the next touch.
                myPaint.setBackground(0);
                myPaint.clearPaint();
                myPaint.setArrPointPaint(null);
                imClearPaint.setVisibility(View.GONE);
                imDone.setVisibility(View.INVISIBLE);
                break;
            case R.id.im_paint_sent:

                String path = getExternalFilesDir(null) + File.separator + "Pictures";
                // The file is named by the current time in milliseconds, so each drawing gets a
                // new name.
                String pathImage = path + "/" + System.currentTimeMillis() + ".png";

                // The app's own folder, not the shared Pictures one: every entry directly inside
                // it, an earlier drawing, is deleted before the new PNG is written.
                File tempFile = new File(path);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                } else {
                    String[] children = tempFile.list();
                    for (String aChildren : children) {
                        new File(tempFile, aChildren).delete();
                    }
                }
                // If the PNG cannot be written, the screen closes with RESULT_CANCELED and nothing
                // is sent.
                try (FileOutputStream output = new FileOutputStream(pathImage)) {
                    // Snapshots the canvas at its current size; the quality value 100 has no
                    // effect on lossless PNG output.
                    Bitmap bitmap = viewToBitmap(myPaint);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                } catch (IOException e) {
                    e.printStackTrace();
                    finish();
                    break;
                }
                Intent intent = new Intent();
                // The caller reads the absolute PNG path from the "data" extra.
                intent.putExtra("data", pathImage);
                setResult(RESULT_OK, intent);
                finish();

                break;

            default:
                // The old selection is un-highlighted first; the loop then finds the tapped
                // swatch, makes it the selection, saves it, outlines it and sets the brush color.
                imColor[choose].setImageDrawable(drawableDefault(arrColorDefault.get(choose)));
                for (int i = 0; i < imColor.length; i++) {
                    if (v.getId() == idImage[i]) {
                        choose = i;
                        shareController.putChooseColor(choose);
                        imColor[i].setImageDrawable(drawableChoose(arrColorDefault.get(i)));
                        myPaint.setColor(Color.parseColor(arrColorDefault.get(i)));

                        break;
                    }
                }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        for (int i = 0; i < idImage.length; i++) {
            if (idImage[i] == v.getId()) {
                // Remembers which swatch is being edited and preloads the picker with its current
                // color before the overlay is shown.
                chooseLong = i;
                pickerView.setColor(Color.parseColor(arrColorDefault.get(i)));
                rlPickColor.setVisibility(View.VISIBLE);
                break;
            }
        }
        return true;
    }


    /**
     * Masks off the alpha byte so the format gives six hex digits, e.g. 0xFF01BAFD becomes
     * "#01BAFD"; the entry at chooseLong is replaced and the whole list is saved as JSON.
     */
    private void setColor(int color) {
        //convert int to "#RRGGBB"
        String strColor = String.format("#%06X", (0xFFFFFF & color));

        arrColorDefault.remove(chooseLong);
        arrColorDefault.add(chooseLong, strColor);

        String json = new Gson().toJson(arrColorDefault);

        shareController.putJsonArrColor(json);
    }


    /**
     * Unselected swatch look: a filled square whose sides are the size_pick_paint dimension; the
     * int overload below takes the picker's color directly.
     */
    private GradientDrawable drawableDefault(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(color));
        drawable.setSize((int) getResources().getDimension(R.dimen.size_pick_paint),
                (int) getResources().getDimension(R.dimen.size_pick_paint));
        return drawable;
    }

    private GradientDrawable drawableDefault(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize((int) getResources().getDimension(R.dimen.size_pick_paint),
                (int) getResources().getDimension(R.dimen.size_pick_paint));
        return drawable;
    }

    /**
     * Selected swatch look: a square of the same size with only a 10 px outline in the color and
     * no fill.
     */
    private GradientDrawable drawableChoose(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(10, Color.parseColor(color));
        drawable.setSize((int) getResources().getDimension(R.dimen.size_pick_paint),
                (int) getResources().getDimension(R.dimen.size_pick_paint));
        return drawable;
    }

    private GradientDrawable drawableChoose(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(10, color);
        drawable.setSize((int) getResources().getDimension(R.dimen.size_pick_paint),
                (int) getResources().getDimension(R.dimen.size_pick_paint));
        return drawable;
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current width and height, so the view
     * must already be laid out; createBitmap throws on a zero size.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Back acts as cancel, so the caller gets no image path.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

}
