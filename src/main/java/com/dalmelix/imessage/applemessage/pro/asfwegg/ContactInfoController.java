/*
 * Fills MainActivity's contact-detail screen for one conversation and handles taps on it. The
 * constructor reads the conversation's number, name and photo URI from the activity's Realm data.
 * initView then styles the views from ThemeLoader and checks whether the number is in the blocked
 * list kept in AppPreferences. onClick toggles that blocked state and saves the list, opens the
 * system contact editor or the contact-creation screen, goes back, or places a call. The views
 * come from the activity's layout, so that layout must already be present when this object is
 * built.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;

import java.util.ArrayList;

class ContactInfoController implements View.OnClickListener {

    private MainActivity activity;
    private String uriPhoto;
    private ImageView imBlock;
    private String number, name;
    /**
     * True when a saved blocked entry matches number. It matches the switch image and decides
     * whether onClick adds or removes the number.
     */
    private boolean flagBlock;
    private AppPreferences shareController;
    /**
     * Working copy of the saved blocked list. Each toggle writes the whole list back to
     * preferences.
     */
    private ArrayList<String> arrBlock;

    /**
     * The context must be a MainActivity, because it is cast and its realmController is used
     * directly. The thread must exist in Realm, because its fields are read without a check.
     */
    ContactInfoController(Context context, long threadId) {
        this.activity = (MainActivity) context;

        ASDBSDVSD itemThreadInfo = activity.realmController.itemThreadMessage(threadId);
        number = itemThreadInfo.realmGet$number();
        name = itemThreadInfo.realmGet$name();
        uriPhoto = itemThreadInfo.realmGet$uriPhoto();
        shareController = AppPreferences.init(activity);

        initView();
    }


    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_contact);
        viewLine.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.titleDetailScreen.color_line));

        ImageView imCall = (ImageView) activity.findViewById(R.id.imFragmentContentCall);
        imCall.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.userScreen.img_call));
        imCall.setOnClickListener(this);

        ImageView imInfo = (ImageView) activity.findViewById(R.id.imFragmentContentInfo);
        imInfo.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.userScreen.img_infor));
        imInfo.setOnClickListener(this);

        TextView tvNameBack = (TextView) activity.findViewById(R.id.tvTabContactName);
        tvNameBack.setTextColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_tv_back));
        tvNameBack.setTypeface(ThemeLoader.typeNomal);
        // With no saved name, the back tab shows the raw number instead.
        if (name.isEmpty()) {
            tvNameBack.setText(number);
        } else {
            tvNameBack.setText(name);
        }

        ImageView imBack = (ImageView) activity.findViewById(R.id.im_tab_contact_back);
        imBack.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.titleDetailScreen.img_back));


        SelectableRoundedImageView imTitle = (SelectableRoundedImageView) activity.findViewById(R.id.imFragmentContact);
        // An empty photo URI falls back to the theme's placeholder image file. Otherwise Glide
        // loads the contact photo asynchronously.
        if (uriPhoto.isEmpty()) {
            imTitle.setImageURI(Uri.parse((ThemeLoader.PATH + ThemeLoader.themeMessage.userScreen.img_no_contact)));

        } else {
            Glide.with(activity).load(Uri.parse(uriPhoto)).into(imTitle);
        }

        TextView tvName = (TextView) activity.findViewById(R.id.tvFragmentContactName);
        tvName.setTypeface(ThemeLoader.typeBold);
        tvName.setTextColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_tv_name));
        tvName.setText(name);

        TextView tvNumber = (TextView) activity.findViewById(R.id.tvFragmentContactNumber);
        tvNumber.setTypeface(ThemeLoader.typeNomal);
        tvNumber.setTextColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_tv_number));
        tvNumber.setText(number);

        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_tab_contact_title);
        tvTitle.setTextColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_tv_title));
        tvTitle.setTypeface(ThemeLoader.typeBold);

        LinearLayout llBack = (LinearLayout) activity.findViewById(R.id.llTabContactBack);
        llBack.setOnClickListener(this);

        arrBlock = new ArrayList<>();
        // Starting from a new empty list keeps arrBlock usable even when nothing has been saved
        // yet.
        if (shareController.getArrSmsBlock() != null) {
            arrBlock.addAll(shareController.getArrSmsBlock());
        }
        TextView tvSilent = (TextView) activity.findViewById(R.id.tv_silent);
        tvSilent.setTextColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_silent));
        imBlock = (ImageView) activity.findViewById(R.id.im_silent);
        imBlock.setOnClickListener(this);
        // PhoneNumberUtils.compare matches numbers loosely, so an entry saved with different
        // formatting, such as spaces or dashes, still counts. The first match is enough.
        for (String numberInArr : arrBlock) {
            if (PhoneNumberUtils.compare(numberInArr, number)) {
                flagBlock = true;
                break;
            }
        }
        setImageBlockSms();

        RelativeLayout rlInfo = (RelativeLayout) activity.findViewById(R.id.rl_bg_info);
        rlInfo.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_bg_detail));

        RelativeLayout rlSilent = (RelativeLayout) activity.findViewById(R.id.rl_bg_silent);
        rlSilent.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.userScreen.color_bg_detail));
    }


    private void setImageBlockSms() {
        if (flagBlock) {
            imBlock.setImageResource(R.drawable.switch_on);
        } else {
            imBlock.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_silent:
                // The flag flips first so the switch image updates at once. The list change below
                // follows the new state.
                flagBlock = !flagBlock;
                setImageBlockSms();
                if (!flagBlock) {
                    // Unblocking removes only the first entry that matches loosely, then stops
                    // scanning.
                    for (int i = 0; i < arrBlock.size(); i++) {
                        if (PhoneNumberUtils.compare(arrBlock.get(i), number)) {
                            arrBlock.remove(i);
                            break;
                        }
                    }
                } else {
                    // Blocking appends the number exactly as it is stored for this conversation.
                    arrBlock.add(number);
                }
                // The whole list is saved after each toggle, so preferences hold the state the
                // switch now shows.
                shareController.putArrSmsBlock(arrBlock);
                break;
            case R.id.imFragmentContentInfo:
                // A saved name is taken to mean the number belongs to a contact, so the contact is
                // looked up by number and opened for editing. With no name, the system
                // show-or-create screen is used instead.
                if (!name.isEmpty()) {
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number));
                    Cursor cursor = activity.getContentResolver().query(contactUri, null, null, null, null);
                    // A contact that no longer has this number gives no row, and nothing opens.
                    if (cursor != null && cursor.moveToFirst()) {
                        long mId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                        String mLookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        cursor.close();

                        // The lookup URI built from the row id and lookup key identifies the
                        // contact for the editor. The extra asks the contacts app to return here
                        // once the save completes.
                        Intent editIntent = new Intent(Intent.ACTION_EDIT);
                        Uri uri = ContactsContract.Contacts.getLookupUri(mId, mLookupKey);

                        editIntent.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        editIntent.putExtra("finishActivityOnSaveCompleted", true);
                        activity.startActivity(editIntent);
                    } else if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number));
                    // EXTRA_FORCE_CREATE goes straight to creating a new contact when none
                    // matches, rather than first asking the user.
                    intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    activity.startActivity(intent);
                }
                break;
            case R.id.llTabContactBack:
                activity.onBackPressed();
                break;
            case R.id.imFragmentContentCall:
                try {
                    // No call starts for an empty number or when CALL_PHONE isn't granted, and
                    // nothing is shown in those cases. The toast appears only if starting the call
                    // throws.
                    if (!number.isEmpty())
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
                        }
                } catch (Exception e) {
                    Toast.makeText(activity, "Call fail...", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
