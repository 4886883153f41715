package app.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded bio of each multi-bio member, with the app data version it was saved under.
 */
public class BioTable {

    private static final String TABLE_BIOS = "bios";

    private final SQLiteOpenHelper helper;

    BioTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BIOS + " (member_id INTEGER PRIMARY KEY, json TEXT, version TEXT)");
    }

    public boolean hasBio(int memberId) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_BIOS, new String[]{"member_id"},
                "member_id = ?", new String[]{String.valueOf(memberId)}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * The version the bio was saved under. The stored text must be a number, or this throws
     * NumberFormatException.
     */
    public long getBioVersion(int memberId) {
        return Long.parseLong(getColumn(memberId, "version"));
    }

    /**
     * The saved bio, or null when the member has none.
     */
    public String getBioJson(int memberId) {
        return getColumn(memberId, "json");
    }

    /**
     * Saves the bio, replacing the member's earlier one.
     */
    public void saveBio(int memberId, String json, String version) {
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("json", json);
        values.put("version", version);
        helper.getWritableDatabase().insertWithOnConflict(TABLE_BIOS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String getColumn(int memberId, String column) {
        String value = null;
        Cursor cursor = helper.getReadableDatabase().query(TABLE_BIOS, new String[]{column},
                "member_id = ?", new String[]{String.valueOf(memberId)}, null, null, null);
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }
}
