/*
 * Stands in, under Robolectric, for the phone's SMS/MMS (Telephony), contacts (ContactsContract)
 * and media (MediaStore) providers, which Robolectric lacks. Register it once per authority in
 * AUTHORITIES with Robolectric.setupContentProvider(PhoneProvider.class, authority); all
 * registrations share one SQLite database. Call reset() after each test.
 *
 * Served, as a phone answers them:
 *   content://sms[/inbox|sent|draft|outbox|failed|queued|/<id>]   a box selects (query, delete)
 *       and sets (insert) `type`; newest first by default
 *   content://mms[/inbox|sent|drafts|outbox|/<id>]   the same with `msg_box`; `date` in seconds
 *   content://mms/part[/<id>], content://mms/<id>/part, content://mms/<id>/addr; openFile on a part
 *       opens its `_data` file (under the app's files dir)
 *   content://mms-sms/conversations?simple=true[/<thread>] (delete drops the thread's messages),
 *   content://mms-sms/canonical-addresses, content://mms-sms/canonical-address/<id>,
 *   content://mms-sms/threadID?recipient=... (Telephony.Threads.getOrCreateThreadId)
 *   ContactsContract.PhoneLookup.CONTENT_FILTER_URI/<number> (matched by PhoneNumberUtils.compare),
 *   ContactsContract.CommonDataKinds.Phone.CONTENT_URI
 *   MediaStore.Images.Media.EXTERNAL_CONTENT_URI[/<id>] (openFile opens its `_data`)
 * An SMS, or an MMS inserted with an `address` value, is filed under the thread of its address.
 * Every write brings each thread's date, snippet, read (no unread received message), message_count
 * and has_attachment up to date; a delete drops the threads left without messages.
 *
 * Seeding through a ContentResolver:
 *   contact: insert Phone.CONTENT_URI {display_name, data1 (the number)[, photo_uri]}
 *   SMS:     insert content://sms/inbox {address, body, date (ms)[, read]}
 *   MMS:     insert content://mms/inbox {address, date (s)[, read, sub]} gives content://mms/<id>;
 *            insert content://mms/<id>/part {ct "text/plain", text} or {ct "image/png"} and write
 *            the image with openOutputStream(the part's uri)
 *   image:   insert MediaStore.Images.Media.EXTERNAL_CONTENT_URI {_data (a file path)}
 *            or insert it empty (as the camera app's EXTRA_OUTPUT) and write the image with
 *            openOutputStream(the returned uri) into the file the provider gives it
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class PhoneProvider extends ContentProvider {
    public static final String[] AUTHORITIES = {"sms", "mms", "mms-sms", ContactsContract.AUTHORITY, MediaStore.AUTHORITY};

    private static final String DB = "phone.db";
    private static final List<String> SMS_BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = Arrays.asList("", "inbox", "sent", "drafts", "outbox");
    private static final String[] SCHEMA = {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER,"
                    + " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                    + " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, subject TEXT, body TEXT,"
                    + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0,"
                    + " sub_id INTEGER DEFAULT -1, creator TEXT)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                    + " msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, sub TEXT, sub_cs INTEGER,"
                    + " ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER,"
                    + " pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT,"
                    + " retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER,"
                    + " resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, m_id TEXT, locked INTEGER DEFAULT 0,"
                    + " sub_id INTEGER DEFAULT -1, text_only INTEGER DEFAULT 0, creator TEXT)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT, name TEXT,"
                    + " chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT,"
                    + " text TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id INTEGER, address TEXT,"
                    + " type INTEGER, charset INTEGER)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY, date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0,"
                    + " recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1,"
                    + " archived INTEGER DEFAULT 0, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0,"
                    + " has_attachment INTEGER DEFAULT 0)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)",
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, data1 TEXT,"
                    + " photo_uri TEXT, photo_thumb_uri TEXT)",
            "CREATE VIEW phone_lookup AS SELECT _id, IFNULL(lookup, _id) AS lookup, display_name,"
                    + " data1 AS number, photo_uri, photo_thumb_uri FROM contacts",
            "CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                    + " date_added INTEGER)",
            // every message with its thread, its date in ms, the text a thread shows for it and its box
            "CREATE VIEW msgs AS SELECT thread_id, date, body AS snippet, read, type AS box FROM sms"
                    + " UNION ALL SELECT thread_id, date * 1000, sub, read, msg_box FROM pdu"};
    private static final String RECOUNT = "UPDATE threads SET"
            + " message_count = (SELECT COUNT(*) FROM msgs WHERE thread_id = threads._id),"
            + " date = IFNULL((SELECT MAX(date) FROM msgs WHERE thread_id = threads._id), date),"
            + " snippet = (SELECT snippet FROM msgs WHERE thread_id = threads._id ORDER BY date DESC LIMIT 1),"
            + " read = NOT EXISTS (SELECT 1 FROM msgs WHERE thread_id = threads._id AND read = 0 AND box = 1),"
            + " has_attachment = EXISTS (SELECT 1 FROM part JOIN pdu ON part.mid = pdu._id"
            + " WHERE pdu.thread_id = threads._id AND part.ct NOT IN ('text/plain', 'application/smil'))";

    private static Context context;
    private static SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        open(getContext().getApplicationContext());
        return true;
    }

    private static synchronized void open(Context c) {
        if (helper != null && context == c) {
            return;
        }
        reset();
        context = c;
        helper = new SQLiteOpenHelper(c, DB, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Closes the shared database and deletes it; the next registration starts empty. */
    public static synchronized void reset() {
        if (helper != null) {
            helper.close();
            context.deleteDatabase(DB);
            helper = null;
        }
    }

    /** Where a URI points: a table, and the column and value its path fixes (an id, a message or a box). */
    private static class Target {
        final String table;
        final String column;
        final String value;
        final boolean box;

        Target(String table, String column, String value, boolean box) {
            this.table = table;
            this.column = column;
            this.value = value;
            this.box = box;
        }

        String where(String selection) {
            return and(selection, column == null ? null : column + " = ?");
        }

        String[] args(String[] selectionArgs) {
            return PhoneProvider.args(selectionArgs, column == null ? Collections.<String>emptyList() : Collections.singletonList(value));
        }
    }

    private static Target target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String last = uri.getLastPathSegment();
        switch (uri.getAuthority()) {
            case "sms":
                return isId(first) ? new Target("sms", "_id", first, false) : boxed("sms", "type", SMS_BOXES, first);
            case "mms":
                if (first.equals("part")) {
                    return new Target("part", seg.size() > 1 ? "_id" : null, last, false);
                }
                if (seg.size() > 1) {
                    return last.equals("part") ? new Target("part", "mid", first, false) : new Target("addr", "msg_id", first, false);
                }
                return isId(first) ? new Target("pdu", "_id", first, false) : boxed("pdu", "msg_box", MMS_BOXES, first);
            case "mms-sms":
                return new Target(first.equals("conversations") ? "threads" : "canonical_addresses", seg.size() > 1 ? "_id" : null, last, false);
            case MediaStore.AUTHORITY:
                return new Target("images", isId(last) ? "_id" : null, last, false);
            default:
                return new Target("contacts", isId(last) ? "_id" : null, last, false);
        }
    }

    private static Target boxed(String table, String column, List<String> boxes, String name) {
        int box = boxes.indexOf(name);
        return new Target(table, box > 0 ? column : null, String.valueOf(box), box > 0);
    }

    private static boolean isId(String segment) {
        return segment != null && !segment.isEmpty() && TextUtils.isDigitsOnly(segment);
    }

    private static String and(String selection, String extra) {
        if (extra == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? extra : "(" + selection + ") AND " + extra;
    }

    private static String[] args(String[] selectionArgs, List<String> extra) {
        ArrayList<String> all = new ArrayList<>();
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        all.addAll(extra);
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub checks no caller permission, unlike the platform's SMS and contacts providers,
        // which refuse a query without READ_SMS or READ_CONTACTS by throwing a SecurityException.
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> seg = uri.getPathSegments();
        if (seg.contains("threadID")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(db, uri.getQueryParameters("recipient"))});
            return cursor;
        }
        if (seg.contains("phone_lookup")) {
            ArrayList<String> ids = new ArrayList<>();
            Cursor cursor = db.query("contacts", new String[]{"_id", "data1"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                if (PhoneNumberUtils.compare(uri.getLastPathSegment(), cursor.getString(1))) {
                    ids.add(cursor.getString(0));
                }
            }
            cursor.close();
            String in = "_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
            return db.query("phone_lookup", projection, and(selection, in), args(selectionArgs, ids), null, null, sortOrder);
        }
        Target t = target(uri);
        if (projection == null && t.table.equals("canonical_addresses") && t.column != null) {
            projection = new String[]{"address"};
        }
        if (sortOrder == null && (t.table.equals("sms") || t.table.equals("pdu") || t.table.equals("threads"))) {
            sortOrder = "date DESC";
        }
        return db.query(t.table, projection, t.where(selection), t.args(selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target t = target(uri);
        ContentValues v = new ContentValues(values);
        if (t.column != null && !t.column.equals("_id")) {
            v.put(t.column, Long.valueOf(t.value));
        }
        String address = v.getAsString("address");
        switch (t.table) {
            case "sms":
                if (!v.containsKey("type")) {
                    v.put("type", Telephony.Sms.MESSAGE_TYPE_INBOX);
                }
                if (!v.containsKey("date")) {
                    v.put("date", System.currentTimeMillis());
                }
                fileUnderThread(db, v, address);
                break;
            case "pdu":
                v.remove("address");
                if (!v.containsKey("msg_box")) {
                    v.put("msg_box", Telephony.Mms.MESSAGE_BOX_INBOX);
                }
                if (!v.containsKey("date")) {
                    v.put("date", System.currentTimeMillis() / 1000);
                }
                fileUnderThread(db, v, address);
                break;
            case "part":
                if (!v.containsKey("_data")) {
                    v.put("_data", new File(context.getFilesDir(), "parts/PART_" + System.nanoTime()).getPath());
                }
                break;
            case "images":
                // a row inserted empty (the camera's EXTRA_OUTPUT) gets the file the image is written to
                if (!v.containsKey("_data")) {
                    v.put("_data", new File(context.getFilesDir(), "images/IMG_" + System.nanoTime() + ".jpg").getPath());
                }
                break;
        }
        long id = db.insertOrThrow(t.table, null, v);
        if (t.table.equals("pdu") && address != null) {
            // the sender (137) of a received message, the recipient (151) of any other
            ContentValues a = new ContentValues();
            a.put("msg_id", id);
            a.put("address", address);
            a.put("type", v.getAsInteger("msg_box") == Telephony.Mms.MESSAGE_BOX_INBOX ? 137 : 151);
            a.put("charset", 106);
            db.insertOrThrow("addr", null, a);
        }
        changed(db, uri, false);
        Uri base = t.table.equals("sms") ? Telephony.Sms.CONTENT_URI : t.table.equals("pdu") ? Telephony.Mms.CONTENT_URI
                : t.table.equals("part") ? Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part") : uri;
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target t = target(uri);
        if (t.box) {
            // as on a phone, a box URI updates whatever row the selection names (sms/sent marks an outbox row)
            t = new Target(t.table, null, null, false);
        }
        int count = db.update(t.table, values, t.where(selection), t.args(selectionArgs));
        changed(db, uri, false);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Target t = target(uri);
        String where = t.where(selection);
        String[] args = t.args(selectionArgs);
        int count;
        if (t.table.equals("threads")) {
            String in = " IN (SELECT _id FROM threads" + (where == null ? "" : " WHERE " + where) + ")";
            count = db.delete("sms", "thread_id" + in, args) + deletePdu(db, "thread_id" + in, args);
            db.delete("threads", where, args);
        } else {
            count = t.table.equals("pdu") ? deletePdu(db, where, args) : db.delete(t.table, where, args);
        }
        changed(db, uri, true);
        return count;
    }

    private static int deletePdu(SQLiteDatabase db, String where, String[] args) {
        String in = " IN (SELECT _id FROM pdu" + (where == null ? "" : " WHERE " + where) + ")";
        db.delete("part", "mid" + in, args);
        db.delete("addr", "msg_id" + in, args);
        return db.delete("pdu", where, args);
    }

    private void changed(SQLiteDatabase db, Uri uri, boolean deleted) {
        db.execSQL(RECOUNT);
        if (deleted) {
            db.execSQL("DELETE FROM threads WHERE _id NOT IN (SELECT thread_id FROM msgs WHERE thread_id IS NOT NULL)");
        }
        boolean contacts = uri.getAuthority().equals(ContactsContract.AUTHORITY);
        getContext().getContentResolver().notifyChange(contacts ? ContactsContract.Contacts.CONTENT_URI : uri, null);
    }

    private static void fileUnderThread(SQLiteDatabase db, ContentValues v, String address) {
        Long thread = v.getAsLong("thread_id");
        if (address != null && (thread == null || thread == 0)) {
            v.put("thread_id", threadId(db, Collections.singletonList(address)));
        }
    }

    /** The thread of these addresses (space-separated sorted canonical ids), made when missing. */
    private static synchronized long threadId(SQLiteDatabase db, List<String> addresses) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : addresses) {
            ids.add(addressId(db, address));
        }
        String recipients = TextUtils.join(" ", ids);
        Cursor cursor = db.query("threads", new String[]{"_id"}, "recipient_ids = ?", new String[]{recipients}, null, null, null);
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        if (id < 0) {
            ContentValues v = new ContentValues();
            v.put("recipient_ids", recipients);
            v.put("date", System.currentTimeMillis());
            id = db.insertOrThrow("threads", null, v);
        }
        return id;
    }

    private static long addressId(SQLiteDatabase db, String address) {
        Cursor cursor = db.query("canonical_addresses", new String[]{"_id", "address"}, null, null, null, null, null);
        long id = -1;
        while (id < 0 && cursor.moveToNext()) {
            if (PhoneNumberUtils.compare(address, cursor.getString(1))) {
                id = cursor.getLong(0);
            }
        }
        cursor.close();
        if (id < 0) {
            ContentValues v = new ContentValues();
            v.put("address", address);
            id = db.insertOrThrow("canonical_addresses", null, v);
        }
        return id;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI, unlike the platform's SMS, MMS, contacts and media
        // providers, which report a MIME type for the URIs they serve.
        return null;
    }
}
