/*
 * Holds one gallery column of two stacked square thumbnails and reports a tap to the adapter's
 * ClickItem callback. The call passes the holder's position, with true for the top image and false
 * for the bottom one. The two getters expose both images for binding.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmelix.imessage.applemessage.pro.R;

class GalleryImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private ImageView imTop, imBottom;
    private GalleryAdapter.ClickItem clickItem;
    GalleryImageHolder(View itemView, GalleryAdapter.ClickItem clickItem, Context context) {
        super(itemView);
        // Each side is half of height_big_media, so the two stacked squares fill that height; for
        // example, 240px gives two 120px squares.
        int w = (int) (context.getResources().getDimension(R.dimen.height_big_media) / 2);
        // One params object is shared by both images, so they always get the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
        imTop = (ImageView) itemView.findViewById(R.id.im_item_gallery_top);
        imTop.setOnClickListener(this);
        imBottom = (ImageView) itemView.findViewById(R.id.im_item_gallery_bottom);
        imBottom.setOnClickListener(this);

        imTop.setLayoutParams(params);
        imBottom.setLayoutParams(params);

        this.clickItem = clickItem;
    }

    ImageView getImTop() {
        return imTop;
    }

    ImageView getImBottom() {
        return imBottom;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_item_gallery_top:
                clickItem.clickImage(getPosition(), true);
                break;
            case R.id.im_item_gallery_bottom:
                clickItem.clickImage(getPosition(), false);
                break;
        }
    }
}
