/*
 * Binds a list of stored message records to chat-style rows, using one of two layouts chosen by
 * the record's type field. Type 1 gets the inbox layout, and every other value gets the sent
 * layout with its extra status views. getView reuses rows through a ViewHolder, then fills in the
 * date header, the time, the text body, an optional media image scaled to a fixed width, and a
 * themed bubble background read from ThemeLoader's static theme. setChangeLayout stores a
 * horizontal offset and redraws the list, so every later bind shifts time labels and sent rows by
 * that offset. Images downloaded for a row are handed to RealmHelper along with the message id.
 */
package com.dalmelix.imessage.applemessage.pro.gregergefc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.ShowMmsActivity;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.TimeUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.NinePatchBuilder;

import io.realm.RealmResults;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter over a RealmResults list of message records; getItem(position) reads straight from that
 * list on every bind and every click.
 */
public class MessageAdapter extends ArrayAdapter<REJDFHSFVGSD> {
    private Context mContext;
    /**
     * Serves both as the record type that selects the inbox layout and as that layout's view type
     * id, so together with 0 it must stay in the range 0..getViewTypeCount()-1.
     */
    private final int TYPE_YOU = 1;
    /**
     * Offset in pixels, 0 until setChangeLayout is called; it widens the time label's right margin
     * and slides the sent row's rlChange block.
     */
    private int changeLayout;
    public MessageAdapter(Context context, int resource, RealmResults<REJDFHSFVGSD> objects) {
        super(context, resource, objects);

        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only record type 1 maps to view type 1; every other value, including the 4 and 5 that
        // getView treats specially, maps to view type 0.
        if (getItem(position).realmGet$type() == 1) {
            return TYPE_YOU;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, because the list keeps
        // recycled views per type, and that guarantees a reused v came from the same layout as
        // this row.
        return 2;
    }

    @NonNull
    @Override
    public View getView(final int position, View v, @NonNull ViewGroup parent) {
        int type = this.getItemViewType(position);

        final ViewHolder viewHolder;
        final REJDFHSFVGSD message = getItem(position);
        // A row is inflated only when no recycled view is passed in; its view lookups are cached
        // in the holder, stored as the tag, and read back on reuse.
        if (v == null) {
            viewHolder = new ViewHolder();
            if (type == TYPE_YOU) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_message_inbox, parent, false);

                viewHolder.tvTime = (TextView) v.findViewById(R.id.tv_item_message_time);
                viewHolder.tvDate = (TextView) v.findViewById(R.id.tv_item_message_date);
                viewHolder.imMms = (ImageView) v.findViewById(R.id.im_item_message_mms);
                viewHolder.tvContent = (TextView) v.findViewById(R.id.tv_item_message_sms);
                // Inbox rows never set rlChange, imError or tvSending, so those holder fields stay
                // null for view type 1, and only the sent branch below uses them.
                viewHolder.initView(Color.BLACK);
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_message_sent, parent, false);

                viewHolder.tvTime = (TextView) v.findViewById(R.id.tv_item_message_time);
                viewHolder.tvDate = (TextView) v.findViewById(R.id.tv_item_message_date);
                viewHolder.imMms = (ImageView) v.findViewById(R.id.im_item_message_mms);
                viewHolder.tvContent = (TextView) v.findViewById(R.id.tv_item_message_sms);
                viewHolder.rlChange = (RelativeLayout) v.findViewById(R.id.rl_item_message_change);
                viewHolder.imError = (ImageView) v.findViewById(R.id.im_send_false);
                viewHolder.tvSending = (TextView) v.findViewById(R.id.tv_sending);
                viewHolder.initView(Color.WHITE);
            }
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // The listener is replaced on each bind so a reused row opens the message now at this
        // position, passing its id and typeMMS to ShowMmsActivity.
        viewHolder.imMms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again at click time instead of using the message captured at bind
                // time.
                REJDFHSFVGSD message = getItem(position);
                Intent intent = new Intent(mContext, ShowMmsActivity.class);
                intent.putExtra("data",message.realmGet$id());
                intent.putExtra("type",message.realmGet$typeMMS());
                mContext.startActivity(intent);
            }
        });


        // The date header shows on the first row. After that it shows only when isDifferentDay returns
        // true for this message's date and the previous row's date, and otherwise it is hidden.
        if (position == 0) {
            viewHolder.tvDate.setText(TimeUtils.timeAgo(message.realmGet$date()));
            viewHolder.tvDate.setVisibility(View.VISIBLE);
        } else if (TimeUtils.isDifferentDay(message.realmGet$date(), getItem(position - 1).realmGet$date())) {
            viewHolder.tvDate.setText(TimeUtils.timeAgo(message.realmGet$date()));
            viewHolder.tvDate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDate.setVisibility(View.GONE);
        }
        viewHolder.tvTime.setText(TimeUtils.longToHour(message.realmGet$date()));

        // The right margin is the base dimension plus changeLayout; for example, a
        // margin_text_date of 8px with changeLayout 40 puts the label 48px from the right edge.
        final RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) viewHolder.tvTime.getLayoutParams();
        paramsText.setMargins(0, 0, (int)(changeLayout + mContext.getResources().getDimension(R.dimen.margin_text_date)), 0);
        viewHolder.tvTime.setLayoutParams(paramsText);

        // Null and empty bodies both hide the text view, so a row with only media shows just the
        // image.
        if (message.realmGet$body() != null) {
            if (!message.realmGet$body().isEmpty()) {
                viewHolder.tvContent.setText(message.realmGet$body());
                viewHolder.tvContent.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tvContent.setVisibility(View.GONE);
        }
        // The link the row now shows, so a download that finishes after the row was reused for
        // another message leaves it alone.
        viewHolder.imMms.setTag(message.realmGet$linkMMS());
        // For typeMMS 3 the image comes from stored bytes first, then from the link, and is
        // otherwise hidden; the width is fixed to width_mms and the height keeps the bitmap's
        // aspect ratio.
        if(message.realmGet$typeMMS() == 3){
            final int width = (int) mContext.getResources().getDimension(R.dimen.width_mms);
            final RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) viewHolder.imMms.getLayoutParams();
            paramsImage.width = width;
            if(message.realmGet$dataMMS() != null){
                if(message.realmGet$isImage()){
                    Bitmap bitmap = MediaUtils.byteToBitmap(message.realmGet$dataMMS());
                    // Multiplies before dividing so integer math keeps precision; for example, a
                    // width of 600 and a 400x300 bitmap give a height of 600*300/400 = 450.
                    paramsImage.height = width*bitmap.getHeight()/bitmap.getWidth();
                    viewHolder.imMms.setImageBitmap(bitmap);
                }
                else{
                    // Non-image attachments show the theme's sound icon, loaded from the theme
                    // folder and scaled by the same formula.
                    Bitmap bitmap = BitmapFactory.decodeFile(ThemeLoader.PATH+ ThemeLoader.themeMessage.detailScreen.contentMesseer.img_sound);
                    paramsImage.height = width*bitmap.getHeight()/bitmap.getWidth();
                    viewHolder.imMms.setImageBitmap(bitmap);
                }
                viewHolder.imMms.setLayoutParams(paramsImage);
                viewHolder.imMms.setVisibility(View.VISIBLE);
            }
            else if(message.realmGet$linkMMS() != null) {
                if(message.realmGet$isImage()){
                    // Download the image once and cache its bytes in the database. The row hides
                    // its image until then.
                    viewHolder.imMms.setVisibility(View.GONE);
                    Glide.with(mContext).load(message.realmGet$linkMMS()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                            // Only the display step is gated on the tag; the bytes are passed on
                            // for this message's id whether or not the row still shows it.
                            if (message.realmGet$linkMMS().equals(viewHolder.imMms.getTag())) {
                                paramsImage.height = width*bitmap.getHeight()/bitmap.getWidth();
                                viewHolder.imMms.setLayoutParams(paramsImage);
                                viewHolder.imMms.setVisibility(View.VISIBLE);
                                viewHolder.imMms.setImageBitmap(bitmap);
                            }
                            // A RealmHelper is opened and closed around the single write; once
                            // dataMMS is set, a later bind takes the stored-bytes branch above
                            // instead of loading the link.
                            RealmHelper realmController = new RealmHelper();
                            realmController.updateDataMmsMessage(message.realmGet$id(), MediaUtils.bitmapToByte(bitmap));
                            realmController.closeRealm();
                        }
                    });
                }
                else{
                    Bitmap bitmap = BitmapFactory.decodeFile(ThemeLoader.PATH+ ThemeLoader.themeMessage.detailScreen.contentMesseer.img_sound);
                    paramsImage.height = width*bitmap.getHeight()/bitmap.getWidth();
                    viewHolder.imMms.setLayoutParams(paramsImage);
                    viewHolder.imMms.setImageBitmap(bitmap);
                    viewHolder.imMms.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.imMms.setVisibility(View.GONE);
            }
        }
        else if(message.realmGet$typeMMS() == 0){
            viewHolder.imMms.setVisibility(View.GONE);
        }
        else {
            // Any other typeMMS has no link fallback: 1 decodes dataMMS directly, and any
            // remaining value shows the theme's sound icon.
            Bitmap bitmap;
            if (message.realmGet$typeMMS() == 1) {
                viewHolder.imMms.setVisibility(View.VISIBLE);
                bitmap = MediaUtils.byteToBitmap(message.realmGet$dataMMS());
            } else {
                bitmap = BitmapFactory.decodeFile(ThemeLoader.PATH+ ThemeLoader.themeMessage.detailScreen.contentMesseer.img_sound);
            }
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            int width = (int) mContext.getResources().getDimension(R.dimen.width_mms);
            final RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) viewHolder.imMms.getLayoutParams();
            paramsImage.width = width;
            // Same aspect-ratio scaling as the typeMMS 3 path, for example 600 wide and a 300x300
            // icon give 600.
            paramsImage.height = (width * h / w);
            viewHolder.imMms.setLayoutParams(paramsImage);
            viewHolder.imMms.setImageBitmap(bitmap);
            viewHolder.imMms.setVisibility(View.VISIBLE);
        }

        // These theme text colors override the plain black or white that initView set when the row
        // was inflated.
        if (type == TYPE_YOU) {
            viewHolder.tvContent.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_tv_inbox));
            String pathBubble = ThemeLoader.themeMessage.detailScreen.contentMesseer.img_bubble_inbox;

            if(pathBubble.isEmpty()){
                // The throwaway ImageView only carries the built-in bubble so its color filter can
                // tint it before the drawable is moved to the text view.
                ImageView im = new ImageView(mContext);
                im.setImageResource(R.drawable.bubble_you);
                im.setColorFilter(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_buble_inbox));
                viewHolder.tvContent.setBackground(im.getDrawable());

            }else{
                int w = (int) mContext.getResources().getDimension(R.dimen._5dp);
                // Inbox padding halves the bottom; for example, a _5dp of 10px gives 10,10,10,5,
                // while the sent branch halves the top instead.
                viewHolder.tvContent.setPadding(w, w, w, w / 2);
                InputStream is = null;
                try {
                    is = new FileInputStream(ThemeLoader.PATH+pathBubble);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // The theme bubble image is turned into a nine-patch so it stretches around
                    // the text; on an IOException the stack trace is printed and the view keeps
                    // its current background.
                    NinePatchDrawable drawable = NinePatchBuilder.createNinePatchDrawable(mContext.getResources(),bitmap);
                    is.close();
                    viewHolder.tvContent.setBackground(drawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            viewHolder.tvContent.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_tv_send));
            // Sent rows with typeMMS 3 use the built-in bubble without the theme's sent image or
            // tint.
            if(message.realmGet$typeMMS() == 3){
                viewHolder.tvContent.setBackgroundResource(R.drawable.bubble_me);
            }else
            if(ThemeLoader.themeMessage.detailScreen.contentMesseer.img_bubble_sent.isEmpty()){
                ImageView im = new ImageView(mContext);
                im.setImageResource(R.drawable.bubble_me);
                im.setColorFilter(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_buble_send));
                viewHolder.tvContent.setBackground(im.getDrawable());

            }else{
                int w = (int) mContext.getResources().getDimension(R.dimen._5dp);
                viewHolder.tvContent.setPadding(w, w/ 2, w, w);
                InputStream is = null;
                try {
                    is = new FileInputStream(ThemeLoader.PATH+ThemeLoader.themeMessage.detailScreen.contentMesseer.img_bubble_sent);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    NinePatchDrawable drawable = NinePatchBuilder.createNinePatchDrawable(mContext.getResources(),bitmap);
                    is.close();
                    viewHolder.tvContent.setBackground(drawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Record type 5 shows the theme's error icon and hides the sending label, type 4 shows
            // the sending label, and any other type hides both; each case sets both views because
            // a recycled row may carry the previous row's state.
            if (message.realmGet$type() == 5) {
                viewHolder.imError.setVisibility(View.VISIBLE);
                viewHolder.imError.setImageURI(Uri.parse(ThemeLoader.PATH+ ThemeLoader.themeMessage.detailScreen.contentMesseer.img_error));
                viewHolder.tvSending.setVisibility(View.GONE);
            } else {
                if (viewHolder.imError != null) {
                    viewHolder.imError.setVisibility(View.GONE);
                }
                if(message.realmGet$type() == 4){
                    viewHolder.tvSending.setVisibility(View.VISIBLE);
                }else {
                    if (viewHolder.tvSending != null) {
                        viewHolder.tvSending.setVisibility(View.GONE);
                    }
                }
            }
            // Sets the left margin to -changeLayout and the right margin to +changeLayout, so a
            // change of 40 slides the whole sent block 40px left; with 0 it stays in place.
            final RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) viewHolder.rlChange.getLayoutParams();
            params.setMargins(-changeLayout, 0, changeLayout, 0);
            viewHolder.rlChange.setLayoutParams(params);
        }
        return v;
    }
    /**
     * notifyDataSetChanged makes every visible row bind again, so the new offset reaches the time
     * margins and the sent blocks.
     */
    public void setChangeLayout(int change){
        changeLayout = change;
        this.notifyDataSetChanged();
    }
    /**
     * A non-static inner class so initView can read the adapter's mContext; it holds one row's
     * view lookups.
     */
    private class ViewHolder {
        TextView tvTime;
        TextView tvDate;
        ImageView imMms;
        TextView tvContent;
        RelativeLayout rlChange;
        ImageView imError;
        TextView tvSending;
        /**
         * Runs once per inflated row, setting the text size in sp from AppPreferences and the
         * typefaces and date and time colors from the theme, so later changes to those values
         * reach only rows inflated afterwards.
         */
        void initView(int color){
            int size = AppPreferences.init(mContext).getTextSize();
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tvContent.setTextColor(color);
            tvContent.setTypeface(ThemeLoader.typeNomal);
            tvDate.setTypeface(ThemeLoader.typeNomal);
            tvTime.setTypeface(ThemeLoader.typeNomal);
            tvDate.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_date));
            tvTime.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_date));
            // tvSending exists only in the sent layout, so inbox rows skip this.
            if(tvSending != null){
                tvSending.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.contentMesseer.color_tv_sending));
                tvSending.setTypeface(ThemeLoader.typeNomal);
            }
        }
    }
}
