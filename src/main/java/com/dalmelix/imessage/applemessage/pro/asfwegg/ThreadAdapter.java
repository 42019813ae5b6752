/*
 * Backs the list of conversation threads. It copies the live Realm results into a separate list,
 * arranges it with AppUtils.arrangementArrayList and renders each entry as a themed row.
 * filterMessage narrows that copy by number or name prefix, and changeData rebuilds it from the
 * results; both rearrange and redraw. Rows read from the copy, so later changes in the Realm
 * results show only after one of these calls. A delete mode, switched by setFlagDel, swaps the
 * unread dot for a tick icon that reflects each thread's isDel flag. Colours, images and fonts
 * come from ThemeLoader, which must be loaded before the first row is drawn.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.TimeUtils;

import io.realm.RealmResults;

import java.util.ArrayList;

public class ThreadAdapter extends BaseAdapter {
    /**
     * Live query results and the source for every rebuild of arrFilter.
     */
    private RealmResults<ASDBSDVSD> arrThreadMessage;
    /**
     * Copy shown by the list; positions index into this list, not into arrThreadMessage.
     */
    private ArrayList<ASDBSDVSD> arrFilter;
    private Context context;
    /**
     * True while the list is in delete mode.
     */
    private boolean flagDel;
    public ThreadAdapter(RealmResults<ASDBSDVSD> arrThreadMessage, Context context) {
        this.arrThreadMessage = arrThreadMessage;
        this.context = context;
        arrFilter = new ArrayList<>(this.arrThreadMessage);
        AppUtils.arrangementArrayList(arrFilter);
    }

    @Override
    public int getCount() {
        return arrFilter.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is filtered or rearranged.
        return position;
    }

    @Override
    public ASDBSDVSD getItem(int position) {
        return arrFilter.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ASDBSDVSD messageItem = getItem(position);
        ViewHolder viewHolder;
        // Row views are inflated and themed once, and their children are cached in the view's tag
        // for reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_thread_message, parent, false);
            viewHolder.imAttach = (ImageView) convertView.findViewById(R.id.imHomeAttach);
            viewHolder.imNew = (ImageView) convertView.findViewById(R.id.imHomeNewMessage);
            viewHolder.imNext = (ImageView) convertView.findViewById(R.id.imNext);
            viewHolder.imDel = (ImageView) convertView.findViewById(R.id.imHomeDelMessage);
            viewHolder.imTitle = (SelectableRoundedImageView) convertView.findViewById(R.id.imHomeMessage);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvHomeName);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvHomeContent);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvHomeDate);
            viewHolder.viewDivider = (View) convertView.findViewById(R.id.view_divider);
            viewHolder.imBackground = (ImageView) convertView.findViewById(R.id.rl_bg_thread_message);
            // Theme styling is the same for every row, so it is applied only when a row is
            // inflated; per-thread data is set below on every call.
            viewHolder.initView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A thread without a photo gets the theme's no-contact image.
        if (messageItem.realmGet$uriPhoto().isEmpty()) {
            viewHolder.imTitle.setImageURI(Uri.parse(ThemeLoader.PATH
                    + ThemeLoader.themeMessage.homeScreen.itemThreadMessage.img_no_contact));
        } else {
            viewHolder.imTitle.setImageURI(Uri.parse(messageItem.realmGet$uriPhoto()));
        }

        // An unnamed thread shows its number instead.
        if (messageItem.realmGet$name().isEmpty()) {
            viewHolder.tvName.setText(messageItem.realmGet$number());
        } else {
            viewHolder.tvName.setText(messageItem.realmGet$name());
        }
        if (messageItem.realmGet$hasAttach() == 0) {
            // INVISIBLE keeps the icon's space, so the row layout does not shift.
            viewHolder.imAttach.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imAttach.setVisibility(View.VISIBLE);
        }

        if (flagDel) {
            viewHolder.imDel.setVisibility(View.VISIBLE);
            // In delete mode the unread dot is hidden, and the tick icon shows whether the thread
            // is marked.
            viewHolder.imNew.setVisibility(View.INVISIBLE);
            if (messageItem.realmGet$isDel()) {
                viewHolder.imDel.setImageURI(Uri.parse(ThemeLoader.PATH +
                        ThemeLoader.themeMessage.homeScreen.itemThreadMessage.img_ticked));
            } else {
                viewHolder.imDel.setImageURI(Uri.parse(ThemeLoader.PATH +
                        ThemeLoader.themeMessage.homeScreen.itemThreadMessage.img_not_tick));
            }
        } else {
            viewHolder.imDel.setVisibility(View.GONE);
            /*
                The status of the message
                READ = 1;
                UNREAD = 0;
            */
            if (messageItem.realmGet$read() == 0) {
                viewHolder.imNew.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imNew.setVisibility(View.INVISIBLE);
            }
        }
        viewHolder.tvDate.setText(TimeUtils.timeAgo(messageItem.realmGet$date()));
        // A null body leaves the text blank, while an empty body shows the MMS placeholder.
        if (messageItem.realmGet$body() != null) {
            if (messageItem.realmGet$body().isEmpty()) {
                viewHolder.tvContent.setText("<This is message MMS>");
            } else {
                viewHolder.tvContent.setText(messageItem.realmGet$body());
            }
        } else {
            viewHolder.tvContent.setText("");
        }
        return convertView;
    }

    /**
     * Matches on a prefix of the number or the name. Only the stored text is lowercased, so the
     * query must already be lowercase to match names with capitals. An empty query restores every
     * thread. Either way the list is sorted as in the constructor and changeData.
     */
    public void filterMessage(String number) {
        arrFilter.clear();
        if (number.isEmpty()) {
            arrFilter.addAll(arrThreadMessage);
        } else {
            for (int i = 0; i < arrThreadMessage.size(); i++) {
                // regionMatches fails when the stored text is shorter than the query; for example,
                // the query "jo" matches the name "John" (lowercased to "john") but not "J".
                if (arrThreadMessage.get(i).realmGet$number()
                        .toLowerCase().regionMatches(0, number, 0, number.length())
                        || arrThreadMessage.get(i).realmGet$name()
                        .toLowerCase().regionMatches(0, number, 0, number.length())) {
                    arrFilter.add(arrThreadMessage.get(i));
                }
            }
        }
        AppUtils.arrangementArrayList(arrFilter);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the full list from the results and drops any active filter.
     */
    public void changeData() {
        arrFilter.clear();
        arrFilter.addAll(arrThreadMessage);
        AppUtils.arrangementArrayList(arrFilter);
        notifyDataSetChanged();
    }

    public boolean isFlagDel() {
        return flagDel;
    }

    public void setFlagDel(boolean flagDel) {
        this.flagDel = flagDel;
        // Redraws so that every row switches between the unread dot and the tick icon.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imAttach, imNew, imDel, imBackground, imNext;
        SelectableRoundedImageView imTitle;
        TextView tvName, tvContent, tvDate;
        View viewDivider;

        void initView() {
            // An empty background image name falls back to the theme's solid colour.
            String bg = ThemeLoader.themeMessage.homeScreen.itemThreadMessage.img_bg_message;
            if (bg.isEmpty()) {
                imBackground.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_bg_message));
            } else {
                imBackground.setImageURI(Uri.parse(ThemeLoader.PATH + bg));
            }

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_new_messeger));
            // 50x50 is the dot's intrinsic size, which the ImageView may scale.
            gd.setSize(50, 50);
            gd.setShape(GradientDrawable.OVAL);
            imNew.setImageDrawable(gd);

            imAttach.setImageURI(Uri.parse(ThemeLoader.PATH +
                    ThemeLoader.themeMessage.homeScreen.itemThreadMessage.img_icon_attach));

            imNext.setImageURI(Uri.parse(ThemeLoader.PATH +
                    ThemeLoader.themeMessage.homeScreen.itemThreadMessage.img_next));

            tvName.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_name_user));
            tvContent.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_text_content));
            tvDate.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_text_date));

            tvDate.setTypeface(ThemeLoader.typeNomal);
            tvName.setTypeface(ThemeLoader.typeBold);
            tvContent.setTypeface(ThemeLoader.typeNomal);

            viewDivider.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_divider));
        }
    }
}
