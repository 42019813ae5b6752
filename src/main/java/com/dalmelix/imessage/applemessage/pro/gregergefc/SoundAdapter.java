/*
 * Lists sounds with a check mark on the chosen one and a play/pause button in each row. A tap on
 * play marks only that row as playing, redraws, and asks the shared SoundPlayer to play the
 * sound's id. The player reports back through complete, which clears every playing flag and
 * redraws. Each row's look comes entirely from its item's isChoose and isPlay flags, so state
 * changes go through the items and notifyDataSetChanged.
 */
package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.SoundPlayer;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.SoundItem;

import java.util.ArrayList;

public class SoundAdapter extends ArrayAdapter<SoundItem> implements SoundPlayer.PlayComplete {
    private ArrayList<SoundItem> arrSound;
    /**
     * One player for the whole list, created with this adapter as its completion listener.
     */
    private SoundPlayer mediaPlaySms;
    private Context mContext;

    public SoundAdapter(Context context, int resource, ArrayList<SoundItem> objects) {
        super(context, resource, objects);
        this.mContext = context;
        arrSound = objects;
        mediaPlaySms = new SoundPlayer(this);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_sound, parent, false);
            viewHolder.imChoose = (ImageView) convertView.findViewById(R.id.imChooseSound);
            viewHolder.imPlay = (ImageView) convertView.findViewById(R.id.imPlay);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvItemSound);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility and icon, because a reused row may still show the previous
        // item's state.
        if (arrSound.get(position).isChoose()) {
            viewHolder.imChoose.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imChoose.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(arrSound.get(position).getName());

        if (arrSound.get(position).isPlay()) {
            viewHolder.imPlay.setImageResource(R.drawable.pause);
        } else {
            viewHolder.imPlay.setImageResource(R.drawable.play);
        }
        // A new listener is set on each bind so it captures the current position, not the one the
        // recycled row first showed.
        viewHolder.imPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all flags first so at most one row shows pause; for example, tapping row
                // 2 while row 0 plays moves the pause icon to row 2.
                for (SoundItem sound : arrSound) {
                    sound.setPlay(false);
                }
                arrSound.get(position).setPlay(true);
                notifyDataSetChanged();
                mediaPlaySms.play(mContext, arrSound.get(position).getId());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imChoose;
        TextView tvName;
        ImageView imPlay;
    }

    @Override
    public void complete() {
        // Resets every item rather than only the one that was playing, so no row is left showing
        // pause once playback ends.
        for (SoundItem sound : arrSound) {
            sound.setPlay(false);
        }
        notifyDataSetChanged();
    }
}
