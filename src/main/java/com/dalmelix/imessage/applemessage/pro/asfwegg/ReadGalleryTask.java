/*
 * Queries the file path of every image in external MediaStore storage on a background thread,
 * packs the paths two to a GalleryRow, and hands the list to a ReadGalleryComplete callback on the
 * main thread. doInBackground builds the list and onPostExecute passes it on unchanged, so the
 * callback must be given before execute() is called.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dalmelix.imessage.applemessage.pro.kyghjdhs.GalleryRow;

import java.util.ArrayList;

public class ReadGalleryTask extends AsyncTask<Void, Void, ArrayList<GalleryRow>> {
    private final String[] COLUMN = new String[]{MediaStore.Images.Media.DATA};
    private ReadGalleryComplete readGalleryComplete;
    private Context context;

    public ReadGalleryTask(Context activity, ReadGalleryComplete readGalleryComplete) {
        this.context = activity;
        this.readGalleryComplete = readGalleryComplete;
    }

    @Override
    protected ArrayList<GalleryRow> doInBackground(Void... params) {
        ArrayList<GalleryRow> arrUri = new ArrayList<>();
        // Only the DATA column is requested, so getString(0) below reads the path; a null cursor
        // skips straight to adding the leading null entry.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMN, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String uri = cursor.getString(0);
                // Each path fills the open bottom slot of the last row or starts a new row, e.g.
                // five paths a to e give rows {a,b}, {c,d}, {e,null}.
                if (arrUri.size() > 0) {
                    if (arrUri.get(arrUri.size() - 1).uriBottom == null) {
                        arrUri.get(arrUri.size() - 1).uriBottom = uri;
                    } else {
                        GalleryRow itemGridViewGallery = new GalleryRow();
                        itemGridViewGallery.uriTop = uri;
                        arrUri.add(itemGridViewGallery);
                    }
                } else {
                    GalleryRow itemGridViewGallery = new GalleryRow();
                    itemGridViewGallery.uriTop = uri;
                    arrUri.add(itemGridViewGallery);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // A null always goes first, so consumers must treat index 0 as an empty entry; with no
        // images the result is just [null].
        arrUri.add(0, null);
        return arrUri;
    }

    @Override
    protected void onPostExecute(ArrayList<GalleryRow> strings) {
        super.onPostExecute(strings);
        readGalleryComplete.loadComplete(strings);
    }

    public interface ReadGalleryComplete {
        void loadComplete(ArrayList<GalleryRow> arrGalleryUri);
    }
}
