package com.dalmelix.imessage.applemessage.pro.persgdfg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmelix.imessage.applemessage.pro.HTRADFAS;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.mms.QEGSDJYTJSGE;
import com.dalmelix.imessage.applemessage.pro.mms.PaintPoint;

import java.io.File;
import java.util.ArrayList;

/**
 * Paint tab of the send box: a small board whose drawing is sent as recorded points (replayed by
 * the send box), and a button opening the full paint screen, whose PNG is sent as an image.
 */
public class PaintFragment extends Fragment implements View.OnClickListener {
    private static final int REQUEST_BIG_PAINT = 3;
    public long threadId;
    private SentMedia sentMedia;
    private QEGSDJYTJSGE myPaint;
    private View btnSent;

    public void setSentMedia(SentMedia sentMedia) {
        this.sentMedia = sentMedia;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paint, container, false);
        btnSent = view.findViewById(R.id.btn_paint_sent);
        btnSent.setOnClickListener(this);
        view.findViewById(R.id.btn_paint_full).setOnClickListener(this);

        myPaint = (QEGSDJYTJSGE) view.findViewById(R.id.view_paint_small);
        // The board calls startTouch on every touch without a null check.
        myPaint.startTouch = new QEGSDJYTJSGE.StartTouch() {
            @Override
            public void startTouch() {
                btnSent.setVisibility(View.VISIBLE);
            }
        };
        // The board starts with colour 0, which draws nothing on its black background.
        myPaint.setColor(Color.WHITE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_paint_sent:
                sentMedia.sentMedia(new ArrayList<>(myPaint.arrPointPaint), myPaint.idImage);
                myPaint.clearPaint();
                myPaint.setArrPointPaint(null);
                myPaint.setBackground(0);
                btnSent.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_paint_full:
                Intent intent = new Intent(getActivity(), HTRADFAS.class);
                intent.putExtra(AppConstants.THREAD_ID, threadId);
                startActivityForResult(intent, REQUEST_BIG_PAINT);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HTRADFAS returns the path of the PNG it saved as the "data" extra.
        if (requestCode == REQUEST_BIG_PAINT && resultCode == Activity.RESULT_OK) {
            sentMedia.sentImage(Uri.fromFile(new File(data.getStringExtra("data"))));
        }
    }

    public interface SentMedia {
        void sentMedia(ArrayList<PaintPoint> points, int idImage);

        void sentImage(Uri uri);
    }
}
