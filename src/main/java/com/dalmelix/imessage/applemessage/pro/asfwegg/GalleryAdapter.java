/*
 * Feeds a RecyclerView from a list of gallery rows in which null entries stand for the header.
 * getItemViewType maps each entry to a view type, onCreateViewHolder inflates the header or image
 * layout for that type, and onBindViewHolder loads a row's one or two file paths into an image
 * holder with Glide. The click callback given to the constructor is passed to every holder, so
 * header taps and image taps all reach the same receiver.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.GalleryRow;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<GalleryRow> arrRowRecycleView;
    private Context mContext;
    private GalleryAdapter.ClickItem clickItem;
    /**
     * The list is stored by reference and not copied, so the caller and the adapter share the same
     * rows.
     */
    public GalleryAdapter(Context mContext,ArrayList<GalleryRow> arrRowRecycleView, ClickItem clickItem) {
        this.arrRowRecycleView = arrRowRecycleView;
        this.mContext = mContext;
        this.clickItem = clickItem;

    }
    @Override
    public int getItemViewType(int position) {
        // A null entry is the header row (type 0); any other entry is a gallery row (type 1)
        // holding one or two images.
        return arrRowRecycleView.get(position) == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowRecycleView ;


        // Any view type other than 1 gets the header layout, matching the null test in
        // getItemViewType.
        if (viewType == 1) {
            rowRecycleView = inflater.inflate(R.layout.item_girdview_gallery, parent, false);
            holder        = new GalleryImageHolder(rowRecycleView,this.clickItem,this.mContext);
        } else {
            rowRecycleView = inflater.inflate(R.layout.header_girdview, parent, false);
            holder       = new GalleryHeaderHolder(rowRecycleView,this.clickItem);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding.
        if (holder instanceof GalleryImageHolder) {
            GalleryImageHolder viewHolder = (GalleryImageHolder) holder;
            // Paths are plain file-system paths, so each is wrapped as a file URI before Glide
            // loads it.
            Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriTop))).placeholder(-1).into(viewHolder.getImTop());
            // A row with only one image hides its bottom cell. Visibility is set on both branches
            // because holders are recycled between rows.
            if(arrRowRecycleView.get(position).uriBottom != null) {
                viewHolder.getImBottom().setVisibility(View.VISIBLE);
                Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriBottom))).placeholder(-1).into(viewHolder.getImBottom());
            } else {
                viewHolder.getImBottom().setVisibility(View.GONE);
            }
        }
    }
    @Override
    public int getItemCount() {
        // Header entries are counted too; with a list from ReadGalleryTask, the header sits at
        // position 0 and image rows start at 1.
        return arrRowRecycleView.size();
    }

    /**
     * Both holders report through this method. Position is the adapter position. isTop tells which
     * image of a row was tapped, or, for the header, whether it was the camera button.
     */
    public interface ClickItem {
        void clickImage(int position,boolean isTop);
    }
}
