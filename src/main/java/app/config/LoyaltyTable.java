package app.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Punches recorded on this device per loyalty type, app and punch card, which the home screen
 * sends to the server and then clears.
 */
public class LoyaltyTable {

    private static final String TABLE_PUNCHES = "punches";

    private final SQLiteOpenHelper helper;

    LoyaltyTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PUNCHES + " (type TEXT, app_id INTEGER, card_id INTEGER,"
                + " punches INTEGER, PRIMARY KEY (type, app_id, card_id))");
    }

    /**
     * The ids of the punch cards that have punches recorded.
     */
    public ArrayList<String> getPunchcardIds(String type, int appId) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_PUNCHES, new String[]{"card_id"},
                "type = ? AND app_id = ?", new String[]{type, String.valueOf(appId)}, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /**
     * The punches recorded on the card, 0 when none are.
     */
    public int getPunchCount(String type, int appId, int cardId) {
        int punches = 0;
        Cursor cursor = helper.getReadableDatabase().query(TABLE_PUNCHES, new String[]{"punches"},
                "type = ? AND app_id = ? AND card_id = ?",
                new String[]{type, String.valueOf(appId), String.valueOf(cardId)}, null, null, null);
        if (cursor.moveToFirst()) {
            punches = cursor.getInt(0);
        }
        cursor.close();
        return punches;
    }

    public void clearPunches(String type, int appId, int cardId) {
        helper.getWritableDatabase().delete(TABLE_PUNCHES, "type = ? AND app_id = ? AND card_id = ?",
                new String[]{type, String.valueOf(appId), String.valueOf(cardId)});
    }
}
