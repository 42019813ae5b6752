/*
 * Drives the home screen that lists message threads. It styles the title bar, search box, bottom
 * bar and banner from ThemeLoader's loaded theme, binds a Realm query of all threads to a
 * ThreadAdapter, and routes taps to the MessageController. The constructor must run initView
 * before setListener, because the list view is looked up in initView and only gets its adapter in
 * setListener. Delete mode is spread over three pieces of shared state: the adapter's delete flag,
 * the visibility of the bottom bar rlDel, and the per-thread isDel marks written through
 * realmController. One confirm dialog performs every delete, and posDelMessage tells it whether to
 * remove one swiped row or every marked thread.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.herhefff.DeleteConversationsTask;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.NinePatchBuilder;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Layout Home Screen
 */

class HomeScreenController implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in setListener over realmResults; it also receives the lower-cased search text as a
     * filter.
     */
    private ThreadAdapter adapterThreadMessage;
    private MessageController actionManager;
    private SwipeMenuListView lvMessage;
    private RelativeLayout rlDel;
    private EditText edtSearch;
    private TextView tvEdit, tvDel;
    /**
     * Live result of all threads; the delete paths scan it for isDel marks, and the listener below
     * refreshes the adapter whenever it changes.
     */
    private RealmResults<ASDBSDVSD> realmResults;
    private RealmChangeListener<RealmResults<ASDBSDVSD>> listener;
    private ConfirmDialog dialogDelMessage;
    /**
     * Sentinel stored in posDelMessage to mean "delete every marked thread"; list positions start
     * at 0, so -1 never matches a row.
     */
    private final int PICK_MULTI_MESSAGE = -1;
    /**
     * Set just before dialogDelMessage is shown, either to a swiped row's position or to
     * PICK_MULTI_MESSAGE; the dialog callback reads it.
     */
    private int posDelMessage;
    private MainActivity activity;
    private AdView avBanner;
    private AdRequest adRequest;
    /**
     * The context must be a MainActivity, or the cast throws ClassCastException. initDialog runs
     * last because only the click handlers use the dialog.
     */
    HomeScreenController(Context c, MessageController iLayout) {
        activity = (MainActivity) c;
        this.actionManager = iLayout;
        initView();
        setListener();
        initDialog();
    }

    /**
     * Each Realm change to the thread results calls changeData, so the list follows mark toggles
     * and deletions without manual refresh. setSelection(1) scrolls to the first thread, because
     * position 0 is the search header, so the search box starts scrolled out of view.
     */
    private void setListener() {
        realmResults = activity.realmController.getAllThreadMessage();
        listener = new RealmChangeListener<RealmResults<ASDBSDVSD>>() {
            @Override
            public void onChange(RealmResults<ASDBSDVSD> element) {
                adapterThreadMessage.changeData();
            }
        };
        realmResults.addChangeListener(listener);
        adapterThreadMessage = new ThreadAdapter(realmResults, activity);
        lvMessage.setAdapter(adapterThreadMessage);
        lvMessage.setSelection(1);
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_home);
        viewLine.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_line));

        ImageView imNewSms = activity.findViewById(R.id.imTabNewSms);
        // Theme images are file names resolved against ThemeLoader.PATH, as with the search box
        // background below.
        imNewSms.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.homeScreen.titleHome.img_new_messger));
        imNewSms.setOnClickListener(this);

        ImageView imSetting = activity.findViewById(R.id.imTabSetting);
        imSetting.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.homeScreen.titleHome.img_setting));
        imSetting.setOnClickListener(this);

        lvMessage = activity.findViewById(R.id.lvFragmentHome);
        View viewHeader = LayoutInflater.from(activity).inflate(R.layout.header_view, null);
        // The search header is not an item: a tap on it opens nothing.
        lvMessage.addHeaderView(viewHeader, null, false);
        lvMessage.setDividerHeight(0);
        lvMessage.setOnItemClickListener(this);

        // Every row gets one swipe item, so the menu listener only ever sees index 0, which is the
        // delete action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(activity.getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_bg_del)));
                openItem.setWidth((int) activity.getResources().getDimension(R.dimen.height_tab));
                openItem.setTitle("Delete");
                openItem.setTitleSize(13);
                openItem.setTitleColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.itemThreadMessage.color_text_del));
                menu.addMenuItem(openItem);
            }
        };
        lvMessage.setMenuCreator(creator);
        lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Only records the row and asks for confirmation; the thread id is read
                        // from this position when the dialog is confirmed.
                        posDelMessage = position;
                        dialogDelMessage.show();
                        break;
                }
                return false;
            }
        });

        LinearLayout llSearch = activity.findViewById(R.id.ll_search);
        llSearch.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.searchHome.color_bg_search));
        edtSearch = viewHeader.findViewById(R.id.edtFragmentHomeSearch);
        edtSearch.setTypeface(ThemeLoader.typeNomal);
        edtSearch.setHintTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.searchHome.color_text_hint));
        edtSearch.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.searchHome.color_text_input));

        // With no background image in the theme, a rounded rectangle in the theme color is drawn
        // instead. Otherwise the image file under ThemeLoader.PATH is decoded as a nine-patch.
        if (ThemeLoader.themeMessage.homeScreen.searchHome.img_bg_search_box.isEmpty()) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.searchHome.color_bg_search_box));
            gd.setCornerRadius(activity.getResources().getDimension(R.dimen.radius_search));
            gd.setShape(GradientDrawable.RECTANGLE);
            edtSearch.setBackground(gd);
        } else {
            // If the file can't be opened or read, the stack trace is printed and the search box
            // keeps its layout background.
            try {
                InputStream is = new FileInputStream(ThemeLoader.PATH + ThemeLoader.themeMessage.homeScreen.searchHome.img_bg_search_box);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                NinePatchDrawable drawable = NinePatchBuilder.createNinePatchDrawable(activity.getResources(), bitmap);
                is.close();
                edtSearch.setBackground(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, lower-casing with the device locale before filtering,
                // e.g. typing "Ann" filters with "ann".
                String charText = s.toString();
                adapterThreadMessage.filterMessage(charText.toLowerCase(Locale.getDefault()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Text aligns to the start while the user types and is centred when the field
                // loses focus.
                if (hasFocus) {
                    edtSearch.setGravity(Gravity.START);
                } else {
                    edtSearch.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });

        tvEdit = activity.findViewById(R.id.tvTabEdit);
        tvEdit.setTypeface(ThemeLoader.typeNomal);
        tvEdit.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_tv_edit_cancel));
        tvEdit.setOnClickListener(this);

        TextView tvTitle = activity.findViewById(R.id.tvTabTitle);
        tvTitle.setTypeface(ThemeLoader.typeBold);
        tvTitle.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.titleHome.color_tv_title));

        rlDel = activity.findViewById(R.id.rlHomeCancel);
        rlDel.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.bottomBar.color_bottom_bar));

        tvDel = activity.findViewById(R.id.tvHomeDel);
        tvDel.setTypeface(ThemeLoader.typeNomal);
        tvDel.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.bottomBar.color_text));
        tvDel.setOnClickListener(this);

        TextView tvAll = activity.findViewById(R.id.tvHomeAll);
        tvAll.setTypeface(ThemeLoader.typeNomal);
        tvAll.setTextColor(Color.parseColor(ThemeLoader.themeMessage.homeScreen.bottomBar.color_text));
        tvAll.setOnClickListener(this);

        avBanner = activity.findViewById(R.id.av_banner);
        // The banner is hidden when closed or when loading fails, and shown only after an ad has
        // loaded.
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                avBanner.setVisibility(View.VISIBLE);

                super.onAdLoaded();
            }
        });
        adRequest = new AdRequest.Builder().build();
        avBanner.loadAd(adRequest);
    }

    /**
     * The callback's flag separates cancel from confirm; both branches first end delete mode
     * through delMessageComplete. On confirm it gathers the thread ids to delete, and hands them
     * to DeleteConversationsTask only when AppUtils.checkDefaultApp returns true. Otherwise
     * nothing is deleted, but the marks are still cleared below.
     */
    private void initDialog() {
        dialogDelMessage = new ConfirmDialog(activity, R.style.Theme_Dialog, activity.getResources().getString(R.string.confirm_delete),
                activity.getResources().getString(R.string.confirm_delete_content), new ConfirmDialog.ClickDialog() {
            @Override
            public void dialogClick(boolean cancel) {
                if (cancel) {
                    delMessageComplete();
                } else {
                    delMessageComplete();
                    ArrayList<Long> arrThreadId = new ArrayList<>();
                    if (posDelMessage != PICK_MULTI_MESSAGE) {
                        // A single swipe delete: the id comes from the adapter row recorded in
                        // posDelMessage.
                        arrThreadId.add(adapterThreadMessage.getItem(posDelMessage).realmGet$threadId());
                    } else {
                        // Multi delete: every thread marked isDel is collected, walking from the
                        // last result to the first.
                        for (int i = realmResults.size() - 1; i >= 0; i--) {
                            if (realmResults.get(i).realmGet$isDel()) {
                                arrThreadId.add(realmResults.get(i).realmGet$threadId());
                            }
                        }
                    }

                    if (AppUtils.checkDefaultApp(activity)) {
                        DeleteConversationsTask delMessage = new DeleteConversationsTask(activity, arrThreadId);
                        delMessage.execute();
                        dialogDelMessage.cancel();
                    }
                }
                // Either way delete mode ends, and the marks left are cleared.
                for (int i = 0; i < realmResults.size(); i++) {
                    if (realmResults.get(i).realmGet$isDel()) {
                        activity.realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), false);
                    }
                }
                // delMessageComplete only resets the label and the bar, so the adapter's delete
                // flag is cleared here.
                adapterThreadMessage.setFlagDel(false);
            }
        });
    }

    /**
     * Resets the Edit label and fades out the bottom bar only if it is showing, so calling it
     * twice does no harm.
     */
    private void delMessageComplete() {
        tvEdit.setText("Edit");
        if (rlDel.getVisibility() == View.VISIBLE) {
            Animation amlFadeOut = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out);
            rlDel.startAnimation(amlFadeOut);
            rlDel.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called when the screen goes away; until then the Realm listener keeps calling into
     * the adapter.
     */
    void onDestroy() {
        realmResults.removeChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHomeDel:
                // Tells the dialog callback to delete every marked thread instead of one row.
                posDelMessage = PICK_MULTI_MESSAGE;
                dialogDelMessage.show();
                break;
            case R.id.tvHomeAll:
                // Marks each unmarked thread, then shows Del. With an empty list nothing is
                // marked, yet Del still appears; confirming then deletes an empty id list.
                for (int i = 0; i < realmResults.size(); i++) {
                    if (!realmResults.get(i).realmGet$isDel()) {
                        activity.realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), true);
                    }
                }
                tvDel.setVisibility(View.VISIBLE);
                break;
            case R.id.imTabSetting:
                actionManager.inLayout(MessageController.SETTING_LAYOUT);
                break;
            case R.id.imTabNewSms:
                actionManager.inLayout(MessageController.NEW_LAYOUT);
                break;
            case R.id.tvTabEdit:
                // Edit toggles delete mode. Entering sets the adapter flag, shows Cancel and fades
                // the bar in with Del hidden until a thread is marked. Leaving also clears every
                // existing mark, so the next entry starts with none selected.
                if (!adapterThreadMessage.isFlagDel()) {
                    adapterThreadMessage.setFlagDel(true);
                    tvEdit.setText("Cancel");
                    Animation aniFromBottom = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in);
                    rlDel.startAnimation(aniFromBottom);
                    rlDel.setVisibility(View.VISIBLE);
                    tvDel.setVisibility(View.GONE);
                } else {
                    adapterThreadMessage.setFlagDel(false);
                    tvEdit.setText("Edit");
                    Animation amlFadeOut = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out);
                    rlDel.startAnimation(amlFadeOut);
                    rlDel.setVisibility(View.GONE);
                    for (int i = 0; i < realmResults.size(); i++) {
                        if (realmResults.get(i).realmGet$isDel()) {
                            activity.realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), false);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one because of the search header view
        ASDBSDVSD itemThreadMessage = adapterThreadMessage.getItem(position - 1);
        // The bottom bar's visibility, not the adapter flag, decides whether a tap marks a thread
        // or opens it.
        if (rlDel.getVisibility() == View.VISIBLE) {
            boolean flagDel;
            flagDel = !itemThreadMessage.realmGet$isDel();
            // After toggling, the loop rescans all threads: Del stays visible if any thread is
            // still marked. For example, with two marked, unmarking one keeps Del shown, while
            // unmarking the only one hides it.
            activity.realmController.changeIsDel(itemThreadMessage.realmGet$threadId(), flagDel);
            boolean flagGoneTvDel = true;
            for (int i = 0; i < realmResults.size(); i++) {
                if (realmResults.get(i).realmGet$isDel()) {
                    tvDel.setVisibility(View.VISIBLE);
                    flagGoneTvDel = false;
                    break;
                }
            }
            if (flagGoneTvDel) {
                tvDel.setVisibility(View.GONE);
            }
        } else {
            // The thread id is set before switching to CONTENT_LAYOUT. Clearing the search text
            // triggers the TextWatcher, which resets the filter to an empty query.
            actionManager.setThreadId(itemThreadMessage.realmGet$threadId());
            actionManager.inLayout(MessageController.CONTENT_LAYOUT);
            actionManager.setBackHasSent(false);
            edtSearch.setText("");
        }
    }
}
