/*
 * Keeps lock events on the phone in a local SQLite table and reads them back per lock. save
 * inserts one row built from the fields, and findByMac queries by the normalized lock id and
 * rebuilds messages from the rows. Each call opens a new Store on the application context and
 * closes it before returning, so no database handle outlives a call. Ids go through key on both
 * paths, so a message saved under "0xab12" is found by "AB12".
 */
package lantevex.com.szhomeautomation.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.MyApplication;

/**
 * A lock event as kept on the phone: the lock's id (mac), the event's title, code text, source
 * and time. The rows live in a small SQLite table; the lock id is kept without "0x" and in upper
 * case, as the gateway writes it either way.
 */
public class LockMessage {
    private static final String TABLE = "lock_message";

    /**
     * Written to the table through key, but findByMac does not fill it back in, since its caller
     * already knows the lock.
     */
    private String mac;
    private String title;
    private String content;
    private String userType;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUserType() {
        return userType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Adds this message as a new row; false when the row could not be written.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        values.put("mac", key(mac));
        values.put("title", title);
        values.put("content", content);
        values.put("user_type", userType);
        values.put("time", time);
        Store store = new Store(MyApplication.getContext());
        try {
            // insert returns the new row id, or -1 on failure. The helper is closed even when
            // insert throws.
            return store.getWritableDatabase().insert(TABLE, null, values) != -1;
        } finally {
            store.close();
        }
    }

    /**
     * The messages of one lock, newest first.
     */
    public static List<LockMessage> findByMac(String mac) {
        List<LockMessage> messages = new ArrayList<>();
        Store store = new Store(MyApplication.getContext());
        // Ordering by the autoincrement _id puts the most recently saved row first, whatever the
        // time text says.
        Cursor cursor = store.getReadableDatabase().query(TABLE, null, "mac = ?", new String[]{key(mac)},
                null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                LockMessage message = new LockMessage();
                message.title = cursor.getString(cursor.getColumnIndex("title"));
                message.content = cursor.getString(cursor.getColumnIndex("content"));
                message.userType = cursor.getString(cursor.getColumnIndex("user_type"));
                message.time = cursor.getString(cursor.getColumnIndex("time"));
                messages.add(message);
            }
        } finally {
            cursor.close();
            store.close();
        }
        return messages;
    }

    private static String key(String id) {
        // String.valueOf turns null into the text "null", so a null id is stored and looked up as
        // "NULL" instead of throwing. Example: "0xab12" becomes "0XAB12" and then "AB12".
        String s = String.valueOf(id).toUpperCase();
        return s.startsWith("0X") ? s.substring(2) : s;
    }

    private static class Store extends SQLiteOpenHelper {

        Store(Context context) {
            // Database version 1. onUpgrade does nothing, so raising the version here would leave
            // the existing table unchanged.
            super(context, "lock_message.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, title TEXT,"
                    + " content TEXT, user_type TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
