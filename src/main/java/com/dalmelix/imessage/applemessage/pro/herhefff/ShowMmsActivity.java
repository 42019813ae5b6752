/*
 * Shows one MMS attachment full screen. The message is looked up in RealmHelper from the "data" id
 * and "type" extras. An image is drawn in the ImageView, while audio hides the image and the save
 * button and shows a play button. A missing Intent or an id of -1 shows a short error and finishes
 * the activity. The RealmHelper stays open for the life of the activity and is closed in
 * onDestroy.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalmelix.imessage.applemessage.pro.FileUtils;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;

public class ShowMmsActivity extends Activity implements View.OnClickListener {
    private ImageView imShow;
    private RealmHelper realmController;
    private long id;
    private Bitmap bitmap;
    private int typeMMS;
    /**
     * Raw audio copied from the stored message; when it is set, play uses it instead of urlAudio.
     */
    private byte[] bytes;
    private ImageView imPlay;
    private String urlAudio;
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mms);

        realmController = new RealmHelper();

        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getLongExtra("data", -1);
            typeMMS = intent.getIntExtra("type", -1);

            if (id != -1) {
                // The views are bound first because initData may call setImage or setSound
                // straight away.
                initView();
                initData();
            } else {
                Toast.makeText(this, "Load error", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, "Load error", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initData() {
        REJDFHSFVGSD itemMessage = realmController.getItemContentMessage(id,
                typeMMS);

        // A stored link is used ahead of stored bytes.
        if (itemMessage.realmGet$linkMMS() != null) {
            if(itemMessage.realmGet$isImage()){
                // Glide loads the image asynchronously, so bitmap stays null and nothing is drawn
                // until onResourceReady runs.
                Glide.with(this)
                        .load(itemMessage.realmGet$linkMMS())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;
                        setImage();
                    }
                });
            }else {
                urlAudio =  itemMessage.realmGet$linkMMS();
                setSound();
            }

        } else {
            // Without a link, type 1 or the image flag means the stored bytes are an image, and
            // types 2 and 3 mean audio; any other type leaves the views as the layout defines
            // them.
            if (itemMessage.realmGet$typeMMS() == 1 || itemMessage.realmGet$isImage()) {
                bitmap = MediaUtils.byteToBitmap(itemMessage.realmGet$dataMMS());
                setImage();
            } else if (itemMessage.realmGet$typeMMS() == 2 || itemMessage.realmGet$typeMMS() == 3) {
                bytes = itemMessage.realmGet$dataMMS();
                setSound();
            }
        }

    }

    private void initView() {
        tvSave = (TextView) findViewById(R.id.im_save);
        tvSave.setOnClickListener(this);
        imShow = (ImageView) findViewById(R.id.im_show_mms);
        imPlay = (ImageView) findViewById(R.id.im_play);
        imPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_save:
                // Saving works only while an image is visible. The millisecond timestamp in the
                // file name keeps successive saves apart, and the gallery is then told about the
                // new file.
                if (imShow.getVisibility() == View.VISIBLE) {
                    String path = Environment.getExternalStorageDirectory() + "/Pictures/";
                    String filename = "message" + System.currentTimeMillis() + ".png";
                    MediaUtils.saveImage(this, path, filename, bitmap, true);
                    FileUtils.refreshGallery(this, path + filename);
                }
                break;

            case R.id.im_play:
                // Stored bytes take precedence; urlAudio is used only for link-based audio.
                if (bytes != null)
                    MediaUtils.playAudioFromByte(bytes);
                else
                    MediaUtils.playAudioFromUrl(urlAudio);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        realmController.closeRealm();
    }

    private void setImage(){
        imPlay.setVisibility(View.GONE);
        imShow.setVisibility(View.VISIBLE);
        imShow.setImageBitmap(bitmap);
    }

    private void setSound(){
        imPlay.setVisibility(View.VISIBLE);
        imShow.setVisibility(View.GONE);
        // Only images can be saved, so the save button is hidden for audio.
        tvSave.setVisibility(View.GONE);
    }
}
