package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The catalog items the user marked as favourite, per catalog.
 */
public class FavouriteStore {

    private static final String TABLE_FAVOURITES = "favourites";

    private final SQLiteOpenHelper helper;

    FavouriteStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (catalog_id TEXT, item_id TEXT, PRIMARY KEY (catalog_id, item_id))");
    }

    /**
     * Marks the item; marking it twice keeps one entry. The context is the caller's screen and is
     * not needed for the write.
     */
    public void addFavourite(Context context, String itemId, String catalogId) {
        ContentValues values = new ContentValues();
        values.put("catalog_id", catalogId);
        values.put("item_id", itemId);
        helper.getWritableDatabase().insertWithOnConflict(TABLE_FAVOURITES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavourite(String itemId, String catalogId) {
        helper.getWritableDatabase().delete(TABLE_FAVOURITES, "catalog_id = ? AND item_id = ?",
                new String[]{catalogId, itemId});
    }

    /**
     * The ids of the catalog's favourite items, in the order they were marked.
     */
    public ArrayList<String> getFavouriteItemIds(String catalogId) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_FAVOURITES, new String[]{"item_id"},
                "catalog_id = ?", new String[]{catalogId}, null, null, "rowid");
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }
}
