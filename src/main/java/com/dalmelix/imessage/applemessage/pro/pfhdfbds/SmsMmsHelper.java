package com.dalmelix.imessage.applemessage.pro.pfhdfbds;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dalmelix.imessage.applemessage.pro.asfwegg.MediaUtils;
import com.dalmelix.imessage.applemessage.pro.herhefff.RealmHelper;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.ASDBSDVSD;
import com.dalmelix.imessage.applemessage.pro.mms.REJDFHSFVGSD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmsMmsHelper {


    /**
     * Returns one item per conversation, newest first because of the date DESC sort. With getOne
     * true the loop stops after the first row, so the list holds at most the latest conversation.
     * Each row runs extra queries for the address and the contact, so the cost grows with the
     * number of threads.
     */
    public static ArrayList<ASDBSDVSD> threadMessage(final Context mContext, boolean getOne){
        ArrayList<ASDBSDVSD> arr = new ArrayList<ASDBSDVSD>();

        Uri uri  = Uri.parse("content://mms-sms/conversations?simple=true");
        String[] reqCols = new String[] { "_id", "recipient_ids","snippet", "date", "read", "has_attachment" };
        Cursor cursor = mContext.getApplicationContext().getContentResolver().query(uri, reqCols, null, null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ASDBSDVSD messageItem = new ASDBSDVSD();

                // Column 1 is recipient_ids. It is read as a number, stored as the item id and
                // then resolved to an address through the canonical-address table.
                long id_number = cursor.getLong(1);
                messageItem.realmSet$id(id_number);
                String number = getContactNumber(mContext, id_number);

                messageItem.realmSet$threadId(cursor.getLong(0));

                String body = cursor.getString(2);
                // A conversation with no snippet gets an empty body instead of null.
                if (body == null) {
                    body = "";
                }
                messageItem.realmSet$body(body);

                messageItem.realmSet$date(cursor.getLong(3));

                messageItem.realmSet$read(cursor.getInt(4));

                messageItem.realmSet$hasAttach(cursor.getInt(5));

                messageItem.realmSet$number(number);

                // getNamePhoto returns two non-null strings, so both setters get at least an empty
                // string.
                String[] namePhoto = getNamePhoto(mContext, number);
                messageItem.realmSet$name(namePhoto[0]);
                messageItem.realmSet$uriPhoto(namePhoto[1]);

                arr.add(messageItem);

                if (getOne){
                    break;
                }
            }
            cursor.close();
        }
        return arr;
    }

    /**
     * Merges every SMS row and every MMS row into one list and then sorts it by date. SMS items
     * get typeMMS 0. MMS items get 1 when an image part decodes; otherwise they get 2 with the
     * bytes of an audio part, which are null when there is no such part.
     */
    public static ArrayList<REJDFHSFVGSD> contentMessage(Context mContext){
        ArrayList<REJDFHSFVGSD> arr  = new ArrayList<REJDFHSFVGSD>();
        Uri uri = Uri.parse("content://sms");
        String[] reqCols = new String[] { "body", "_id", "date", "type", "thread_id"};
        ContentResolver cr = mContext.getContentResolver();
        // No selection and no sort order are given, so every SMS in every folder is read; the sort
        // at the end sets the final order.
        Cursor cursor = cr.query(uri, reqCols, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long _id = cursor.getLong(cursor.getColumnIndex("_id"));
                long thread_id = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long time = cursor.getLong(cursor.getColumnIndex("date"));

                REJDFHSFVGSD itemMessage = new REJDFHSFVGSD();
                itemMessage.realmSet$body(body);
                itemMessage.realmSet$typeMMS(0);
                itemMessage.realmSet$date(time);
                itemMessage.realmSet$id(_id);
                itemMessage.realmSet$threadId(thread_id);
                itemMessage.realmSet$type(type);
                arr.add(itemMessage);
            }
            cursor.close();
        }

        // For MMS, msg_box fills the role that the type column fills for SMS.
        String[] reqColsMms = new String[] { "msg_box", "_id", "date", "st", "thread_id"};
        Cursor cursorMMS = cr.query( Uri.parse("content://mms"), reqColsMms, null, null, null);
        if (cursorMMS != null) {
            while (cursorMMS.moveToNext()){
                long _id = cursorMMS.getLong(cursorMMS.getColumnIndex("_id"));
                long thread_id = cursorMMS.getLong(cursorMMS.getColumnIndex("thread_id"));
                int type = cursorMMS.getInt(cursorMMS.getColumnIndex("msg_box"));
                // MMS dates are stored in seconds and SMS dates in milliseconds. Multiplying by
                // 1000 puts both on one scale for the merged sort, so 1700000000 becomes
                // 1700000000000.
                long time = cursorMMS.getLong(cursorMMS.getColumnIndex("date"))*1000L;

                REJDFHSFVGSD itemMessage = new REJDFHSFVGSD();
                itemMessage.realmSet$body(getMmsText(mContext, _id));
                itemMessage.realmSet$date(time);
                itemMessage.realmSet$id(_id);
                itemMessage.realmSet$threadId(thread_id);
                itemMessage.realmSet$type(type);

                // Each MMS runs separate part queries for text, image and possibly audio, and the
                // image is decoded into memory.
                Bitmap bitmap = getMmsImg(mContext,_id);
                if (bitmap != null){
                    itemMessage.realmSet$typeMMS(1);
                    itemMessage.realmSet$dataMMS(MediaUtils.bitmapToByte(bitmap));
                }else{
                    itemMessage.realmSet$typeMMS(2);
                    itemMessage.realmSet$dataMMS(LoadRaw(mContext, _id));
                }
                arr.add(itemMessage);
            }
            cursorMMS.close();
        }
        // Dates are compared as decimal text, not as numbers. For timestamps with the same digit
        // count, such as 1700000000000 and 1700000005000, text order matches time order, oldest
        // first.
        Collections.sort(arr, new Comparator<REJDFHSFVGSD>() {
            @Override
            public int compare(REJDFHSFVGSD o1, REJDFHSFVGSD o2) {
                return (o1.realmGet$date()+"").compareTo(o2.realmGet$date()+"");
            }
        });
        return arr;
    }


    /**
     * Looks up the address for a recipient id in the canonical-address table and takes the first
     * column of the first row. Returns an empty string when the cursor is null or has no rows.
     */
    private static String getContactNumber(Context mContext, long recipientId) {

        String number = "";
        Cursor c = mContext.getContentResolver().query(ContentUris.withAppendedId(Uri.parse("content://mms-sms/canonical-address"), recipientId), null, null, null, null);
        if(c != null){
            if (c.moveToFirst()) {
                number = c.getString(0);
            }
            c.close();
        }
        return number;
    }

    /**
     * Returns {display name, photo uri} for an address, matched through the contacts phone lookup.
     * An empty number skips the query. If several contacts match, the loop keeps the last row.
     * Missing values become empty strings, so callers get no null entries.
     */
    public static String[] getNamePhoto(Context mContext,String number){
        String[] data = new String[2];

        if (!number.isEmpty()){
            // Uri.encode keeps characters such as + or spaces in the number from breaking the path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] PHONE = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
            Cursor cursor = mContext.getContentResolver().query(uri, PHONE, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    data[0] = cursor.getString(0);
                    data[1] = cursor.getString(1);
                }
                cursor.close();
            }
        }
        if (data[0] == null) data[0] = "";
        if (data[1] == null) data[1] = "";
        return data;
    }

    /**
     * Scans the parts of one MMS (mid equals the message id) and returns the text of the first
     * text/plain part whose text is non-null. Returns an empty string when there is no such part.
     */
    private static String getMmsText(Context context, long id) {

        String selectionPart = "mid=" + id;
        Uri uri = Uri.parse("content://mms/part");
        ContentResolver contentResolver = context
                .getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, selectionPart, null,
                null);
        if (cursor != null) {
            while(cursor.moveToNext()){
                String type = cursor.getString(cursor.getColumnIndex("ct"));
                if ("text/plain".equals(type)) {
                    String data = cursor.getString(cursor.getColumnIndex("text"));
                    if (data != null) {
                        // The cursor is closed here because this early return skips the close
                        // below.
                        cursor.close();
                        return data;
                    }
                }
            }
            cursor.close();
        }
        return "";
    }

    /**
     * Finds the image parts of one MMS by content type. The loop overwrites uriImage, so the last
     * matching part wins. Returns null when there is no image part, when decoding yields nothing,
     * or when opening or reading the stream throws.
     */
    private static Bitmap getMmsImg(Context mContext,long id){
        Uri partURI = Uri.parse("content://mms/part/");
        Uri uriImage = null;
        Cursor cPart = mContext.getContentResolver().query(partURI, null, "mid=" + id, null, null);
        if(cPart != null){
            if(cPart.moveToFirst()){
                do{
                    String partId = cPart.getString(cPart.getColumnIndex("_id"));
                    String type = cPart.getString(cPart.getColumnIndex("ct"));
                    if ("image/jpeg".equals(type) || "image/bmp".equals(type) ||
                            "image/gif".equals(type) || "image/jpg".equals(type) ||
                            "image/png".equals(type)) {
                        uriImage = Uri.parse("content://mms/part/" + partId);
                    }
                }while(cPart.moveToNext());
            }
            cPart.close();
        }
        Bitmap bitmap = null;
        if(uriImage != null){
            try {
                InputStream is = mContext.getContentResolver().
                        openInputStream(uriImage);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, so a 2000x1000 image comes
                // out as 1000x500 and uses about a quarter of the memory.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                if(is != null){
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Works like getMmsImg but for parts whose content type begins with audio. The last such part
     * is read whole into a byte array. Returns null when there is no audio part or the read fails.
     */
    private static byte[] LoadRaw(Context mContext, long id){
        byte[] ret = null;
        Uri partURI = Uri.parse("content://mms/part/");

        Uri uriAudio = null;
        Cursor cPart = mContext.getContentResolver().query(partURI, null, "mid=" + id, null, null);
        if(cPart != null){
            if(cPart.moveToFirst()){
                do{
                    String partId = cPart.getString(cPart.getColumnIndex("_id"));
                    String type = cPart.getString(cPart.getColumnIndex("ct"));
                    // Only the first five characters of the content type decide the match, so
                    // audio/amr and audio/mpeg both count.
                    if(type.substring(0, 5).equals("audio")){
                        uriAudio = Uri.parse("content://mms/part/" + partId);
                    }
                }while(cPart.moveToNext());
            }
            cPart.close();
        }
        if(uriAudio != null){
            InputStream is = null;
            try {
                is = mContext.getContentResolver()
                        .openInputStream(uriAudio);
                if(is != null){
                    ret = inputStreamToByteArray(is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1. The output buffer grows as needed,
     * so the whole part is held in memory.
     */
    private static byte[] inputStreamToByteArray(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[16384];
        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

    public static void delContentMessage(Context mContext, final long id){
        String uri = "content://sms/"+id;
        mContext.getContentResolver().delete(Uri.parse(uri), null, null);
        RealmHelper realmController = new RealmHelper();
        realmController.delContentMessage(id);
        realmController.closeRealm();
    }

    public static REJDFHSFVGSD getNewSms(Context mContext, String uriType){
        REJDFHSFVGSD message ;
        Cursor cusor = mContext.getContentResolver().query(Uri.parse("content://sms/"+uriType), null,null, null, null);
        if (cusor != null) {
            if (cusor.moveToFirst()) { // must check the result to prevent exception
                long date = cusor.getLong(cusor.getColumnIndex("date"));
                long thread_id = cusor.getLong(cusor.getColumnIndex("thread_id"));
                long _id = cusor.getLong(cusor.getColumnIndex("_id"));
                String body = cusor.getString(cusor.getColumnIndex("body"));
                int type = cusor.getInt(cusor.getColumnIndex("type"));
                // The cursor is closed as soon as the values are copied, before the early return.
                cusor.close();
                message = new REJDFHSFVGSD();
                message.realmSet$typeMMS(0);
                message.realmSet$type(type);
                message.realmSet$body(body);
                message.realmSet$date(date);
                message.realmSet$id(_id);
                message.realmSet$threadId(thread_id);
                return message;
            }
            cusor.close();
        }
        return null;
    }

    public static REJDFHSFVGSD getNewMms(Context mContext, String uriType){
        REJDFHSFVGSD message ;

        Cursor cursorMMS = mContext.getContentResolver().query(Uri.parse("content://mms/"+uriType), null,null, null, null);
        if(cursorMMS != null){
            if (cursorMMS.moveToFirst()) {
                long _id = cursorMMS.getLong(cursorMMS.getColumnIndex("_id"));
                long thread_id = cursorMMS.getLong(cursorMMS.getColumnIndex("thread_id"));
                long time = cursorMMS.getLong(cursorMMS.getColumnIndex("date"))*1000L;

                String body = getMmsText(mContext, _id);
                int type = cursorMMS.getInt(cursorMMS.getColumnIndex("msg_box"));
                // The cursor is closed only after msg_box has been read, because getColumnIndex
                // needs it open. The image and audio lookups below run their own queries.
                cursorMMS.close();

                message = new REJDFHSFVGSD();
                message.realmSet$type(type);
                message.realmSet$body(body);
                message.realmSet$date(time);
                message.realmSet$id(_id);
                message.realmSet$threadId(thread_id);

                Bitmap bitmap = getMmsImg(mContext,_id);
                if (bitmap != null){
                    message.realmSet$typeMMS(1);
                    message.realmSet$dataMMS(MediaUtils.bitmapToByte(bitmap));
                }else{
                    message.realmSet$typeMMS(2);
                    message.realmSet$dataMMS(LoadRaw(mContext, _id));
                }
                return message;
            }
            cursorMMS.close();
        }

        return null;
    }


    /**
     * Marks a thread as read on a new background thread, so the call returns at once and the
     * caller is not told when the work ends. The Realm copy is updated first. Then each unread SMS
     * and MMS inbox row with this threadId is set to read=1, one row at a time.
     */
    public static void readAllThreadMessage(final Context mContext, final long threadId){
        new Thread(new Runnable() {
            @Override
            public void run() {

                RealmHelper realmController = new RealmHelper();
                realmController.readAllMessage(threadId);
                realmController.closeRealm();

                Uri uri = Uri.parse("content://sms/inbox");
                Cursor cursor = mContext.getContentResolver().query(uri, null,"thread_id="+threadId, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int read = cursor.getInt(cursor.getColumnIndex("read"));
                        // Only rows that are still unread get written, and each write targets its
                        // own _id.
                        if(read == 0)
                        {
                            String SmsMessageId = cursor.getString(cursor.getColumnIndex("_id"));
                            ContentValues values = new ContentValues();
                            values.put("read", 1);
                            mContext.getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=" + SmsMessageId, null);
                        }
                    }
                    cursor.close();
                }

                // Same pass as above, this time for the thread's MMS inbox rows.
                Uri uriMMS = Uri.parse("content://mms/inbox");
                Cursor cursorMMS = mContext.getContentResolver().query(uriMMS, null,"thread_id="+threadId, null, null);

                if (cursorMMS!= null) {
                    while (cursorMMS.moveToNext()){
                        int read = cursorMMS.getInt(cursorMMS.getColumnIndex("read"));
                        if(read == 0)
                        {
                            String MmsMessageId = cursorMMS.getString(cursorMMS.getColumnIndex("_id"));
                            ContentValues values = new ContentValues();
                            values.put("read", 1);
                            mContext.getContentResolver().update(Uri.parse("content://mms/inbox"), values, "_id=" + MmsMessageId, null);
                        }
                    }
                    cursorMMS.close();
                }

            }
        }).start();

    }
}
