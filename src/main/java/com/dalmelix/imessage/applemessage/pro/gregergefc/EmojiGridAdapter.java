package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalmelix.imessage.applemessage.pro.R;

import java.util.ArrayList;

/**
 * Grid of the emoji images of one folder; each item is an image file path.
 */
public class EmojiGridAdapter extends ArrayAdapter<String> {
    private LayoutInflater layoutInflater;
    private int resource;

    public EmojiGridAdapter(Context context, int resource, ArrayList<String> paths) {
        super(context, resource, paths);
        layoutInflater = LayoutInflater.from(context);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, parent, false);
        }
        ImageView imEmoji = (ImageView) convertView.findViewById(R.id.im_item_emoji);
        // The plain file path is parsed as a Uri with no scheme, as for the tab icons.
        imEmoji.setImageURI(Uri.parse(getItem(position)));
        return convertView;
    }
}
