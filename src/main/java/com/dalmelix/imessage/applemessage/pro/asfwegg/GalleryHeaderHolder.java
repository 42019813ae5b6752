/*
 * Holds the gallery list's header row, which has a camera area and a gallery area, and forwards a
 * tap to the adapter's ClickItem callback with the holder's position. The flag is true for the
 * camera area and false otherwise, so the callback tells the two areas apart by flag rather than
 * by position.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalmelix.imessage.applemessage.pro.R;

class GalleryHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private GalleryAdapter.ClickItem clickItem;
    GalleryHeaderHolder(View itemView, GalleryAdapter.ClickItem clickItem) {
        super(itemView);
        this.clickItem = clickItem;
        RelativeLayout rlCamera = (RelativeLayout) itemView.findViewById(R.id.rl_header_camera);
        rlCamera.setOnClickListener(this);

        RelativeLayout rlGallery = (RelativeLayout) itemView.findViewById(R.id.rl_header_gallery);
        rlGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_header_camera:
                clickItem.clickImage(getPosition(), true);
                break;
            // Only the gallery area is registered besides the camera area, so gallery taps take
            // this branch.
            default:
                clickItem.clickImage(getPosition(), false);
                break;
        }
    }
}
