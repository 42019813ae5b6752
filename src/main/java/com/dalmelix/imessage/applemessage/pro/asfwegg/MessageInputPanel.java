/*
 * Runs the conversation's send box. initView binds the layout's views, themes them and registers
 * this object as click and text listener. The add button reveals camera, paint and emoji tabs, and
 * each tab loads a fragment into the media frame. Those fragments report back through updateMms or
 * startPaint, which show one preview above the text field. A send click builds a message from the
 * text and the visible preview and hands it to MessageSender with the numbers in arrNumber. The
 * preview visibilities, uriMms and isImage together decide which kind of message is built.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.herhefff.ThemeLoader;
import com.dalmelix.imessage.applemessage.pro.herhefff.MessageSender;
import com.dalmelix.imessage.applemessage.pro.mms.QEGSDJYTJSGE;
import com.dalmelix.imessage.applemessage.pro.mms.PaintPoint;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;
import com.dalmelix.imessage.applemessage.pro.persgdfg.CameraFragment;
import com.dalmelix.imessage.applemessage.pro.persgdfg.EmojiFragment;
import com.dalmelix.imessage.applemessage.pro.persgdfg.PaintFragment;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.AppUtils;
import com.dalmelix.imessage.applemessage.pro.pfhdfbds.NinePatchBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Drives the send box built into the activity's own layout. Every view id looked up in initView
 * must exist there. Colours and icons come from ThemeLoader.themeMessage, and image names are
 * resolved against ThemeLoader.PATH.
 */
public class MessageInputPanel implements View.OnClickListener, TextWatcher, CameraFragment.ResultUri {
    private Activity activity;
    private RecorderDialog dialogRecorder;
    private EditText edtText;
    private ImageView imAddMedia;
    private ImageView imSent;
    private ImageView imCamera;
    private ImageView imPaint;
    private ImageView imEmoji;
    private LinearLayout llMediaMode;
    /**
     * Recipients of the next send. setArrNumber fills it and clearArrNumber empties it. While it
     * is empty, every send that has text or a preview stops with a toast.
     */
    private ArrayList<String> arrNumber;
    private RelativeLayout rlMmsImage;
    private QEGSDJYTJSGE myPaint;
    private RelativeLayout rlMmsPaint;
    private SelectableRoundedImageView imMms;
    /**
     * Source of the attachment in rlMmsImage. Only updateMms sets it, and only with a non-null
     * Uri. Closing the preview leaves it unchanged.
     */
    private Uri uriMms;
    /**
     * True for picture results and false for sound results such as the recorder's. On send it
     * selects typeMMS 1 (image bytes) or 2 (raw stream bytes).
     */
    private boolean isImage;
    private LinearLayout llMedia;
    private LinearLayout llTabSmall;
    private TextView tvCount;
    /**
     * Handed to each new PaintFragment. It stays -1 until a caller assigns it.
     */
    public long threadId = -1;
    /**
     * When true, every send click that is not stopped early also calls activity.onBackPressed.
     */
    boolean isBackHasSent;

    /**
     * The activity's layout must already be set, because initView looks up its views at once.
     * arrNumber is created only after initView returns.
     */
    public MessageInputPanel(Activity activity) {
        this.activity = activity;
        initView();
        arrNumber = new ArrayList<>();
        initDialogRecorder();
    }

    /**
     * The recorder reports a file path. It is wrapped as a file Uri and shown as a sound
     * attachment, with isImage false.
     */
    private void initDialogRecorder() {
        dialogRecorder = new RecorderDialog(activity, R.style.Theme_Dialog, new RecorderDialog.RecorderResult() {
            @Override
            public void resultVoice(String uri) {
                updateMms(Uri.fromFile(new File(uri)), false);
            }
        });
    }

