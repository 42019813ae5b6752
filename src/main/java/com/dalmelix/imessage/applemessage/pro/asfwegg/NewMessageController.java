/*
 * Drives the new-message screen: a recipient field of comma-separated names or numbers, a contact
 * list filtered on the entry being typed, and a message list for the chosen thread. Contacts are
 * read from the phone provider on a background task, which fills the contact adapter when it
 * finishes. Typing in the recipient field brings up the contact list. Typing in the message field
 * swaps to the message list and resolves the recipients into numbers for the MessageController.
 * When exactly one number results, that thread's Realm results are shown and watched through a
 * change listener, which onDestroy detaches.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.gregergefc.ContactAdapter;
import com.dalmelix.imessage.applemessage.pro.gregergefc.MessageAdapter;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ContactItem;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.TimeUtils;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

class NewMessageController implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText edtContact;
    private ListView lvContact;
    private ListView lvMessage;
    private ContactAdapter adapterContact;
    private MessageAdapter adapterMessage;
    private Context context;
    private MainActivity activity;
    private MessageController actionManager;
    /**
     * Set once listener has been attached to arrMessage; every detach path checks it first,
     * because arrMessage is null before any thread has been loaded.
     */
    private boolean flagAddListener;
    private RealmResults<REJDFHSFVGSD> arrMessage;
    private RealmChangeListener<RealmResults<REJDFHSFVGSD>> listener;

    NewMessageController(Context context, MessageController actionManager) {
        this.context = context;
        this.actionManager = actionManager;
        this.activity = (MainActivity) context;
        initView();
    }

    /**
     * Opens the screen with one recipient already filled in. setText fires the recipient watcher,
     * which shows the contact list, so the two visibility calls after it must come last to leave
     * the message list showing. Since the message list is already visible, the message field's
     * watcher skips requestNumber, so no thread is loaded here.
     */
    NewMessageController(Context context, MessageController actionManager, String number) {
        this.context = context;
        this.actionManager = actionManager;
        this.activity = (MainActivity) context;
        initView();
        edtContact.setText((number + ",").trim());
        actionManager.setArrNumber(number);
        lvContact.setVisibility(View.GONE);
        lvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up and themes the screen's views and wires their listeners. The recipient field is
     * cleared before its watcher is attached. The watchers read lvContact and lvMessage, which are
     * only assigned further down, so no text change may fire before those lookups.
     */
    private void initView() {
        edtContact = (EditText) activity.findViewById(R.id.edtTabNewContact);
        edtContact.setTypeface(ThemeLoader.typeNomal);
        edtContact.setTextColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_text_input));
        edtContact.setText("");
        edtContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (lvMessage.getVisibility() == View.VISIBLE) {
                    lvMessage.setVisibility(View.GONE);
                }
                if (lvContact.getVisibility() == View.GONE) {
                    lvContact.setVisibility(View.VISIBLE);
                }
                // Filter contacts by the part typed after the last comma
                String text = "," + s.toString();
                // With s = "Ann,Bo", text is ",Ann,Bo" and the filter gets "Bo". The added leading
                // comma lets a first entry with no comma filter on the whole text. A trailing
                // comma filters on the empty string.
                if (text.lastIndexOf(",") < (text.length())) {
                    if (adapterContact != null) {
                        adapterContact.filterContact(text.substring(text.lastIndexOf(",") + 1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, the field is made to end in a comma so every entry is
                // comma-terminated for requestNumber, and a leading comma is dropped: ",Ann"
                // becomes "Ann,". An empty field stays empty, because lastIndexOf gives -1, which
                // equals length - 1.
                if (!hasFocus) {
                    String s = edtContact.getText().toString();
                    if (s.lastIndexOf(",") != s.length() - 1) {
                        s += ",";
                        edtContact.setText(s);
                    }
                    if (s.length() >= 1) {
                        if (s.substring(0, 1).equals(",")) {
                            edtContact.setText(s.substring(1));
                        }
                    }
                }
            }
        });
        EditText edtText = (EditText) activity.findViewById(R.id.edtTabText);
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the switch from hidden to visible calls requestNumber, so recipients are
                // resolved once per visit to the message list rather than on every keystroke. The
                // recipient watcher hides the list again, so editing the recipients leads to a
                // fresh lookup.
                if (lvContact.getVisibility() == View.VISIBLE) {
                    lvContact.setVisibility(View.GONE);
                }
                if (lvMessage.getVisibility() == View.GONE) {
                    lvMessage.setVisibility(View.VISIBLE);
                    requestNumber();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView imAdd = (ImageView) activity.findViewById(R.id.imTabNewContact);
        imAdd.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.newMessageScreen.img_add_contact));
        imAdd.setOnClickListener(this);
        lvContact = (ListView) activity.findViewById(R.id.listViewContact);
        lvContact.setOnItemClickListener(this);
        lvMessage = (ListView) activity.findViewById(R.id.listViewMessage);
        lvMessage.setDividerHeight(0);
        // adapterContact stays null until this task's onPostExecute runs on the UI thread, which
        // is why the recipient watcher and requestNumber check it for null.
        new AsyncTackLoadReadContact(context) {
            @Override
            protected void onPostExecute(ArrayList<ContactItem> itemContacts) {
                super.onPostExecute(itemContacts);
                adapterContact = new ContactAdapter(context, R.layout.item_contact, itemContacts);
                lvContact.setAdapter(adapterContact);
            }
        }.execute();
        // Keeps the message list in step with Realm: on each change it scrolls to the last message
        // when there is one, then refreshes the adapter. It is attached only in initDataMessage,
        // which also sets adapterMessage.
        listener = new RealmChangeListener<RealmResults<REJDFHSFVGSD>>() {
            @Override
            public void onChange(RealmResults<REJDFHSFVGSD> element) {
                if (element != null) {
                    if (element.size() > 0) {
                        lvMessage.setSelection(arrMessage.size() - 1);
                    }
                }
                adapterMessage.notifyDataSetChanged();
            }
        };

        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_new_title);
        tvTitle.setTextColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_tv_title));
        tvTitle.setTypeface(ThemeLoader.typeBold);

        TextView tvCancel = (TextView) activity.findViewById(R.id.tvTabNewCancel);
        tvCancel.setTextColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_tv_cancel));
        tvCancel.setTypeface(ThemeLoader.typeNomal);
        tvCancel.setOnClickListener(this);
        TextView tvTo = (TextView) activity.findViewById(R.id.tv_new_to);
        tvTo.setTextColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_tv_to));
        tvTo.setTypeface(ThemeLoader.typeNomal);

        activity.findViewById(R.id.rl_tab_bottom).setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_bg_header_small));
        activity.findViewById(R.id.rlTabTop).setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_bg_header));
        activity.findViewById(R.id.view_line_tab_new).setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.newMessageScreen.color_line));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTabNewCancel:
                activity.onBackPressed();
                break;
            // The add button closes off the current entry with a comma, so "Ann" becomes "Ann,".
            // It then shows the contact list and hides the keyboard. The setText also fires the
            // recipient watcher, which filters on the empty entry after the new comma.
            case R.id.imTabNewContact:
                String edt = edtContact.getText().toString();
                if (!edt.isEmpty()) {
                    if (!edt.substring(edt.length() - 1).equals(",")) {
                        edtContact.setText((edt + ",").trim());
                    }
                }
                lvMessage.setVisibility(View.GONE);
                lvContact.setVisibility(View.VISIBLE);
                TimeUtils.hideKey(activity, edtContact);
                break;
        }
    }

    // Splits the comma-separated recipients into numbers, resolving contact names to their numbers
    private void requestNumber() {
        if (edtContact != null) {
            ArrayList<String> arrNumber = new ArrayList<>();
            String text = edtContact.getText().toString();
            if (!text.isEmpty()) {
                // Each pass takes the text before the first comma as one entry, then drops that
                // entry with its comma. The loop stops once a single comma is left, so text after
                // the last comma is never read and at most 100 entries are. For "Ann,123," the
                // first pass reads "Ann", the second "123", and then it stops.
                for (int i = 0; i < 100; i++) {
                    String number = text.substring(0, text.indexOf(","));
                    // An entry counts as a number if it is all digits, optionally after a leading
                    // "+". Anything else is matched as a contact name.
                    // An empty entry, as between ",,", is neither and names no contact.
                    if (!number.isEmpty() && ((number.substring(0, 1).equals("+") && TextUtils.isDigitsOnly(number.substring(1))) || TextUtils.isDigitsOnly(number))) {
                        arrNumber.add(number);
                    } else if (adapterContact != null) {
                        // Names are matched only against the adapter's current filtered list, so
                        // none match before the contacts have loaded. Every matching entry adds
                        // its number, so a contact with several phone rows adds them all.
                        for (ContactItem contact : adapterContact.getArrFilter()) {
                            if (number.equals(contact.getName())) {
                                arrNumber.add(contact.getNumber());
                            }
                        }
                    }
                    if (text.lastIndexOf(",") == text.indexOf(",")) {
                        break;
                    }
                    text = text.substring(text.indexOf(",") + 1);
                }
            }
            // One number selects a single thread, fetched from Realm with that number as the
            // thread-id argument; several numbers show no thread. With no numbers the recipients
            // are cleared, but the message list keeps whatever adapter it had.
            if (arrNumber.size() > 0) {
                actionManager.setArrNumber(arrNumber);
                if (arrNumber.size() == 1) {
                    RealmResults<REJDFHSFVGSD> itemMessages = activity.realmController.getAllMessageWithThreadId(arrNumber.get(0));
                    initDataMessage(itemMessages);
                } else {
                    initDataMessage(null);
                }
            } else {
                actionManager.clearArrNumber();
            }
        }
    }

    private void initDataMessage(RealmResults<REJDFHSFVGSD> itemMessages) {
        // null means there is no thread to show. On either path the change listener is removed
        // first if flagAddListener says it is attached, so the dropped results no longer call back
        // into the adapter.
        if (itemMessages == null) {
            if (flagAddListener) {
                arrMessage.removeChangeListener(listener);
            }
            if (arrMessage != null) {
                arrMessage = null;
            }
            if (adapterMessage != null) {
                adapterMessage = null;
                lvMessage.setAdapter(null);
            }
            flagAddListener = false;
            actionManager.setBackHasSent(true);
        } else {
            if (flagAddListener) {
                arrMessage.removeChangeListener(listener);
            }
            if (arrMessage != null) {
                arrMessage = null;
            }
            arrMessage = itemMessages;
            arrMessage.addChangeListener(listener);
            // The adapter is rebuilt over the new results each time rather than pointed at them.
            setAdapterListMessage();
            flagAddListener = true;
            actionManager.setBackHasSent(false);
        }
    }

    private void setAdapterListMessage() {
        adapterMessage = new MessageAdapter(activity, android.R.layout.simple_list_item_1, arrMessage);
        lvMessage.setAdapter(adapterMessage);
    }

    /**
     * Replaces the entry after the last comma with the chosen contact's name plus a comma: picking
     * Bob in "Ann,Bo" gives "Ann,Bob,". With no comma, or one only at index 0, the whole text
     * becomes the name plus a comma. The cursor moves to the end so typing continues with the next
     * entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = edtContact.getText().toString();
        if (name.lastIndexOf(",") > 0) {
            name = name.substring(0, name.lastIndexOf(",")) + "," + adapterContact.getItem(position).getName() + ",";
            edtContact.setText(name);
            edtContact.setSelection(edtContact.length());
        } else {
            edtContact.setText((adapterContact.getItem(position).getName() + ",").trim());
            edtContact.setSelection(edtContact.length());
        }
    }

    /**
     * Drops the message adapter and detaches the Realm listener if it is attached; arrMessage
     * itself is left set.
     */
    public void onDestroy() {
        if (adapterMessage != null) {
            adapterMessage = null;
        }
        lvMessage.setAdapter(null);
        if (flagAddListener) {
            arrMessage.removeChangeListener(listener);
        }
    }

    /**
     * Reads every phone row from the contacts provider off the UI thread, making one item per row,
     * so a contact with several numbers appears once per number. The char_special and char_space
     * resource strings are stripped from each number before it is stored.
     */
    private class AsyncTackLoadReadContact extends AsyncTask<Void, Void, ArrayList<ContactItem>> {
        private Context context;

        AsyncTackLoadReadContact(Context context) {
            this.context = context;
        }


        @Override
        protected ArrayList<ContactItem> doInBackground(Void... params) {
            ArrayList<ContactItem> arrContact = new ArrayList<>();
            String[] COL = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    number = number.replace(context.getResources().getString(R.string.char_special), "");
                    number = number.replace(context.getResources().getString(R.string.char_space), "");
                    arrContact.add(new ContactItem(cursor.getString(0), number));
                }
                cursor.close();
            }
            return arrContact;
        }
    }
}