    /**
     * Looks up each send-box view and applies the theme. Icon names are appended to
     * ThemeLoader.PATH and loaded as URIs, so a missing file just leaves that image empty.
     */
    private void initView() {
        // view line
        View viewLine = activity.findViewById(R.id.view_line_media);
        viewLine.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_line));

        // im add and load
        imAddMedia = (ImageView) activity.findViewById(R.id.imTabTextAdd);
        imAddMedia.setOnClickListener(this);
        imAddMedia.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_add));
        llMediaMode = (LinearLayout) activity.findViewById(R.id.ll_media_mode);
        imCamera = (ImageView) activity.findViewById(R.id.im_tab_camera);
        imCamera.setOnClickListener(this);
        imCamera.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_take_photo));
        imPaint = (ImageView) activity.findViewById(R.id.im_tab_paint);
        imPaint.setOnClickListener(this);
        imPaint.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_paint));
        imEmoji = (ImageView) activity.findViewById(R.id.im_tab_emoji);
        imEmoji.setOnClickListener(this);
        imEmoji.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_emoji));

        LinearLayout llContentInput = (LinearLayout) activity.findViewById(R.id.ll_content_input);
        // An empty image name selects a drawn background: a rectangle filled with the box colour,
        // a 2 px stroke and the radius_text corner radius. Otherwise the themed file is decoded
        // into a nine-patch. If opening or closing the file throws IOException, the trace is
        // printed and the layout's own background stays.
        if (ThemeLoader.themeMessage.detailScreen.boxSend.img_bg_tab.isEmpty()) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_box_editext));
            drawable.setCornerRadius(activity.getResources().getDimension(R.dimen.radius_text));
            drawable.setStroke(2, Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_stroke));
            llContentInput.setBackground(drawable);
        } else {
            try {
                InputStream is = new FileInputStream(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_bg_tab);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                NinePatchDrawable drawable = NinePatchBuilder.createNinePatchDrawable(activity.getResources(), bitmap);
                is.close();
                llContentInput.setBackground(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        rlMmsImage = (RelativeLayout) activity.findViewById(R.id.rl_mms_image);
        imMms = (SelectableRoundedImageView) activity.findViewById(R.id.imTabTextMms);
        ImageView imCloseImMms = (ImageView) activity.findViewById(R.id.imTabTextClose);
        imCloseImMms.setOnClickListener(this);
        rlMmsPaint = (RelativeLayout) activity.findViewById(R.id.rl_mms_paint);
        myPaint = (QEGSDJYTJSGE) activity.findViewById(R.id.view_mms_paint);
        // The preview only replays a drawing passed in by startPaint, so it does not take touches.
        myPaint.setTouchActive(false);
        ImageView imClosePaint = (ImageView) activity.findViewById(R.id.imTabTextClosePaint);
        imClosePaint.setOnClickListener(this);
        llTabSmall = (LinearLayout) activity.findViewById(R.id.llTabText);

        // bg llTabSmall
        if (ThemeLoader.themeMessage.detailScreen.boxSend.img_bg_tab_text.isEmpty()) {
            llTabSmall.setBackgroundColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_bg_wrap_box_small));
        } else {
            try {
                InputStream is = new FileInputStream(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_bg_tab_text);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                NinePatchDrawable drawable = NinePatchBuilder.createNinePatchDrawable(activity.getResources(), bitmap);
                is.close();
                llTabSmall.setBackground(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // edt
        edtText = (EditText) activity.findViewById(R.id.edtTabText);
        edtText.setTypeface(ThemeLoader.typeNomal);
        edtText.setHintTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_text_hint));
        edtText.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_text_input));
        edtText.addTextChangedListener(this);
        // Touching the field collapses the tab row and the media panel and brings back the add
        // button. Returning false lets the EditText still handle the touch, for the cursor and the
        // keyboard.
        edtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llMediaMode.setVisibility(View.GONE);
                imAddMedia.setVisibility(View.VISIBLE);
                llMedia.setVisibility(View.GONE);
                return false;
            }
        });
        edtText.requestFocus();

        // im send
        imSent = (ImageView) activity.findViewById(R.id.im_sent);
        imSent.setOnClickListener(this);
        // Starts with the empty-state send icon because the field and both previews start empty.
        // onTextChanged and updateMms swap it afterwards.
        imSent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_sent_void));

        tvCount = (TextView) activity.findViewById(R.id.tvCountText);
        tvCount.setTextColor(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_text_count));

        llMedia = (LinearLayout) activity.findViewById(R.id.llTabMedia);
    }

    @Override
    public void onClick(View v) {
        // Handles every listener registered in initView, dispatching on the clicked view's id.
        int id = v.getId();
        String body;
        switch (id) {
            case R.id.imTabTextAdd:
                // Swaps the add button for the row of three tabs. A touch on the text field or
                // onBack swaps them back.
                llMediaMode.setVisibility(View.VISIBLE);
                imAddMedia.setVisibility(View.GONE);
                break;
            case R.id.im_tab_camera:
                // Each media tab tints its own icon, opens the panel and hides the keyboard, then
                // replaces the fragment in the frame. Opening one tab drops the previous tab's
                // fragment.
                changeImageMedia(0);
                showLLMedia();
                CameraFragment fragmentImage = new CameraFragment();
                // The camera fragment reports its result through resultUri on this object, which
                // forwards to updateMms.
                fragmentImage.resultUri = this;
                initFragmentImage(fragmentImage, CameraFragment.class.getSimpleName());
                break;
            case R.id.im_tab_paint:
                changeImageMedia(1);
                showLLMedia();
                PaintFragment fragmentPaint = new PaintFragment();
                fragmentPaint.threadId = threadId;
                // sentMedia brings a drawing that is replayed in the paint preview, with isImage
                // true. sentImage brings a picture Uri, which is shown like a camera result.
                fragmentPaint.setSentMedia(new PaintFragment.SentMedia() {
                    @Override
                    public void sentMedia(ArrayList<PaintPoint> arrPointPaint, int idImage) {
                        isImage = true;
                        imSent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_sent));
                        rlMmsPaint.setVisibility(View.VISIBLE);
                        rlMmsImage.setVisibility(View.GONE);
                        startPaint(arrPointPaint, idImage);
                    }

                    @Override
                    public void sentImage(Uri uri) {
                        updateMms(uri, true);
                    }
                });
                initFragmentImage(fragmentPaint, PaintFragment.class.getSimpleName());
                break;
            case R.id.im_tab_emoji:
                changeImageMedia(2);
                showLLMedia();
                EmojiFragment fragmentEmoji = new EmojiFragment();
                fragmentEmoji.resultEmoji = new EmojiFragment.ResultEmoji() {
                    @Override
                    public void clickEmoji(String uri) {
                        updateMms(Uri.fromFile(new File(uri)), true);
                    }
                };
                initFragmentImage(fragmentEmoji, EmojiFragment.class.getSimpleName());
                break;
            // Closing a preview only hides it. uriMms and isImage keep their values. The send icon
            // goes back to empty only if the text is also empty.
            case R.id.imTabTextClose:
                rlMmsImage.setVisibility(View.GONE);
                if (edtText.getText().toString().isEmpty()) {
                    imSent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_sent_void));
                }
                break;
            case R.id.imTabTextClosePaint:
                rlMmsPaint.setVisibility(View.GONE);
                if (edtText.getText().toString().isEmpty()) {
                    imSent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_sent_void));
                }
                break;
            case R.id.im_sent:
                // Four outcomes. Empty text with no preview opens the recorder. No recipients
                // shows a toast. Text alone becomes typeMMS 0. A visible preview becomes typeMMS 1
                // or 2. Example: body "hi" with both previews hidden gives typeMMS 0 and isImage
                // false.
                body = edtText.getText().toString();
                if (body.isEmpty() && rlMmsImage.getVisibility() == View.GONE && rlMmsPaint.getVisibility() == View.GONE) {
                    dialogRecorder.show();
                } else {
                    if (arrNumber.size() == 0) {
                        Toast.makeText(activity, "Enter number. Please.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    REJDFHSFVGSD itemMessage = new REJDFHSFVGSD();
                    itemMessage.realmSet$isImage(isImage);
                    itemMessage.realmSet$date(System.currentTimeMillis());
                    itemMessage.realmSet$body(body);
                    if (rlMmsImage.getVisibility() == View.GONE && rlMmsPaint.getVisibility() == View.GONE) {
                        itemMessage.realmSet$typeMMS(0);
                        // A closed preview leaves isImage set; plain text is no image.
                        itemMessage.realmSet$isImage(false);
                    } else {
                        // Attachments need mobile data. The send stops here and nothing is
                        // cleared, so the user can retry.
                        if (!AppUtils.isMobileDataEnable(activity)) {
                            Toast.makeText(activity, "Not connection mobile data", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (isImage) {
                            itemMessage.realmSet$typeMMS(1);
                            Bitmap bitmap = null;
                            // The image comes from whichever preview is showing. A Uri preview is
                            // decoded from the content resolver and resized through
                            // getResizedBitmap with 500. A drawing is captured from the paint view
                            // itself. If decoding throws, bitmap stays null and dataMMS is left
                            // unset.
                            if (rlMmsImage.getVisibility() == View.VISIBLE) {
                                try {
                                    bitmap = MediaUtils.getResizedBitmap(MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriMms), 500);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bitmap = MediaUtils.getBitmapFromView(myPaint);
                            }
                            if (bitmap != null) {
                                itemMessage.realmSet$dataMMS(MediaUtils.bitmapToByte(bitmap));
                            }
                        } else {
                            // Non-image attachments, such as recordings, are sent as the raw bytes
                            // read from uriMms.
                            itemMessage.realmSet$typeMMS(2);
                            try {
                                ContentResolver resolver = activity.getContentResolver();
                                InputStream is = resolver.openInputStream(uriMms);
                                itemMessage.realmSet$dataMMS(MediaUtils.readBytes(is));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Nothing to send: the send stops here and the input is kept.
                                Toast.makeText(activity, "Cannot read the attachment", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                    // The body was already copied into itemMessage, so the field can be cleared
                    // before sending. setText("") fires onTextChanged while the preview is still
                    // visible.
                    edtText.setText("");
                    if (rlMmsImage.getVisibility() == View.VISIBLE) {
                        rlMmsImage.setVisibility(View.GONE);
                    }
                    if (rlMmsPaint.getVisibility() == View.VISIBLE) {
                        rlMmsPaint.setVisibility(View.GONE);
                    }
                    MessageSender.sentMessage(activity, itemMessage, arrNumber, 1L);
                }
                // This also runs after the recorder dialog is opened. Only the early breaks above
                // skip it.
                if (isBackHasSent) {
                    activity.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String body = s.toString().trim();
        // The counter appears only when the trimmed text has more than 80 characters. Example: 81
        // characters shows "81", and 80 hides it.
        if (body.length() > 80) {
            tvCount.setText(String.valueOf(body.length()));
            if (tvCount.getVisibility() == View.GONE) {
                tvCount.setVisibility(View.VISIBLE);
            }
        } else {
            tvCount.setVisibility(View.GONE);
        }
        // Uses the untrimmed length. Text made only of spaces therefore shows the active send icon
        // but no counter.
        if (s.length() > 0 || rlMmsImage.getVisibility() == View.VISIBLE || rlMmsPaint.getVisibility() == View.VISIBLE) {
            imSent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_sent));
        } else {
            imSent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_sent_void));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 0 tints the camera icon, 1 the paint icon, and any other value the emoji icon. The other two
     * icons are cleared with setColorFilter(0), so exactly one icon is tinted.
     */
    private void changeImageMedia(int id) {
        switch (id) {
            case 0:
                imCamera.setColorFilter(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_icon_choose));
                imPaint.setColorFilter(0);
                imEmoji.setColorFilter(0);
                break;
            case 1:
                imPaint.setColorFilter(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_icon_choose));
                imCamera.setColorFilter(0);
                imEmoji.setColorFilter(0);
                break;
            default:
                imEmoji.setColorFilter(Color.parseColor(ThemeLoader.themeMessage.detailScreen.boxSend.color_icon_choose));
                imPaint.setColorFilter(0);
                imCamera.setColorFilter(0);
                break;
        }
    }

    /**
     * The show animation plays only when the panel was hidden, so switching tabs does not replay
     * it. The keyboard is hidden on every call.
     */
    private void showLLMedia() {
        if (llMedia.getVisibility() == View.GONE) {
            llMedia.setFocusable(true);
            llMedia.setVisibility(View.VISIBLE);
            llMedia.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_tab_media_show));
        }
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtText.getWindowToken(), 0);
    }

    /**
     * replace keeps a single fragment in frame_media, tagged with its class's simple name. The
     * transaction is not added to the back stack.
     */
    private void initFragmentImage(Fragment fragment, String tag) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_media, fragment, tag);
        transaction.commit();
    }

    @Override
    public void resultUri(Uri uri, boolean isImage) {
        updateMms(uri, isImage);
    }

    /**
     * A null uri is ignored and the current preview stays. Otherwise the image preview replaces
     * the paint preview, so at most one attachment is shown. Pictures load through Glide, and
     * sounds show the theme's sound icon instead.
     */
    private void updateMms(Uri uri, boolean isImage) {
        if (uri != null) {
            this.uriMms = uri;
            rlMmsImage.setVisibility(View.VISIBLE);
            rlMmsPaint.setVisibility(View.GONE);
            if (isImage) {
                Glide.with(activity).load(uri).into(imMms);
            } else {
                imMms.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.contentMesseer.img_sound));
            }
            imSent.setImageURI(Uri.parse(ThemeLoader.PATH + ThemeLoader.themeMessage.detailScreen.boxSend.img_sent));
            this.isImage = isImage;
        }
    }

    private void startPaint(ArrayList<PaintPoint> arrPointPaint, int idImage) {
        // Send stays disabled until endPaint fires, so a send can't capture the paint view before
        // the replay ends.
        imSent.setEnabled(false);
        myPaint.setArrPointPaint(arrPointPaint);
        myPaint.paintImage(idImage, new QEGSDJYTJSGE.EndAnimationPaint() {
            @Override
            public void endPaint() {
                imSent.setEnabled(true);
            }
        });
    }

    public void setBackgroundLlTapSmall() {
        // Replaces the themed background chosen in initView with a fixed drawable.
        llTabSmall.setBackgroundResource(R.drawable.shape_bg_activity_resent);
    }

    void setArrNumber(ArrayList<String> arrNumber) {
        // Copies the entries rather than keeping the caller's list, and clears first so numbers
        // from an earlier call do not build up.
        this.arrNumber.clear();
        this.arrNumber.addAll(arrNumber);
    }

    public void setArrNumber(String number) {
        // Replaces all recipients with this single number.
        this.arrNumber.clear();
        this.arrNumber.add(number);
    }

    void clearArrNumber() {
        this.arrNumber.clear();
    }

    /**
     * Collapses the media panel and the tab row and clears the text. Attachment previews and
     * recipients are left as they are.
     */
    void onBack() {
        if (llMedia.getVisibility() == View.VISIBLE) {
            llMedia.setVisibility(View.GONE);
        }
        if (llMediaMode.getVisibility() == View.VISIBLE) {
            llMediaMode.setVisibility(View.GONE);
            imAddMedia.setVisibility(View.VISIBLE);
        }
        edtText.setText("");
    }

    EditText getEdtText() {
        // Exposes the input field itself, so callers can read or change the text directly.
        return edtText;
    }
}
